/*
 * Keeps two tables over one node set, one of log probabilities and one of shifted log utilities,
 * and runs the limid potential operations on them in the log domain. Products and ratios of
 * probabilities become sums and differences of logs, and sums of plain values become a log-sum-exp
 * through sumTransformed. Each loop first resets a table's state cursor with initialize() and then
 * walks hasNextState()/nextState(). The same state array is then used to read the other table, so
 * both tables must list their nodes in the same order. An incoming table is read as logs when it
 * reports transformed data; otherwise its values are first passed through log or utilityTransform.
 */
package dk.zalvatra.limid.api;

import java.util.Iterator;

/**
 * A double logarithmic data implementation for potentials
 */
public class DoubleLogaritmicMultiArrayLimidPotential implements LimidPotential {

	//
	// Data definitions
	//

	protected Potential probabilityTable;
	/**
	 * Holds the same nodes as probabilityTable, because most loops read it with states produced by
	 * probabilityTable's cursor.
	 */
	protected Potential utilityTable;

	/**
	 * Added to a utility before its log is taken and subtracted again after exp, so a utility of 0
	 * is stored as log(1e10), about 23.03, and utilities above -1e10 keep a finite log. It is
	 * public, static and not final, so a change affects every instance and also changes how data
	 * already stored is read back.
	 */
	public static double UTILITY_CORRECTION = 1e10;

	//
	// Constructors
	//


	/**
	 * Constructs a logarithmic contingency table and a corresponding
	 * utility table that is initialised and can hold transformed values
	 * @param nodes
	 * @throws MLPOperationNotAllowedException
	 */
	public DoubleLogaritmicMultiArrayLimidPotential(NodeList nodes)
		throws MLPOperationNotAllowedException  {

		// Both tables are built from one node list, so one state array indexes either table.
		probabilityTable = new DefaultCliquePotential(nodes);
		utilityTable = new DefaultCliquePotential(nodes);

		// Flags both tables as holding logs, so another potential that combines with or divides by
		// them takes its transformed branch and does not apply log a second time.
		setTransformationStatus();

	}

	public DoubleLogaritmicMultiArrayLimidPotential(Potential pTable, Potential uTable)
		throws MLPNotSameDomainException {

		// The tables' states are used interchangeably, so construction fails unless the two node
		// lists compare equal.
		if (pTable.getNodes().equals(uTable.getNodes()) == false)
			throw new MLPNotSameDomainException();

		probabilityTable = pTable;
		utilityTable = uTable;

		setTransformationStatus();
	}



	//
	// Helper methods
	//

	private void setTransformationStatus() {
		probabilityTable.setHoldsTransformedData(true);
		utilityTable.setHoldsTransformedData(true);
	}


	//
	// Interface methods
	//

	public final Potential getProbabilityTable() {
		return probabilityTable;
	}

	public final Potential getUtilityTable() {
		return utilityTable;
	}

	// initialize
	// sets every probability to log(1) and every utility to log(0)
	public void initialize() {

		probabilityTable.initialize();

		while (probabilityTable.hasNextState()) {
			int[] state = probabilityTable.nextState();

			// 0.0 is log 1 and negative infinity is log 0. Negative infinity is the identity for
			// sumTransformed, and divideBy and marginalize treat it as zero.
			probabilityTable.setDataItem(state, 0.0);
			utilityTable.setDataItem(state, Double.NEGATIVE_INFINITY);

		}
	}


	public Potential getContraction()
		throws MLPOperationNotAllowedException {

		probabilityTable.initialize();

		// This table is not flagged as transformed, because it receives plain values.
		DefaultCliquePotential table = new DefaultCliquePotential(probabilityTable.getNodes());

		while (probabilityTable.hasNextState()) {

			int state[] = probabilityTable.nextState();

			// Adding the two logs multiplies p by exp(stored utility). With a utility stored
			// through utilityTransform, the entry equals p·(u + UTILITY_CORRECTION).
			table.setDataItem(state, Math.exp(probabilityTable.getDataItem(state) + utilityTable.getDataItem(state)));



		}


		return table;

	}

	public LimidPotential marginalize(NodeList keepNodes)
		throws MLPOperationNotAllowedException {

		int[] indexes = new int[keepNodes.size()];
		int j = 0;

		Iterator ite = keepNodes.iterator();
		while (ite.hasNext()) {
			Node element = (Node)ite.next();

			// indexes[j] is the position of the j-th kept node in this potential's node list.
			// Every kept node is expected to occur there.
			indexes[j] = probabilityTable.getNodes().indexOf(element);
			j++;
		}


		DefaultCliquePotential newProbabilityTable  = new DefaultCliquePotential(keepNodes);
		newProbabilityTable.setHoldsTransformedData(true);
		DefaultCliquePotential newUtilityTable  = new DefaultCliquePotential(keepNodes);
		newUtilityTable.setHoldsTransformedData(true);

		newProbabilityTable.initialize();
		while (newProbabilityTable.hasNextState()) {
			int state[] = newProbabilityTable.nextState();

			// Starting both accumulators at log 0 makes the first sumTransformed call return the
			// other operand unchanged.
			newProbabilityTable.setDataItem(state, Double.NEGATIVE_INFINITY);
			newUtilityTable.setDataItem(state, Double.NEGATIVE_INFINITY);

		}


		// The wrapper holds these same table objects, so the values written below are what it
		// returns.
		DoubleLogaritmicMultiArrayLimidPotential marginalPotential = new DoubleLogaritmicMultiArrayLimidPotential(newProbabilityTable, newUtilityTable);

		int[] state = new int[0];
		int[] keepState = new int[indexes.length];
		int nc = indexes.length;

		probabilityTable.initialize();
		while (probabilityTable.hasNextState()) {

			state = probabilityTable.nextState();

			for (int i = 0; i < nc; i++) {

				// Projects the full state onto the kept nodes, in keepNodes order.
				keepState[i] = state[indexes[i]];

                       	}

			double pValue = newProbabilityTable.getDataItem(keepState);
   		 	// Adds p(state) into the marginal probability of its kept configuration, in log form.
   		 	double newPValue = sumTransformed(pValue, probabilityTable.getDataItem(state));
		        newProbabilityTable.setDataItem(keepState, newPValue);



			double uValue = newUtilityTable.getDataItem(keepState);
			// Accumulates p·exp(u) as log p + u, so the table holds the log of the
			// probability-weighted sum before the pass below.
			double newUValue = sumTransformed(uValue, utilityTable.getDataItem(state)+probabilityTable.getDataItem(state));
			newUtilityTable.setDataItem(keepState, newUValue);

		}

		// Second pass: dividing by the marginal turns each utility into a probability-weighted
		// mean of exp(u). For example, with p of 0.5 and 0.5 and exp(u) of 2 and 4, the sum is 3
		// and the probability mass is 1, so exp(u_new) = 3.
		newProbabilityTable.initialize();
		while (newProbabilityTable.hasNextState()) {
			state = newProbabilityTable.nextState();

			double pValue = newProbabilityTable.getDataItem(state);
			double uValue = newUtilityTable.getDataItem(state);

			// A configuration with zero probability gets log 0 as its utility, avoiding the NaN
			// from negative infinity minus negative infinity.
			if (pValue == Double.NEGATIVE_INFINITY)
				newUtilityTable.setDataItem(state, Double.NEGATIVE_INFINITY);
			else
				newUtilityTable.setDataItem(state, uValue-pValue);



		}

		return marginalPotential;
	}


        /**
         * combines a copy with probabilities - does not change the utility table
         */
        public LimidPotential combineCopyWithProbabilities(Potential nodeTable) throws MLPOperationNotAllowedException {

                // Only the probabilities are copied into a new table. The returned potential
                // shares this potential's utility table object, so later changes to that table
                // show in both.
                DefaultCliquePotential probs = new DefaultCliquePotential(probabilityTable.getNodes());
                probs.setHoldsTransformedData(true);

		int[] cliqueState = new int[0];
		NodeList potentialNodes = nodeTable.getNodes();
		Iterator k = potentialNodes.iterator();
		int[] nodeState = new int[potentialNodes.size()];

		// find Nodelist - do only once
		int[] cliqueIndex = new int[potentialNodes.size()];
		int j = 0;
		while (k.hasNext()) {
			Node tableNode = (Node)k.next();
			// Each node of nodeTable is expected in this potential's nodes; cliqueIndex maps the
			// table's positions into clique states.
			cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
			j++;
		}

		// fetch data from nodetable one by one and multiply into clique
		getProbabilityTable().initialize();

		// Transformed input is added as is. Plain input is logged first, so 0.25 adds about -1.386
		// and 0 adds negative infinity.
		if (nodeTable.holdsTransformedData()) {

			while (getProbabilityTable().hasNextState()) {
				cliqueState = getProbabilityTable().nextState();
				for (int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double value = nodeTable.getDataItem(nodeState) + getProbabilityTable().getDataItem(cliqueState);
				probs.setDataItem(cliqueState, value);
			}

		} else {

			while (getProbabilityTable().hasNextState()) {
				cliqueState = getProbabilityTable().nextState();
				for (int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double value = Math.log(nodeTable.getDataItem(nodeState)) + getProbabilityTable().getDataItem(cliqueState);
                                probs.setDataItem(cliqueState, value);
			}

		}

		return new DoubleLogaritmicMultiArrayLimidPotential(probs, utilityTable);

        }

	/**
	 * In-place form of combineCopyWithProbabilities: it writes each product back into
	 * probabilityTable while that table's own cursor walks it.
	 */
	public void combineWithProbabilities(Potential nodeTable) {

		int[] cliqueState = new int[0];
		NodeList potentialNodes = nodeTable.getNodes();
		Iterator k = potentialNodes.iterator();
		int[] nodeState = new int[potentialNodes.size()];

		// find Nodelist - do only once
		int[] cliqueIndex = new int[potentialNodes.size()];
		int j = 0;
		while (k.hasNext()) {
			Node tableNode = (Node)k.next();
			cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
			j++;
		}

		// fetch data from nodetable one by one and multiply into clique
		getProbabilityTable().initialize();

		if (nodeTable.holdsTransformedData()) {

			while (getProbabilityTable().hasNextState()) {
				cliqueState = getProbabilityTable().nextState();
				for (int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double value = nodeTable.getDataItem(nodeState) + getProbabilityTable().getDataItem(cliqueState);
			getProbabilityTable().setDataItem(cliqueState, value);
			}

		} else {

			while (getProbabilityTable().hasNextState()) {
				cliqueState = getProbabilityTable().nextState();
				for (int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double value = Math.log(nodeTable.getDataItem(nodeState)) + getProbabilityTable().getDataItem(cliqueState);
			getProbabilityTable().setDataItem(cliqueState, value);
			}

		}
	}



        /**
         * combines with utilities
         */
	public void combineWithUtilities(Potential nodeTable) {

		int[] cliqueState = new int[0];
		NodeList potentialNodes = nodeTable.getNodes();
		Iterator k = potentialNodes.iterator();
		int[] nodeState = new int[potentialNodes.size()];

		// find Nodelist - do only once
		int[] cliqueIndex = new int[potentialNodes.size()];
		int j = 0;
		while (k.hasNext()) {
			Node tableNode = (Node)k.next();
			cliqueIndex[j] = getUtilityTable().getNodes().indexOf(tableNode);
			j++;
		}

		// fetch data from nodetable one by one and add into clique
		getUtilityTable().initialize();

		// sumTransformed adds the exponentials of its operands. For example, from an initialized
		// entry (log 0), a plain utility of 5 is stored as log(5 + UTILITY_CORRECTION).
		if (nodeTable.holdsTransformedData()) {

			while (getUtilityTable().hasNextState()) {
				cliqueState = getUtilityTable().nextState();
				for (int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double value = sumTransformed(nodeTable.getDataItem(nodeState), getUtilityTable().getDataItem(cliqueState));
			getUtilityTable().setDataItem(cliqueState, value);
			}

		} else {

			while (getUtilityTable().hasNextState()) {
				cliqueState = getUtilityTable().nextState();
				for (int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double value = sumTransformed(utilityTransform(nodeTable.getDataItem(nodeState)), getUtilityTable().getDataItem(cliqueState));
			getUtilityTable().setDataItem(cliqueState, value);
			}

		}
	}

	public void combineWith(LimidPotential otherPotential) {

		// Each call resets the cursor of its own table, so the two steps do not disturb each
		// other.
		combineWithProbabilities(otherPotential.getProbabilityTable());
		combineWithUtilities(otherPotential.getUtilityTable());

	}


	// divide by other potential
	// p(V) = p(Xparent(V)) => p(U,V) = p(V) * p(U|V)
	// => p(U|V) = p(U,V)/p(V)
        public void divideBy(LimidPotential otherPotential) {

                int[] cliqueState = new int[0];
                NodeList potentialNodes = otherPotential.getProbabilityTable().getNodes();
                Iterator k = potentialNodes.iterator();
                int[] nodeState = new int[potentialNodes.size()];

                // find Nodelist - do only once
                int[] cliqueIndex = new int[potentialNodes.size()];
                int j = 0;
                while (k.hasNext()) {
                        Node tableNode = (Node)k.next();
                        // Positions are looked up in the probability table but also index the
                        // utility table below, which relies on both tables sharing node order.
                        cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
                        j++;
                }

                // fetch data from nodetable one by one and divide the clique by it

                getProbabilityTable().initialize();

                if (otherPotential.getProbabilityTable().holdsTransformedData()) {

                        while (getProbabilityTable().hasNextState()) {
                                cliqueState = getProbabilityTable().nextState();
                                for (int l = 0; l < nodeState.length; l++) {
                                        nodeState[l] = cliqueState[cliqueIndex[l]];
                                }
                                double pValue;

                                // A log-zero denominator gives log 0 rather than a difference of
                                // infinities.
                                if (otherPotential.getProbabilityTable().getDataItem(nodeState) == Double.NEGATIVE_INFINITY)
                                	pValue = Double.NEGATIVE_INFINITY;
				else
                                        pValue = getProbabilityTable().getDataItem(cliqueState) - otherPotential.getProbabilityTable().getDataItem(nodeState);
                                getProbabilityTable().setDataItem(cliqueState, pValue);

				// Utilities are divided as exponentials by subtracting their logs; this step has
				// no zero check.
				double uValue = getUtilityTable().getDataItem(cliqueState) - otherPotential.getUtilityTable().getDataItem(nodeState);
				getUtilityTable().setDataItem(cliqueState, uValue);

                        }

                } else { // normal mode

                        while (getProbabilityTable().hasNextState()) {
                                cliqueState = getProbabilityTable().nextState();
                                for (int l = 0; l < nodeState.length; l++) {
                                        nodeState[l] = cliqueState[cliqueIndex[l]];
                                }
                                double pValue;
                                // Plain denominator: 0 gives log 0, otherwise the log is
                                // subtracted, so log 0.2 divided by 0.5 gives log 0.4.
                                if (otherPotential.getProbabilityTable().getDataItem(nodeState) == 0.0)
                                	pValue = Double.NEGATIVE_INFINITY;
				else
                                	pValue = getProbabilityTable().getDataItem(cliqueState) - Math.log(otherPotential.getProbabilityTable().getDataItem(nodeState));
                                getProbabilityTable().setDataItem(cliqueState, pValue);
				double uValue = getUtilityTable().getDataItem(cliqueState) - utilityTransform(otherPotential.getUtilityTable().getDataItem(nodeState));
				getUtilityTable().setDataItem(cliqueState, uValue);
                        }
                }
        }


	public LimidPotential divideByInSameDomain(LimidPotential otherPotential)
		throws MLPOperationNotAllowedException {

		// Equal domains let one state array index all four tables directly, with no projection.
		if (getProbabilityTable().getNodes().equals(otherPotential.getProbabilityTable().getNodes()) == false)
			throw new MLPNotSameDomainException();

                DefaultCliquePotential rates = new DefaultCliquePotential(getProbabilityTable().getNodes());
                rates.setHoldsTransformedData(true);
		// This table is not flagged here; the constructor at the end flags both result tables as
		// transformed.
		DefaultCliquePotential uts = new DefaultCliquePotential(getUtilityTable().getNodes());

		// do for probabilities
		probabilityTable.initialize();

		if (otherPotential.getProbabilityTable().holdsTransformedData()) {

			while (probabilityTable.hasNextState()) {
			int[] state = probabilityTable.nextState();
			double ratio;
			double old = probabilityTable.getDataItem(state);
			double oldUtValue = utilityTable.getDataItem(state);
			double newValue = otherPotential.getProbabilityTable().getDataItem(state);
			double newUtValue = otherPotential.getUtilityTable().getDataItem(state);
                        // A log-zero numerator or denominator gives log 0, as in divideBy.
                        if (old == Double.NEGATIVE_INFINITY || newValue == Double.NEGATIVE_INFINITY)
                                ratio = Double.NEGATIVE_INFINITY;
                        else
                                ratio = old - newValue;

			double utDifference = oldUtValue - newUtValue;

                        rates.setDataItem(state, ratio);
		        uts.setDataItem(state, utDifference);
			}

		} else {

			while (probabilityTable.hasNextState()) {
			int[] state = probabilityTable.nextState();
			double ratio;
			double old = probabilityTable.getDataItem(state);
			double oldUtValue = utilityTable.getDataItem(state);
			double newValue = otherPotential.getProbabilityTable().getDataItem(state);
			double newUtValue = otherPotential.getUtilityTable().getDataItem(state);
                        if (old == Double.NEGATIVE_INFINITY || newValue == 0.0)
                                ratio = Double.NEGATIVE_INFINITY;
                        else
                                ratio = old - Math.log(newValue);

			// The plain utility is shifted and logged with utilityTransform so that it matches
			// this potential's stored form.
			double utDifference = oldUtValue - utilityTransform(newUtValue);

                        rates.setDataItem(state, ratio);
		        uts.setDataItem(state, utDifference);
			}
		}

		return new DoubleLogaritmicMultiArrayLimidPotential(rates, uts);
	}


	// get the expected utility value as the probability weighted mean of the utilities

	public double getExpectedUtility() {

		// Computes the sum of p·u divided by the sum of p over all states. For example, p of 0.25
		// and 0.75 with utilities 4 and 8 gives (1 + 6) / 1 = 7.
		probabilityTable.initialize();

		double sum1 = 0.0;
		double sum2 = 0.0;
		while (probabilityTable.hasNextState()) {
			int state[] = probabilityTable.nextState();

			double prob = inverseProbabilityTransform(probabilityTable.getDataItem(state));
			sum1 += prob*inverseUtilityTransform(utilityTable.getDataItem(state));
			sum2 += prob;
		}

		// If every probability is log 0, sum2 is 0.0 and the result is NaN.
		return sum1/sum2;

	}

	public String toString() {

		// Delegates printing to the probability table, which receives the utility table to show
		// alongside.
		return probabilityTable.toString(utilityTable);

	}

	public double inverseProbabilityTransform(double transformed) {
		return Math.exp(transformed);
	}

	// = log(p+q) if log p and log q is known
        public double sumTransformed(double plog, double qlog) {

		double max, diff;
		// Computes log(e^plog + e^qlog) as max + log(1 + e^diff) with diff ≤ 0, so exp never
		// overflows. For example, log 0.2 and log 0.3 give log 0.3 + log(5/3) = log 0.5. Two
		// log-zero operands return negative infinity.
		if (plog > qlog) {
			if (qlog == Double.NEGATIVE_INFINITY)
				return plog;
			max = plog;
			diff = qlog - plog;
		} else {
			if (plog == Double.NEGATIVE_INFINITY)
				return qlog;
			max = qlog;
			diff = plog - qlog;
		}

		// Below -37, e^diff is under the spacing of doubles just above 1, so 1 + e^diff already
		// rounds to 1.0 and the correction is 0.
		return max + ((diff < -37.0) ? 0.0 : Math.log(1.0 + Math.exp(diff)));

        }

        public double probabilityTransform(double probability) {
		// A probability of 0 maps to negative infinity, the log-zero value used throughout.
		return Math.log(probability);
        }

        public double utilityTransform(double utility) {
		return Math.log(utility + UTILITY_CORRECTION);
        }

	public double inverseUtilityTransform(double transformed) {
		// Inverse of utilityTransform: a stored log(u + UTILITY_CORRECTION) maps back to u, up to
		// rounding at that magnitude.
		return Math.exp(transformed) - UTILITY_CORRECTION;
	}

	// in limid potential: product of probabilities = sum, ratio of prob = difference
	public double productTransformed(double t1, double t2) {
		return t1 + t2;
	}

	public double ratioTransformed(double t1, double t2) {
		return t1 - t2;
	}

}
