/*
 * Holds the shared bookkeeping for potential tables over an ordered list of discrete nodes, where
 * the last node is the table's own variable and the earlier nodes are its parents. The constructor
 * records each node's state count in maximums. The index methods map state arrays to flat
 * row-major indices, with the last node varying fastest, and back again. initialize, hasNextState
 * and nextState form a stateful odometer over every state combination, which toString and
 * subclasses use to walk the table, while subclasses supply storage through the abstract get and
 * set methods.
 */
package dk.zalvatra.limid.api;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * The AbstractPotential class
 *
 */
public abstract class AbstractPotential implements Potential { 


	protected boolean transformed=false;
	protected NodeList nodes;
	protected int[] maximums;
	/**
	 * Current combination of the state iterator and whether it has yet to be handed out; every
	 * walk over this object shares them, so starting one walk restarts any other in progress.
	 */
	protected int[] states;
	protected boolean initialized = false;
	
	protected int stateCount;
	protected int parentStateCount;
	protected int size;
	
	protected AbstractPotential(NodeList nodes) throws MLPOperationNotAllowedException{
		this.nodes = nodes;
		Iterator iterator = nodes.iterator();

		// parentStateCount takes the running product before the current node is multiplied in, so
		// it ends up excluding the last node. Example: state counts 2, 3, 4 give parentStateCount
		// 6, stateCount 4 and size 24; an empty list leaves all three at 0.
		int n = 1;
		parentStateCount = 0;
		stateCount=0;
		while (iterator.hasNext()){
			try{
				parentStateCount = n;
				DiscreteNode parent = (DiscreteNode)iterator.next();
				stateCount = parent.getNumberOfStates();
				n *= stateCount;
			}catch(ClassCastException e){
				throw new MLPOperationNotAllowedException("The node list supplied contains invalid node type(s)");
			}
		}
		size = stateCount*parentStateCount;
		// A negative product means the int multiplication wrapped, which is reported as a table
		// overflow.
		if (size < 0){
			throw new MLPPotentialTableOverflowException();	
		}
		updateMaximums();
	}
	
	void updateMaximums(){
		NodeList nodes = getNodes();
		ListIterator ite = nodes.listIterator();
		int nc = nodes.size();
		maximums = new int[nc];
		
		int counter = 0;
		while(ite.hasNext()){
			DiscreteNode node = (DiscreteNode)ite.next();

			int sc = node.getNumberOfStates();
			maximums[counter] = sc;
			counter++;
		}
	}
		
	public abstract double[] getData();
	public abstract double getDataItem(int index);
	public abstract double getDataItem(int[] state);
	
	
	public abstract void setData(double[] data);
	public abstract void setDataItem(int index, double value);

	/**
	 * Row-major encoding with the last node weighted 1. Example: maximums {2,3,4} and state
	 * {1,2,3} give 3 + 2*4 + 1*12 = 23.
	 */
	public int convertToIndex(int[] state){ 
		int index = 0;
		int nc = maximums.length;
		int factor = 1;
		for (int i=nc-1; i>-1; i--){
			index += state[i]*factor;
			factor *= maximums[i];
		}
		return index;
	}
	
	public int convertToParentIndex(int[] state){
		int index = 0;
		// Same encoding over all nodes but the last, whose entry is ignored: state {1,2,3} above
		// gives 2 + 1*3 = 5, and 5*stateCount + 3 is again 23.
		int nc = maximums.length-1;
		int factor = 1;
		for (int i=nc-1; i>-1; i--){
			index += state[i]*factor;
			factor *= maximums[i];
		}
		return index;
	}
	
	public abstract void setDataItem(int[] state, double value);
	
	/**
	 * The first call after initialize returns true without moving, so the all-zero state is seen;
	 * each later call increments the last digit and carries left, so calls must alternate with
	 * nextState or combinations are skipped. Example: maximums {2,3} step from {0,2} to {1,0};
	 * after {1,2} the carry runs off index 0 and false is returned.
	 */
	public boolean hasNextState(){
		
		if(initialized){
			return true;
		}
		else{
			int p = maximums.length-1;
			states[p]++;
			while(p > -1){
				if( states[p] >= maximums[p]){
					states[p] = 0;
					if(p>0){
						states[p-1]++;	
					}
					p--;
				}
				else{
					break;
				}
			}
			if (p > -1){
				return true;
			}
			else{
				return false;
			}
		}
	}
	
	public int[] nextState(){
		// Returns the iterator's own array, which the next hasNextState overwrites; a caller that
		// keeps a state must copy it.
		initialized = false;
		return states;
	}
	
	public void initialize(){
		// Array length comes from maximums, so updateMaximums must already have run.
		states = new int[maximums.length];
		for(int i=0; i<states.length; i++){
			states[i] = 0;
		}
		initialized = true;
	}
	
	
	/**
	 * Sets all data values to this value
	 *
	 * @param v not validated
	 */
	public void setIdenticalValues(int v){
		double[] data = new double[size];
		for(int i=0; i<size; i++){
			data[i] = v;
		}
		this.setData(data);
	}
	
	/**
	 *
	 * @return A list with the nodes representing the model variables.
	 */
	public NodeList getNodes(){
		return nodes;
	}
	
	/**
	 * @return The size of the potential table
	 */
	public int getSize(){
		return size;
	}
	
	
	/**
	 * Multiplies entry i of this table by entry i of ut over ut's length, so both must share the
	 * same flat layout.
	 */
	public PotentialTable contractWith(PotentialTable ut) 
			throws MLPOperationNotAllowedException{
		double[] utPotentials = ut.getData();
		double[] contraction = new double[utPotentials.length];

		PotentialTable cont = new PotentialTable(ut.getNodes());
		
		for (int i=0; i< contraction.length; i++){
			contraction[i] = this.getDataItem(i) * utPotentials[i];
		}
		
		cont.setData(contraction);
		return cont;
	}
	
	public int getParentStateCount(){
		return parentStateCount;
	}
	
	public int getStateCount(){
		return stateCount;
	}
	
	/**
	 * @param index Index of the parent state combination
	 * @return An array of size nodes.size()-1 representing the state of each parent node corresponding to 
	 *         the index given as input 
	 */
	public int[] convertParentIndexToStateArray(int index){
		int[] state = new int[nodes.size()-1];
		int factor = 1;
		int dif =0;
		// Peels digits from the last parent leftwards, subtracting each one's contribution: index
		// 5 with maximums {2,3,4} gives 5%3 = 2, then (5-2)%6/3 = 1, so {1,2}.
		for(int p=state.length-1; p>-1; p--){		
			state[p] = (index-dif)%(maximums[p]*factor)/factor;
			dif += state[p]*factor;
			factor = maximums[p]*factor;
		}
		return state;
	}

	public int[] convertIndexToStateArray(int index){
		int[] state = new int[nodes.size()];
		int factor = 1;
		int dif =0;
		// Inverse of convertToIndex: 23 with maximums {2,3,4} yields 3, then 20%12/4 = 2, then
		// 12%24/12 = 1.
		for(int p=state.length-1; p>-1; p--){
			state[p] = (index-dif)%(maximums[p]*factor)/factor;
			dif += state[p]*factor;
			factor = maximums[p]*factor;
		}
		return state;
	}
	
	/**
	 * Pads the string to the desired length
	 */ 	
	private String padString(String s, int l){
		// The result is exactly l characters: longer strings are cut, shorter ones padded on the
		// right.
		if (s.length()>=l){
			return s.substring(0,l);
		}
		else{
			StringBuffer buffer = new StringBuffer(s);
			while (buffer.length()<l){
				buffer.append(" ");
			}
			return buffer.toString();
		}							
	}
		
	
	
	public String toString() {
		return toString(null);
	}		
	
		
	/**
	 * @return A pretty table
	 */ 
	public String toString(Potential otherTable){
		
		StringBuffer buffer = new StringBuffer();
		int[] lengths= new int[nodes.size()];
		Node node;
		
		buffer.append("+");
		for(int i=0; i<lengths.length; i++){
			node = nodes.get(i);
			
			lengths[i] = node.toString().length();
			// Node columns are as wide as the node's text but at least 8; value columns are fixed
			// at 10.
			if (lengths[i]<8){
				lengths[i]=8;
			}

			for (int j=0; j<lengths[i]; j++){
				buffer.append("-");
			}				
			buffer.append("+");
		}
		
		buffer.append("----------");
		buffer.append("+");
		if(otherTable!=null){
			buffer.append("----------");
			buffer.append("+");
		}
		buffer.append("\n");
		buffer.append("|");
		for(int i=0; i<lengths.length; i++){
			node = nodes.get(i);
			buffer.append(padString(node.toString(),lengths[i]));
			buffer.append("|");
		}
		
		//end of table header
		buffer.append("Probabili.");
		buffer.append("|");
		if(otherTable!=null){
			buffer.append(" Utility  ");
			buffer.append("|");
		}
		buffer.append("\n");
		
		buffer.append("+");
		for(int i=0; i<lengths.length; i++){			
			for (int j=0; j<lengths[i]; j++){
				buffer.append("-");
			}				
			buffer.append("+");
		}		
		buffer.append("----------");
		buffer.append("+");
		if(otherTable!=null){
			buffer.append("----------");
			buffer.append("+");
		}
		buffer.append("\n");
		
		
		
		//table data
		initialize();
		while(hasNextState()){
			int[] state = nextState();
			buffer.append("|");
			for(int i=0; i<lengths.length; i++){
				DiscreteNode n = (DiscreteNode)nodes.get(i);
				String s = n.getStateLabel(state[i]);
				buffer.append(padString(s,lengths[i]));
				buffer.append("|");
				}
			//printer potentialeværdi
			buffer.append(padString(""+getDataItem(state),10));
			buffer.append("|");
			if (otherTable!=null){
				// The other table is read with this table's state arrays, so it must use the same
				// nodes in the same order.
				buffer.append(padString(""+otherTable.getDataItem(state),10));
				buffer.append("|");
			}

			buffer.append("\n");			
		}			
		
		buffer.append("+");
		for(int i=0; i<lengths.length; i++){			
			for (int j=0; j<lengths[i]; j++){
				buffer.append("-");
			}				
			buffer.append("+");
		}		
		buffer.append("----------");
		buffer.append("+");
		if(otherTable!=null){
			buffer.append("----------");
			buffer.append("+");
		}
		buffer.append("\n");
		return buffer.toString();
	}


	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#holdsTransformedData()
	 */
	public boolean holdsTransformedData() {
		return transformed;
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#setHoldsTransformedData(boolean)
	 */
	public void setHoldsTransformedData(boolean transformed) {
		this.transformed = transformed;
	}
	
	
}//end class AbstractPotential
