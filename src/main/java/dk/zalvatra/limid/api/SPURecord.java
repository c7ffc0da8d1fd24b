/*
 * Holds the result of one iteration: a single utility plus one value per decision node, indexed by
 * the decision's position, in an array sized once at construction.
 */
package dk.zalvatra.limid.api;

public class SPURecord {

    private double utility;
    private double[] values;

    public SPURecord(int decisionNodeCount) {
        values = new double[decisionNodeCount];
    }

    void setUtility(double u) {
        utility = u;
    }

    final double getUtility() {
        return utility;
    }

    void setValue(int decision, double value) {
        this.values[decision] = value;
    }

    final double getDecisionValue(int decision) {
        return values[decision];
    }

    final double[] getAllValues() {
        return values;
    }
}
