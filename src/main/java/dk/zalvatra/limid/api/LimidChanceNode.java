package dk.zalvatra.limid.api;

import java.awt.Color;

/**
 * A class representing a LIMID chance node. In addition to the properties of
 * a discrete node, this allows for entering of evidence.
 */
public class LimidChanceNode extends DiscreteNode {

    /**
     * Static, so the count is shared by all domains and bumped by every construction, clones
     * included. It supplies the number in default names such as "C3".
     */
    static int counter = 0;
    protected EvidencePotential evidence;

    /**
     * No default constructor. We need to know what Domain the node belongs to.
     */
    public LimidChanceNode(LimidDomain ld) throws MLPDuplicateNodeNameException {
        super(ld);
        counter++;
        try {
            evidence = new EvidencePotential(this);
        } catch (MLPOperationNotAllowedException ex) {
            // Creating the evidence potential for a fresh node is treated as unable to fail, so
            // the checked exception is rethrown as MLPImpossibleException.
            throw new MLPImpossibleException(ex);
        }
    }

    public Color getColor() {
        return getHomeDomain().chanceNodeColor;
    }

    protected String getSubtype() {
        return "";
    }

    public String getType() {
        return "chance";
    }

    protected void setDefaultName() {
        name = "C" + counter;
    }

    /**
     * Gets the potential containing entered evidence.
     * The LimidChanceNode keeps track of evidence through an
     * EvidencePotential. This allows us to collect evidence as potentials.
     *
     * @return The evidence for the node.
     */
    public EvidencePotential getEvidence() {
        return evidence;
    }

    protected Object clone() throws CloneNotSupportedException {
        try {
            // Clones go through the constructor, so they also advance the counter. An MLPException
            // during creation or copying returns null.
            LimidChanceNode newNode = new LimidChanceNode(getHomeDomain());
            newNode.copyNode(this);
            return newNode;
        } catch (MLPException ex) {
            return null;
        }
    }
}
