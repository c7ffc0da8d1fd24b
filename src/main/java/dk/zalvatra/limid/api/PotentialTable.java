/*
 * Stores a potential over a list of nodes as one flat array of doubles, one entry per joint state,
 * with the size and per-node bounds coming from the superclass. Entries are reached either by flat
 * index or by a state array converted through convertToIndex. Whole-table reads and writes go
 * through copies of the array.
 */
package dk.zalvatra.limid.api;

public class PotentialTable extends AbstractPotential {

    private double[] potentials;

    /**
     * Creates an empty potential table containing the variables in nodes.
     *
     * @param nodes list of nodes
     * @throws MLPOperationNotAllowedException
     */
    public PotentialTable(NodeList nodes) throws MLPOperationNotAllowedException {
        super(nodes);
        if (size < 0) {
            System.out.println("Size="+size);
            System.out.println("Nodes="+nodes.size());
        }
        potentials = new double[size];
    }

    /**
     * Creates a potential table with the nodes and a copy of the data of the
     * source potential.
     *
     * @param source
     * @throws MLPOperationNotAllowedException
     */
    public PotentialTable(Potential source) throws MLPOperationNotAllowedException {
        this(source.getNodes());
        // The source's nodes fix the size, so the copied data always has the length setData
        // requires.
        setData(source.getData());
    }

    @Override
    public double[] getData() {
        double[] res = new double[potentials.length];
        for (int i = 0; i < res.length; i++) {
            res[i] = potentials[i];
        }
        return res;
    }

    @Override
    public double getDataItem(int index) {
        return potentials[index];
    }

    @Override
    public double getDataItem(int[] state) {
        return getDataItem(convertToIndex(state));
    }

    @Override
    public void setData(double[] data) {
        // The incoming array must have exactly the table's size. It is copied element by element,
        // so later changes to the caller's array do not reach the table.
        if (data.length == potentials.length) {
            potentials = new double[data.length];
            for (int i = 0; i < data.length; i++) {
                potentials[i] = data[i];
            }
        } else {
            throw new IllegalArgumentException("Size of array does not match size of table");
        }
    }

    @Override
    public void setDataItem(int index, double value) {
        if (index >= 0 && index < potentials.length) {
            potentials[index] = value;
        } else {
            throw new IllegalArgumentException("Specified index out of bounds");
        }
    }

    @Override
    public void setDataItem(int[] state, double value) {
        setDataItem(convertToIndex(state), value);
    }

    @Override
    public void setIdenticalValues(int value) {
        for (int i = 0; i < potentials.length; i++) {
            potentials[i] = value;
        }
    }

    @Override
    public int[] convertParentIndexToStateArray(int index) {
        int[] state = new int[nodes.size()];
        int factor = 1;
        int dif = 0;
        // Decodes a flat index as a mixed-radix number with the last node varying fastest. With
        // maximums {2, 3} and index 4, the last digit is 4 % 3 = 1, and (4 - 1) / 3 % 2 = 1 gives
        // the first digit, so the state is {1, 1}.
        for (int p = state.length - 1; p > -1; p--) {
            state[p] = ((index - dif) / factor) % maximums[p];
            dif += state[p] * factor;
            factor = maximums[p] * factor;
        }
        return state;
    }
}
