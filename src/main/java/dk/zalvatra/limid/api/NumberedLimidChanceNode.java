package dk.zalvatra.limid.api;

import java.util.ArrayList;

/**
 * An instance of the <code>NumberedLimidChanceNode</code> class represents a
 * chance variable node in the LIMID. This type of node differs from the
 * <code>LimidChanceNode</code> in that every state in the node also has a
 * corresponding value.
 *
 */
public class NumberedLimidChanceNode extends LimidChanceNode implements StateValues {

    /**
     * Holds one value per state, at the state's index. setNumberOfStates keeps its length equal to
     * the number of states.
     */
    protected ArrayList<Double> values = new ArrayList<Double>();

    /**
     * Creates a new numbered LIMID chance node.
     *
     * @param ld
     * @throws MLPDuplicateNodeNameException
     */
    public NumberedLimidChanceNode(LimidDomain ld) throws MLPDuplicateNodeNameException {
        super(ld);
        // The list starts with one value of 0.0. setStateValue can only overwrite positions that
        // already exist, because ArrayList.set throws for an index past the end.
        values.add(new Double(0.0));
    }

    @Override
    public void setStateValue(int s, double v) {
        values.set(s, new Double(v));
    }

    @Override
    public double getStateValue(int s) {
        return values.get(s).doubleValue();
    }

    @Override
    public void setNumberOfStates(int i) throws MLPOperationNotAllowedException {
        // The list is resized before super.setNumberOfStates, because both loops read
        // getNumberOfStates() as the old count. New states get the value 0.0.
        if (i > getNumberOfStates()) {
            for (int j = getNumberOfStates(); j < i; j++) {
                this.values.add(new Double(0.0));
            }
        } else {
            // each removal shifts the remaining values down to position i
            for (int j = i; j < getNumberOfStates(); j++) {
                this.values.remove(i);
            }
        }
        super.setNumberOfStates(i);
    }

    @Override
    protected String getSubtype() {
        return "numbered";
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Any MLPException raised while building the copy makes this return null instead of a
        // clone.
        try {
            NumberedLimidChanceNode newNode = new NumberedLimidChanceNode(this.getHomeDomain());
            newNode.copyNode(this);
            for (int i = 0; i < getNumberOfStates(); i++) {
                newNode.setStateValue(i, this.getStateValue(i));
            }
            return newNode;
        } catch (MLPException ex) {
            return null;
        }
    }

    @Override
    public boolean hasStateValues() {
        return true;
    }

    /**
     * The <code>getEvidenceValue</code> method will return the state value of
     * the observed state if the node is observed. Returns
     * <code>Double.NaN</code> otherwise.
     *
     * @return the value connected with the observed state
     */
    public double getEvidenceValue() {
        int s = getEvidence().getSingleStateEvidence();
        // -1 means there is no single observed state.
        if (s == -1) {
            return Double.NaN;
        } else {
            return this.getStateValue(s);
        }
    }

    /**
     * The <code>setEvidenceValue</code> method will observe the state whose
     * value is closest to the input. In general, no state is likely to have the
     * exact same value as the input value. So the search for a match will find
     * the state that is the closest to the input value.
     * <p>
     * In cases where there are more than one state is closest to the input
     * value, the first state encountered in the ordering of the states will be
     * selected.
     *
     * @param observed
     */
    public void setEvidenceValue(double observed) {
        // The strict < keeps the first state on a tie. For example, with values 1 and 3 and input
        // 2, state 0 is chosen. With no states or a NaN input, no comparison succeeds and -1 is
        // passed on.
        double dif = Double.POSITIVE_INFINITY;
        int s = -1;
        for (int i = 0; i < getNumberOfStates(); i++) {
            double val = Math.abs(observed - getStateValue(i));
            if (val < dif) {
                dif = val;
                s = i;
            }
        }
        getEvidence().setSingleStateEvidence(s);
    }
}
