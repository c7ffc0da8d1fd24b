/*
 * Generates 100 random keys, each two 12-character RandPass strings joined by a hyphen, writing
 * the plain keys to password.txt and their quoted, comma-ended MD5 hashes to key.txt, one per line
 * in the same order.
 */
package dk.zalvatra.limid.security;

import com.Ostermiller.util.MD5;
import com.Ostermiller.util.RandPass;

import java.io.FileWriter;
import java.io.IOException;

public class PasswordGenerator {
	public static void main(String[] args) {
		RandPass pass = new RandPass();
		try {
			FileWriter fwp = new FileWriter("password.txt");
			FileWriter fwk = new FileWriter("key.txt");
			for (int i = 0; i < 100; i++) {
				String first = pass.getPass(12);
				String second = pass.getPass(12);
				String pw = first + "-" + second;
				String enc = MD5.getHashString(pw);
				fwp.write(pw);
				fwk.write("\"" + enc);
				fwk.write("\",");
				fwp.write('\n');
				fwk.write('\n');
			}
			fwp.close();
			fwk.close();
		} catch (IOException e) {
		}
	}
}
