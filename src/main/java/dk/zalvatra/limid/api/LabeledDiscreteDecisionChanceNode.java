package dk.zalvatra.limid.api;

/**
 * A representation of a labeled discrete decision chance node.
 */
public class LabeledDiscreteDecisionChanceNode extends DiscreteDecisionChanceNode {

    /**
     * No default constructor. We need to know what Domain the node should belong to.
     */
    public LabeledDiscreteDecisionChanceNode(LimidDomain ld) throws MLPDuplicateNodeNameException {
        super(ld);
    }

    protected String getSubtype() {
        return "labelled";
    }

    protected Object clone() throws CloneNotSupportedException {
        try {
            // Created in the same home domain and then filled from this node. Any MLPException
            // during creation or copying makes clone return null instead of throwing.
            LabeledDiscreteDecisionChanceNode newNode = new LabeledDiscreteDecisionChanceNode(getHomeDomain());
            newNode.copyNode(this);
            return newNode;
        } catch (MLPException ex) {
            return null;
        }
    }

}
