package dk.zalvatra.limid.api;

/**
 * This interface defines the basic functionality of a multi linear function
 * describing the interaction between a group of nodes. Each such object
 * holds two potentials: one probability potential and one utility potential.
 *
 * This interface is only containing methods sufficiently abstract to allow
 * the cliques (LimidClique) to maintain a list of these objects.
 * It is implemented by concrete potentials such as
 * {@link LogaritmicMultiArrayLimidPotential}.
 */
public interface LimidPotential {

    public abstract Potential getProbabilityTable ();

    public abstract Potential getUtilityTable ();

    /**
     * The junction tree calls this to reset a potential before node tables are combined into it
     * again.
     */
    public abstract void initialize();

    /**
     * Returns a reference to a new potential that contains a sum of the
     * product of utility and probability (the two potentials in this object)
     * along a diagonal going though the probability and utility potentials.
     */
    public abstract Potential getContraction() throws MLPOperationNotAllowedException;


    /**
     * Return a marginalized version of the contained probability and utility
     * potentials. Note, that the individual potentials have nodes and sizes
     * that are indepenedent to each other.
     * @param marginalNodes The list of nodes to marginalize onto.
     * @return A LimidPotential that is a marginalized version of this.
     */
    public abstract LimidPotential marginalize(NodeList marginalNodes) throws MLPOperationNotAllowedException;

    /**
     * Returns its result as a new LimidPotential; combineWithProbabilities returns nothing and
     * works on this object.
     */
    public abstract LimidPotential combineCopyWithProbabilities (Potential Psi)
            throws MLPOperationNotAllowedException;

    public abstract void combineWithProbabilities (Potential Psi);

    public abstract void combineWithUtilities (Potential Psi);

    public abstract void combineWith (LimidPotential Psi);

    public abstract void divideBy (LimidPotential Psi);

    /**
     * LimidSeparator uses this to divide new separator marginals by the old ones; both share the
     * separator's node list.
     */
    public abstract LimidPotential divideByInSameDomain (LimidPotential Psi)
            throws MLPOperationNotAllowedException;

    public abstract double getExpectedUtility();

    /**
     * Values passed to sumTransformed, productTransformed and ratioTransformed must already be in
     * the transformed form given by probabilityTransform.
     */
    public abstract double inverseProbabilityTransform (double val);

    public abstract double probabilityTransform (double val);

    public abstract double sumTransformed (double v1, double v2);

    public abstract double productTransformed (double v1, double v2);

    public abstract double ratioTransformed (double v1, double v2);
}
