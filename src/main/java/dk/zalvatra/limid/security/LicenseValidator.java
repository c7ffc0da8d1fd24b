/*
 * Decides at startup which license governs the program and answers validity and trial queries
 * about it. The constructor looks for License.key in the working directory, then on the system
 * classpath; if neither is found or an upgrade is requested, it shows LicenseDialog modally and
 * uses what was typed. The name/key pair Unregistered/Trial yields a trial license with an expiry
 * date, anything else a full license whose key must hash to one of the stored MD5 strings. The
 * license objects are static, so every validator shares them and any state set on them.
 */
package dk.zalvatra.limid.security;

import com.Ostermiller.util.MD5;

import dk.zalvatra.limid.gui.LimidFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import javax.swing.JOptionPane;

public class LicenseValidator {
	/**
	 * A license answers whether it is currently usable and whether it is a trial; the validator
	 * talks to it only through these two calls.
	 */
	static abstract class LicenseType {
		abstract boolean isValid();

		abstract boolean isTrial();
	}

	static class TrialLicense extends LicenseType {
		/**
		 * Defaults to the construction instant, so before setExpiryDate is called isValid returns
		 * false.
		 */
		Date expires = new Date();

		boolean isValid() {
			Date currentDate = new Date(System.currentTimeMillis());
			return currentDate.before(expires);
		}

		boolean isTrial() {
			return true;
		}

		void setExpiryDate(Date date) {
			expires = date;
		}
	}

	static class FullLicense extends LicenseType {
		String[] keys;
		String password;

		/**
		 * Valid only when a non-empty password's MD5 hex string equals one of the keys exactly,
		 * since compareTo returning 0 means the strings are equal. A null key array leaves the
		 * result false, which is how the missing-file case becomes invalid.
		 */
		boolean isValid() {
			if (password == null)
				return false;
			if (password.length() == 0)
				return false;
			boolean valid = false;
			if (keys != null) {
				for (int i = 0; i < keys.length; i++) {
					if (MD5.getHashString(password).compareTo(keys[i]) == 0)
						valid = true;
				}
			}
			return valid;
		}

		void setKeys(String[] keyStrings) {
			keys = keyStrings;
		}

		void setPassword(String pw) {
			password = pw;
		}

		boolean isTrial() {
			return false;
		}
	}

	static class FreeLicense extends LicenseType {
		boolean isValid() {
			return true;
		}

		boolean isTrial() {
			return false;
		}
	}

	/**
	 * Shared static instances: setting the expiry or keys through one validator changes what every
	 * other validator sees.
	 */
	private static LicenseType TRIAL_LICENCE = new TrialLicense();
	private static LicenseType FULL_LICENCE = new FullLicense();
	private static LicenseType FREE_LICENCE = new FreeLicense();

	private LicenseType license;
	/**
	 * MD5 hex strings of the accepted full-license keys, in the quoted, comma-ended layout
	 * PasswordGenerator writes to key.txt.
	 */
	private String[] keys = {
			"4c216ba389447bc1d7131ed9b4aef03e",
			"5fda32d53d13a780d89723203a293767",
			"064b8b6929dd4628a437380cfa13887e",
			"0cdce70ef673e01f4c6432a21a086d52",
			"5c1aaca51d2984482b1d70f39cb46eec",
			"75359bcf02dd9d39c6b2faec788b6bfd",
			"27bbd373b74a885e2f99e809c915b705",
			"815ca80eca550f3ab7c56d0b6ecbd010",
			"2f287b13733e5f622426083381bf2f68",
			"f43b81b55c436647cd2a890ad29453f8",
			"a4938851fdd10d1932555849ed4b5317",
			"5aabd607f9975e7ab334507838f80816",
			"9b63c4faf78d5bee583e07d5e5f86016",
			"c139f3bbb2cd01a56715bd907b2b6532",
			"ce95dd93e4542856d04e23c8418bd85a",
			"1ea0e895b90d1c0e729a37ad2fcdd404",
			"757c08a29955e7fcd6f25dcd4c5e4507",
			"45ee0116a3bd6d6780f785a0a4296510",
			"73dc4bbf4ee0eb1b773748f69b784cf3",
			"e1c96e63c63474a4c17f1d0378d8e341",
			"bcb086f774185c6da1b2fd3dbd827654",
			"88c539b2e907001d265a16067707b2bb",
			"21aeb8b5a4acc3aeeb37d9a343a05f50",
			"cabb264a6083cdcbbc397e39397151c4",
			"29f5dadfdcf01fe1ec2b683c053398ab",
			"b59dc445b5c45f119a2406d4bf5acc4b",
			"32e1d34063315f1963af054012815a06",
			"17988bd8f08cc936a427379cce20341b",
			"f4708cea0141c63fe9c0f84f57a1658e",
			"802db8fa263d1b940feaf131d60fe405",
			"f792bb92b2b8a08545e4f4e73fae5bc7",
			"b11e896263f1e0bd387eafcc9fe93733",
			"0baba2c8aa248da9fbd3b90fc190cac5",
			"5d5f3e43034083b1bc8c00150ca8eb10",
			"a1d310fc79a69517b7300747c4e51da5",
			"010400a76e5a2cee5f316353add055f3",
			"cda55c61809ed4ba2ba0c3d5a76a1abc",
			"f8d1675a28c3b564cb58afb108a33254",
			"b2a3da16744b444a400008c4db1b428e",
			"9b264a8a8c4716da5ae4ea5566bccd7a",
			"14619420ca1832c14ab229c6f34eaae2",
			"62bf71ec5bf1ef3a920723cb46c36877",
			"de26be0d1e27c26564bb21d88b871593",
			"065654feec02f766d40f05ef66550c5a",
			"82e553586c6d2e0f237ff992d717097b",
			"a399cba24cd273d2bae181e3e0edf949",
			"09cfd566024d8f4fa2466e87455c3d32",
			"a07e8bad7b5cf8ffd8eb6d898dbc1fe2",
			"ed5d98cd888f20e783efbff3913e1a2e",
			"44e6273ac4e33636395589248d85e99e",
			"65508eea04ed0184affe0f4890cfa0d4",
			"7938683d73ea1560bfc45f7de4b1af11",
			"9ce9cef792bdab16a3b4b0a80bf1dc34",
			"e991dad48c92f4bcf54c614d51426171",
			"0f5b36eca66700e955bd1b67117481dd",
			"ac44c36d9d8615145422b64932e2b5af",
			"65685069bffbe9ec7c7cfa9cc50d2bfa",
			"7cbade9f0b25a0f293f6d78cf61e50fc",
			"f21356a0057860ca69af0fe8351422c8",
			"647921a9b12c52eb45fd26fd7305b31a",
			"e047350e248a53e534bb14b5a60ab1c1",
			"e386376b545e97276695e404c8b1f871",
			"d39ee76c0a83c4747095a1818d92bac0",
			"2fbfc5ac40febabdc35fe51d2309abb8",
			"c2d37a97bc5aa671ac00b9d9a1970f6a",
			"40e86646b75fe25075ba5159a1488253",
			"0eebda166fb92cb84854b0772b03896e",
			"7d349965c0d2291c95936f147149bfa0",
			"fe29003cde0e6c0a86b2240e45ea6dfe",
			"ee6c775e3e6015d677b2479a52966360",
			"c3524f9c3f738b6bb8c15b224fe9d3f4",
			"3ec01e0ee1f83ac25b63677f3399698f",
			"4bd03139623b7be6dd1459ca4096bec1",
			"28dfe9f90a9be0ef46e9c939eed3ed9f",
			"423a9cfca73a96ead973a89f7c30fb73",
			"1cf0f3607bdfda3bbb4e699e04a8b7e2",
			"06f0a3ace3510dcbaa9ae9eb0e7ad2b0",
			"ee9bb1c72a129f2ceb82cc0795f42ce3",
			"fb87fd6fafc6b492ccf58ca1e5219739",
			"16e4ba7a2f7068b9b4add8de8a6bed0f",
			"c1b8e10908623fbb256d370e227888f3",
			"f7438c105094f79a672a17f73bfc5ceb",
			"9fc5d80f12d599c07c3ffffd7ee62c2d",
			"5cb724668398db51c1ee7e178c554566",
			"ce49a1f762c6aac34de5bee0769ff96f",
			"18db19cbdb27839f5692931be1bb8bcb",
			"65434811525c972736267f54ebd54653",
			"2a9f0fcc0d44c0fcb6406a3bcadfa12e",
			"8d34bbe88f9ac4ace63212d391f2625c",
			"b199a12acc15d95e82dea332862c44d4",
			"0768b5e4b1ceff40669e51003a3faaea",
			"b37d514b096a5d35114b9daff6d9a23d",
			"a8358d6b166cf322d5d140bab8783df9",
			"bce2c7e6ce8aa4d329e964a9bcf4d51d",
			"71a19fcce574420f42dd730c0a829c07",
			"651312939d986a7474f2ce10ca83d8ee",
			"c84d6e1b19895b4ca56de45234ccc275",
			"5aba040f9be35d3e3cedd991af5634e4",
			"438f85784e05ff8af5608a2df66a4d44",
			"4199a209c9374b929362c0e72803b946" };

	public LicenseValidator(LimidFrame frame, boolean upgrade) {
		boolean licenseFileFound = false;
		boolean urlFile = false;
		File file = new File("License.key");
		URL url = ClassLoader.getSystemResource("License.key");
		// With upgrade set, the file search is skipped and the dialog is always shown.
		if (!upgrade) {
			if (!file.exists()) {
				// Falls back to a License.key on the system classpath; that resource is later read
				// through its URL stream rather than as a file.
				url = ClassLoader.getSystemResource("License.key");
				if (url != null) {
					file = new File(url.getPath());
					urlFile = true;
					licenseFileFound = true;
				}
				if (file.exists())
					licenseFileFound = true;
			} else {
				licenseFileFound = true;
			}
		}
		String user = "";
		String key = "";
		// The dialog is modal, so setVisible blocks until OK disposes it; the text fields stay
		// readable afterwards.
		if (!licenseFileFound) {
			LicenseDialog dialog = new LicenseDialog(frame, "Enter License Information",
					true);
			dialog.setVisible(true);
			user = dialog.getUser();
			key = dialog.getKey();
		}
		// A non-empty name means the values came from the dialog. An empty name, either because a
		// file was found or because the dialog's name field was cleared, falls through to reading
		// License.key.
		if (user.length() > 0) {
			if (user.compareToIgnoreCase("Unregistered") == 0
					&& key.compareToIgnoreCase("Trial") == 0) {
				license = TRIAL_LICENCE;
				// A fresh 31-day trial from now, independent of the expiry the dialog just wrote;
				// later runs use the stored date instead.
				Date expiry = new Date(System.currentTimeMillis() + (1000 * 60 * 60 * 24 * 31L));
				((TrialLicense) TRIAL_LICENCE).setExpiryDate(expiry);
				JOptionPane.showMessageDialog(frame, new StringBuilder()
						.append("Trial license expires on ").append(expiry).toString(),
						"Decision Support software system", JOptionPane.INFORMATION_MESSAGE);
			} else {
				license = FULL_LICENCE;
				((FullLicense) license).setKeys(keys);
				((FullLicense) license).setPassword(key);
			}
		} else {
			try {
				InputStream fis;
				if (urlFile) {
					fis = url.openStream();
				} else {
					fis = new FileInputStream(file);
				}

				// Fields are stored as a length byte followed by the field's bytes
				int length = fis.read();
				// read() returns the length byte as 0 to 255, and the buffer is then filled from
				// the following bytes; fields come in LicenseDialog's order of user, key and
				// expiry.
				byte[] bytes = new byte[length];
				fis.read(bytes);
				user = new String(bytes);
				length = fis.read();
				bytes = new byte[length];
				fis.read(bytes);
				key = new String(bytes);
				length = fis.read();
				bytes = new byte[length];
				fis.read(bytes);
				fis.close();
				String date = new String(bytes);
				// The third field is decimal epoch milliseconds, as written by LicenseDialog.
				long dateNum = Long.parseLong(date);
				Date expiry = new Date(dateNum);
				// Only the trial branch uses the stored expiry; a full license ignores it.
				if (user.compareToIgnoreCase("Unregistered") == 0
						&& key.compareToIgnoreCase("Trial") == 0) {
					license = TRIAL_LICENCE;
					((TrialLicense) TRIAL_LICENCE).setExpiryDate(expiry);
					JOptionPane.showMessageDialog(frame, new StringBuilder()
							.append("Trial license expires on ").append(expiry).toString(),
							"Decision Support software system", JOptionPane.INFORMATION_MESSAGE);
				} else {
					license = FULL_LICENCE;
					((FullLicense) license).setKeys(keys);
					((FullLicense) license).setPassword(key);
				}
				StringBuffer text = new StringBuffer(user + " ");
				text.append(date + " ");
				text.append(expiry.toString());
				// Prints name, raw milliseconds and formatted expiry to standard output.
				System.out.println(text.toString());
			} catch (FileNotFoundException ex) {
				System.out.println(new StringBuilder().append("Exception ")
						.append(ex.getMessage()).toString());
				// A missing file yields a full license with no keys, which isValid rejects.
				license = FULL_LICENCE;
				((FullLicense) license).setKeys(null);
				licenseFileFound = false;
			} catch (IOException ex) {
				JOptionPane.showMessageDialog(frame, "Error reading license key",
						"Unexpected error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Removes only the working-directory file, not a classpath copy; the result of delete is not
	 * checked.
	 */
	public void deleteLicenseFile() {
		File file = new File("License.key");
		file.delete();
	}

	/**
	 * After a full license is checked, its keys and password are cleared, so a second call on that
	 * shared instance returns false unless a constructor sets them again.
	 */
	public boolean isLicenseValid() {
		boolean valid = license.isValid();
		if (license == FULL_LICENCE) {
			((FullLicense) license).setKeys(null);
			((FullLicense) license).setPassword(null);
		}
		return valid;
	}

	/**
	 * Delegates to the chosen license; true only for the trial type.
	 */
	public boolean isLicenseTrial() {
		return license.isTrial();
	}
}
