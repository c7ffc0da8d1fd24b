package dk.zalvatra.limid.api;

/**
 * An instance of the <code>StateValues</code> interface states that the node in
 * question has values connected with its states. One example is a
 * <code>LimidChanceNode</code> that has a numbered state.
 *
 */
public interface StateValues {

    /**
     * The method <code>setStateValue</code> will be setting the value for a
     * state.
     *
     * @param state
     * @param v
     */
    public void setStateValue(int state, double v);

    /**
     * The method <code>getStateValue</code> will be getting the value for a
     * state.
     *
     * @param state
     * @return the value of the state
     */
    public double getStateValue(int state);
}
