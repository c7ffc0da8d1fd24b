package dk.zalvatra.limid.api;

public interface Potential {

    boolean holdsTransformedData();

    void setHoldsTransformedData(boolean transformed);

    /**
     * Get all values of the potential. Use this method with caution. For very
     * large tables, the whole table will be copied.
     *
     * @return an array of data values contained in the potential
     */
    double[] getData();

    /**
     * Returns the table entry index by the input index.
     *
     * @param index
     * @return the value at <code>index</code>
     */
    double getDataItem(int index);

    double getDataItem(int[] state);

    void setData(double[] data);

    void setDataItem(int index, double value);

    /**
     * Takes one state index per node, in getNodes order, and returns the matching position in the
     * data array.
     */
    int convertToIndex(int[] state);

    int[] convertParentIndexToStateArray(int index);

    int[] convertIndexToStateArray(int index);

    void setDataItem(int[] state, double value);

    /**
     * Restarts the state iteration of hasNextState and nextState. Callers call it before each loop
     * over the states.
     */
    void initialize();

    boolean hasNextState();

    /**
     * Returns one state index per node, in getNodes order, so positions found with
     * getNodes().indexOf address it directly.
     */
    int[] nextState();

    void setIdenticalValues(int value);

    /**
     * Get the number of states in the potential comprised only of the parent
     * nodes.
     *
     * @return the number of states contained in the parents of the node
     */
    int getParentStateCount();

    int getStateCount();

    NodeList getNodes();

    int getSize();

    PotentialTable contractWith(PotentialTable other) throws MLPOperationNotAllowedException;

    String toString(Potential utilityPotential);
}
