/*
 * Runs a manual check of the LIMID compilation code. It first prints whether ExceptionTester sees
 * its expected exceptions, then prints a table of per-stage results for random models, and finally
 * builds one large random model and tries to compile it. Each table row comes from a fresh
 * CompilationTester, whose tests run in the order moralization, triangulation, cliques and
 * junction tree.
 */
package dk.zalvatra.limid.test;

import dk.zalvatra.limid.api.LimidDomain;

public class TestSuite {

	public TestSuite() {
	}
	
	public static void main(String[] args) {
				
		System.out.println("Exceptions are thrown as expected: " + ExceptionTester.testParentExceptions());
		
		// Do random tests
		randomTest(1, 2);
		
		// The generator gets 2000 as the argument randomTest passes as maxNodeCount. "Compiled"
		// prints only if compile returns without throwing, and any exception is silently dropped.
		RandomLimidGenerator gen = new RandomLimidGenerator(2000);
		LimidDomain limid = gen.getNextRandomLimid();
		
		System.out.println("Nodes " + limid.getNodes().size());
		
		try {
			limid.compile();
			System.out.println("Compiled");
		} catch (Exception ex) {
			// Nothing to do here
		}
		
		
	}

	public static void randomTest(int replications, int maxNodeCount) {
		// Do random tests
		RandomLimidGenerator gen = new RandomLimidGenerator(maxNodeCount);
		
		System.out.println("+----------------+-------+-------+---------+---------+---------------+");
		System.out.println("| Model          | Nodes | Moral | Triang. | Cliques | Junction tree |");
		System.out.println("+----------------+-------+-------+---------+---------+---------------+");
		
		try {
			for (int i = 0; i < replications; i++) {
				LimidDomain limid = gen.getNextRandomLimid();
				
				CompilationTester tester = new CompilationTester(limid);
				
				String name = limid.getName();
				int nc = limid.getNodes().size();
				String ncs = "" + nc;
				
				int j = name.length();
				
				System.out.print("| " + limid.getName());
				// Pads the name cell to 16 columns. For a 6-character name, k runs from 8 to 16,
				// giving 9 spaces. Names of 15 or more characters get no padding, so the row
				// shifts out of line.
				for (int k = 2 + j; k < 17; k++)
					System.out.print(" ");
				System.out.print("|");
				
				// Right-aligns the node count in five columns, so 12 gets three leading spaces.
				for (int k = 0; k < 5 - ncs.length(); k++)
					System.out.print(" ");	
				System.out.print(ncs + "  |   ");
				
				boolean test;
				
				test = tester.testMoralization();
				if (test)
					System.out.print("OK"); else
					System.out.print("--");
				System.out.print("  |   ");
				
				test = tester.testTriangulation();
				if (test)
					System.out.print("OK"); else
					System.out.print("--");
				System.out.print("    |    ");
				
				test = tester.testCliques();
				if (test)
					System.out.print("OK");
				else
					System.out.print("--");
				System.out.print("   |        ");
				
				test = tester.testJunctionTree();
				if (test)
					System.out.print("OK");
				else
					System.out.print("--");
				System.out.print("     |");
				System.out.println();
			}
			
			System.out.println("+----------------+-------+-------+---------+---------+---------------+");
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
