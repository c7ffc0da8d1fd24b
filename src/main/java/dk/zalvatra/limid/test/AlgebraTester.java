/*
 * Builds a small test model of two Boolean nodes with uniform priors, each given a numbered child
 * through the node algebra, and passes both children to two further algebra calls that add nodes
 * at rows lower down. It then recomputes a Beta-PERT discretisation by hand, printing each step's
 * cumulative and step probability next to the library Beta CDF, and finally shows the model in a
 * frame.
 */
package dk.zalvatra.limid.test;

import cern.jet.random.Beta;
import cern.jet.random.engine.RandomEngine;
import cern.jet.stat.Gamma;

import dk.zalvatra.limid.api.BooleanLimidChanceNode;
import dk.zalvatra.limid.api.DefaultProbabilityPotential;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPDuplicateNodeNameException;
import dk.zalvatra.limid.api.MLPInvalidNodeListException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.NodeAlgebra;
import dk.zalvatra.limid.api.NodeList;
import dk.zalvatra.limid.api.NumberedLimidChanceNode;
import dk.zalvatra.limid.gui.LimidFrame;
import dk.ku.life.iph.probabilities.EnumeratedProbabilityDistribution;

import java.awt.Point;

/**
 * This class implements a test environment for node algebra experimentation.
 * 
 *
 */

public class AlgebraTester {

	/**
	 * Main entry point.
	 * 
	 * @param args Command line arguments
	 */
	public static void main(String[] args) {
		// Create limid and algebra
		LimidDomain   model   = new LimidDomain("Test of algebra");
		NodeAlgebra   algebra = new NodeAlgebra();
		
		BooleanLimidChanceNode     parent1, parent;
		NumberedLimidChanceNode    childPert1, childPert;
		NodeList nodes;
		
		try {
			nodes  = new NodeList();
			
			// The cast assumes the node's table is a DefaultProbabilityPotential, otherwise a
			// ClassCastException ends the program; state 0 of the provider gets an even two-way
			// split.
			parent1 = new BooleanLimidChanceNode(model);
			((DefaultProbabilityPotential) parent1.getTable()).setProbabilityProvider(0, new EnumeratedProbabilityDistribution(new float[] {0.5f, 0.5f}));
			parent1.setLabel("Disease1");
			parent1.setStateLabel(0, "No");
			parent1.setStateLabel(1, "Yes");
			parent1.setPosition(new Point(10, 10));
			
			childPert1 = algebra.createBetaPertDistributedChildOfBooleanNode(parent1, 56d, 60d, 80d, 25, new Point(10, 100));
			childPert1.setLabel("Child1");
			nodes.add(childPert1);
			
			parent = new BooleanLimidChanceNode(model);
			((DefaultProbabilityPotential) parent.getTable()).setProbabilityProvider(0, new EnumeratedProbabilityDistribution(new float[] {0.5f, 0.5f}));
			parent.setLabel("Disease");
			parent.setStateLabel(0, "No");
			parent.setStateLabel(1, "Yes");
			parent.setPosition(new Point(100, 10));
			
			childPert = algebra.createBetaPertDistributedChildOfBooleanNode(parent, 20d, 57.5d, 70d, 51, new Point(100, 100));
			childPert.setLabel("Child");
			nodes.add(childPert);

			// Both calls share the list holding the two children, so it must be filled before this
			// point.
			algebra.createSumNodeBasedOnValuesIncludeZero(nodes, 50, new Point(100, 200));
			algebra.createSumNodeBasedOnValues(nodes, 50, new Point(10, 200));
			
			// Beta-PERT parameters computed by hand
			double min     = 20.0;
			double mode    = 57.0;
			double max     = 70.0;
			// Counts values at both ends inclusive: with 20 and 70 this is 51 steps, one per unit.
			int    noOfSteps = (int) (max - min) + 1;
			// PERT mean weights the mode four times: (20 + 4*57 + 70)/6 = 53.0.
			double mu      = (min + 4*mode + max)/6.0;
			// Shape parameters derived from the mean: alpha1 = 6*33/50 = 3.96 and alpha2 = 6*17/50
			// = 2.04, which always sum to 6.
			double alpha1  = 6*(mu - min)/(max - min);
			double alpha2  = 6*(max - mu)/(max - min);

			System.out.println("mu = " + mu + ", alpha1 = " + alpha1 + ", alpha2 = " + alpha2 + ", beta = " + Gamma.beta(alpha1, alpha2));
			
			double z=0.0;
			Beta beta1 = new Beta(alpha1, alpha2, RandomEngine.makeDefault());
			// Step width on the original scale, 50/50 = 1.0 here.
			double deltaZ = (max - min)/(noOfSteps - 1);
			double cum, value;
			double lastCum = 0.0;
			
			value = min;
			cum = 0.0;
			for (int i = 0; i < noOfSteps; i++) {
				// The last step is forced to cumulative 1 so the printed step probabilities sum to
				// one; its upper midpoint (70.5 - 20)/50 = 1.01 would lie outside [0,1].
				if (i == noOfSteps - 1) {
					cum = 1.0;
				}
				else {
					// Evaluates the CDF at the upper edge of the step's half-unit bin, mapped onto
					// [0,1]: for value 20, z = 0.5/50 = 0.01.
					z = (value + 0.5*deltaZ - min)/(max - min);
					cum = Gamma.incompleteBeta(alpha1, alpha2, z);
				}
				// The step probability is the difference of consecutive cumulatives; the
				// incompleteBeta result and Beta.cdf are printed side by side to compare them.
				System.out.println("value = " + value + ", z = " + z + ", cum = " + cum + ", from Beta = " + beta1.cdf(z) + ", prob = " + (cum - lastCum));
				lastCum = cum;
				value += deltaZ;
			}
			// The frame opens only if every earlier step succeeded; any of the three caught
			// exceptions skips it and just prints its trace.
			LimidFrame frame = new LimidFrame();
			frame.addLimid(model);
			frame.setVisible(true);
		} catch (MLPDuplicateNodeNameException e) {
			e.printStackTrace();
		} catch (MLPOperationNotAllowedException e) {
			e.printStackTrace();
		} catch (MLPInvalidNodeListException e) {
			e.printStackTrace();
		}
	}
}
