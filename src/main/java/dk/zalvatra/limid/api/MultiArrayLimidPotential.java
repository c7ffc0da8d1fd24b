/*
 * Keeps a probability table and a utility table over one list of nodes and carries out the
 * LimidPotential operations on the pair. Combining multiplies probabilities and adds utilities,
 * dividing divides probabilities and subtracts utilities, and marginalizing sums nodes away.
 * Contraction and expected utility reduce the pair to a single table or number. Each operation
 * steps through one table with initialize, hasNextState and nextState and reads the other table
 * with the same state array, so both tables must hold the same nodes in the same order. When the
 * argument covers fewer nodes, each loop first finds where those nodes sit in this domain and
 * projects every full state onto them. Some operations change this potential in place and others
 * return a new one.
 */
package dk.zalvatra.limid.api;

import java.util.Iterator;

public class MultiArrayLimidPotential implements LimidPotential {
	
	/**
	 * Both tables are read with the same state arrays, so they must share one node list; the
	 * second constructor checks this.
	 */
	protected Potential probabilityTable;
	protected Potential utilityTable;
	
	/**
	 * Both tables are built from the same node list, so they share a domain. Their entries are
	 * whatever a fresh DefaultCliquePotential holds until initialize is called.
	 */
	public MultiArrayLimidPotential(final NodeList nodes) throws MLPOperationNotAllowedException {
		this.probabilityTable = new DefaultCliquePotential(nodes);
		this.utilityTable = new DefaultCliquePotential(nodes);
	}
	
	
	/**
	 * The given tables are kept as they are, not copied, so later changes to them show through
	 * here. MLPNotSameDomainException is thrown when the two node lists are not equal.
	 */
	public MultiArrayLimidPotential(final Potential pTable, final Potential uTable) throws MLPNotSameDomainException {
		final NodeList pNodeList = pTable.getNodes();
		final NodeList uNodeList = uTable.getNodes();
		
		if (!pNodeList.equals(uNodeList)) {
			throw new MLPNotSameDomainException();
		}
		else {
			this.probabilityTable = pTable;
			this.utilityTable = uTable;
		}
	}
	
	@Override
	final public Potential getProbabilityTable() {
		return probabilityTable;
	}
	
	@Override
	final public Potential getUtilityTable() {
		return utilityTable;
	}
	
	@Override
	public void initialize() {
		probabilityTable.initialize();
		while (probabilityTable.hasNextState()) {
			final int[] state = probabilityTable.nextState();
			probabilityTable.setDataItem(state, 1.0);
			utilityTable.setDataItem(state, 0.0);
		}
	}
	
	
	@Override
	public Potential getContraction() throws MLPOperationNotAllowedException {
		// Builds a new table of probability times utility per state and leaves this potential
		// unchanged; for example p = 0.5 and u = 4 give 2.
		probabilityTable.initialize();
		final DefaultCliquePotential table = new DefaultCliquePotential(probabilityTable.getNodes());
		while (probabilityTable.hasNextState()) {
			final int[] state = probabilityTable.nextState();
			
			table.setDataItem(state, probabilityTable.getDataItem(state) * utilityTable.getDataItem(state));
		}
		return table;
	}

	
	@Override
	public LimidPotential marginalize(final NodeList keepNodes) throws MLPOperationNotAllowedException {
		// indexes[i] is the position of the i-th kept node in this domain, so every kept node must
		// belong to the domain.
		final int indexes[] = new int[keepNodes.size()];
		
		int j = 0;
		final Iterator ite = keepNodes.iterator();
		while (ite.hasNext()) {
			indexes[j] = probabilityTable.getNodes().indexOf((Node)ite.next());
			j++;
		}
		final DefaultCliquePotential newProbabilityTable = new DefaultCliquePotential(keepNodes);
		final DefaultCliquePotential newUtilityTable = new DefaultCliquePotential(keepNodes);
		// The returned potential wraps the very tables that the two loops below fill, so it holds
		// the final values once the loops end.
		final MultiArrayLimidPotential marginalPotential = new MultiArrayLimidPotential(newProbabilityTable,newUtilityTable);
		int[] state = new int[] {};
		final int[] keepState = new int[indexes.length];
		final int nc = indexes.length;
		
		probabilityTable.initialize();
		while (probabilityTable.hasNextState()) {
			state = probabilityTable.nextState();
			// Projects the full state onto the kept nodes, which picks the marginal entry this
			// state adds to.
			for (int i=0;i<nc;i++) {
				keepState[i] = state[indexes[i]];
			}
			final double pValue = newProbabilityTable.getDataItem(keepState);
			newProbabilityTable.setDataItem(keepState, pValue + probabilityTable.getDataItem(state));
			final double uValue = newUtilityTable.getDataItem(keepState);
			// Utilities are summed weighted by probability, so the division in the next loop turns
			// them into expected utilities.
			newUtilityTable.setDataItem(keepState, uValue + utilityTable.getDataItem(state) * probabilityTable.getDataItem(state));
		}
		// Turn the probability-weighted utility sums into expected utilities
		newProbabilityTable.initialize();
		while (newProbabilityTable.hasNextState()) {
			state = newProbabilityTable.nextState();
			final double pValue = newProbabilityTable.getDataItem(state);
			final double uValue = newUtilityTable.getDataItem(state);
			// A kept state with zero total probability gets utility 0 instead of 0/0. Two states
			// with p = 0.2, u = 10 and p = 0.6, u = 5 give p = 0.8 and a utility sum of 2 + 3 = 5,
			// so u = 5 / 0.8 = 6.25.
			if (pValue == 0.0) {
				newUtilityTable.setDataItem(state, 0.0);
			}
			else {
				newUtilityTable.setDataItem(state, uValue / pValue);
			}
		}
		return marginalPotential;
	}


	@Override
	public LimidPotential combineCopyWithProbabilities(final Potential nodeTable) throws MLPOperationNotAllowedException {
		final DefaultCliquePotential probs = new DefaultCliquePotential(probabilityTable.getNodes());
		int[] cliqueState = new int[] {};
		final NodeList potentialNodes = nodeTable.getNodes();
		final Iterator k = potentialNodes.iterator();
		final int[] nodeState = new int[potentialNodes.size()];
		final int[] cliqueIndex = new int[potentialNodes.size()];
		// For each node in nodes
		int j = 0;
		while (k.hasNext()) {
			final Node tableNode = (Node)k.next();
			// Each node of nodeTable must be in this domain so that its index is valid for the
			// clique state.
			cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
			j++;
		}
		getProbabilityTable().initialize();
		while (getProbabilityTable().hasNextState()) {
			cliqueState = getProbabilityTable().nextState();
			for (int l=0;l<nodeState.length;l++) {
				nodeState[l] = cliqueState[cliqueIndex[l]];
			}
			final double value = nodeTable.getDataItem(nodeState) * getProbabilityTable().getDataItem(cliqueState);
			probs.setDataItem(cliqueState, value);
		}
		
		// The result gets a new probability table but the same utility table object as this
		// potential. An in-place utility change on either one therefore shows in both.
		return new MultiArrayLimidPotential(probs, utilityTable);
	}
	
	
	@Override
	public void combineWithProbabilities(final Potential nodeTable) {
		int[] cliqueState = new int[] {};
		final NodeList potentialNodes = nodeTable.getNodes();
		final Iterator k = potentialNodes.iterator();
		final int[] nodeState = new int[potentialNodes.size()];
		final int[] cliqueIndex = new int[potentialNodes.size()];
		// For each node in nodes
		int j = 0;
		while (k.hasNext()) {
			final Node tableNode = (Node)k.next();
			cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
			j++;
		}
		getProbabilityTable().initialize();
		while (getProbabilityTable().hasNextState()) {
			cliqueState = getProbabilityTable().nextState();
			for (int l=0;l<nodeState.length;l++) {
				nodeState[l] = cliqueState[cliqueIndex[l]];
			}
			final double value = nodeTable.getDataItem(nodeState) * getProbabilityTable().getDataItem(cliqueState);
			getProbabilityTable().setDataItem(cliqueState, value);
		}
	}
	
	
	@Override
	public void combineWithUtilities(final Potential nodeTable) {
		int[] cliqueState = new int[] {};
		final NodeList potentialNodes = nodeTable.getNodes();
		final Iterator k = potentialNodes.iterator();
		final int[] nodeState = new int[potentialNodes.size()];
		final int[] cliqueIndex = new int[potentialNodes.size()];
		// For each node in nodes
		int j = 0;
		while (k.hasNext()) {
			final Node tableNode = (Node)k.next();
			cliqueIndex[j] = getUtilityTable().getNodes().indexOf(tableNode);
			j++;
		}
		getUtilityTable().initialize();
		while (getUtilityTable().hasNextState()) {
			cliqueState = getUtilityTable().nextState();
			for (int l=0;l<nodeState.length;l++) {
				nodeState[l] = cliqueState[cliqueIndex[l]];
			}
			final double value = nodeTable.getDataItem(nodeState) + getUtilityTable().getDataItem(cliqueState);
			getUtilityTable().setDataItem(cliqueState, value);
		}
	}
	
	
	@Override
	public void combineWith(final LimidPotential otherPotential) {
		int[] cliqueState = new int[] {};
		// this.probabilityTable[cliqueState] = this.probabilityTable * otherPotential.probabilityTable
		// this.utilityTable[cliqueState] = this.utilityTable + otherPotential.utilityTable
		final NodeList potentialNodes = otherPotential.getProbabilityTable().getNodes();
		final Iterator k = potentialNodes.iterator();
		final int[] nodeState = new int[potentialNodes.size()];
		final int[] cliqueIndex = new int[potentialNodes.size()];
		// For each node in nodes
		int j = 0;
		while (k.hasNext()) {
			final Node tableNode = (Node)k.next();
			cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
			j++;
		}
		getProbabilityTable().initialize();
		while (getProbabilityTable().hasNextState()) {
			cliqueState = getProbabilityTable().nextState();
			for (int l=0;l<nodeState.length;l++) {
				nodeState[l] = cliqueState[cliqueIndex[l]];
			}
			double pValue = otherPotential.getProbabilityTable().getDataItem(nodeState)
					* getProbabilityTable().getDataItem(cliqueState);
			getProbabilityTable().setDataItem(cliqueState, pValue);
			pValue = otherPotential.getUtilityTable().getDataItem(nodeState)
					+ getUtilityTable().getDataItem(cliqueState);
			getUtilityTable().setDataItem(cliqueState, pValue);
		}
	}

	
	@Override
	public void divideBy(final LimidPotential otherPotential) {
		int[] cliqueState = new int[] {};
		// this.probabilityTable[cliqueState] = this.probabilityTable / otherPotential.probabilityTable
		// this.utilityTable[cliqueState] = this.utilityTable - otherPotential.utilityTable
		final NodeList potentialNodes = otherPotential.getProbabilityTable().getNodes();
		final Iterator k = potentialNodes.iterator();
		final int[] nodeState = new int[potentialNodes.size()];
		final int[] cliqueIndex = new int[potentialNodes.size()];
		// For each node in nodes
		int j = 0;
		while (k.hasNext()) {
			final Node tableNode = (Node)k.next();
			cliqueIndex[j] = getProbabilityTable().getNodes().indexOf(tableNode);
			j++;
		}
		getProbabilityTable().initialize();
		while (getProbabilityTable().hasNextState()) {
			cliqueState = getProbabilityTable().nextState();
			for (int l=0;l<nodeState.length;l++) {
				nodeState[l] = cliqueState[cliqueIndex[l]];
			}
			double pValue;
			if (otherPotential.getProbabilityTable().getDataItem(nodeState) == 0.0) {
				pValue = 0.0; 
			}
			else {
				pValue = getProbabilityTable().getDataItem(cliqueState)
						/ otherPotential.getProbabilityTable().getDataItem(nodeState);
			}
			getProbabilityTable().setDataItem(cliqueState, pValue);
			pValue = getUtilityTable().getDataItem(cliqueState)
					- otherPotential.getUtilityTable().getDataItem(nodeState);
			getUtilityTable().setDataItem(cliqueState, pValue);
		}
	}
	
	
	@Override
	public LimidPotential divideByInSameDomain(final LimidPotential otherPotential) throws MLPOperationNotAllowedException {
		if (!getProbabilityTable().getNodes().equals(otherPotential.getProbabilityTable().getNodes())) {
			throw new MLPNotSameDomainException();
		}

		final DefaultCliquePotential rates = new DefaultCliquePotential(getProbabilityTable().getNodes());
		final DefaultCliquePotential uts = new DefaultCliquePotential(getUtilityTable().getNodes());
		probabilityTable.initialize();
		while (probabilityTable.hasNextState()) {
			final int[] state = probabilityTable.nextState();
			final double old = probabilityTable.getDataItem(state);
			final double oldUtValue = utilityTable.getDataItem(state);
			final double newValue = otherPotential.getProbabilityTable().getDataItem(state);
			final double newUtValue = otherPotential.getUtilityTable().getDataItem(state);
			final double ratio;
			// A zero entry in either table gives a ratio of 0, as in divideBy.
			if (old == 0.0 || newValue == 0.0) {
				ratio = 0.0;
			}
			else {
				ratio = old / newValue;
			}
			final double utDifference = oldUtValue - newUtValue;
			rates.setDataItem(state, ratio);
			uts.setDataItem(state, utDifference);
		}
		return new MultiArrayLimidPotential(rates,uts);
	}
	
	
	@Override
	public double getExpectedUtility() {
		
		double sum1 = 0d;
		double sum2 = 0d;
		probabilityTable.initialize();
		while (probabilityTable.hasNextState()) {
			final int[] state = probabilityTable.nextState();
			final double prob = probabilityTable.getDataItem(state);
			sum1 += prob * utilityTable.getDataItem(state);
			sum2 += prob;
		}
		return sum1 / sum2;
	}
	
	@Override
    public double inverseProbabilityTransform(double transformed) {
        return transformed;          // by default, no transform
    }
    
    @Override
    public double sumTransformed(double t1, double t2) {
        return t1 + t2;
    }

    @Override
    public double probabilityTransform(double probability) {
        return probability;
    }
    
    @Override
    public double productTransformed(double t1, double t2) {
        return t1 * t2;
    }
    
    @Override
    public double ratioTransformed(double t1, double t2) {
        // A zero t2 follows Java double rules and gives an infinity or NaN, with no zero check as
        // in divideBy.
        return t1 / t2;
    }
    
	@Override
	public String toString() {
		// Output format is left to the probability table, which also receives the utility table.
		return probabilityTable.toString(utilityTable);
	}
}
