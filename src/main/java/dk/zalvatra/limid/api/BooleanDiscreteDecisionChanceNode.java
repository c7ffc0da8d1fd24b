package dk.zalvatra.limid.api;

/** 
 * The implementation of a subtype to the decision and chance nodes
 * 
 */

public class BooleanDiscreteDecisionChanceNode extends DiscreteDecisionChanceNode implements BooleanNode{
	

	
	
	/**
	 * Creates a new instance of this class 
	 *
	 * @param newDomain The domain this node is to reside in
	 * @throws MLPDuplicateNodeNameException
	 * @throws MLPOperationNotAllowedException
	 */
	public BooleanDiscreteDecisionChanceNode(LimidDomain newDomain) 
			throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
		super(newDomain);
		
		// Calls the superclass directly because this class's override ignores the call. The two
		// states are fixed as false (0) and true (1).
		super.setNumberOfStates(2);	
		setStateLabel(0, "false");
		setStateLabel(1, "true");		
	}	
	
	
	/**
	 * Not permitted. The number of states can't be changed.
	 *
	 * @see dk.zalvatra.limid.api.DiscreteNode#setNumberOfStates
	 */
	public void setNumberOfStates(int numberOfStates){}
		
	/**
	 * @return A string representation of the subtype of the node
	 */
	protected String getSubtype(){
		return "boolean";			
	}
	
	/**
	 * The copy is built in the same home domain. On any MLPException null is returned instead of
	 * throwing, so callers must check for null.
	 */
	protected Object clone() throws CloneNotSupportedException{
		try {
			BooleanDiscreteDecisionChanceNode newNode = new BooleanDiscreteDecisionChanceNode(getHomeDomain());
			newNode.copyNode(this);
			return newNode;
		} catch (MLPException ex) {
			return null;
		}
	}	
	
	
}//end class BooleanDiscreteDecisionChanceNode
