package dk.zalvatra.limid.api;

/**
 * This class defines a separator used in the junction tree.
 * <p>
 * It must be linked between two cliques and containing a common subset of variables
 * that is shared for these two cliques. These objects are usually created
 * while a LimidJunctionTree is being constructed.
 */

public class LimidSeparator {

    protected LimidClique               left;
    protected LimidClique               right;

    protected NodeList                  common;
    protected LimidPotential             separatorPotential;
    protected LimidPotential             updatePotential;

    /**
     *
     * The constructor of a separator will automatically create and initialize
     * its contained potentials.
     *
     * @param left The clique that we link this separator to.
     * @param common The set of nodes shared by the linked cliques.
     */
    public LimidSeparator (LimidClique left, NodeList common) throws MLPOperationNotAllowedException {
        // Not slim, so both potentials are created and initialized.
        this(left, common, false);
    }

    public LimidSeparator (LimidClique left, NodeList common, boolean slim) throws MLPOperationNotAllowedException {
        this.left = left;
        this.common = common;


        // In slim mode both potentials stay null, so initialize and getMessage must not be called
        // on such a separator.
        if (!slim) {
            this.separatorPotential = new LogaritmicMultiArrayLimidPotential(this.getSeparatorMembers());
            this.updatePotential = new LogaritmicMultiArrayLimidPotential(this.getSeparatorMembers());
            this.initialize ();
        }

    }

    /**
     * Adds a clique to the separator link. If any clique is already set, this
     * method will overwrite it.
     *
     * @param right The clique that we link this separator to.
     */
    public void setRightClique (LimidClique right) {
        // The right clique is null until this is called; the constructor sets only the left.
        this.right = right;
    }

    /**
     * Adds a clique to the separator link. If any clique is already set, this
     * method will overwrite it.
     *
     * @param left The clique that we link this separator to.
     */
    public void setLeftClique (LimidClique left) {
        this.left = left;
    }

    public LimidClique getRightClique () {
        return this.right;
    }

    public LimidClique getLeftClique () {
        return this.left;
    }


    /**
     * Initializes the separator and update potentials.
     */
    public void initialize () {
        this.separatorPotential.initialize();
        this.updatePotential.initialize();

    }


    /**
     * Collects a message from the clique on the other side of the caller,
     * storing the resulting update potential in this separator.
     *
     * @param caller The clique that called this method, i.e the receiver of the message
     *
     * @throws MLPOperationNotAllowedException
     */
    public void getMessage(LimidClique caller) throws MLPOperationNotAllowedException {

        // Callers are compared by identity; any caller other than the left clique gets its message
        // from the left clique.
        LimidClique destination = this.right;
        if (caller == this.left) {
            destination = this.right;
        } else {
            destination = this.left;
        }

        LimidPotential destinationPotential = destination.getDecisionUpdatedPotential();

        // marginalize the new potential over the nodes in the separator
        LimidPotential marginals = destinationPotential.marginalize(this.getSeparatorMembers());

        // The update potential is then the new marginalized potential divided by the
        // old separator potential
        this.updatePotential = marginals.divideByInSameDomain(this.separatorPotential);

        // the new marginals become the separator potential
        this.separatorPotential = marginals;
    }


    public LimidPotential getUpdatePotential() {
        return updatePotential;
    }


    /**
     * Returns a string representation of this separator showing the contained set
     * of shared nodes.
     */
    public String toString() {
        StringBuffer text = new StringBuffer("Separator["+this.common);
        text.append("]");
        return text.toString();
    }

    /**
     * @return The set of members contained in this separator (shared across cliques)
     */
    public final NodeList getSeparatorMembers() {
        // Returns the stored list itself, so a change to it changes this separator.
        return common;
    }
}
