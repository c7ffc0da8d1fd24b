/*
 * Checks the compilation of one limid, loaded from a file or passed in, by verifying four
 * structural properties in turn and printing each result. Moralization is checked after calling
 * moralize, then the model is recompiled and triangulation is checked with a maximum cardinality
 * search over the non-utility nodes. Clique completeness and maximality and the running
 * intersection property are then checked on the junction tree of that compile, so the order in
 * testCompilation matters.
 */
package dk.zalvatra.limid.test;

import dk.zalvatra.limid.api.LimidClique;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.LimidJunctionTree;
import dk.zalvatra.limid.api.LimidSeparator;
import dk.zalvatra.limid.api.MLPGraphNotConnectedException;
import dk.zalvatra.limid.api.MLPNetworkNotCompiledException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.ModelReader;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.NodeList;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class implements a test environment for limid compilation experimentations.
 * 
 *
 */

public class CompilationTester {

	/**
	 * Shared by all tests; it stays null if the file constructor fails to read a model.
	 */
	LimidDomain  limid;

	/**
	 * This constructor produces a test environment for the given limid
	 * 
	 * @param ld The limid to be tested.
	 */
	public CompilationTester(LimidDomain ld) {
		limid = ld;
	}

	/**
	 * This constructor produces a test environment for the limid repesented
	 * by the given file.
	 * 
	 * @param filename The filename of the limid to be tested.
	 */
	public CompilationTester(String filename) {
		// Any read failure is only printed, leaving limid null; the NullPointerException this
		// later causes in testCompilation is caught and printed there.
		try {
			ModelReader reader = new ModelReader(filename);
			limid = reader.readLimid();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Checks that every pair of nodes with a common child is connected by an undirected edge
	public boolean testMoralization() {
		boolean testResult = true;

		limid.moralize();

		NodeList nodes = limid.getNodes();
		Iterator ite   = nodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			NodeList children = node.getChildren();
			Iterator jte = nodes.iterator();

			while (jte.hasNext()) {
				Node otherNode = (Node) jte.next();
				if (node != otherNode) {
					NodeList otherChildren = otherNode.getChildren();
					NodeList commonChildren = children.getIntersectionWith(otherChildren);
					// Any distinct pair sharing a child must be undirected neighbours, otherwise
					// the test fails at once.
					if (commonChildren.size() > 0 && !node.getUndirectedEdges().contains(otherNode)) {
						return false;
					}
				}
			}
		}
		return testResult;
	}
	
	// Checks triangulation of the non-utility nodes by maximum cardinality search
	public boolean testTriangulation() throws MLPNetworkNotCompiledException,
											  MLPGraphNotConnectedException,
											  MLPOperationNotAllowedException {
		// Recompiles so the undirected edges checked below are those produced by a fresh compile.
		limid.deCompile();
		limid.compile();
		boolean testResult = true;
		Node   node;
		int    i = 1;
		NodeList V = limid.getNodes();
		// Utility nodes are left out of the search; c is indexed by position in V, so V must not
		// change afterwards.
		V.removeAll(limid.getUtilityNodes());
		int[] c    = new int[V.size()];
		Iterator ite = V.iterator();
		int nodeIndex = 0;
		while (ite.hasNext()) {
			node = (Node) ite.next();
			c[nodeIndex] = 0;
			nodeIndex++;
		}
		NodeList L = new NodeList();
		// Numbers one node per pass until every node in V is in L.
		while (true) {
			if (L.size() == V.size())
				break;
			NodeList U = new NodeList(V);
			U.removeAll(L);
			ite = U.iterator();
			int  max  = -1;
			Node maxC = null;
			while (ite.hasNext()) {
				node = (Node) ite.next();
				int index = V.indexOf(node);
				// Strict comparison keeps the first node seen among equal counts; max starts at -1
				// so a node is always chosen.
				if (c[index] > max) {
					maxC = node;
					max = c[index];
				}
				
			}
			
			NodeList maxCNeighbors = new NodeList(maxC.getUndirectedEdges());
			NodeList PI = new NodeList();
			ite = maxCNeighbors.iterator();
			while (ite.hasNext()) {
				node = (Node) ite.next();
				// PI holds the chosen node's already numbered neighbours.
				if (L.contains(node)) {
					PI.add(node);
				}
			}
			
			ite = PI.iterator();
			while (ite.hasNext()) {
				node = (Node) ite.next();
				NodeList family = new NodeList(node.getUndirectedEdges());
				family.add(node);
				// Each member of PI must be adjacent to all other members, i.e. PI must be
				// complete, which is the condition for a perfect elimination ordering.
				if (!family.containsAll(PI))
					return false;
			}
			NodeList W = new NodeList();
			ite = maxCNeighbors.iterator();
			while (ite.hasNext()) {
				node = (Node) ite.next();
				if (U.contains(node)) {
					W.add(node);
				}
			}
			ite = W.iterator();
			while (ite.hasNext()) {
				node = (Node) ite.next();
				int index = V.indexOf(node);
				// Each unnumbered neighbour gains one numbered neighbour; e.g. after numbering A
				// with neighbours B and C, both counts rise from 0 to 1.
				c[index]++;
			}
			L.add(maxC);
			i++;
		}
		
		return testResult;
	}
	
	// Checks that every clique is complete and maximal
	public boolean testCliques() {
		boolean      testResult = true;
		LimidJunctionTree jTree = limid.getJunctionTree();
		LinkedList   cliques = jTree.getCliques();
		Iterator     ite     = cliques.iterator();
		while (ite.hasNext()) {
			LimidClique clique = (LimidClique) ite.next();
			NodeList neighborNodes = new NodeList();
			NodeList members = clique.getMembers();
			Iterator jte = members.iterator();
			
			while (jte.hasNext()) {
				Node node = (Node) jte.next();
				NodeList family = new NodeList(node.getUndirectedEdges());
				Iterator<Node> kte = family.iterator();
				while (kte.hasNext()) {
					Node neighbor = kte.next(); 
					// Outside neighbours are the only candidates that could extend the clique,
					// since any node adjacent to all members is a neighbour of one of them.
					if (!members.contains(neighbor)) {
						neighborNodes.add(neighbor);
					}
				}
				family.add(node);
				// A member not adjacent to every other member means the clique is incomplete.
				if (!family.containsAll(members))
					return false;
			}
			jte = neighborNodes.iterator();
			while (jte.hasNext()) {
				Node node = (Node) jte.next();
				NodeList neighbors = new NodeList(node.getUndirectedEdges());
				// An outside node adjacent to all members shows the clique is not maximal.
				if (neighbors.containsAll(members)) 
					return false;
			}
		}
		
		return testResult;
	}

	// Checks the running intersection property and the separator links of the junction tree
	public boolean testJunctionTree() {
		boolean      testResult = true;
		LimidJunctionTree jTree = limid.getJunctionTree();
		LinkedList   cliques = jTree.getCliques();
		
		Iterator     ite     = cliques.iterator();
		while (ite.hasNext()) {
			LimidClique clique = (LimidClique) ite.next();
			Iterator jte = cliques.iterator();
			while (jte.hasNext()) {
				LimidClique otherClique = (LimidClique) jte.next();
				if (clique != otherClique) {
					NodeList intersection = clique.getMembers().getIntersectionWith(otherClique.getMembers());
					if (intersection.size() > 0) {
						// Path elements are either cliques or separators and are told apart by
						// type below.
						LinkedList path = clique.getPathToClique(null, otherClique);
						Iterator   kte  = path.iterator();
						while (kte.hasNext()) {
							Object cliqueOrSeparator = kte.next();
							if (cliqueOrSeparator instanceof LimidClique) {
								LimidClique cliqueOnPath = (LimidClique) cliqueOrSeparator;
								// Running intersection: every clique between two cliques must
								// contain their shared nodes.
								if (!cliqueOnPath.getMembers().containsAll(intersection)) {
									return false;
								}
							}
							else {
								LimidSeparator separator = (LimidSeparator) cliqueOrSeparator;
								// Each separator on the path must also hold the shared nodes.
								if (!separator.getSeparatorMembers().containsAll(intersection)) {
									return false;
								}
								LimidClique left  = separator.getLeftClique();
								LimidClique right = separator.getRightClique();
								if (!cliques.contains(left)) {
									return false;
								}
								if (!cliques.contains(right)) {
									return false;
								}
								// The separator and both cliques must reference each other
								// symmetrically, otherwise the tree links are inconsistent.
								if (!left.getSeparators().contains(separator)) {
									return false;
								}
								if (!right.getSeparators().contains(separator)) {
									return false;
								}
								if (!left.getNeighbors().contains(right)) {
									return false;
								}
								if (!right.getNeighbors().contains(left)) {
									return false;
								}
							}
						}						
					}
				}
			}
		}

		return testResult;
	}

	public void testCompilation() {
		try {
			String name = limid.getName();
			
			System.out.println();
			System.out.print("Limid " + name);
			System.out.print(", " + limid.getNodes().size());
			System.out.println(" nodes:");
			// Moralization runs first; triangulation then recompiles, so both junction tree tests
			// read the tree it builds.
			System.out.println(name + " is moralized: " + testMoralization());
			System.out.println(name + " is triangulated: " + testTriangulation());
			System.out.println(name + " has valid cliques: " + testCliques());
			System.out.println(name + " has valid junction tree: " + testJunctionTree());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
