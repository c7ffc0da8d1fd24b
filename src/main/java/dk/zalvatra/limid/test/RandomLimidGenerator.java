package dk.zalvatra.limid.test;

import dk.zalvatra.limid.api.LabeledLimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPDuplicateNodeNameException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.Node;

import java.awt.Point;
import java.util.ArrayList;

/**
 * This class generates random LIMIDs with at least one and fewer than maxNodes nodes (one if maxNodes is at most one).
 * Generation gives up when an edge cannot be placed within about <tt>2n</tt> attempts,
 * if <tt>n</tt> is the number of nodes.
 */
public class RandomLimidGenerator {
	/**
	 * Incremented for every domain returned, including the give-up ones.
	 */
	int counter = 0;
	int maxNodes;
	
	public RandomLimidGenerator(int maxNodes) {
		this.maxNodes = maxNodes;
	}
	
	public LimidDomain getNextRandomLimid() {
		LimidDomain limid = new LimidDomain("Random " + counter);

		// Ranges from 0 to maxNodes-1, then 0 is raised to 1. For example, maxNodes 10 gives 1 to
		// 9 nodes.
		int nodeCount = (int) (Math.random() * maxNodes);
		if (nodeCount == 0) {
			nodeCount = 1;
		}
		
		int edgeCount = 0;
		
		try {
			//First create the nodes
			for (int i = 0; i < nodeCount; i++) {
				Node node = new LabeledLimidChanceNode(limid);
				
				// Ten nodes per row, 90 px apart, each shifted by up to 29 px of jitter.
				int xPos = (i % 10 * 90);
				int yPos = (i / 10 * 90);
				yPos += (int) (Math.random() * 30);
				xPos += (int) (Math.random() * 30);
				
				node.setPosition(new Point(xPos, yPos));
			}
		} catch (MLPDuplicateNodeNameException ex) {
			ex.printStackTrace();
		}

		ArrayList<Node> nodes = new ArrayList<Node>(limid.getNodes());
		
		//Make a random set of edges between the nodes. Allow no relationship between some of the nodes.
		if (nodeCount > 1) {
			if (nodeCount == 2) {
				// With two nodes a single edge is enough to connect them.
				Node child = nodes.get(0);
				Node parent = nodes.get(1);
				
				try {
					child.addParent(parent);
				} catch (MLPOperationNotAllowedException ex) {
					ex.printStackTrace();
				}
			} else {
				// Each node gets one edge to a random partner, which may be itself, in a random
				// direction. A rejected edge is retried with a new partner.
				for (int i = 0; i < nodeCount; i++) {
					boolean invalidEdge = true;
					int loops = 0;

					while (invalidEdge) {
						int nodeNumber = i;
						int parentNumber = 0;
						Node child = null;
						Node parent = null;

						try {
							// After 2n+1 failed attempts, returns a one-node domain named "Gave up
							// (1)".
							if (loops <= nodeCount*2) {
								loops++;
								
								parentNumber = (int) (Math.random() * nodeCount);

								child = nodes.get(nodeNumber);
								parent = nodes.get(parentNumber);

								if (Math.random() > 0.5) {
									child.addParent(parent);
								} else {
									parent.addParent(child);
								}

								invalidEdge = false;
							} else {
								limid = new LimidDomain("Gave up (1)");
								try {
									new LabeledLimidChanceNode(limid);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								
								counter++;
								return limid;
							}
						} catch (MLPOperationNotAllowedException ex) {
							// edge not allowed, try another one
						}
					}				
				}
			}
		}

		// Used as a running estimate of the number of edges placed so far.
		edgeCount = nodeCount;
		int loops = 0;
		
		//Make sure that every node is connected
		while (!limid.isConnected(nodes.get(0))) {
			if (loops > 20) {
				limid = new LimidDomain("Gave up (2)");
				try {
					new LabeledLimidChanceNode(limid);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				
				counter++;
				return limid;
			} else {
				loops++;

				//Make more edges
				int additionalEdges = edgeCount / 10;
				if (additionalEdges == 0) {
					additionalEdges = 1;
				}
				
				edgeCount += additionalEdges;
				
				for (int i = 0; i < additionalEdges; i++) {
					boolean invalidEdge = true;
					int loopsi = 0;
					while (invalidEdge) {
						try {
							if (loopsi <= nodeCount*2) {
								loopsi++;
								int nodeNumber = (int) (Math.random() * nodeCount);
								
								int parentNumber = (int) (Math.random() * nodeCount);

								Node child = nodes.get(nodeNumber);
								Node parent = nodes.get(parentNumber);

								// Direction is not randomised here, unlike the first pass.
								child.addParent(parent);
								invalidEdge = false;
							} else {
								limid = new LimidDomain("Gave up (3)");
								try {
									new LabeledLimidChanceNode(limid);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
								
								counter++;
								return limid;
							}
						} catch (MLPOperationNotAllowedException ex) {
							// edge not allowed, try another one
						}
					}
				}
			}
		}

		counter++;
		return limid;
	}
}
