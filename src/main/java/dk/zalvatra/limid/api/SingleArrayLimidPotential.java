/*
 * Pairs a probability table and a utility table over the same ordered node list, entry for entry,
 * and implements the combination, division and marginalization steps on that pair. The combine and
 * divide methods walk every joint state of this potential and project it onto the other table's
 * nodes through a position map. They use the same flat index for both of this potential's tables,
 * which holds only because both tables share one node order. Probabilities combine by
 * multiplication and utilities by addition.
 */
package dk.zalvatra.limid.api;

import java.util.Iterator;

public class SingleArrayLimidPotential implements LimidPotential {

    protected Potential probabilityTable;
    protected Potential utilityTable;

    /**
     * Create an empty table with the input set of nodes.
     *
     * @param nodes
     * @throws MLPOperationNotAllowedException
     */
    public SingleArrayLimidPotential(NodeList nodes) throws MLPOperationNotAllowedException {
        probabilityTable = new PotentialTable(nodes);
        utilityTable = new PotentialTable(nodes);
    }

    /**
     * Keeps the given tables by reference rather than copying them, so a caller that fills them
     * afterwards, as marginalize does, sees the result through this potential. Node lists that are
     * not equal are rejected.
     */
    public SingleArrayLimidPotential(Potential pTable, Potential uTable) throws MLPNotSameDomainException {
        if (!pTable.getNodes().equals(uTable.getNodes())) {
            throw new MLPNotSameDomainException();
        }
        probabilityTable = pTable;
        utilityTable = uTable;
    }

    @Override
    public final Potential getProbabilityTable() {
        return probabilityTable;
    }

    @Override
    public final Potential getUtilityTable() {
        return utilityTable;
    }

    /**
     * Sets every probability to 1 and every utility to 0, the neutral values for the multiply and
     * add used when combining. Both arrays are sized from the probability table.
     */
    @Override
    public void initialize() {
        double[] pValues = new double[this.getProbabilityTable().getSize()];
        double[] uValues = new double[this.getProbabilityTable().getSize()];

        for (int i = 0; i < pValues.length; i++) {
            pValues[i] = 1;
            uValues[i] = 0;
        }

        probabilityTable.setData(pValues);
        utilityTable.setData(uValues);
    }

    /**
     * Returns a new table of element-wise products p * u over the same nodes, leaving both source
     * tables unchanged.
     */
    @Override
    public Potential getContraction() throws MLPOperationNotAllowedException {
        double[] probs = getProbabilityTable().getData();
        double[] uts = getUtilityTable().getData();
        double[] ct = new double[probs.length];

        for (int i = 0; i < ct.length; i++) {
            ct[i] = probs[i] * uts[i];
        }
        PotentialTable table = new PotentialTable(this.probabilityTable.getNodes());
        table.setData(ct);
        return table;
    }

    /**
     * The <code>marginalize(NodeList)</code> method marginalizes your potential
     * to the set of nodes specified, by summing out all potential variables not
     * present in the specified set of nodes.
     *
     * @param keepNodes the nodes of interest
     * @return the reduced potential
     * @throws MLPOperationNotAllowedException
     */
    @Override
    public LimidPotential marginalize(NodeList keepNodes) throws MLPOperationNotAllowedException {
        // The indexes variable specifies the position of the keepNodes in the complete potential
        int[] indexes = new int[keepNodes.size()];
        int j = 0;
        for (Iterator ite = keepNodes.iterator(); ite.hasNext();) {
            indexes[j++] = probabilityTable.getNodes().indexOf((Node) ite.next());
        }

        PotentialTable newProbabilityTable = new PotentialTable(keepNodes);
        PotentialTable newUtilityTable = new PotentialTable(keepNodes);

        // The new tables are wrapped before they are filled; because they are held by reference,
        // the setData calls at the end fill the returned potential.
        SingleArrayLimidPotential marginalPotential = new SingleArrayLimidPotential(newProbabilityTable, newUtilityTable);

        double pValues[] = new double[newProbabilityTable.getSize()];
        double uValues[] = new double[newProbabilityTable.getSize()];

        int[] state = new int[0];
        int[] keepState = new int[indexes.length];

        // Resets the probability table's state iteration. Each visited state is also looked up by
        // the same index in the utility table.
        probabilityTable.initialize();
        for (int nc = indexes.length, index = 0; probabilityTable.hasNextState();) {
            state = probabilityTable.nextState();
            for (int i = 0; i < nc; i++) {
                keepState[i] = state[indexes[i]];
            }

            index = newProbabilityTable.convertToIndex(keepState);

            int tableIndex = probabilityTable.convertToIndex(state);
            // Probabilities of all full states that agree on the kept nodes are summed. Utilities
            // are accumulated weighted by probability so they can be averaged below.
            pValues[index] += probabilityTable.getDataItem(tableIndex);
            uValues[index] += utilityTable.getDataItem(tableIndex) * probabilityTable.getDataItem(tableIndex);
        }

        // Each kept utility becomes the probability-weighted mean. Entries p 0.2, u 10 and p 0.6,
        // u 5 sum to p 0.8 and a weighted utility of 5, giving 6.25. A zero probability sum yields
        // utility 0 instead of a division.
        for (int i = 0; i < uValues.length; i++) {
            if (pValues[i] == 0) {
                uValues[i] = 0;   //division by 0
            } else {
                uValues[i] = uValues[i] / pValues[i];
            }
        }

        newProbabilityTable.setData(pValues);
        newUtilityTable.setData(uValues);

        return marginalPotential;
    }

    /**
     * Multiplies each probability by the nodeTable entry for the matching sub-state, writing into
     * a fresh table so this potential's probabilities stay unchanged. The result shares this
     * potential's utility table object, so in-place utility changes show in both.
     */
    @Override
    public LimidPotential combineCopyWithProbabilities(Potential nodeTable) throws MLPOperationNotAllowedException {
        PotentialTable probs = new PotentialTable(this.probabilityTable.getNodes());

        int[] cliqueState = new int[0];
        NodeList potentialNodes = nodeTable.getNodes();
        Iterator k = potentialNodes.iterator();
        int[] nodeState = new int[potentialNodes.size()];
        int[] cliqueIndex = new int[potentialNodes.size()];
        Node tableNode;
        int index;
        double value;

        // cliqueIndex[j] is the position of the nodeTable's j-th node in this potential's node
        // list.
        for (int j = 0; k.hasNext();) {
            tableNode = (Node) k.next();
            cliqueIndex[j++] = this.getProbabilityTable().getNodes().indexOf(tableNode);
        }

        this.getProbabilityTable().initialize();
        while (this.getProbabilityTable().hasNextState()) {
            cliqueState = this.getProbabilityTable().nextState();

            for (int l = 0; l < nodeState.length; l++) {
                nodeState[l] = cliqueState[cliqueIndex[l]];
            }

            index = getProbabilityTable().convertToIndex(cliqueState);
            value = nodeTable.getDataItem(nodeState) * this.getProbabilityTable().getDataItem(index);
            probs.setDataItem(index, value);
        }

        return new SingleArrayLimidPotential(probs, this.utilityTable);
    }

    /**
     * Performs the same projection and product as combineCopyWithProbabilities, but writes the
     * result in place into this potential's probability table.
     */
    @Override
    public void combineWithProbabilities(Potential nodeTable) {
        int[] cliqueState = new int[0];
        NodeList potentialNodes = nodeTable.getNodes();
        Iterator k = potentialNodes.iterator();
        int[] nodeState = new int[potentialNodes.size()];
        int[] cliqueIndex = new int[potentialNodes.size()];
        Node tableNode;
        int index;
        double value;

        for (int j = 0; k.hasNext();) {
            tableNode = (Node) k.next();
            cliqueIndex[j++] = this.getProbabilityTable().getNodes().indexOf(tableNode);
        }

        this.getProbabilityTable().initialize();
        while (this.getProbabilityTable().hasNextState()) {
            cliqueState = this.getProbabilityTable().nextState();

            for (int l = 0; l < nodeState.length; l++) {
                nodeState[l] = cliqueState[cliqueIndex[l]];
            }

            // The index comes from this table, so each product is written back to the state it was
            // read from.
            index = getProbabilityTable().convertToIndex(cliqueState);
            value = nodeTable.getDataItem(nodeState) * this.getProbabilityTable().getDataItem(index);
            this.getProbabilityTable().setDataItem(index, value);
        }
    }

    /**
     * Adds the nodeTable entry for each projected sub-state to the utility, in place; utilities
     * combine by addition where probabilities multiply.
     */
    @Override
    public void combineWithUtilities(Potential nodeTable) {
        int[] cliqueState = new int[0];
        NodeList potentialNodes = nodeTable.getNodes();
        Iterator k = potentialNodes.iterator();
        int[] nodeState = new int[potentialNodes.size()];
        int[] cliqueIndex = new int[potentialNodes.size()];
        Node tableNode;
        int index;
        double value;

        for (int j = 0; k.hasNext();) {
            tableNode = (Node) k.next();
            cliqueIndex[j++] = this.getUtilityTable().getNodes().indexOf(tableNode);
        }

        this.getUtilityTable().initialize();
        while (this.getUtilityTable().hasNextState()) {
            cliqueState = this.getUtilityTable().nextState();

            for (int l = 0; l < nodeState.length; l++) {
                nodeState[l] = cliqueState[cliqueIndex[l]];
            }

            index = getUtilityTable().convertToIndex(cliqueState);
            value = nodeTable.getDataItem(nodeState) + this.getUtilityTable().getDataItem(index);
            this.getUtilityTable().setDataItem(index, value);
        }
    }

    /**
     * Combines with a potential over nodes found in this one: probabilities multiply and utilities
     * add, both at the same flat index. Both of this potential's tables must therefore share one
     * node order.
     */
    @Override
    public void combineWith(LimidPotential otherPotential) {
        int[] cliqueState = new int[0];
        NodeList potentialNodes = otherPotential.getProbabilityTable().getNodes();
        Iterator k = potentialNodes.iterator();
        int[] nodeState = new int[potentialNodes.size()];
        int[] cliqueIndex = new int[potentialNodes.size()];
        Node tableNode;
        int index;
        double pValue;
        double uValue;

        for (int j = 0; k.hasNext();) {
            tableNode = (Node) k.next();
            cliqueIndex[j++] = this.getProbabilityTable().getNodes().indexOf(tableNode);
        }

        this.getProbabilityTable().initialize();
        while (this.getProbabilityTable().hasNextState()) {
            cliqueState = this.getProbabilityTable().nextState();

            for (int l = 0; l < nodeState.length; l++) {
                nodeState[l] = cliqueState[cliqueIndex[l]];
            }

            index = getProbabilityTable().convertToIndex(cliqueState);

            pValue = otherPotential.getProbabilityTable().getDataItem(nodeState) * this.getProbabilityTable().getDataItem(index);
            this.getProbabilityTable().setDataItem(index, pValue);

            uValue = otherPotential.getUtilityTable().getDataItem(nodeState) + this.getUtilityTable().getDataItem(index);
            this.getUtilityTable().setDataItem(index, uValue);
        }
    }

    /**
     * Inverse of combineWith: for each projected sub-state, probabilities divide and utilities
     * subtract.
     */
    @Override
    public void divideBy(LimidPotential otherPotential) {
        int[] cliqueState = new int[0];
        NodeList potentialNodes = otherPotential.getProbabilityTable().getNodes();
        Iterator k = potentialNodes.iterator();
        int[] nodeState = new int[potentialNodes.size()];
        int[] cliqueIndex = new int[potentialNodes.size()];
        Node tableNode;
        int index;
        double pValue, uValue;

        for (int j = 0; k.hasNext();) {
            tableNode = (Node) k.next();
            cliqueIndex[j++] = this.getProbabilityTable().getNodes().indexOf(tableNode);
        }

        this.getProbabilityTable().initialize();
        while (this.getProbabilityTable().hasNextState()) {
            cliqueState = this.getProbabilityTable().nextState();

            for (int l = 0; l < nodeState.length; l++) {
                nodeState[l] = cliqueState[cliqueIndex[l]];
            }

            index = getProbabilityTable().convertToIndex(cliqueState);
            // A zero divisor gives 0 rather than a division, so entries with no probability in the
            // other potential are cleared.
            if (otherPotential.getProbabilityTable().getDataItem(nodeState) == 0.0) {
                pValue = 0;
            } else {
                pValue = this.getProbabilityTable().getDataItem(index) / otherPotential.getProbabilityTable().getDataItem(nodeState);
            }
            this.getProbabilityTable().setDataItem(index, pValue);

            // Utilities are subtracted whatever the probability was.
            uValue = this.getUtilityTable().getDataItem(index) - otherPotential.getUtilityTable().getDataItem(nodeState);
            this.getUtilityTable().setDataItem(index, uValue);
        }
    }

    /**
     * Element-wise version of divideBy for a potential over an equal node list. It returns a new
     * potential and leaves both inputs unchanged; unequal node lists raise
     * MLPNotSameDomainException.
     */
    @Override
    public LimidPotential divideByInSameDomain(LimidPotential otherPotential) throws MLPOperationNotAllowedException {
        if (!this.getProbabilityTable().getNodes().equals(otherPotential.getProbabilityTable().getNodes())) {
            throw new MLPNotSameDomainException();
        }

        double[] old = probabilityTable.getData();
        double[] oldUtValues = utilityTable.getData();
        double[] newValues = otherPotential.getProbabilityTable().getData();
        double[] newUtValues = otherPotential.getUtilityTable().getData();

        double[] ratios = new double[old.length];
        double[] utDifferences = new double[old.length];
        for (int i = 0; i < old.length; i++) {
            // A zero entry in either potential gives a ratio of 0, as in divideBy.
            if (old[i] == 0.0 || newValues[i] == 0.0) {
                ratios[i] = 0.0;
            } else {
                ratios[i] = old[i] / newValues[i];
            }
            utDifferences[i] = oldUtValues[i] - newUtValues[i];
        }

        PotentialTable rates = new PotentialTable(this.getProbabilityTable().getNodes());
        PotentialTable uts = new PotentialTable(this.getUtilityTable().getNodes());

        rates.setData(ratios);
        uts.setData(utDifferences);

        return new SingleArrayLimidPotential(rates, uts);
    }

    /**
     * Returns the sum of p * u divided by the sum of p, so probabilities need not be normalized.
     * With p {1, 3} and u {4, 8} it gives (4 + 24) / 4 = 7. If every probability is 0, the result
     * is NaN.
     */
    @Override
    public double getExpectedUtility() {
        double[] pro = probabilityTable.getData();
        double[] uts = utilityTable.getData();

        double sum1 = 0.0;
        double sum2 = 0.0;
        for (int i = 0; i < pro.length; i++) {
            sum1 += pro[i] * uts[i];
            sum2 += pro[i];
        }
        return sum1 / sum2;
    }

    /**
     * Delegates to the probability table and passes the utility table, so both can be rendered
     * together.
     */
    @Override
    public String toString() {
        return probabilityTable.toString(utilityTable);
    }

    /**
     * Each transform hook maps straight to ordinary arithmetic: no conversion on the way in or
     * out, sum is +, product is * and ratio is /.
     */
    @Override
    public double inverseProbabilityTransform(double transformed) {
        return transformed;
    }

    @Override
    public double sumTransformed(double t1, double t2) {
        return t1 + t2;
    }

    @Override
    public double probabilityTransform(double probability) {
        return probability;
    }

    @Override
    public double productTransformed(double t1, double t2) {
        return t1 * t2;
    }

    @Override
    public double ratioTransformed(double t1, double t2) {
        return t1 / t2;
    }
}
