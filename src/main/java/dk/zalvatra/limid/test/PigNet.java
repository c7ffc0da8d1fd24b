/*
 * Builds a four-period pig treatment LIMID in code, then loads two model files and shows all three
 * in one LimidFrame. Health nodes h1 to h4 form a chain. Tests t1 to t3 read the current health,
 * decisions d1 to d3 follow each test, and each decision feeds the next health node. Utilities u1
 * to u3 score the treatment cost of each decision, and u4 scores final health.
 */
package dk.zalvatra.limid.test;

import dk.zalvatra.limid.api.BooleanDiscreteDecisionChanceNode;
import dk.zalvatra.limid.api.BooleanLimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.ModelReader;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.NodeList;
import dk.zalvatra.limid.api.Potential;
import dk.zalvatra.limid.api.PotentialTable;
import dk.zalvatra.limid.api.TimeUtilityNode;
import dk.zalvatra.limid.gui.LimidFrame;

import java.awt.Point;
import java.util.Iterator;

/**
 * A main class creating the pig example and reading two other networks, all shown in a LimidFrame.
 */
public class PigNet {
	public static void main(String[] args) {
		try {
			LimidDomain domain = new LimidDomain("PigNet");
			BooleanLimidChanceNode[] h = new BooleanLimidChanceNode[4];
			BooleanLimidChanceNode[] t = new BooleanLimidChanceNode[3];
			BooleanDiscreteDecisionChanceNode[] d = new BooleanDiscreteDecisionChanceNode[3];
			TimeUtilityNode[] u = new TimeUtilityNode[4];

			int i, j, k, s, index;
			int[] maximums;
			// Placeholder only; table is reassigned before any real write.
			Potential table = new PotentialTable(domain.getNodes());
			for (s=0; s<4; s++) {
				h[s] = new BooleanLimidChanceNode(domain);
				h[s].setPosition(new Point(20+80*s, 20));
				h[s].setStateLabel(0, "Healthy");
				h[s].setStateLabel(1, "Unhealthy");
				h[s].setName("h" + (s+1));
				h[s].setLabel("h" + (s+1));
				if (s==0) {
					// h1 has no parents, so its table is just the prior: 0.9 Healthy, 0.1
					// Unhealthy.
					h[s].createTable();
					table = h[s].getTable();
					table.setDataItem(0, .9);
					table.setDataItem(1, .1);
				}
				if (s>0) {
					// d[s-1] already exists because iteration s-1 created it in the s<3 branch.
					h[s].addParent(h[s-1]);
					h[s].addParent(d[s-1]);
					maximums = new int[3];
					maximums[1] = d[s-1].getNumberOfStates();
					maximums[0] = h[s-1].getNumberOfStates();
					maximums[2] = h[s].getNumberOfStates();
					Potential result = h[s].getTable();
					for (j=0; j<maximums[0]; j++) { //parent state
						for (i=0; i<maximums[1]; i++) { //decision parent state
							for (k=0; k<maximums[2]; k++) { //own state
								// Row-major offset with previous health outermost, decision in the
								// middle and own state fastest. With two states each, j=1, i=0,
								// k=1 gives 1*2*2 + 0*2 + 1 = 5.
								index = j*maximums[1]*maximums[2] + i*maximums[2] + k;
								if (i==0) { //f= do not treat
									if (j==0) { //send= healthy
										if (k==0) result.setDataItem(index, .8); else result.setDataItem(index, .2);
									} else { //send= unhealthy
										if (k==0) result.setDataItem(index, .1); else result.setDataItem(index, .9);
									}
								} else { //f=treat
									if (j==0) { //send=healthy
										if (k==0) result.setDataItem(index, .9); else result.setDataItem(index, .1);
									} else { //send=unhealthy
										// Treating an unhealthy pig gives an even 0.5/0.5 chance
										// of recovery.
										if (k==0) result.setDataItem(index, .5); else result.setDataItem(index, .5);
									}
								}
							}
						}
					}
				}
				if (s<3) {
					t[s] = new BooleanLimidChanceNode(domain);
					t[s].addParent(h[s]);
					t[s].setPosition(new Point(20+80*s, 100));
					t[s].setName("t" + (s+1));
					t[s].setLabel("t" + (s+1));
					t[s].setStateLabel(0, "Negative");
					t[s].setStateLabel(1, "Positive");
					maximums = new int[2];
					maximums[0] = h[s].getNumberOfStates();
					maximums[1] = t[s].getNumberOfStates();
					table = t[s].getTable();
					for (i=0; i<maximums[0]; i++) { //parent state
						for (j=0; j<maximums[1]; j++) { //own state
							// Offset with parent health outer and test result inner, e.g.
							// unhealthy and positive gives 1*2 + 1 = 3.
							index = i*maximums[1] + j;
							if (i==0) { //healthy
								if (j==0) {	//negative
									table.setDataItem(index, .9);
								} else { //positive
									table.setDataItem(index, .1);
								}
							} else { //unhealthy
								if (j==0) { //negative
									table.setDataItem(index, .2);
								} else { //positive
									table.setDataItem(index, .8);
								}
							}
						}
					}
				
					d[s] = new BooleanDiscreteDecisionChanceNode(domain);
					d[s].addParent(t[s]);
					d[s].setPosition(new Point(40+80*s, 180));
					d[s].setName("d" + (s+1));
					d[s].setLabel("d" + (s+1));
					d[s].setStateLabel(0, "Leave");
					d[s].setStateLabel(1, "Treat");
				
					u[s] = new TimeUtilityNode(domain);
					u[s].addParent(d[s]);
					u[s].setPosition(new Point(20+80*s, 260));
					u[s].setName("u" + (s+1));
					u[s].setLabel("u" + (s+1));
					table = u[s].getTable();
					// Indexed by the decision state: Leave costs 0, Treat costs 100.
					table.setDataItem(0, 0);
					table.setDataItem(1, -100);

				}
				if (s==3) {
					// The final utility depends on h4 alone: 1000 if healthy, 300 if unhealthy.
					u[s] = new TimeUtilityNode(domain);
					u[s].addParent(h[s]);
					u[s].setPosition(new Point(340, 20));
					u[s].setName("u" + (s+1));
					u[s].setLabel("u" + (s+1));
					table = u[s].getTable();
					table.setDataItem(0, 1000);
					table.setDataItem(1, 300);
				}
			}
	
			System.out.println("PigNet created");

			// Labeling all nodes
			NodeList nodes = domain.getNodes();
			Iterator itera = nodes.iterator();
			while (itera.hasNext()) {
				Node node = (Node) itera.next();
				// Overwrites each label with the node's name; here the two were already set to the
				// same strings.
				node.setLabel(node.getName());
			}

			// Display the domain
			LimidFrame frame = new LimidFrame();
			frame.addLimid(domain);
			ModelReader mod;
	
			// Absolute paths. If a read throws, the handler below only prints the error, and the
			// frame is never made visible.
			mod = new ModelReader("P:/limid/samples/Auto.xbn");
			LimidDomain auto = mod.readLimid();
			frame.addLimid(auto);
			
			mod = new ModelReader("P:/limid/samples/alarm.xbn");
			LimidDomain alarm = mod.readLimid();
			frame.addLimid(alarm);
			frame.setVisible(true);

		} catch (Exception eh) {
			System.out.println(eh.getMessage());
			eh.printStackTrace();
		}
	}
}
