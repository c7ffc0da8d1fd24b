package dk.zalvatra.limid.api;

import java.util.Iterator;

/**
 * A LogaritmicMultiArrayLimidPotential is
 * a set of potentials that represent the P-potential and
 * the U-potential.
 * The logaritmic version is most efficient when the probabilities are very small.
 *
 * The representation is a dense arrays, both for the P-potentials and the U potentials.
 *
 */


public class LogaritmicMultiArrayLimidPotential
implements LimidPotential
{
	protected Potential probabilityTable;
	protected Potential utilityTable;

	/**
	 * Constructor
	 *
	 * @param pTable A probability potential
	 * @param uTable A utility potential
	 * @throws MLPNotSameDomainException
	 */

	public LogaritmicMultiArrayLimidPotential(Potential pTable, Potential uTable)
	throws MLPNotSameDomainException
	{
		// Both tables are walked with the same state arrays, so they must share the same nodes in
		// the same order.
		if(!(pTable.getNodes().equals(uTable.getNodes())))
			throw new MLPNotSameDomainException();

		probabilityTable = pTable;
		utilityTable = uTable;
		// The passed-in P table is flagged as log data, not copied.
		setTransformationStatus();
	}

	/**
	 * Constructor
	 *
	 * Creates empty tables (pointwise zero) with the specified nodes
	 *
	 * @param nodes Nodes for the potential
	 */

	public LogaritmicMultiArrayLimidPotential(NodeList nodes)
	throws MLPOperationNotAllowedException
	{
		probabilityTable = new DefaultCliquePotential(nodes);
		utilityTable = new DefaultCliquePotential(nodes);
		setTransformationStatus();
	}

	private void setTransformationStatus()
	{
		// Only P holds log values; U stays linear, and every method below adds or subtracts
		// utilities directly.
		probabilityTable.setHoldsTransformedData(true);
	}

	/**
	 * Get the P-potential
	 */

	public final Potential getProbabilityTable()
	{
		return probabilityTable;
	}

	/**
	 * Get the U-potential
	 */

	public final Potential getUtilityTable()
	{
		return utilityTable;
	}
	/**
	 * Set every value of the P- and U-potential to zero
	 */

	public void initialize()
	{
		// Resets the state cursor; without it the loop would resume wherever the last walk
		// stopped.
		probabilityTable.initialize();
		while(probabilityTable.hasNextState()) {
			int[] state = probabilityTable.nextState();
			// A stored P of 0 is a log value and stands for probability exp(0) = 1.
			probabilityTable.setDataItem(state, 0);
			utilityTable.setDataItem(state, 0);
		}
	}

	/**
	 * Get the contraction of the P- and U-potential
	 *
	 * The result is a DefaultCliquePotential, and thus the
	 * indexes is calculated relative only to the nodes in the
	 * <code>Nodelist</code> this
	 * @return <code>DefaultCliquePotential</code>
	 * @throws MLPOperationNotAllowedException
	 */

	public Potential getContraction()
	throws MLPOperationNotAllowedException
	{
		// Rewind the cursor before the walk.
		probabilityTable.initialize();

		DefaultCliquePotential table = new DefaultCliquePotential(probabilityTable.getNodes());

		/* Multiply each probability with its utility value,
		 * put the resulting value into the new Potential
		 */

		while(probabilityTable.hasNextState()) {
			int[] state = probabilityTable.nextState();
			// Back from log to linear, so the result holds plain probability times utility and is
			// not flagged as log data.
			double prob = Math.exp(probabilityTable.getDataItem(state));

			table.setDataItem(state, prob * utilityTable.getDataItem(state));
		}

		return table;
	}

	/**
	 *
	 * Create a limid potential that is marginalized to contain only
	 * the nodes in the nodelist <code>keepNodes</code>
	 * @param keepNodes Nodes to kept in the new potential
	 * @return A new, marginalized potential
	 * @throws MLPOperationNotAllowedException
	 */

	public LimidPotential marginalize(NodeList keepNodes)
	throws MLPOperationNotAllowedException
	{
		/* Calculate which nodes in the potential must be kept
		 * and which must be marginalized out
		 */

		int[] indexes = new int[keepNodes.size()];

		int j = 0;

		for(Iterator ite = keepNodes.iterator(); ite.hasNext();) {
			Node keepNode = ((Node)ite.next());
			// Position of each kept node in this table's node order; keepNodes must be a subset of
			// this table's nodes.
			indexes[j] = probabilityTable.getNodes().indexOf(keepNode);
			j++;
		}

		// Set up the new potentials

		DefaultCliquePotential newProbabilityTable = new DefaultCliquePotential(keepNodes);
		// The new P table is log data like ours, so sums go through sumTransformed.
		newProbabilityTable.setHoldsTransformedData(true);
		newProbabilityTable.initialize();

		DefaultCliquePotential newUtilityTable = new DefaultCliquePotential(keepNodes);

		// Set all potential values to negative infinity to be able to sum incrementally
		while(newProbabilityTable.hasNextState()) {
			int[] state = newProbabilityTable.nextState();
			// Log of probability zero, the neutral start for sumTransformed.
			newProbabilityTable.setDataItem(state, Double.NEGATIVE_INFINITY);
		}

		// Wraps the same table objects that are filled below, so the returned potential sees the
		// final values.
		LogaritmicMultiArrayLimidPotential marginalPotential =
			new LogaritmicMultiArrayLimidPotential(newProbabilityTable, newUtilityTable);

		int[] state = new int[0];
		int[] keepState = new int[indexes.length];

		int nc = indexes.length;

		probabilityTable.initialize();

		// Incremently store the new potential values

		while(probabilityTable.hasNextState()) {
			// Get a new state
			state = probabilityTable.nextState();

			// Generate the key
			for(int i = 0; i < nc; i++) {
				// Project the full state onto the kept nodes to find the target cell.
				keepState[i] = state[indexes[i]];
			}

			// Get the old potential value
			double pValue = newProbabilityTable.getDataItem(keepState);

			// Add the new value
			double newPValue =
				sumTransformed(pValue, probabilityTable.getDataItem(state));

			// Store it again in the new potential
			newProbabilityTable.setDataItem(keepState, newPValue);

			// Get the old potential value
			double uValue = newUtilityTable.getDataItem(keepState);

			// Add the new value
			newUtilityTable.setDataItem(keepState, uValue + utilityTable.getDataItem(state) * Math.exp(
						probabilityTable.getDataItem(state)));
		}

		// We have now incrementally stored the new potential,
		// but must divide it to get the utility potential
		// ratio

		newProbabilityTable.initialize();
		// U so far holds sum(p*u); dividing by sum(p) gives the expected utility per kept state.
		// For example, p=0.2, u=10 and p=0.3, u=20 give P=0.5 and U=(2+6)/0.5=16.
		while(newProbabilityTable.hasNextState()) {
			state = newProbabilityTable.nextState();

			double pValue = newProbabilityTable.getDataItem(state);
			double uValue = newUtilityTable.getDataItem(state);

			// A kept state with total probability zero gets utility 0 instead of 0/0 = NaN.
			if (pValue == Double.NEGATIVE_INFINITY)
				newUtilityTable.setDataItem(state, 0);
			else
				newUtilityTable.setDataItem(state, uValue / Math.exp(pValue));
		}

		return marginalPotential;
	}

	/**
	 * Perform the operation: this * nodeTable^c
	 * @param nodeTable
	 * @throws MLPOperationNotAllowedException
	 */
	public LimidPotential combineCopyWithProbabilities(Potential nodeTable) throws MLPOperationNotAllowedException{

		// The result goes to a new log-flagged table; this potential's P table is left unchanged.
		DefaultCliquePotential probs = new DefaultCliquePotential(probabilityTable.getNodes());
		probs.setHoldsTransformedData(true);

		int[] cliqueState = new int[0];

		// The input node index for each clique index
		NodeList potentialNodes = nodeTable.getNodes();
		Iterator k = potentialNodes.iterator();
		int[] nodeState = new int[potentialNodes.size()];
		int[] cliqueIndex = new int[potentialNodes.size()];

		// Calculate which dimensions must be weighted, and
		// how to map them
		int j = 0;
		while (k.hasNext()) {
			Node tableNode = (Node) k.next();
			// Map each input node to its dimension in the clique; nodeTable's nodes must all be in
			// this potential.
			cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
			j++;
		}

		getProbabilityTable().initialize();

		// A log input is added as is; a linear one is logged first, and a zero probability becomes
		// negative infinity.
		if (nodeTable.holdsTransformedData())
			while (getProbabilityTable().hasNextState()) {
				cliqueState = getProbabilityTable().nextState();

				for(int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double value = nodeTable.getDataItem(nodeState) +
				getProbabilityTable().getDataItem(cliqueState);

				probs.setDataItem(cliqueState, value);
			}
		else
			while (getProbabilityTable().hasNextState()) {
				cliqueState = getProbabilityTable().nextState();

				for(int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double value = Math.log(nodeTable.getDataItem(nodeState)) +
				getProbabilityTable().getDataItem(cliqueState);

				probs.setDataItem(cliqueState, value);
			}

		// The returned potential shares this potential's utility table object, so later in-place
		// changes to either show in both.
		return new LogaritmicMultiArrayLimidPotential(probs, utilityTable);

	}

	/**
	 * Multiply with the probability of a new node
	 * @param nodeTable
	 */
	public void combineWithProbabilities(Potential nodeTable){
		// Same as combineCopyWithProbabilities but writes into this P table.
		int[] cliqueState = new int[0];

		// The input node index for each clique index
		NodeList potentialNodes = nodeTable.getNodes();
		Iterator k = potentialNodes.iterator();
		int[] nodeState = new int[potentialNodes.size()];
		int[] cliqueIndex = new int[potentialNodes.size()];

		// Calculate which dimensions must be weighted, and
		// how to map them
		int j = 0;
		while (k.hasNext()) {
			Node tableNode = (Node) k.next();
			cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
			j++;
		}

		// Rewind the cursor before the walk.
		getProbabilityTable().initialize();

		if (nodeTable.holdsTransformedData())
			while (getProbabilityTable().hasNextState()) {
				cliqueState = getProbabilityTable().nextState();

				for(int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}

				double value = nodeTable.getDataItem(nodeState) +
				getProbabilityTable().getDataItem(cliqueState);

				getProbabilityTable().setDataItem(cliqueState, value);
			}
		else
			while (getProbabilityTable().hasNextState()) {
				cliqueState = getProbabilityTable().nextState();

				for(int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double value = Math.log(nodeTable.getDataItem(nodeState)) +
				getProbabilityTable().getDataItem(cliqueState);

				getProbabilityTable().setDataItem(cliqueState, value);
			}
	}

	/**
	 * Multiply with the utility of a new node
	 * @param nodeTable
	 */
	public void combineWithUtilities(Potential nodeTable){
		// Utilities are linear and combine by addition, so nodeTable's log flag is not checked.
		int[] cliqueState = new int[0];

		// The input node index for each clique index
		NodeList potentialNodes = nodeTable.getNodes();
		Iterator k = potentialNodes.iterator();
		int[] nodeState = new int[potentialNodes.size()];
		int[] cliqueIndex = new int[potentialNodes.size()];

		// Calculate which dimensions must be weighted, and
		// how to map them
		int j = 0;
		while (k.hasNext()) {
			Node tableNode = (Node) k.next();
			cliqueIndex[j] = getUtilityTable().getNodes().indexOf(tableNode);
			j++;
		}

		// Walks the U table's own cursor, not P's.
		getUtilityTable().initialize();

		while (getUtilityTable().hasNextState()) {
			cliqueState = getUtilityTable().nextState();

			for(int l = 0; l < nodeState.length; l++) {
				nodeState[l] = cliqueState[cliqueIndex[l]];
			}

			double value = nodeTable.getDataItem(nodeState) +
			getUtilityTable().getDataItem(cliqueState);

			getUtilityTable().setDataItem(cliqueState, value);
		}
	}

	/**
	 * Perform the operation: this * otherPotential
	 *
	 * @param otherPotential
	 */
	public void combineWith(LimidPotential otherPotential){
		// P values multiply by adding logs; U values are added.
		int[] cliqueState = new int[0];
		NodeList potentialNodes = otherPotential.getProbabilityTable().getNodes();
		Iterator k = potentialNodes.iterator();
		int[] nodeState = new int[potentialNodes.size()];
		int[] cliqueIndex = new int[potentialNodes.size()];

		// Calculate which dimensions (nodes) must be reduced, and
		// how to map them
		int j = 0;
		while (k.hasNext()) {
			Node tableNode = (Node) k.next();
			cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
			j++;
		}

		getProbabilityTable().initialize();

		// The log flag of the other P table selects whether its values are logged before adding.
		if (otherPotential.getProbabilityTable().holdsTransformedData())
		{

			while (getProbabilityTable().hasNextState())
			{
				cliqueState = getProbabilityTable().nextState();

				for(int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double pValue = otherPotential.getProbabilityTable().getDataItem(nodeState) +
				getProbabilityTable().getDataItem(cliqueState);

				getProbabilityTable().setDataItem(cliqueState, pValue);

				double uValue = otherPotential.getUtilityTable().getDataItem(nodeState) +
				getUtilityTable().getDataItem(cliqueState);

				getUtilityTable().setDataItem(cliqueState, uValue);
			}
		}
		else
		{
			while (getProbabilityTable().hasNextState())
			{
				cliqueState = getProbabilityTable().nextState();

				for(int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}
				double pValue = Math.log(otherPotential.getProbabilityTable().getDataItem(nodeState)) +
				getProbabilityTable().getDataItem(cliqueState);

				getProbabilityTable().setDataItem(cliqueState, pValue);

				double uValue = otherPotential.getUtilityTable().getDataItem(nodeState) +
				getUtilityTable().getDataItem(cliqueState);

				getUtilityTable().setDataItem(cliqueState, uValue);
			}
		}
	}

	/**
	 * Divide this potential with the potential <code>otherPotential</code>
	 *
	 * In its representation it means a subtraction of the P-potential
	 * values and a simple division of the U-potentials (
	 * aka a subtraction as well)
	 * @param otherPotential The potential to divide with
	 */

	public void divideBy(LimidPotential otherPotential)
	{
		// P values divide by subtracting logs; U values are subtracted.
		int[] cliqueState = new int[0];
		NodeList potentialNodes = otherPotential.getProbabilityTable().getNodes();
		Iterator k = potentialNodes.iterator();
		int[] nodeState = new int[potentialNodes.size()];
		int[] cliqueIndex = new int[potentialNodes.size()];

		// Calculate which dimensions (nodes) must be reduced, and
		// how to map them
		int j = 0;
		while (k.hasNext()) {
			Node tableNode = (Node) k.next();
			cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
			j++;
		}

		getProbabilityTable().initialize();

		if (otherPotential.getProbabilityTable().holdsTransformedData())
		{
			while (getProbabilityTable().hasNextState())
			{
				cliqueState = getProbabilityTable().nextState();

				// Map the clique state to the state of the other potential
				for(int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}

				// Note that divide by zero is Zero
				double pValue;
				// A denominator of probability zero yields probability zero, so the result never
				// becomes infinite or NaN.
				if (otherPotential.getProbabilityTable().getDataItem(nodeState) == Double.NEGATIVE_INFINITY)
					pValue = Double.NEGATIVE_INFINITY;
				else
					pValue = getProbabilityTable().getDataItem(cliqueState)
					- otherPotential.getProbabilityTable().getDataItem(nodeState);

				getProbabilityTable().setDataItem(cliqueState, pValue);

				// A division of the UTs
				double uValue = getUtilityTable().getDataItem(cliqueState)
				                - otherPotential.getUtilityTable().getDataItem(nodeState);

				getUtilityTable().setDataItem(cliqueState, uValue);
			}
		}
		else
		{

			while (getProbabilityTable().hasNextState())
			{
				cliqueState = getProbabilityTable().nextState();

				// Map the clique state to the state of the other potential
				for(int l = 0; l < nodeState.length; l++) {
					nodeState[l] = cliqueState[cliqueIndex[l]];
				}

				// Note that divide by zero is Zero
				double pValue;
				// Linear zero is checked before taking the log, which would give negative
				// infinity.
				if (otherPotential.getProbabilityTable().getDataItem(nodeState) == 0)
					pValue = Double.NEGATIVE_INFINITY;
				else
					pValue = getProbabilityTable().getDataItem(cliqueState)
					- Math.log(otherPotential.getProbabilityTable().getDataItem(nodeState));

				getProbabilityTable().setDataItem(cliqueState , pValue);

				// A division of the UTs
				double uValue = getUtilityTable().getDataItem(cliqueState)
				                - otherPotential.getUtilityTable().getDataItem(nodeState);

				getUtilityTable().setDataItem(cliqueState, uValue);
			}
		}
	}

	/**
	 * Divide this potential with the potential <code>otherPotential</code>
	 * to create a new potential with the result and return it
	 * in its representation it means a subtraction of the P-potential
	 * values and a simple division of the U-potentials (
	 * aka a subtraction as well)
	 *
	 * This method may give performance advantages for some potential
	 * representations compared to copy <code>this</code>,
	 * then call <code>divideBy(otherPotential)</code>
	 * @param otherPotential The potential to divide with
	 * @return The new potential
	 * @throws MLPOperationNotAllowedException
	 */

	public LimidPotential divideByInSameDomain(LimidPotential otherPotential)
	throws MLPOperationNotAllowedException
	{
		// Do we have the same config
		if(!(getProbabilityTable().getNodes().equals(otherPotential.getProbabilityTable().getNodes())))
			throw new MLPNotSameDomainException();

		// A new empty limid potential
		DefaultCliquePotential rates =  new DefaultCliquePotential(getProbabilityTable().getNodes());
		// The result P table is log data; the U table is linear.
		rates.setHoldsTransformedData(true);
		DefaultCliquePotential uts =  new DefaultCliquePotential(getUtilityTable().getNodes());

		// Both inputs are read with the same state, which the domain check above allows.
		probabilityTable.initialize();

		if (otherPotential.getProbabilityTable().holdsTransformedData())
		{
			while (probabilityTable.hasNextState()) {
				int[] state = probabilityTable.nextState();

				// Calculate the ratios

				double old = probabilityTable.getDataItem(state);
				double oldUtValue = utilityTable.getDataItem(state);

				double newValue = otherPotential.getProbabilityTable().getDataItem(state);
				double newUtValue = otherPotential.getUtilityTable().getDataItem(state);

				// Calculate the ratio
				double ratio;
				// A numerator or denominator of probability zero gives zero, as in divideBy.
				if (old == Double.NEGATIVE_INFINITY || newValue == Double.NEGATIVE_INFINITY)
					ratio = Double.NEGATIVE_INFINITY;
				else
					ratio = old - newValue;

				double utDifference = oldUtValue - newUtValue;
				rates.setDataItem(state, ratio);
				uts.setDataItem(state, utDifference);
			}
		}
		else
		{
			while (probabilityTable.hasNextState()) {
				int[] state = probabilityTable.nextState();

				// Calculate the ratios

				double old = probabilityTable.getDataItem(state);
				double oldUtValue = utilityTable.getDataItem(state);

				double newValue = otherPotential.getProbabilityTable().getDataItem(state);
				double newUtValue = otherPotential.getUtilityTable().getDataItem(state);

				// Calculate the ratio
				double ratio;
				if (old == Double.NEGATIVE_INFINITY || newValue == 0)
					ratio = Double.NEGATIVE_INFINITY;
				else
					ratio = old - Math.log(newValue);

				double utDifference = oldUtValue - newUtValue;
				rates.setDataItem(state, ratio);
				uts.setDataItem(state, utDifference);

			}
		}

		return new LogaritmicMultiArrayLimidPotential(rates, uts);
	}

	/**
	 * Get the expected utility value
	 *
	 * The expected utility value is the sum of the U-factors,
	 * where each utility value has been multiplied with its
	 * probability value.
	 *
	 * The potential must contain a complete determinant for
	 * the calculation to be accurate.
	 * @return The expected utility value
	 */

	public double getExpectedUtility() {
		// sum1 collects p*u and sum2 collects p, so P need not be normalized; if every probability
		// is zero the result is 0/0 = NaN.
		double sum1 = 0;
		double sum2 = 0;
		probabilityTable.initialize();
		while(probabilityTable.hasNextState()) {
			int[] state = probabilityTable.nextState();
			// Calculate the transfered (inversed) probability value
			// All probability transformed values must be inverted
			// to the normal range before combination
			double prob = inverseProbabilityTransform(
					probabilityTable.getDataItem(state));
			// The expected utility is a sum in the probability
			// weighted utility numbers divided by the sum
			// of the probability values
			sum1 += prob * utilityTable.getDataItem(state);
			sum2 += prob;
		}
		// Divide the two big numbers
		return sum1 / sum2;
	}

	/**
	 * Write the contents of the potential
	 *
	 * This string should be formatted to human readability to configurations
	 * that are removed due to decisions and observations
	 */

	public String toString()
	{
		// Formatting is left to the P table, which is given U to print alongside.
		return probabilityTable.toString(utilityTable);
	}

	public double inverseProbabilityTransform(double transformed)
	{
		return Math.exp(transformed);
	}

	/**
	 * Returns log(exp(plog) + exp(qlog)) computed as max + log(1 + exp(diff)) with diff <= 0, so
	 * exp never overflows. For example, log 0.2 and log 0.3 give log 0.3 + log(5/3) = log 0.5.
	 */
	public double sumTransformed(double plog, double qlog)
	{
		double max, diff;

		// When both are negative infinity the else branch returns qlog, which is negative
		// infinity, and avoids -inf minus -inf = NaN.
		if (plog > qlog)
		{
			if (qlog == Double.NEGATIVE_INFINITY)
				return plog;
			else
			{
				max = plog;
				diff = qlog - plog;
			}
		}
		else
		{
			if (plog == Double.NEGATIVE_INFINITY)
				return qlog;
			else
			{
				max = qlog;
				diff = plog - qlog;
			}
		}

		// Below -37, exp(diff) is under about 1e-16, too small to change 1.0 in a double, so the
		// term is dropped.
		return max + (diff < -37 ? 0 : Math.log(1. + Math.exp(diff)));
	}
	public double probabilityTransform(double probability)
	{
		// Zero maps to negative infinity; negative input gives NaN.
		return Math.log(probability);
	}

	/**
	 * Product of two probabilities in log form.
	 */
	public double productTransformed(double t1, double t2)
	{
		return t1 + t2;
	}

	public double ratioTransformed(double t1, double t2)
	{
		// Ratio of two probabilities in log form.
		return t1 - t2;
	}

}
