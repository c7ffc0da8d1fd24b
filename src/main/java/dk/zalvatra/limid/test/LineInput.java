package dk.zalvatra.limid.test;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

/**
 * Reads lines from a file or from a URL.
 */
public class LineInput {
	private StreamTokenizer ts;
	char lastlabel;
	
	/**
	 * Readline from the filename input
	 * @param filename
	 * @throws IOException
	 */
	public LineInput(String filename) throws IOException {
		ts = new StreamTokenizer(new FileReader(filename));
		// Each character from 32 to 500 becomes its own token, so a line is rebuilt one character
		// at a time. Line ends arrive as TT_EOL tokens.
		ts.ordinaryChars(32,500);
		ts.eolIsSignificant(true);
		lastlabel = '@';
	}

	/**
	 * Readlinefrom the url
	 * @param u
	 * @throws Exception
	 */
	public LineInput(URL u) throws Exception {
		ts = new StreamTokenizer(new BufferedReader(new InputStreamReader(u.openStream())));
		ts.ordinaryChars(32,500);
		ts.eolIsSignificant(true);
		lastlabel = '@';
	}
	
	/**
	 * Read a line of text from the input stream.
	 * @return The line read, or null if at end-of-file.
	 * @throws IOException
	 */
	public String inline() throws IOException {
		String s = "";
		// ttype still holds the token that ended the previous call, which is an EOL or an EOF.
		if (ts.ttype == StreamTokenizer.TT_EOF) {
			return null;
		}
		else if (ts.ttype == StreamTokenizer.TT_EOL) {
			// Steps past the previous line end. An empty line returns "", and a line end that
			// closes the file returns null.
			ts.nextToken();
			lastlabel = (char)ts.ttype;
			if (ts.ttype == StreamTokenizer.TT_EOF)
				return null;
			if ((ts.ttype != StreamTokenizer.TT_EOL)
					&& (ts.ttype != StreamTokenizer.TT_EOF))
				s += (char)ts.ttype;
		}
		else {
			// Reached only on the first call, before any token is read. The '@' check keeps the
			// initial ttype out of the result.
			if ((ts.ttype != StreamTokenizer.TT_EOF)
					&& (lastlabel!='@'))
				s = s + (char)ts.ttype;
		}
		// Stops on EOL or EOF and leaves it in ttype for the next call.
		while ((ts.ttype != StreamTokenizer.TT_EOL)
				&& (ts.ttype != StreamTokenizer.TT_EOF)) {
			ts.nextToken();
			lastlabel = (char)ts.ttype;
			if ((ts.ttype != StreamTokenizer.TT_EOL)
					&& (ts.ttype != StreamTokenizer.TT_EOF))
				s = s + (char)ts.ttype;
		}
		return s;
	}
}
