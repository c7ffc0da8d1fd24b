package dk.zalvatra.limid.api;

/**
 *A representation of a labeled discrete chance node.
 * A <code>LabeledLimidChanceNode</code> indicates that a value of the node,
 * have associated labels.
 */
public class LabeledLimidChanceNode extends LimidChanceNode {

    /**
     * No default constructor. We need to know what Domain the node belongs to.
     */
    public LabeledLimidChanceNode(LimidDomain ld) throws MLPDuplicateNodeNameException {
        super(ld);
    }

    protected String getSubtype() {
        return "labelled";
    }

    protected Object clone() throws CloneNotSupportedException {
        try {
            // Created in the same home domain and then filled from this node. Any MLPException
            // during creation or copying makes clone return null instead of throwing.
            LabeledLimidChanceNode newNode = new LabeledLimidChanceNode(getHomeDomain());
            newNode.copyNode(this);
            return newNode;
        } catch (MLPException ex) {
            return null;
        }
    }

}
