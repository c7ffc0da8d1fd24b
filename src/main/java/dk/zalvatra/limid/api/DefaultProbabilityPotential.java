package dk.zalvatra.limid.api;

import dk.ku.life.iph.probabilities.DeterministicProbabilityDistribution;
import dk.ku.life.iph.probabilities.EnumeratedProbabilityDistribution;
import dk.ku.life.iph.probabilities.ProbabilityProvider;

import java.util.Iterator;

/** 
 * A default implementation of a potential that uses floats to specify probability distributions
 * over a probability space. The dimensionality of the space is specified by parentStateCount.
 * 
 */
public class DefaultProbabilityPotential extends AbstractPotential{
	
	/**
	 * Field initializers run after the superclass constructor, so parentStateCount is already set
	 * here. There is one distribution per parent combination.
	 */
	private ProbabilityProvider[] potentials = new ProbabilityProvider[parentStateCount];
	
	public DefaultProbabilityPotential(NodeList nodes)
			throws MLPOperationNotAllowedException {
		super(nodes);
		for(int j=0; j<potentials.length; j++){
			potentials[j] = new EnumeratedProbabilityDistribution(stateCount);
		}
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#getData()
	 */
	public double[] getData() {
		double[] data = new double[size];
		for(int index=0; index<size; index++){
			// The flat index splits into parent combination and child state: with stateCount 4,
			// index 23 is parent 5, state 3.
			int i = index/stateCount;
			int j = index % stateCount;
			data[index] = potentials[i].get(j);
		}
		return data;
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#getDataItem(int)
	 */
	public double getDataItem(int index) {
		int pi = index/stateCount;
		int ti = index % stateCount;
		return potentials[pi].get(ti);
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#getDataItem(int[])
	 */
	public double getDataItem(int[] state) {
		int pi = convertToParentIndex(state);
		int ti = state[state.length-1];
		return potentials[pi].get(ti);
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#setData(double[])
	 */
	public void setData(double[] data) {
		int actualSize = Math.min(size, data.length);
		for(int index=0; index<actualSize; index++){
			int i = index/stateCount;
			int j = index % stateCount;
			
			// Values are stored as float, so double precision is lost. Only min(size, data.length)
			// entries are copied; the rest keep their values.
			potentials[i].set(j,(float)data[index]);

		}
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#setDataItem(int, double)
	 */
	public void setDataItem(int index, double value) {
		int pi = index/stateCount;
		int ti = index % stateCount;
		potentials[pi].set(ti, (float)value);
		
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#setDataItem(int[], double)
	 */
	public void setDataItem(int[] state, double value) {
		int pi = convertToParentIndex(state);
		int ti = state[state.length-1];
		potentials[pi].set(ti, (float)value);
	}
	
	
	/**
	 * Sets the distibution over a state space given the index of the combination of parent node states
	 * @param parentIndex
	 * @param pp
	 */
	public void setProbabilityProvider(int parentIndex, ProbabilityProvider pp){
		potentials[parentIndex] = pp;
	}
	
	/**
	 * Return the distribution of the state space given a parent index
	 * @param parentIndex
	 * @return 
	 */
	public ProbabilityProvider getProbabilityProvider(int parentIndex){
		return potentials[parentIndex];
	}
	
	/**
	 * Sets links to a maximization prohibiting deterministic probabilities
	 *
	 */
	public void  setProbabilitiesToMaximization(){
		
		// Replaces every distribution. Without parents, the single distribution is fixed at state
		// 0.
		potentials = new ProbabilityProvider[parentStateCount];

		int parentCount = getNodes().size()-1;
		
		if(parentCount == 0){
			potentials[0] = new DeterministicProbabilityDistribution(0);
		}else{
			initialize();
			int c=0;
			while(hasNextState()){
				int[] state = nextState();
				// Only the first child state of each parent combination is used. Since the last
				// node varies fastest, c then equals the parent index.
				if(state[state.length-1] == 0){
					int max = 0;
					for(int i=0; i<state.length-1; i++){
						if(state[i]>max){
							max = state[i];
						}
					}
					// The child state is the largest parent state index, e.g. parents at {1,0,2}
					// give 2.
					potentials[c] = new DeterministicProbabilityDistribution(max);
					c++;
				}
			
			}				
		}
		
	}	
	
	/**
	 * Sets links to a minimization prohibiting deterministic probabilites
	 *
	 */
	public void setProbabilitiesToMinimization(){
		
		potentials = new ProbabilityProvider[parentStateCount];

		int parentCount = getNodes().size()-1;
		
		if(parentCount == 0){
			potentials[0] = new DeterministicProbabilityDistribution(0);
		}else{
			initialize();
			int c=0;
			while(hasNextState()){
				int[] state = nextState();
				if(state[state.length-1] == 0){
					int min = Integer.MAX_VALUE;
					for(int i=0; i<state.length-1; i++){
						if(state[i]<min){
							min = state[i];
						}
					}
					// The child state is the smallest parent state index, e.g. parents at {1,0,2}
					// give 0.
					potentials[c] = new DeterministicProbabilityDistribution(min);
					c++;
				}
			
			}				
		}
		
	}	
	
	/**
	 * Sets links to a maximization given all nodes have numbered state values
	 *
	 */
	public void  setProbabilitiesToMaximizationOfValues() throws MLPInvalidNodeListException{
		potentials = new ProbabilityProvider[parentStateCount];
		Iterator ite = getNodes().iterator();
		boolean legal = true;
		
		while(ite.hasNext()){
			Node node = (Node)ite.next();
			if (!(node instanceof StateValues)){
				legal = false;
			}
		}
		
		if(!legal){
			throw new MLPInvalidNodeListException("All nodes associated with this potential table must be numbered nodes");
		}
		//Outcome node is last node in this potential
		NumberedLimidChanceNode thisNode = (NumberedLimidChanceNode)nodes.getLast();
		
		int sc = thisNode.getNumberOfStates();
		double[] lower = new double[sc];
		// lower[i] is the midpoint between the child's state values i-1 and i, so state values
		// must ascend. With values {0,10,20}, lower is {-inf,5,15}.
		lower[0] = Double.NEGATIVE_INFINITY;
		for(int i=1; i<sc; i++){
			lower[i] = thisNode.getStateValue(i) - ((thisNode.getStateValue(i)-thisNode.getStateValue(i-1))/2.0);
		}		
		
		
		int parentCount = getNodes().size()-1;
		
		if(parentCount == 0){
			potentials[0] = new DeterministicProbabilityDistribution(0);
		}else{
			initialize();
			int c=0;
			while(hasNextState()){
				int[] state = nextState();
				if(state[state.length-1] == 0){
					double max = Double.NEGATIVE_INFINITY;
					
					for(int i=0; i<state.length-1; i++){
						StateValues node = (StateValues)nodes.get(i);
						if (node.getStateValue(state[i])>max){
							max = node.getStateValue(state[i]);
						}
					}
					
					// Picks the highest state whose lower bound is strictly below max: with the
					// bounds above, 12 gives 1 and 5 gives 0.
					int s =0 ;
					for(int i=0; i<sc; i++ ){
						if (max>lower[i]){
							s = i;
						}
					}					
					
					potentials[c] = new DeterministicProbabilityDistribution(s);
					c++;
				}
			
			}				
		}
		
	}		
		
	/**
	 * Sets links to a minimization given all nodes have numbered state values
	 *
	 */
	public void  setProbabilitiesToMinimizationOfValues(double tolerance) throws MLPInvalidNodeListException{
		potentials = new ProbabilityProvider[parentStateCount];
		Iterator ite = getNodes().iterator();
		boolean legal = true;
		
		while(ite.hasNext()){
			Node node = (Node)ite.next();
			if (!(node instanceof StateValues)){
				legal = false;
			}
		}
		
		if(!legal){
			throw new MLPInvalidNodeListException("All nodes associated with this potential table must be numbered nodes");
		}
		//Outcome node is last node in this potential
		NumberedLimidChanceNode thisNode = (NumberedLimidChanceNode)nodes.getLast();
		
		int parentCount = getNodes().size()-1;
		
		if(parentCount == 0){
			potentials[0] = new DeterministicProbabilityDistribution(0);
		}else{
			initialize();
			int c=0;
			while(hasNextState()){
				int[] state = nextState();
				if(state[state.length-1] == 0){
					double min = Double.POSITIVE_INFINITY;
					
					for(int i=0; i<state.length-1; i++){
						StateValues node = (StateValues)nodes.get(i);
						if (node.getStateValue(state[i])<min){
							min = node.getStateValue(state[i]);
						}
					}
					
					int s =0;
					// Takes the first child state within tolerance of min, so min must match some
					// child state value.
					while(Math.abs(thisNode.getStateValue(s) - min) > tolerance){
						s++;
					}					
					
					potentials[c] = new DeterministicProbabilityDistribution(s);
					c++;
				}
			
			}				
		}
		
	}		
	
	
}//end class DefaultProbabilityPotential
