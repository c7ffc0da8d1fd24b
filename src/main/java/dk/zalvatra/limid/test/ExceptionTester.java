/*
 * Runs a series of invalid LIMID operations and checks that each one throws its own MLPException
 * subtype. Nodes of two domains are created up front. Each case prints a confirmation when the
 * expected type arrives, and returns false if the call succeeds or a different MLPException
 * arrives. Cases that leave edges behind remove them afterwards, because every later case works on
 * the same graph. The first domain is then wired into a connected four-stage model and compiled,
 * since the ordering and clique checks run only on a compiled network.
 */
package dk.zalvatra.limid.test;

import dk.zalvatra.limid.api.DiscreteDecisionChanceNode;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidClique;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.LimidJunctionTree;
import dk.zalvatra.limid.api.MLPCyclicNetException;
import dk.zalvatra.limid.api.MLPDuplicateNodeNameException;
import dk.zalvatra.limid.api.MLPException;
import dk.zalvatra.limid.api.MLPGraphNotConnectedException;
import dk.zalvatra.limid.api.MLPInvalidNodeListException;
import dk.zalvatra.limid.api.MLPNetworkNotCompiledException;
import dk.zalvatra.limid.api.MLPNodeNotFoundException;
import dk.zalvatra.limid.api.MLPNodeNotMemberException;
import dk.zalvatra.limid.api.MLPNotSameDomainException;
import dk.zalvatra.limid.api.MLPParentAlreadyDefinedException;
import dk.zalvatra.limid.api.MLPParentAndChildIdenticalException;
import dk.zalvatra.limid.api.MLPUtilityParentNotAllowedException;
import dk.zalvatra.limid.api.NodeList;
import dk.zalvatra.limid.api.TimeUtilityNode;

import java.util.LinkedList;

public class ExceptionTester {
	/**
	 * Returns true only if every case throws its expected type; the first wrong outcome returns
	 * false at once and skips the remaining cases.
	 */
	public static boolean testParentExceptions() {
		boolean testResult = true;
		
		LimidDomain limid1 = new LimidDomain("Test domain 1");
		// The second domain supplies foreign nodes for the membership and ordering cases.
		LimidDomain limid2 = new LimidDomain("Test domain 2");

		try {
			LimidChanceNode c1_1 = new LimidChanceNode(limid1);
			LimidChanceNode c2_1 = new LimidChanceNode(limid1);
			LimidChanceNode c3_1 = new LimidChanceNode(limid1);
			LimidChanceNode c4_1 = new LimidChanceNode(limid1);
			DiscreteDecisionChanceNode d1_1 = new DiscreteDecisionChanceNode(limid1);
			DiscreteDecisionChanceNode d2_1 = new DiscreteDecisionChanceNode(limid1);
			DiscreteDecisionChanceNode d3_1 = new DiscreteDecisionChanceNode(limid1);
			DiscreteDecisionChanceNode d4_1 = new DiscreteDecisionChanceNode(limid1);
			TimeUtilityNode u1_1 = new TimeUtilityNode(limid1);
			TimeUtilityNode u2_1 = new TimeUtilityNode(limid1);
			TimeUtilityNode u3_1 = new TimeUtilityNode(limid1);
			TimeUtilityNode u4_1 = new TimeUtilityNode(limid1);
			
			LimidChanceNode c1_2 = new LimidChanceNode(limid2);
			LimidChanceNode c2_2 = new LimidChanceNode(limid2);
			LimidChanceNode c3_2 = new LimidChanceNode(limid2);
			LimidChanceNode c4_2 = new LimidChanceNode(limid2);
			DiscreteDecisionChanceNode d1_2 = new DiscreteDecisionChanceNode(limid2);
			DiscreteDecisionChanceNode d2_2 = new DiscreteDecisionChanceNode(limid2);
			DiscreteDecisionChanceNode d3_2 = new DiscreteDecisionChanceNode(limid2);
			DiscreteDecisionChanceNode d4_2 = new DiscreteDecisionChanceNode(limid2);
			TimeUtilityNode u1_2 = new TimeUtilityNode(limid2);
			TimeUtilityNode u2_2 = new TimeUtilityNode(limid2);
			TimeUtilityNode u3_2 = new TimeUtilityNode(limid2);
			TimeUtilityNode u4_2 = new TimeUtilityNode(limid2);
			
			
			try {
				// A node named as its own parent.
				c1_1.addParent(c1_1);
				return false;
			} catch (MLPParentAndChildIdenticalException ex) {
				System.out.println("MLPParentAndChildIdenticalException thrown correctly");
			} catch (MLPException ex) {
				return false;
			}
			
			try {
				// The first call succeeds and the second repeats the same parent, so the handler
				// removes the edge the first call left.
				c1_1.addParent(c2_1);
				c1_1.addParent(c2_1);
				return false;
			} catch (MLPParentAlreadyDefinedException ex) {
				c1_1.removeAllParents();
				System.out.println("MLPParentAlreadyDefinedException thrown correctly");
			} catch (MLPException ex) {
				return false;
			}
			
			try {
				// A chance node may not take a utility node as parent.
				c1_1.addParent(u1_1);
				return false;
			} catch (MLPUtilityParentNotAllowedException ex) {
				System.out.println("MLPUtilityParentNotAllowedException thrown correctly");
			} catch (MLPException ex) {
				return false;
			}
			
			try {
				// Builds the chain c1<-d1<-c2<-d2<-c3<-d3<-c4<-d4, where only the last edge, d4
				// taking c1 as parent, closes an eight-node cycle. The seven earlier edges exist
				// when the exception arrives, so all eight nodes are cleared.
				c1_1.addParent(d1_1);
				d1_1.addParent(c2_1);
				c2_1.addParent(d2_1);
				d2_1.addParent(c3_1);
				c3_1.addParent(d3_1);
				d3_1.addParent(c4_1);
				c4_1.addParent(d4_1);
				d4_1.addParent(c1_1);
				return false;
			} catch (MLPCyclicNetException ex) {
				c1_1.removeAllParents();
				d1_1.removeAllParents();
				c2_1.removeAllParents();
				d2_1.removeAllParents();
				c3_1.removeAllParents();
				d3_1.removeAllParents();
				c4_1.removeAllParents();
				d4_1.removeAllParents();
				
				System.out.println("MLPCyclicNetException thrown correctly");
			} catch (MLPException ex) {
				return false;
			}

			try {
				c1_1.addParent(d1_1);
				// c1 already has d1 as parent, so d1 taking c1 closes a two-node cycle; only c1
				// needs clearing because d1's edge was refused.
				d1_1.addParent(c1_1);
				return false;
			} catch (MLPCyclicNetException ex) {
				c1_1.removeAllParents();
				
				System.out.println("MLPCyclicNetException thrown correctly");
			} catch (MLPException ex) {
				return false;
			}

			try {
				// c1_2 belongs to the second domain.
				c1_1.addParent(c1_2);
				return false;
			} catch (MLPNodeNotMemberException ex) {
				System.out.println("MLPNodeNotMemberException thrown correctly");
			} catch (MLPException ex) {
				return false;
			}
			
			try {
				// Reuses an existing node's name, which would make the name appear twice in the
				// domain.
				c1_1.setName(u4_1.getName());
				return false;
			} catch (MLPDuplicateNodeNameException ex) {
				System.out.println("MLPDuplicateNodeNameException thrown correctly");
			} catch (MLPException ex) {
				return false;
			}
			
			
			try {
				// The case expects that no node in the first domain carries this name.
				limid1.getNodeByName("Viggo");
				return false;
			} catch (MLPNodeNotFoundException ex) {
				System.out.println("MLPNodeNotFoundException thrown correctly");
			} catch (MLPException ex) {
				return false;
			}

			try {
				// Every edge added above was removed again, so the twelve nodes are unlinked and
				// compilation is refused.
				limid1.compile();
				return false;
			} catch (MLPGraphNotConnectedException ex) {
				System.out.println("MLPGraphNotConnectedException thrown correctly");
			} catch (MLPException ex) {
				return false;
			}
			
			// Wires a connected four-stage model: each decision sees its stage's chance node, each
			// utility depends on that stage's chance and decision nodes, and the next chance node
			// depends on both.
			d1_1.addParent(c1_1);
			u1_1.addParent(c1_1);
			u1_1.addParent(d1_1);
			c2_1.addParent(c1_1);
			c2_1.addParent(d1_1);
			d2_1.addParent(c2_1);
			u2_1.addParent(c2_1);
			u2_1.addParent(d2_1);
			c3_1.addParent(c2_1);
			c3_1.addParent(d2_1);
			d3_1.addParent(c3_1);
			u3_1.addParent(c3_1);
			u3_1.addParent(d3_1);
			c4_1.addParent(c3_1);
			c4_1.addParent(d3_1);
			d4_1.addParent(c4_1);
			u4_1.addParent(c4_1);
			u4_1.addParent(d4_1);
	
			// Lists all four decisions in a shuffled order, so the only reason left for refusal is
			// that the net is not yet compiled.
			NodeList myOrdering = new NodeList();
			myOrdering.add(d1_1);
			myOrdering.add(d4_1);
			myOrdering.add(d3_1);
			myOrdering.add(d2_1);
			
			try {
				limid1.setDefaultOrdering(myOrdering);
				return false;
			} catch (MLPNetworkNotCompiledException ex) {
				System.out.println("MLPNetworkNotCompiledException thrown correctly when setting decision node ordering");
			} catch (MLPException ex) {
				return false;
			}
	
			try {
				limid1.singlePolicyUpdating();
				return false;
			} catch (MLPNetworkNotCompiledException ex) {
				System.out.println("MLPNetworkNotCompiledException thrown correctly when requesting Single Policy Updating");
			} catch (MLPException ex) {
				return false;
			}
			
			// Compilation lets setDefaultOrdering check the list's content; each case below
			// changes one thing about the list.
			limid1.compile();
			
			myOrdering.clear();
			// Three of the four decisions.
			myOrdering.add(d2_1);
			myOrdering.add(d1_1);
			myOrdering.add(d3_1);
	
			try {
				limid1.setDefaultOrdering(myOrdering);
				return false;
			} catch (MLPInvalidNodeListException ex) {
				System.out.println("MLPInvalidNodeListException thrown correctly when presenting too few nodes");
			} catch (MLPException ex) {
				return false;
			}

			myOrdering.clear();
			// d3 appears twice and d4 is absent, so the count is right but the set is not.
			myOrdering.add(d2_1);
			myOrdering.add(d1_1);
			myOrdering.add(d3_1);
			myOrdering.add(d3_1);

			try {
				limid1.setDefaultOrdering(myOrdering);
				return false;
			} catch (MLPInvalidNodeListException ex) {
				System.out.println("MLPInvalidNodeListException thrown correctly when presenting two identical");
			} catch (MLPException ex) {
				return false;
			}
			
			myOrdering.clear();
			myOrdering.add(d2_1);
			myOrdering.add(d1_1);
			myOrdering.add(d3_1);
			// d4_2 is a decision node of the other domain.
			myOrdering.add(d4_2);

			try {
				limid1.setDefaultOrdering(myOrdering);
				return false;
			} catch (MLPInvalidNodeListException ex) {
				System.out.println("MLPInvalidNodeListException thrown correctly when presenting foreign node");
			} catch (MLPException ex) {
				return false;
			}
			
			myOrdering.clear();
			myOrdering.add(d2_1);
			myOrdering.add(d1_1);
			myOrdering.add(d3_1);
			myOrdering.add(u4_1);

			try {
				limid1.setDefaultOrdering(myOrdering);
				return false;
			} catch (MLPInvalidNodeListException ex) {
				System.out.println("MLPInvalidNodeListException thrown correctly when presenting utility node");
			} catch (MLPException ex) {
				return false;
			}
			
			myOrdering.clear();
			myOrdering.add(d2_1);
			myOrdering.add(d1_1);
			myOrdering.add(d3_1);
			myOrdering.add(c4_1);

			try {
				limid1.setDefaultOrdering(myOrdering);
				return false;
			} catch (MLPInvalidNodeListException ex) {
				System.out.println("MLPInvalidNodeListException thrown correctly when presenting chance node");
			} catch (MLPException ex) {
				return false;
			}
			
			// Cliques of the compiled tree; at least two are assumed, because get(1) is called
			// without a size check.
			LimidJunctionTree tree = limid1.getJunctionTree();
			
			LinkedList<LimidClique> cliques = tree.getCliques();
			LimidClique firstClique = cliques.get(0);
			LimidClique secondClique = cliques.get(1);
			
			try {
				// Divides one clique's potential by another clique's potential, which
				// divideByInSameDomain is expected to refuse with MLPNotSameDomainException.
				firstClique.getPotential().divideByInSameDomain(secondClique.getPotential());
				return false;
			} catch (MLPNotSameDomainException ex) {
				System.out.println("MLPNotSameDomainException thrown correctly");
			} catch (MLPException ex) {
				return false;
			}
		} catch (MLPException ex) {
			return false;
		}
		
		// Reached only after every case threw its expected exception.
		return testResult;
	}
}
