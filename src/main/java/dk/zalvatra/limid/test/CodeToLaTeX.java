package dk.zalvatra.limid.test;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class extracts code from java - files in a given directory.
 * 
 *
 */

public class CodeToLaTeX {
	File             javaDir;
	File             laTeXDir;
	File             output;
	Writer           writer;
	ArrayList<String> lines;
	String           className;
	String           longClassName;
	
	/**
	 * This class implements a code to LaTeX conversion by extracting code from
	 * java files in a specified directory.
	 * 
	 * @param codeDir       Input directory
	 * @param outputDir     Output directory
	 * @param laTeXFileName Name of output file
	 * @throws IOException if output file cannot be created
	 */
	public CodeToLaTeX(String codeDir, String outputDir, String laTeXFileName) throws IOException {
		// Create all instance variables
		javaDir     = new File(codeDir);
		laTeXDir    = new File(outputDir);
		output      = new File(laTeXDir, laTeXFileName);
		// The output file is created or truncated here, before main checks that both directories
		// exist.
		writer      = new BufferedWriter(new FileWriter(output));
	}

	/**
	 * This method is responsible for extracting code from the class file
	 * denoted by input.
	 * 
	 * @param input The input file name
	 * @throws IOException if problems occur reading from input or writing to output.
	 */
	public void consumeFile(String input) throws IOException {
		String line;
		
		LineInput li = new LineInput(input);
		
		lines       = new ArrayList<String>();
		
		// An IOException while reading ends the file quietly and keeps the lines read so far.
		try {
			line      = "";
			className = "";
			
			while (line != null) {
				line = li.inline();
				if (line != null) {
					lines.add(line);
					line.trim();
				}
				// Only the first declaration counts, and the line must start exactly with the
				// prefix, so indented lines or other modifier orders never match. The length check
				// guarantees at least one character after "public class ".
				if (className.equals("") && line != null && line.length() > 13 &&
						line.startsWith("public class ")) {
					char c = '-';
					// Copies characters from just after the prefix until a space or semicolon. The
					// stopping character is appended too, so "public class Foo {" gives "Foo ". A
					// name running to the end of the line is taken whole.
					for (int i = 13; c != ' ' && c != ';' && i < line.length(); i++) {
						c = line.charAt(i);
						// A backslash before each underscore keeps it from acting as a subscript
						// in the LaTeX subsection title and label.
						if (c == '_') {
							className = className.concat("\\");
						}
						className = className.concat("" + c);
					}
					// Set only when a declaration is found, so a file without one keeps the
					// previous file's heading.
					longClassName = "Class " + className;
				}
				if (className.equals("") && line != null && line.length() > 17 &&
						line.startsWith("public interface ")) {
					char c = '-';
					for (int i = 17; c != ' ' && c != ';' && i < line.length(); i++) {
						c = line.charAt(i);
						if (c == '_') {
							className = className.concat("\\");
						}
						className = className.concat("" + c);
					}
					longClassName = "Interface " + className;
				}
				if (className.equals("") && line != null && line.length() > 22 &&
						line.startsWith("public abstract class ")) {
					char c = '-';
					for (int i = 22; c != ' ' && c != ';' && i < line.length(); i++) {
						c = line.charAt(i);
						if (c == '_') {
							className = className.concat("\\");
						}
						className = className.concat("" + c);
					}
					longClassName = "Abstract class " + className;
				}
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Method for outputting the class code as a LaTeX subsection with a
	 * verbatim listing to the output file.
	 * 
	 * @throws IOException if problems occur writing to the output file.
	 */
	public void outputFile() throws IOException {
		writer.write("\\subsection{" + longClassName);
		writer.write("}\n\n");
		writer.write("\\label{sec:" + className);
		writer.write("}\n");
		writer.write("{\\scriptsize\n");		
		writer.write("\\begin{verbatim}\n");
		for (int i = 0; i < lines.size(); i++) {
			writer.write(lines.get(i) + "\n");
		}
		writer.write("\\end{verbatim}\n");
		writer.write("}\n\n");
	}

	/**
	 * The main entry point
	 * 
	 * @param args Command line arguments;<br>
	 *             args[0] = Input directory<br>
	 *             args[1] = Output directory<br>
	 *             args[2] = Output file name
	 */
	public static void main(String[] args) {
		try {
			CodeToLaTeX fo = new CodeToLaTeX(args[0], args[1], args[2]);
		
			if (fo.javaDir.isDirectory() && fo.laTeXDir.isDirectory()) {
				ArrayList<String> excludes = new ArrayList<String>();
				File[] allFiles = fo.javaDir.listFiles();
				for (int i = 0; i < allFiles.length; i++) {
					if (allFiles[i].getName().equalsIgnoreCase("exclude.lst")) {
						LineInput li = new LineInput(allFiles[i].getCanonicalPath());
						String ln = "";
						
						while (ln != null) {
							ln = li.inline();
							if (ln != null) {
								excludes.add(ln);
							}
							System.out.println("Exclude " + ln);
						}
					}
				}
				File[] sourceFiles = fo.javaDir.listFiles(new JavaFileFilter());
				// File sorts by pathname, so subsections come out in a fixed order.
				Arrays.sort(sourceFiles);
				for (int i = 0; i < sourceFiles.length; i++) {
					// Exclusions match the exact file name, one per line of exclude.lst. Entries
					// that are not plain files are skipped.
					if (sourceFiles[i].isFile() && !excludes.contains(sourceFiles[i].getName())) {
						fo.consumeFile(sourceFiles[i].getAbsolutePath());
						fo.outputFile();
						System.out.println("Class written " + fo.className);
					}
				}
				// The writer is closed only here, after every file is written.
				fo.writer.flush();
				fo.writer.close();
			}
			else {
				System.out.println("Invalid arguments");
			}
		}
		catch (IOException ex) {
			ex.printStackTrace();
		}
	}
}
