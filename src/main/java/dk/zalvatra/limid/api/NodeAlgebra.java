package dk.zalvatra.limid.api;

import cern.jet.random.Normal;
import cern.jet.random.engine.RandomEngine;
import cern.jet.stat.Probability;

import dk.ku.life.iph.probabilities.BetaPertProbabilityDistribution;
import dk.ku.life.iph.probabilities.DeterministicProbabilityDistribution;
import dk.ku.life.iph.probabilities.EnumeratedProbabilityDistribution;

import java.awt.Point;
import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * A class for creating algebraic nodes. It is primarily for creating maximization and summation nodes, both based on number of states and values.
 * <p>
 */
public class NodeAlgebra {

    /**
     * The labels are read when a node is created, so the setters affect only nodes created
     * afterwards. defaultCompareEqual and defaultCompareValue have no setters.
     */
    String defaultSumLabel = "Σ";
    String defaultMaxLabel = "Max";
    String defaultMinLabel = "Min";
    String defaultCompare = ">?";
    String defaultCompareEqual = ">=";
    String defaultCompareValue = ">";

    /**
     * Creates a new summation chance node (based on states rather than values), that sums a set of nodes.
     *
     * @param parents a node list of the parent nodes.
     * @param position the graphical position of the new node
     */
    public LimidChanceNode createSumNode(NodeList parents, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        DiscreteNode[] nodes = createParentArray(parents, false);
        // Summing state indices gives values from 0 to Σ(n−1), so the node needs 1 + Σ(n−1)
        // states. Parents with 3 and 4 states give 6 states, labelled "Sum = 0" to "Sum = 5".
        int stateCount = 1;
        // An empty parent list makes nodes[0] throw ArrayIndexOutOfBoundsException before any node
        // is created. The home domain is that of the first parent, which createParentArray has
        // made common to all parents.
        LabeledLimidChanceNode sum = new LabeledLimidChanceNode(nodes[0].getHomeDomain());
        try {
            for (int j = 0; j < nodes.length; j++) {
                sum.addParent(nodes[j]);
                stateCount += nodes[j].getNumberOfStates() - 1;
            }
            sum.setNumberOfStates(stateCount);
            for (int j = 0; j < stateCount; j++) {
                sum.setStateLabel(j, "Sum = " + j);
            }
            sum.setLabel(defaultSumLabel);
            sum.setPosition(position);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) sum.getTable();
            table.initialize();
            int c = 0;
            while (table.hasNextState()) {
                int[] state = table.nextState();
                // nextState walks every combination of parent states and child state, with the
                // child's state as the last index. Keeping only rows whose child state is 0 visits
                // each parent configuration exactly once.
                if (state[state.length - 1] == 0) {
                    int s = 0;
                    for (int j = 0; j < state.length - 1; j++) {
                        s += state[j];
                    }
                    // The child takes state s with certainty. For example, parent states (2, 3)
                    // give "Sum = 5".
                    table.setProbabilityProvider(c, new DeterministicProbabilityDistribution(s));
                    // c counts parent configurations in the order nextState visits them, and it
                    // serves as the provider index for that configuration.
                    c++;
                }
            }
            return sum;
        } catch (MLPOperationNotAllowedException ex) {
            // The exception is rethrown as MLPImpossibleException, which is undeclared and
            // therefore unchecked, so callers need not handle MLPOperationNotAllowedException.
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a new summation chance node (based on states rather than values), that sums a set of nodes
     * through a tree of pairwise sum nodes.
     *
     * @param parents a node list of the parent nodes
     */
    public LimidChanceNode createSumNodeUsingDivorcing(NodeList parents) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        DiscreteNode[] nodes = createParentArray(parents, false);
        Point2D position = createNodePosition(parents);

        // levelCount is the number of pairs at the current level. An odd last node is carried
        // unchanged into the next level as remainder. Example: 5 parents become 3 nodes (2 pair
        // sums plus the carried node), then 2 nodes (1 pair sum plus the carried node), then the
        // single root.
        int levelCount = nodes.length / 2;
        DiscreteNode remainder = null;
        int corrected = levelCount;
        if (nodes.length % 2 == 1) {
            remainder = nodes[nodes.length - 1];
            corrected++;
        }
        int level = 0;
        // With a single parent the loop never runs, and that parent itself is returned, cast to
        // LimidChanceNode.
        while (nodes.length > 1) {
            corrected = levelCount;
            if (remainder != null) {
                corrected++;
            }
            DiscreteNode[] sumLevel = new DiscreteNode[corrected];
            for (int i = 0; i < levelCount; i++) {
                // Each pair sum is placed 50 px to the right per pair and 50 px lower per level,
                // measured from the position near the first parent.
                Point pos = new Point((int) position.getX() + i * 50,
                        (int) position.getY() + level * 50);
                sumLevel[i] = createSumNode(nodes[i * 2], nodes[i * 2 + 1], pos);
                if (remainder != null) {
                    // The carried node always takes the last slot, after the levelCount pair sums.
                    sumLevel[levelCount] = remainder;
                }
            }
            nodes = sumLevel;
            // The pairing and remainder are recomputed for the level just built.
            levelCount = nodes.length / 2;
            remainder = null;
            if (nodes.length % 2 == 1) {
                remainder = nodes[nodes.length - 1];
            }
            level++;
        }
        return (LimidChanceNode) nodes[0];
    }

    /**
     * Creates a new summation chance node (based on states rather than values), that sums a set of nodes.
     *
     * @param parents a node list of the parent nodes
     */
    public LimidChanceNode createSumNode(NodeList parents) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        Point2D position = createNodePosition(parents);
        return createSumNode(parents, position);
    }

    /**
     * Creates a new summation chance node (based on states rather than values), that sums two nodes.
     *
     * @param parent1 the first parent of the new node
     * @param parent2 the second parent of the new node
     * @param position the graphical position of the new node
     */
    public LimidChanceNode createSumNode(DiscreteNode parent1, DiscreteNode parent2, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        NodeList parents = createNodeList(parent1, parent2);
        return createSumNode(parents, position);
    }

    /**
     * Creates the parent array from a node list
     *
     * @param parents the nodelist
     * @param numbered true if the nodes are all numbered
     */
    private DiscreteNode[] createParentArray(NodeList parents, boolean numbered) throws MLPNodeNotMemberException, MLPInvalidNodeListException {
        // The array has the list's size and keeps the list's order. Every node must be a
        // DiscreteNode and share the first node's home domain. When numbered is true it must also
        // implement StateValues. The first node that breaks a rule throws, so no partial array is
        // ever returned.
        DiscreteNode[] nodes = new DiscreteNode[parents.size()];

        Node first = parents.getFirst();
        Iterator ite = parents.iterator();
        int i = 0;
        while (ite.hasNext()) {
            Node node = (Node) ite.next();
            if (node instanceof DiscreteNode) {
                // == compares domain identity, not equality. The first node is compared with
                // itself and always passes.
                if (node.getHomeDomain() == first.getHomeDomain()) {
                    if (!numbered || (node instanceof StateValues)) {
                        nodes[i] = (DiscreteNode) node;
                        i++;
                    } else {
                        throw new MLPInvalidNodeListException("One of the parent nodes does not implement the StateValues interface");
                    }
                } else {
                    throw new MLPNodeNotMemberException("One of the parent nodes does not belong to the same domain as the others");
                }
            } else {
                throw new MLPInvalidNodeListException("One of the parent nodes is not a DiscreteNode");
            }
        }
        return nodes;
    }

    /**
     * Creates a new position close to one node
     *
     * @param node the node to place the new node near to
     */
    protected Point2D createNodePosition(Node node) {
        // The new node is offset 60 px right and down from the given node, with coordinates
        // truncated to int.
        return new Point((int) node.getPosition().getX() + 60,
                (int) node.getPosition().getY() + 60);
    }

    /**
     * Creates a new position close to one node
     *
     * @param nodes the node array whose first node to place the new node near to
     */
    protected Point2D createNodePosition(DiscreteNode[] nodes) {
        return new Point((int) nodes[0].getPosition().getX() + 60,
                (int) nodes[0].getPosition().getY() + 60);
    }

    /**
     * Creates a new position close to one node
     *
     * @param nodes the node list whose first node to place the new node near to
     */
    protected Point2D createNodePosition(NodeList nodes) {
        // Only the first node of the list is used for placement.
        Node node = nodes.getFirst();
        return new Point((int) node.getPosition().getX() + 60,
                (int) node.getPosition().getY() + 60);
    }

    /**
     * Creates a node list from two DiscreteNodes
     */
    private NodeList createNodeList(DiscreteNode parent1, DiscreteNode parent2) {
        NodeList parents = new NodeList();
        parents.add(parent1);
        parents.add(parent2);
        return parents;
    }

    /**
     * Creates a node list from a discreteNode
     */
    private NodeList createNodeList(DiscreteNode parent) {
        NodeList parents = new NodeList();
        parents.add(parent);
        return parents;
    }

    /**
     * Creates a new maximization chance node (based on states rather than values), that finds the maximum of a set of nodes.
     *
     * @param parents a node list of the parent nodes.
     * @param position the graphical position of the new node
     */
    public LimidChanceNode createMaxNode(NodeList parents, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        DiscreteNode[] nodes = createParentArray(parents, false);
        LabeledLimidChanceNode max = new LabeledLimidChanceNode(nodes[0].getHomeDomain());

        // The state count is that of the largest parent, and at least 1. Parents with 2 and 5
        // states give labels "Max = 0" to "Max = 4".
        int stateCount = 1;
        try {
            for (int j = 0; j < nodes.length; j++) {
                max.addParent(nodes[j]);
                if (nodes[j].getNumberOfStates() > stateCount) {
                    stateCount = nodes[j].getNumberOfStates();
                }
            }
            max.setNumberOfStates(stateCount);
            for (int j = 0; j < stateCount; j++) {
                max.setStateLabel(j, "Max = " + j);
            }
            max.setLabel(defaultMaxLabel);
            max.setPosition(position);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) max.getTable();
            // The table is filled only after the parents are added, so it covers every parent
            // configuration.
            table.setProbabilitiesToMaximization();
            return max;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a new maximization chance node (based on states rather than values), that finds the maximum value of a set of nodes.
     *
     * @param parents a node list of the parent nodes.
     */
    public LimidChanceNode createMaxNode(NodeList parents) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        Point2D position = createNodePosition(parents);
        return createMaxNode(parents, position);
    }

    /**
     * Creates a new maximization chance node (based on states rather than values), that finds the maximum value of two nodes.
     *
     * @param parent1 the first parent of the new node
     * @param parent2 the second parent of the new node
     * @param position the graphical position of the new node
     */
    public LimidChanceNode createMaxNode(DiscreteNode parent1, DiscreteNode parent2, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        NodeList parents = createNodeList(parent1, parent2);
        return createMaxNode(parents, position);
    }

    /**
     * Creates a new maximization chance node (based on states rather than values), that finds the maximum of two nodes.
     *
     * @param parent1 the first parent of the new node
     * @param parent2 the second parent of the new node
     */
    public LimidChanceNode createMaxNode(DiscreteNode parent1, DiscreteNode parent2) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        Point2D position = createNodePosition(parent1);
        return createMaxNode(parent1, parent2, position);
    }

    /**
     * Creates a new minimization  chance node (based on states rather than values), that minimizes a set of nodes.
     *
     * @param parents a node list of the parent nodes.
     * @param position the graphical position of the new node
     */
    public LimidChanceNode createMinNode(NodeList parents, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        DiscreteNode[] nodes = createParentArray(parents, false);
        LabeledLimidChanceNode min = new LabeledLimidChanceNode(nodes[0].getHomeDomain());

        // The state count is that of the largest parent, and at least 1.
        int stateCount = 1;
        try {
            for (int j = 0; j < nodes.length; j++) {
                min.addParent(nodes[j]);
                if (nodes[j].getNumberOfStates() > stateCount) {
                    stateCount = nodes[j].getNumberOfStates();
                }
            }
            min.setNumberOfStates(stateCount);
            for (int j = 0; j < stateCount; j++) {
                min.setStateLabel(j, "Min = " + j);
            }
            min.setLabel(defaultMinLabel);
            min.setPosition(position);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) min.getTable();
            // The table is filled only after the parents are added, so it covers every parent
            // configuration.
            table.setProbabilitiesToMinimization();
            return min;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a new minimization chance node (based on states rather than values), that finds the minimum of a set of nodes.
     *
     * @param parents a node list of the parent nodes.
     */
    public LimidChanceNode createMinNode(NodeList parents) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        Point2D position = createNodePosition(parents);
        return createMinNode(parents, position);
    }

    /**
     * Creates a new minimization chance node (based on states rather than values), that finds the minimum of two nodes.
     *
     * @param parent1 the first parent of the new node
     * @param parent2 the second parent of the new node
     * @param position the graphical position of the new node
     */
    public LimidChanceNode createMinNode(DiscreteNode parent1, DiscreteNode parent2, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        NodeList parents = createNodeList(parent1, parent2);
        return createMinNode(parents, position);
    }

    /**
     * Creates a new minimization chance node (based on states rather than values), that finds the minimum of two nodes.
     *
     * @param parent1 the first parent of the new node
     * @param parent2 the second parent of the new node
     */
    public LimidChanceNode createMinNode(DiscreteNode parent1, DiscreteNode parent2) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        Point2D position = createNodePosition(parent1);
        return createMinNode(parent1, parent2, position);
    }

    /**
     * Creates a new maximization chance node (based on values rather than states), that finds the maximum value of a set of numbered nodes.
     * The probabilities are set to deterministic. Otherwise the method is identical to the one with states.
     *
     * @param parents a node list of the parent nodes.
     * @param tolerance not used
     * @param position the graphical position of the new node
     */
    public LimidChanceNode createMaxNodeBasedOnStateValues(NodeList parents, double tolerance, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        // numbered is true because the table is built from the parents' state values.
        DiscreteNode[] nodes = createParentArray(parents, true);
        NumberedLimidChanceNode max = new NumberedLimidChanceNode(nodes[0].getHomeDomain());
        int stateCount = 1;
        try {
            for (int j = 0; j < nodes.length; j++) {
                max.addParent(nodes[j]);
                if (nodes[j].getNumberOfStates() > stateCount) {
                    stateCount = nodes[j].getNumberOfStates();
                }
            }
            max.setNumberOfStates(stateCount);
            for (int j = 0; j < stateCount; j++) {
                max.setStateValue(j, j);
                max.setStateLabel(j, "Max = " + j);
            }
            max.setLabel(defaultMaxLabel);
            max.setPosition(position);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) max.getTable();
            // The tolerance parameter is not passed on.
            table.setProbabilitiesToMaximizationOfValues();
            return max;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a new maximization chance node (based on values rather than states), that finds the maximum values of some nodes.
     *
     * @param max the node
     * @param parents a node list of the parent nodes
     */
    public LimidChanceNode createMaxNodeBasedOnStateValues(NumberedLimidChanceNode max, NodeList parents) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        DiscreteNode[] nodes = createParentArray(parents, true);
        try {
            for (int i = 0; i < nodes.length; i++) {
                max.addParent(nodes[i]);
            }
        } catch(MLPOperationNotAllowedException e) {
            throw new MLPImpossibleException(e);
        }
        DefaultProbabilityPotential table = (DefaultProbabilityPotential)max.getTable();
        table.setProbabilitiesToMaximizationOfValues();
        return max;
    }

    /**
     * Creates a new maximization chance node (based on values rather than states), that finds the maximum values of some nodes.
     *
     * @param max the node
     * @param parents a node list of the parent nodes.
     * @param stateCount the number of states of the maximization node
     */
    public LimidChanceNode createMaxNodeBasedOnStateValues(NumberedLimidChanceNode max, NodeList parents, int stateCount) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException, MLPOperationNotAllowedException {
        DiscreteNode[] nodes = createParentArray(parents, true);
        // The state count is set first so the value and label loop below has slots for every
        // state.
        max.setNumberOfStates(stateCount);
        int pc = parents.size();
        double maxMin = Double.NEGATIVE_INFINITY;
        double maxMax = Double.NEGATIVE_INFINITY;
        double[] maxValues = new double[pc];
        double[] minValues = new double[pc];
        for (int i = 0; i < pc; i++) {
            // createParentArray has checked that each parent implements StateValues.
            StateValues parent = (StateValues)nodes[i];
            maxValues[i] = Double.NEGATIVE_INFINITY;
            minValues[i] = Double.POSITIVE_INFINITY;
            for (int j = 0; j < nodes[i].getNumberOfStates(); j++) {
                double val = parent.getStateValue(j);
                if (val > maxValues[i]) {maxValues[i] = val;}
                if (val < minValues[i]) {minValues[i] = val;}
            }
            if (maxValues[i] > maxMax) {maxMax = maxValues[i];}
            // maxMin is the largest of the parents' minimum values, because the maximum of all
            // parents can never fall below it. maxMax is the largest of their maximum values.
            // Example: parents with values {1, 3, 5} and {2, 4} give maxMin 2 and maxMax 5. With
            // stateCount 4 the step is 1 and the values are 2, 3, 4, 5.
            if (minValues[i] > maxMin) {maxMin = minValues[i];}
        }

        // Now state-length incremental values from maxMin to maxMax. I.e. max node will have values between maximum min of the nodes and maximum max of the nodes
        double incre = (maxMax-maxMin)/(stateCount-1);
        // With stateCount 1 the step is infinite or NaN, but only the first value, maxMin, is ever
        // assigned.
        double val = maxMin;
        for (int i = 0; i < stateCount; i++) {
            max.setStateValue(i, val);
            max.setStateLabel(i, "v = " + (float)val);
            val += incre;
        }

        // The state count and values are fixed before the delegate adds the parents and fills the
        // table.
        return createMaxNodeBasedOnStateValues(max, parents);
    }

    /**
     * Creates a new maximization chance node (based on values rather than states), that finds the maximum value of a set of numbered nodes.
     * The probabilities are set to deterministic. Otherwise the method is identical to the one with states.
     *
     * @param parents a node list of the parent nodes.
     * @param tolerance not used
     */
    public LimidChanceNode createMaxNodeBasedOnStateValues(NodeList parents, double tolerance) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        Point2D position = createNodePosition(parents);
        return createMaxNodeBasedOnStateValues(parents, tolerance, position);
    }

    /**
     * Creates a new maximization chance node (based on values rather than states), that finds the maximum value of two numbered nodes.
     * The probabilities are set to deterministic. Otherwise the method is identical to the one with states.
     *
     * @param parent1 the first parent of the new node
     * @param parent2 the second parent of the new node
     * @param tolerance not used
     * @param position the graphical position of the new node
     */
    public LimidChanceNode createMaxNodeBasedOnStateValues(DiscreteNode parent1, DiscreteNode parent2, double tolerance, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        NodeList parents = createNodeList(parent1, parent2);
        return createMaxNodeBasedOnStateValues(parents, tolerance, position);
    }

    /**
     * Creates a new maximization chance node (based on values rather than states), that finds the maximum value of two numbered nodes.
     * The probabilities are set to deterministic. Otherwise the method is identical to the one with states. The new node will be placed near the first node
     *
     * @param parent1 the first parent of the new node
     * @param parent2 the second parent of the new node
     * @param tolerance not used
     */
    public LimidChanceNode createMaxNodeBasedOnStateValues(DiscreteNode parent1, DiscreteNode parent2, double tolerance) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        Point2D position = createNodePosition(parent1);
        return createMaxNodeBasedOnStateValues(parent1, parent2, tolerance, position);
    }

    /**
     * Creates a new minimization chance node (based on values rather than states), that finds the minimum of a set of numbered nodes.
     *
     * @param parents a node list of the parent nodes.
     * @param position the graphical position of the new node
     * @param tolerance maximum tolerance for when the min value is considered identical to a parent's value
     */
    public LimidChanceNode createMinNodeBasedOnStateValues(NodeList parents, double tolerance, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        DiscreteNode[] nodes = createParentArray(parents, true);
        NumberedLimidChanceNode min = new NumberedLimidChanceNode(nodes[0].getHomeDomain());

        int stateCount = 1;
        try {
            for (int j = 0; j < nodes.length; j++) {
                min.addParent(nodes[j]);
                if (nodes[j].getNumberOfStates() > stateCount) {
                    stateCount = nodes[j].getNumberOfStates();
                }
            }
            min.setNumberOfStates(stateCount);
            for (int j = 0; j < stateCount; j++) {
                min.setStateValue(j, j);
                min.setStateLabel(j, "Min = " + j);
            }
            min.setLabel(defaultMinLabel);
            min.setPosition(position);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) min.getTable();
            // Here the tolerance is passed on to the table.
            table.setProbabilitiesToMinimizationOfValues(tolerance);
            return min;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a new minimization chance node (based on values rather than states), that finds the minimum value of a set of numbered nodes.
     *
     * @param parents a node list of the parent nodes.
     * @param tolerance maximum tolerance for when the min value is considered identical to a parent's value
     */
    public LimidChanceNode createMinNodeBasedOnStateValues(NodeList parents, double tolerance) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        Point2D position = createNodePosition(parents);
        return createMinNodeBasedOnStateValues(parents, tolerance, position);
    }

    /**
     * Creates a new minimization chance node (based on values rather than states), that finds the minimum of two numbered nodes.
     *
     * @param parent1 the first parent of the new node
     * @param parent2 the second parent of the new node
     * @param tolerance maximum tolerance for when the min value is considered identical to a parent's value
     * @param position the graphical position of the new node
     */
    public LimidChanceNode createMinNodeBasedOnStateValues(DiscreteNode parent1, DiscreteNode parent2, double tolerance, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        NodeList parents = createNodeList(parent1, parent2);
        return createMinNodeBasedOnStateValues(parents, tolerance, position);
    }

    /**
     * Creates a new minimization chance node (based on values rather than states), that finds the minimum of two numbered nodes.
     * The new node will be placed near the first node
     *
     * @param parent1 the first parent of the new node
     * @param parent2 the second parent of the new node
     * @param tolerance maximum tolerance for when the min value is considered identical to a parent's value
     */
    public LimidChanceNode createMinNodeBasedOnStateValues(DiscreteNode parent1, DiscreteNode parent2, double tolerance) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        Point2D position = createNodePosition(parent1);
        return createMinNodeBasedOnStateValues(parent1, parent2, tolerance, position);
    }

    /**
     * Creates a boolean limidchance node with deterministic probabilities. If the state value of
     * the node to compare is bigger than or equal to the state value of the compared node, the probability
     * of 1 is generated for the node, otherwise 0.
     *
     * @param comparingNode the first parent of the new node
     * @param comparedTo the second parent of the new node
     */
    private BooleanLimidChanceNode createComparingNodeBiggerThanComparedToNode(DiscreteNode comparingNode, DiscreteNode comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        NodeList parents = createNodeList(comparingNode, comparedTo);
        DiscreteNode[] nodes = createParentArray(parents, true);
        // These casts cannot fail, because createParentArray(…, true) has already rejected parents
        // without StateValues.
        StateValues par1 = (StateValues) comparingNode;
        StateValues par2 = (StateValues) comparedTo;

        try {
            BooleanLimidChanceNode node = new BooleanLimidChanceNode(nodes[0].getHomeDomain());
            node.setPosition(position);
            // comparingNode is added first, so state[0] is its state and state[1] is the state of
            // comparedTo. Swapping the two addParent calls would reverse the comparison.
            node.addParent(comparingNode);
            node.setLabel(defaultCompare);
            node.addParent(comparedTo);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
            table.initialize();
            int c = 0;
            while (table.hasNextState()) {
                int[] state = table.nextState();
                if (state[state.length - 1] == 0) {
                    int s = 0;
                    // This compares state values, not state indices, and equal values count as
                    // true.
                    if (par1.getStateValue(state[0]) >= par2.getStateValue(state[1])) {
                        s = 1;
                    } else {
                        s = 0;
                    }
                    table.setProbabilityProvider(c, new DeterministicProbabilityDistribution(s));
                    c++;
                }
            }
            return node;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a boolean node that is true if the value of the comparing node is bigger than or equal to the value of the compared node.
     */
    public BooleanLimidChanceNode createComparingNodeBiggerThanComparedToNode(NumberedLimidChanceNode comparingNode, NumberedLimidChanceNode comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        // The explicit casts select the private DiscreteNode overload. Without them this call
        // would resolve to this same method and recurse.
        return createComparingNodeBiggerThanComparedToNode((DiscreteNode) comparingNode, (DiscreteNode) comparedTo, position);
    }

    /**
     * Creates a boolean node that is true if the value of the comparing node is bigger than or equal to the value of the compared node.
     */
    public BooleanLimidChanceNode createComparingNodeBiggerThanComparedToNode(NumberedDiscreteDecisionChanceNode comparingNode, NumberedDiscreteDecisionChanceNode comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        return createComparingNodeBiggerThanComparedToNode((DiscreteNode) comparingNode, (DiscreteNode) comparedTo, position);
    }

    /**
     * Creates a boolean node that is true if the value of the comparing node is bigger than or equal to the value of the compared node.
     */
    public BooleanLimidChanceNode createComparingNodeBiggerThanComparedToNode(NumberedLimidChanceNode comparingNode, NumberedDiscreteDecisionChanceNode comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        return createComparingNodeBiggerThanComparedToNode((DiscreteNode) comparingNode, (DiscreteNode) comparedTo, position);
    }

    /**
     * Creates a boolean node that is true if the value of the comparing node is bigger than or equal to the value of the compared node.
     */
    public BooleanLimidChanceNode createComparingNodeBiggerThanComparedToNode(NumberedDiscreteDecisionChanceNode comparingNode, NumberedLimidChanceNode comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        return createComparingNodeBiggerThanComparedToNode((DiscreteNode) comparingNode, (DiscreteNode) comparedTo, position);
    }

    /**
     * Creates a boolean node that is true if the value of the comparing node is bigger than or equal to the value of the compared node.
     */
    public BooleanLimidChanceNode createComparingNodeBiggerThanComparedToNode(StateValues comparingNode, StateValues comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        return createComparingNodeBiggerThanComparedToNode((DiscreteNode) comparingNode, (DiscreteNode) comparedTo, position);
    }

    /**
     * Creates a boolean node that is true if the value of the comparing node is bigger than or equal to the value of the compared node.
     */
    public BooleanLimidChanceNode createComparingNodeBiggerThanComparedToNode(StateValues comparingNode, NumberedDiscreteDecisionChanceNode comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        // Only the first argument needs a cast here. The call then resolves to the private
        // DiscreteNode overload.
        return createComparingNodeBiggerThanComparedToNode((DiscreteNode) comparingNode, comparedTo, position);
    }

    /**
     * Creates a boolean node that is true if the value of the comparing node is bigger than or equal to the value of the compared node.
     */
    public BooleanLimidChanceNode createComparingNodeBiggerThanComparedToNode(NumberedDiscreteDecisionChanceNode comparingNode, StateValues comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        // Only the second argument needs a cast here. The call then resolves to the private
        // DiscreteNode overload.
        return createComparingNodeBiggerThanComparedToNode(comparingNode, (DiscreteNode) comparedTo, position);
    }

    /**
     * Creates a boolean node that is true if the value of the comparing node is bigger than or equal to the value of the compared node.
     */
    public BooleanLimidChanceNode createComparingNodeBiggerThanComparedToNode(StateValues comparingNode, NumberedLimidChanceNode comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        return createComparingNodeBiggerThanComparedToNode((DiscreteNode) comparingNode, comparedTo, position);
    }

    /**
     * Creates a boolean node that is true if the value of the comparing node is bigger than or equal to the value of the compared node.
     */
    public BooleanLimidChanceNode createComparingNodeBiggerThanComparedToNode(NumberedLimidChanceNode comparingNode, StateValues comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        return createComparingNodeBiggerThanComparedToNode(comparingNode, (DiscreteNode) comparedTo, position);
    }

    /**
     * Creates a numbered node approximating a normal distribution. The states have equal probability, and each
     * state value is the mean of the normal distribution within the state's interval.
     *
     * @param model the domain of the new node
     * @param mean the mean of the distribution
     * @param stdDev the standard deviation of the distribution
     * @param stateCount the number of states of the new node
     * @param position the graphical position of the new node
     */
    public NumberedLimidChanceNode createNormallyDistributedNode(LimidDomain model, double mean, double stdDev, int stateCount, Point2D position) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        // The borders are equal-probability quantiles, so each state gets probability
        // 1/stateCount.
        double stateProb = 1.0 / stateCount;
        double[][] borders = createLowerMeanUpper(mean, stdDev, stateCount);
        double[] means = borders[1];
        NumberedLimidChanceNode node = new NumberedLimidChanceNode(model);
        node.setPosition(position);
        node.setNumberOfStates(stateCount);
        float[] uniform = new float[stateCount];
        for (int i = 0; i < stateCount; i++) {
            node.setStateLabel(i, "v = " + (float) means[i]);
            node.setStateValue(i, means[i]);
            // Probabilities are stored as float. For example, 3 states get 0.33333334 each, so the
            // total may differ slightly from 1.
            uniform[i] = (float) stateProb;
        }
        ((DefaultProbabilityPotential) node.getTable()).setProbabilityProvider(0, new EnumeratedProbabilityDistribution(uniform));
        return node;
    }

    /**
     * Creates a numbered node approximating a normal distribution with state values distributed equidistantly
     * between minimum and maximum value.
     *
     * @param model the domain of the new node
     * @param mean the mean of the distribution
     * @param stdDev the standard deviation of the distribution
     * @param minValue the lowest state value
     * @param maxValue the highest state value
     * @param stateCount the number of states of the new node
     * @param position the graphical position of the new node
     */
    public NumberedLimidChanceNode createNormallyDistributedEquidistantNode(LimidDomain model, double mean, double stdDev, double minValue, double maxValue, int stateCount, Point2D position) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        // The minimum must be strictly below the maximum. Equal bounds are rejected.
        if (minValue >= maxValue) {
            throw new MLPOperationNotAllowedException("The minimum value must be lower than the maximum");
        }
        // The mean must lie in [minValue, maxValue], with both bounds included.
        if (!(mean < minValue) && !(mean > maxValue)) {
            double[][] borders = createEquidistantLowerMidUpper(minValue, maxValue, stateCount);
            double[] means = borders[1];
            NumberedLimidChanceNode node = new NumberedLimidChanceNode(model);
            node.setPosition(position);
            node.setNumberOfStates(stateCount);
            // The Normal object is built with a random engine, but only its cdf is used here.
            Normal normal = new Normal(mean, stdDev, RandomEngine.makeDefault());
            float[] probs = new float[stateCount];
            for (int i = 0; i < stateCount; i++) {
                node.setStateLabel(i, "v = " + (float) means[i]);
                node.setStateValue(i, means[i]);
                // Each state gets the normal mass between its borders. Because the outer borders
                // are infinite, the probabilities sum to 1 up to float rounding.
                probs[i] = (float) (normal.cdf(borders[2][i]) - normal.cdf(borders[0][i]));
            }
            ((DefaultProbabilityPotential) node.getTable()).setProbabilityProvider(0, new EnumeratedProbabilityDistribution(probs));
            return node;
        }
        throw new MLPOperationNotAllowedException("The mean value must be between the minimum and maximum");
    }

    /**
     * Splits a normal distribution into intervals of equal probability. Returns the lower borders,
     * the means within the intervals and the upper borders.
     */
    private double[][] createLowerMeanUpper(double mean, double stdDev, int stateCount) {
        Normal normal = new Normal(mean, stdDev, RandomEngine.makeDefault());
        double[][] borders = new double[3][stateCount];
        double stateProb = 1.0 / stateCount;
        double[] lower = new double[stateCount];
        double[] upper = new double[stateCount];
        double[] means = new double[stateCount];
        // quantile accumulates to (i+1)/stateCount. Each inner upper border is that quantile of
        // N(mean, stdDev), taken from the standard normal inverse, scaled by stdDev and shifted by
        // mean. Example: stateCount 4, mean 10, stdDev 2 give inner borders near 8.65, 10 and
        // 11.35.
        double quantile = 0.0;
        for (int i = 0; i < stateCount; i++) {
            if (i == 0) {
                lower[i] = Double.NEGATIVE_INFINITY;
            } else {
                lower[i] = upper[i - 1];
            }
            quantile += stateProb;
            // The last upper border is set to +∞ rather than computed, because the accumulated
            // quantile reaches about 1, where the inverse is unbounded. The infinite outer borders
            // also make the states cover the whole real line.
            if (i == stateCount - 1) {
                upper[i] = Double.POSITIVE_INFINITY;
            } else {
                upper[i] = Probability.normalInverse(quantile);
                upper[i] = upper[i] * stdDev + mean;
            }
            // Mean of the normal distribution truncated to the interval
            means[i] = mean - stdDev * stdDev * (normal.pdf(upper[i]) - normal.pdf(lower[i]))
                    / (normal.cdf(upper[i]) - normal.cdf(lower[i]));
        }
        // Example: stateCount 2, mean 0, stdDev 1 give a single inner border at 0 and state means
        // near −0.798 and +0.798. At infinite borders the density is 0 and the cdf is 0 or 1, so
        // the truncated-mean formula still holds.
        borders[0] = lower;
        borders[1] = means;
        borders[2] = upper;
        return borders;
    }

    /**
     * Returns the lower borders, the state values and the upper borders of equidistant states between minimum
     * and maximum value. The outermost intervals are unbounded.
     */
    private double[][] createEquidistantLowerMidUpper(double minValue, double maxValue, int stateCount) {
        double[][] borders = new double[3][stateCount];
        double[] lower = new double[stateCount];
        double[] upper = new double[stateCount];
        double[] means = new double[stateCount];
        // The state values are evenly spaced from minValue to maxValue inclusive. Example: min 0,
        // max 10, 3 states give a step of 5, values 0, 5, 10, and borders −∞, 2.5, 7.5, +∞.
        double intervalLength = (maxValue - minValue) / (stateCount - 1);
        for (int i = 0; i < stateCount; i++) {
            if (i == 0) {
                lower[i] = Double.NEGATIVE_INFINITY;
            } else {
                lower[i] = upper[i - 1];
            }
            if (i == stateCount - 1) {
                upper[i] = Double.POSITIVE_INFINITY;
            } else {
                // Each inner border lies halfway between value i and value i+1. The outer states
                // take the tails, so state 0 holds all mass below 2.5 in the example above.
                upper[i] = minValue + 0.5 * intervalLength + intervalLength * i;
            }
            means[i] = minValue + intervalLength * i;
        }
        borders[0] = lower;
        borders[1] = means;
        borders[2] = upper;
        return borders;
    }

    /**
     * Creates a chance node that deterministically takes the same state as its parent.
     *
     * @param parent the parent of the new node
     * @param position the graphical position of the new node
     */
    public LimidChanceNode createIdenticalCopyNode(DiscreteNode parent, Point2D position) throws MLPDuplicateNodeNameException {
        LimidChanceNode copy = new LimidChanceNode(new LimidDomain());
        try {
            // A numbered parent gets a numbered copy with the same state values. Any other parent
            // gets a plain chance node with the same state count.
            if (parent instanceof StateValues) {
                copy = new NumberedLimidChanceNode(parent.getHomeDomain());
                copy.setNumberOfStates(parent.getNumberOfStates());
                for (int i = 0; i < copy.getNumberOfStates(); i++) {
                    ((StateValues) copy).setStateValue(i, ((StateValues) parent).getStateValue(i));
                }
            } else {
                copy = new LimidChanceNode(parent.getHomeDomain());
                copy.setNumberOfStates(parent.getNumberOfStates());
            }
            copy.addParent(parent);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) copy.getTable();
            for (int i = 0; i < copy.getNumberOfStates(); i++) {
                copy.setStateLabel(i, parent.getStateLabel(i));
                // With a single parent, provider i belongs to parent state i. Fixing it to child
                // state i makes the copy always equal the parent. The labels are copied from the
                // parent as well.
                table.setProbabilityProvider(i, new DeterministicProbabilityDistribution(i));
            }
            copy.setPosition(position);
            return copy;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a new linear regression transform chance node.
     * The value of the new node is the value of a linear regression model from the parent.
     *
     * @param parent the parent of the new node
     * @param mean the mean of the new node
     * @param stdDev the standard deviation of the new node
     * @param intercept the intercept of the regression model
     * @param coefficient the coefficient of the regression model
     * @param condStdDev the conditional standard deviation of value-line normal distributions
     * @param stateCount the number of states of the transform nodes
     * @param position the graphical position of the new node
     */
    public NumberedLimidChanceNode createLinearRegressionTransformNode(DiscreteNode parent, double mean, double stdDev, double intercept, double coefficient, double condStdDev, int stateCount, Point2D position) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        // A parent without StateValues is rejected before any node is created.
        if (parent instanceof StateValues) {
            LimidDomain home = parent.getHomeDomain();
            NumberedLimidChanceNode node = new NumberedLimidChanceNode(home);

            // The child states are equal-probability intervals of N(mean, stdDev), and each state
            // value is the mean of the distribution within its interval.
            double[][] borders = createLowerMeanUpper(mean, stdDev, stateCount);
            node.setNumberOfStates(stateCount);
            for (int i = 0; i < stateCount; i++) {
                node.setStateValue(i, borders[1][i]);
                node.setStateLabel(i, "v = " + (float) borders[1][i]);
            }
            node.addParent(parent);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
            for (int i = 0; i < parent.getNumberOfStates(); i++) {
                // Example: parent value 2, coefficient 3 and intercept 1 give condMean 7. The row
                // then holds the mass of N(7, condStdDev) falling in each child interval.
                double condMean = ((StateValues) parent).getStateValue(i) * coefficient + intercept;
                Normal normal = new Normal(condMean, condStdDev, RandomEngine.makeDefault());
                float[] probs = new float[stateCount];
                for (int j = 0; j < stateCount; j++) {
                    probs[j] = (float) (normal.cdf(borders[2][j]) - normal.cdf(borders[0][j]));
                }
                // With a single parent, provider i matches parent state i.
                table.setProbabilityProvider(i, new EnumeratedProbabilityDistribution(probs));
            }
            node.setPosition(position);
            return node;
        } else {
            throw new MLPOperationNotAllowedException("The parent node must be a numbered node");
        }
    }

    /**
     * Creates a new linear regression transform chance node.
     * The value of the new node is the value of a linear regression model from the parent.
     *
     * @param parents a node list of the parent nodes.
     * @param mean the mean of the new node
     * @param stdDev the standard deviation of the new node
     * @param intercept the intercept of the regression model
     * @param coefficients an array of the coefficients of the regression model
     * @param condStdDev the conditional standard deviation of value-line normal distributions
     * @param stateCount the number of states of the transform nodes
     * @param position the graphical position of the new node
     */
    public NumberedLimidChanceNode createLinearRegressionTransformNode(NodeList parents, double mean, double stdDev, double intercept, double[] coefficients, double condStdDev, int stateCount, Point2D position) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        // coefficients[i] belongs to the i-th parent in list order, so the two lengths must match.
        if (parents.size() == coefficients.length) {
            Iterator ite = parents.iterator();
            LimidDomain home = parents.getFirst().getHomeDomain();
            // All parents are checked before any node is created. The home domain is taken from
            // the first parent.
            while (ite.hasNext()) {
                Node node = (Node) ite.next();
                if (!(node instanceof StateValues)) {
                    throw new MLPOperationNotAllowedException("The parent nodes must all be numbered nodes");
                }
            }
            NumberedLimidChanceNode node = new NumberedLimidChanceNode(home);
            double[][] borders = createLowerMeanUpper(mean, stdDev, stateCount);
            node.setNumberOfStates(stateCount);
            for (int i = 0; i < stateCount; i++) {
                node.setStateValue(i, borders[1][i]);
                node.setStateLabel(i, "v = " + (float) borders[1][i]);
            }
            ite = parents.iterator();
            while (ite.hasNext()) {
                Node parent = (Node) ite.next();
                // Parents are added in list order, so stateIndexes[i] is the state of
                // parents.get(i), matching coefficients[i].
                node.addParent(parent);
            }
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
            table.initialize();
            while (table.hasNextState()) {
                int[] stateIndexes = table.nextState();
                // Only rows with child state 0 are used, giving one pass per parent configuration.
                if (stateIndexes[stateIndexes.length - 1] == 0) {
                    int[] parentIndexes = new int[stateIndexes.length - 1];
                    for (int i = 0; i < parentIndexes.length; i++) {
                        parentIndexes[i] = stateIndexes[i];
                    }
                    // condMean is the intercept plus the sum of coefficient × parent value.
                    // Example: intercept 1, coefficients (2, 0.5) and parent values (3, 4) give 1
                    // + 6 + 2 = 9.
                    double condMean = intercept;
                    for (int i = 0; i < parentIndexes.length; i++) {
                        condMean += ((StateValues) parents.get(i)).getStateValue(parentIndexes[i]) * coefficients[i];
                    }
                    Normal normal = new Normal(condMean, condStdDev, RandomEngine.makeDefault());
                    float[] probs = new float[stateCount];
                    for (int j = 0; j < stateCount; j++) {
                        probs[j] = (float) (normal.cdf(borders[2][j]) - normal.cdf(borders[0][j]));
                    }
                    // The row index comes from convertToParentIndex rather than a running counter.
                    table.setProbabilityProvider(table.convertToParentIndex(parentIndexes), new EnumeratedProbabilityDistribution(probs));
                }
            }
            node.setPosition(position);
            return node;

        } else {
            throw new MLPOperationNotAllowedException("The number of coefficients doesn't match the number of parents");
        }
    }

    /**
     * Creates a new linear regression transform chance node.
     * The value of the new node is the value of a linear regression model from the parent.
     *
     * @param parents a node list of the parent nodes.
     * @param intercept the intercept of the regression model
     * @param coefficients an array of the coefficients of the regression model
     * @param condStdDev the conditional standard deviation of value-line normal distributions
     */
    public NumberedLimidChanceNode createLinearRegressionTransformEquidistantNode(NodeList parents, double intercept, double[] coefficients, double condStdDev, double minValue, double maxValue, int stateCount, Point2D position) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        if (parents.size() == coefficients.length) {
            Iterator ite = parents.iterator();
            LimidDomain home = parents.getFirst().getHomeDomain();
            while (ite.hasNext()) {
                Node node = (Node) ite.next();
                if (!(node instanceof StateValues)) {
                    throw new MLPOperationNotAllowedException("The parent nodes must all be numbered nodes");
                }
            }
            NumberedLimidChanceNode node = new NumberedLimidChanceNode(home);
            // The child states are equidistant from minValue to maxValue. The outer intervals are
            // unbounded, so mass outside the range goes to the end states.
            double[][] borders = createEquidistantLowerMidUpper(minValue, maxValue, stateCount);
            node.setNumberOfStates(stateCount);
            for (int i = 0; i < stateCount; i++) {
                node.setStateValue(i, borders[1][i]);
                node.setStateLabel(i, "v = " + (float) borders[1][i]);
            }
            ite = parents.iterator();
            while (ite.hasNext()) {
                // Parents are added in list order so stateIndexes[i] lines up with
                // coefficients[i].
                Node parent = (Node) ite.next();
                node.addParent(parent);
            }
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
            table.initialize();
            while (table.hasNextState()) {
                int[] stateIndexes = table.nextState();
                if (stateIndexes[stateIndexes.length - 1] == 0) {
                    int[] parentIndexes = new int[stateIndexes.length - 1];
                    for (int i = 0; i < parentIndexes.length; i++) {
                        parentIndexes[i] = stateIndexes[i];
                    }
                    double condMean = intercept;
                    for (int i = 0; i < parentIndexes.length; i++) {
                        // Example: intercept 0, coefficients (1, 1) and parent values (2, 5) give
                        // condMean 7.
                        condMean += ((StateValues) parents.get(i)).getStateValue(parentIndexes[i]) * coefficients[i];
                    }
                    Normal normal = new Normal(condMean, condStdDev, RandomEngine.makeDefault());
                    float[] probs = new float[stateCount];
                    for (int j = 0; j < stateCount; j++) {
                        probs[j] = (float) (normal.cdf(borders[2][j]) - normal.cdf(borders[0][j]));
                    }
                    table.setProbabilityProvider(table.convertToParentIndex(parentIndexes), new EnumeratedProbabilityDistribution(probs));
                }
            }
            node.setPosition(position);
            return node;

        } else {
            throw new MLPOperationNotAllowedException("The number of coefficients doesn't match the number of parents");
        }
    }

    /**
     * Creates a new linear regression transform chance node for integer values.
     * The value of the new node is the value of a linear regression model from the parent.
     *
     * @param parent the parent of the new node
     * @param mean the mean of the new node
     * @param stdDev the standard deviation of the new node
     * @param intercept the intercept of the regression model
     * @param coefficient the coefficient of the regression model
     * @param condStdDev the conditional standard deviation of value-line normal distributions
     * @param lowestValue the lowest value to be included as a state
     * @param highestValue the highest value to be included as a state
     * @param position the graphical position of the new node
     */
    public NumberedLimidChanceNode createIntegerLinearRegressionTransformNode(DiscreteNode parent, double mean, double stdDev, double intercept, double coefficient, double condStdDev, int lowestValue, int highestValue, Point2D position) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        if (parent instanceof StateValues) {
            // There is one state per integer from lowestValue to highestValue inclusive. Example:
            // lowestValue 2 and highestValue 5 give 4 states with values 2 to 5 and inner borders
            // at 2.5, 3.5 and 4.5.
            int stateCount = highestValue - lowestValue + 1;
            LimidDomain home = parent.getHomeDomain();
            NumberedLimidChanceNode node = new NumberedLimidChanceNode(home);
            double[][] borders = new double[3][stateCount];
            node.setNumberOfStates(stateCount);
            for (int i = 0; i < stateCount; i++) {
                node.setStateValue(i, lowestValue + i);
                node.setStateLabel(i, "v = " + (lowestValue + i));
                if (i == 0) {
                    borders[0][i] = Double.NEGATIVE_INFINITY;
                } else {
                    borders[0][i] = borders[2][i - 1];
                }
                if (i == stateCount - 1) {
                    borders[2][i] = Double.POSITIVE_INFINITY;
                } else {
                    // Each integer takes the mass within ±0.5 of it. The end states also take the
                    // open tails.
                    borders[2][i] = lowestValue + i + 0.5;
                }
                borders[1][i] = lowestValue + i;
            }
            node.addParent(parent);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
            for (int i = 0; i < parent.getNumberOfStates(); i++) {
                // Each parent state gives a normal centred on its regression value. Example:
                // parent value 4, coefficient 0.5 and intercept 1 give condMean 3.
                double condMean = ((StateValues) parent).getStateValue(i) * coefficient + intercept;
                Normal normal = new Normal(condMean, condStdDev, RandomEngine.makeDefault());
                float[] probs = new float[stateCount];
                for (int j = 0; j < stateCount; j++) {
                    probs[j] = (float) (normal.cdf(borders[2][j]) - normal.cdf(borders[0][j]));
                }
                // With a single parent, provider i matches parent state i.
                table.setProbabilityProvider(i, new EnumeratedProbabilityDistribution(probs));
            }
            node.setPosition(position);
            return node;
        } else {
            throw new MLPOperationNotAllowedException("The parent node must be a numbered node");
        }
    }

    /**
     * Returns the default compare label
     */
    public String getDefaultCompareLabel() {
        return defaultCompare;
    }

    /**
     * Sets the default compare label
     */
    public void setDefaultCompareLabel(String newLabel) {
        defaultCompare = newLabel;
    }

    /**
     * Returns the default min label
     */
    public String getDefaultMinLabel() {
        return defaultMinLabel;
    }

    /**
     * Sets the default min label
     */
    public void setDefaultMinLabel(String newLabel) {
        defaultMinLabel = newLabel;
    }

    /**
     * Returns the default max label
     */
    public String getDefaultMaxLabel() {
        return defaultMaxLabel;
    }

    /**
     * Sets the default max label
     */
    public void setDefaultMaxLabel(String newLabel) {
        defaultMaxLabel = newLabel;
    }

    /**
     * Returns the default sum label
     */
    public String getDefaultSumLabel() {
        return defaultSumLabel;
    }

    /**
     * Sets the default sum label
     */
    public void setDefaultSumLabel(String newLabel) {
        defaultSumLabel = newLabel;
    }

    /**
     * Creates a boolean limidchancenode with deterministic probabilities. If the state value of
     * the candidate node is bigger than or equal to the supplied value, the probability of 1 is generated for
     * the node.
     */
    private BooleanLimidChanceNode createIsValueBiggerThanNode(DiscreteNode candidate, double value, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {

        NodeList parents = createNodeList(candidate);
        DiscreteNode[] nodes = createParentArray(parents, true);
        // This cast cannot fail, because createParentArray(…, true) has already required
        // StateValues.
        StateValues par = (StateValues) candidate;

        try {
            BooleanLimidChanceNode node = new BooleanLimidChanceNode(nodes[0].getHomeDomain());
            node.setPosition(position);
            node.addParent(candidate);
            node.setLabel(defaultCompareValue);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
            table.initialize();
            int c = 0;
            while (table.hasNextState()) {
                int[] state = table.nextState();
                if (state[state.length - 1] == 0) {
                    int s = 0;
                    // Equal values count as true. For example, value 3.0 against state value 3.0
                    // gives 1.
                    if (par.getStateValue(state[0]) >= value) {
                        s = 1;
                    } else {
                        s = 0;
                    }
                    table.setProbabilityProvider(c, new DeterministicProbabilityDistribution(s));
                    c++;
                }
            }
            return node;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a boolean limidchancenode with deterministic probabilities. If the state value of
     * the candidate node is bigger than or equal to the supplied value, the probability of 1 is generated for
     * the node.
     */
    public BooleanLimidChanceNode createIsValueBiggerThanNode(NumberedLimidChanceNode candidate, double value, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        return createIsValueBiggerThanNode((DiscreteNode) candidate, value, position);
    }

    /**
     * Creates a boolean limidchancenode with deterministic probabilities. If the state value of
     * the candidate node is bigger than or equal to the supplied value, the probability of 1 is generated for
     * the node.
     */
    public BooleanLimidChanceNode createIsValueBiggerThanNode(NumberedDiscreteDecisionChanceNode candidate, double value, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        return createIsValueBiggerThanNode((DiscreteNode) candidate, value, position);
    }

    /**
     * Creates a boolean limidchancenode with deterministic probabilities. If the state value of
     * the candidate node is bigger than or equal to the supplied value, the probability of 1 is generated for
     * the node.
     */
    public BooleanLimidChanceNode createIsValueBiggerThanNode(StateValues candidate, double value, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        return createIsValueBiggerThanNode((DiscreteNode) candidate, value, position);
    }

    /**
     * Creates a boolean limidchancenode with deterministic probabilities. If all the parents have a value of
     * one, the probability of 1 is generated for the node.
     *
     * @param parents all parents must be true for the node to be true
     */
    public BooleanLimidChanceNode createAllTrueNode(NodeList parents, Point2D position) throws MLPDuplicateNodeNameException, MLPInvalidNodeListException, MLPNodeNotMemberException, MLPOperationNotAllowedException {
        DiscreteNode[] nodes = createParentArray(parents, false);
        BooleanLimidChanceNode sum = new BooleanLimidChanceNode(nodes[0].getHomeDomain());
        try {
            for (int j = 0; j < nodes.length; j++) {
                sum.addParent(nodes[j]);
            }
            sum.setLabel(defaultSumLabel);
            sum.setPosition(position);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) sum.getTable();
            // parentCount is the sum reached when every parent is in state 1.
            int parentCount = nodes.length;
            table.initialize();
            int c = 0;
            while (table.hasNextState()) {
                int[] state = table.nextState();
                if (state[state.length - 1] == 0) {
                    int s = 0;
                    for (int j = 0; j < state.length - 1; j++) {
                        s += state[j];
                    }
                    // Counting state indices stands for counting true parents only when every
                    // parent has exactly two states, 0 and 1.
                    if (s < parentCount) {
                        s = 0;
                    } else {
                        s = 1;
                    }
                    table.setProbabilityProvider(c, new DeterministicProbabilityDistribution(s));
                    c++;
                }
            }
            return sum;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a boolean limidchancenode with deterministic probabilities. Iff at least one parents have a value of
     * one, the probability of 1 is generated for the node.
     *
     * @param parents the nodes
     */
    public BooleanLimidChanceNode createAtLeastOneTrueNode(NodeList parents, Point2D position) throws MLPDuplicateNodeNameException, MLPInvalidNodeListException, MLPNodeNotMemberException, MLPOperationNotAllowedException {
        DiscreteNode[] nodes = createParentArray(parents, false);
        BooleanLimidChanceNode sum = new BooleanLimidChanceNode(nodes[0].getHomeDomain());
        try {
            for (int j = 0; j < nodes.length; j++) {
                sum.addParent(nodes[j]);
            }
            sum.setLabel(defaultSumLabel);
            sum.setPosition(position);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) sum.getTable();
            table.initialize();
            int c = 0;
            while (table.hasNextState()) {
                int[] state = table.nextState();
                if (state[state.length - 1] == 0) {
                    int s = 0;
                    for (int j = 0; j < state.length - 1; j++) {
                        s += state[j];
                    }
                    // Any parent in a nonzero state makes the sum positive and the result 1.
                    if (s > 0) {
                        s = 1;
                    } else {
                        s = 0;
                    }
                    table.setProbabilityProvider(c, new DeterministicProbabilityDistribution(s));
                    c++;
                }
            }
            return sum;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a boolean limidchancenode with deterministic probabilities. If both of the parents have a value of
     * one, the probability of 1 is generated for the node.
     *
     * @param parent1 the first parent of the new node
     * @param parent2 the second parent of the new node
     */
    public BooleanLimidChanceNode createAllTrueNode(DiscreteNode parent1, DiscreteNode parent2, Point2D position) throws MLPDuplicateNodeNameException, MLPInvalidNodeListException, MLPNodeNotMemberException, MLPOperationNotAllowedException {
        NodeList parents = createNodeList(parent1, parent2);
        return createAllTrueNode(parents, position);
    }

    /**
     * Creates a boolean limidchancenode with deterministic probabilities. If the state number of
     * the candidate node is bigger than or equal to the supplied value, the probability of 1 is generated for
     * the node.
     */
    public BooleanLimidChanceNode createIsStateNumberBiggerThanNode(DiscreteNode candidate, int value, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        NodeList parents = createNodeList(candidate);
        DiscreteNode[] nodes = createParentArray(parents, false);

        try {
            BooleanLimidChanceNode node = new BooleanLimidChanceNode(nodes[0].getHomeDomain());
            node.setPosition(position);
            node.addParent(candidate);
            node.setLabel(defaultCompareValue);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
            table.initialize();
            int c = 0;
            while (table.hasNextState()) {
                int[] state = table.nextState();
                if (state[state.length - 1] == 0) {
                    int s = 0;
                    // This compares the state index, not a state value. With value 2 on a 4-state
                    // parent, states 2 and 3 give 1. A negative value makes every state 1, and a
                    // value of at least the state count makes every state 0.
                    if (state[0] >= value) {
                        s = 1;
                    } else {
                        s = 0;
                    }
                    table.setProbabilityProvider(c, new DeterministicProbabilityDistribution(s));
                    c++;
                }
            }
            return node;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a uniformly distributed StateValue node
     */
    public NumberedLimidChanceNode createUniformlyDistributedNode(LimidDomain model, double minValue, double maxValue, int stateCount, Point2D position) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        NumberedLimidChanceNode node = new NumberedLimidChanceNode(model);
        node.setPosition(position);
        node.setNumberOfStates(stateCount);
        // Each state gets 1/stateCount as a float.
        float stateProb = 1f / (float) stateCount;
        float[] probs = new float[stateCount];
        for ( int i = 0; i < stateCount; i++ ) {
            probs[ i ] = stateProb;
        }
        DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
        table.setProbabilityProvider(0, new EnumeratedProbabilityDistribution(probs));
        // Example: min 0, max 1 and 5 states give values 0, 0.25, 0.5, 0.75, 1. With stateCount 1
        // only minValue is assigned. Repeated addition can leave the last value slightly off
        // maxValue.
        double incr = (maxValue - minValue) / (stateCount - 1);
        double val = minValue;
        for (int i = 0; i < stateCount; i++) {
            node.setStateValue(i, val);
            node.setStateLabel(i, "v = " + (float) val);
            val += incr;
        }
        return node;
    }

    /**
     * Creates a uniformly distributed labelled node, a boolean node if it has two states
     */
    public LimidChanceNode createUniformlyDistributedNode(LimidDomain model, int stateCount, Point2D position) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        LimidChanceNode node;
        // A two-state node is built as a BooleanLimidChanceNode, and any other count as a
        // LabeledLimidChanceNode.
        if ( stateCount == 2 ) {
            node = new BooleanLimidChanceNode(model);
        } else {
            node = new LabeledLimidChanceNode(model);
        }
        node.setPosition(position);
        node.setNumberOfStates(stateCount);
        float stateProb = 1f / (float) stateCount;
        float[] probs = new float[stateCount];
        for ( int i = 0; i < stateCount; i++ ) {
            probs[ i ] = stateProb;
        }
        DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
        table.setProbabilityProvider(0, new EnumeratedProbabilityDistribution(probs));
        return node;
    }

    /**
     * Creates a StateValue node with BetaPert distribution probabilities, distributed equidistantly between minimum
     * and maximum value
     */
    public NumberedLimidChanceNode createBetaPertDistributedNode(LimidDomain model, double min, double mode, double max,  int stateCount, Point2D position) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        // The parameters must satisfy min < mode < max strictly, and all checks run before any
        // node is created.
        if (max <= min || mode <= min || mode >= max) {
            throw new MLPOperationNotAllowedException("Illegal parameters for BetaPert distribution");
        }
        if (stateCount < 2) throw new MLPOperationNotAllowedException("Node must have at least two states");

        NumberedLimidChanceNode node = new NumberedLimidChanceNode(model);
        node.setPosition(position);
        node.setNumberOfStates(stateCount);

        // Example: min 0, max 10 and 5 states give values 0, 2.5, 5, 7.5, 10.
        double interval = (max - min) / (stateCount-1);
        double value = min;
        for (int i = 0; i < stateCount; i++) {
            node.setStateValue(i, value);
            node.setStateLabel(i, "v=" + (float)value);
            value = value + interval;
        }
        DefaultProbabilityPotential table = (DefaultProbabilityPotential)node.getTable();
        table.setProbabilityProvider(0, createBetaPertProbabilities(min, mode, max, stateCount));
        return node;
    }

    /**
     * Creates a node with deterministic probabilities for the 0 state node, and equal BetaPert distribution probabilities for all other states,
     * if the boolean node has a nonzero value, distributed equidistantly between minimum
     * and maximum value. Delegates to the other method.
     */
    public NumberedLimidChanceNode createBetaPertDistributedChildOfBooleanNode(DiscreteNode booleanParent, double min, double mode, double max, int stateCount, Point2D position) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        // The new node is created in the boolean parent's domain, then built by the overload
        // below.
        NumberedLimidChanceNode node = new NumberedLimidChanceNode(booleanParent.getHomeDomain());
        node.setPosition(position);
        return createBetaPertDistributedChildOfBooleanNode(node, booleanParent, min, mode, max, stateCount);
    }

        /**
     * Creates a node with deterministic probabilities for the 0 state node, and equal BetaPert distribution probabilities for all other states,
     * if the boolean node has a nonzero value, distributed equidistantly between minimum
     * and maximum value.
     */
    public NumberedLimidChanceNode createBetaPertDistributedChildOfBooleanNode(NumberedLimidChanceNode betaPert, DiscreteNode booleanParent, double min, double mode, double max, int stateCount) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
        if (max <= min || mode <= min || mode >= max) {
            throw new MLPOperationNotAllowedException("Illegal parameters for BetaPert distribution");
        }
        if (stateCount < 2) throw new MLPOperationNotAllowedException("Node must have at least two states");
        // All checks run before the node is changed in any way.
        if (!(booleanParent instanceof BooleanNode)) throw new MLPOperationNotAllowedException("The specified parent node must be a boolean node.");

        // One extra leading state with value 0 sits ahead of the stateCount BetaPert states.
        betaPert.setNumberOfStates(stateCount+1);
        betaPert.addParent(booleanParent);

        betaPert.setStateValue(0, 0d);
        betaPert.setStateLabel(0, "v=0");

        double interval = (max - min) / (stateCount-1);
        double value = min;
        for (int i = 1; i < stateCount+1; i++) {
            betaPert.setStateValue(i, value);
            betaPert.setStateLabel(i, "v=" + (float)value);
            value = value + interval;
        }
        EnumeratedProbabilityDistribution betaPertDist = createBetaPertProbabilities(min, mode, max, stateCount);
        // Add a zero value in front of the array
        EnumeratedProbabilityDistribution combined = new EnumeratedProbabilityDistribution(betaPertDist, 1, stateCount, new int[1], new float[] {0f});
        DefaultProbabilityPotential table = (DefaultProbabilityPotential) betaPert.getTable();
        // With a single parent, provider 0 is parent state 0, which fixes the child to state 0.
        // Provider 1 is parent state 1, which puts zero mass on state 0 and the BetaPert mass on
        // states 1 to stateCount.
        table.setProbabilityProvider(0, new DeterministicProbabilityDistribution(0));
        table.setProbabilityProvider(1, combined);
        return betaPert;
    }

    /**
     * Creates a BetaPert probabilities distribution
     */
    private EnumeratedProbabilityDistribution createBetaPertProbabilities(double min, double mode, double max, int stateCount) {
        return new BetaPertProbabilityDistribution(min, mode, max, stateCount);
    }


    /**
     * Creates a new summation chance node (based on values rather than states), that sums a set of numbered nodes.
     * The number of states of the sum node will be an equal division from the smallest value to the largest
     *
     * @param numberedNodes a node list of the numbered parent nodes.
     * @param position the graphical position of the new node
     * @param stateCount the number of states of the sum node
     */
    public NumberedLimidChanceNode createSumNodeBasedOnValues(NodeList numberedNodes, int stateCount, Point2D position) throws MLPInvalidNodeListException, MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPOperationNotAllowedException {
        // The domain comes from the first node before any check. The parents are validated later,
        // by the delegate.
        NumberedLimidChanceNode sum = new NumberedLimidChanceNode(numberedNodes.getFirst().getHomeDomain());
        sum.setPosition(position);
        return createSumNodeBasedOnValues(sum, numberedNodes, stateCount);
    }

    /**
     * Creates a new summation chance node (based on values rather than states), that sums a set of numbered nodes.
     * The number of states of the sum node will be an equal division from the smallest value to the largest
     *
     * @param sum the sum node
     * @param numberedNodes a node list of the numbered parent nodes.
     * @param stateCount the number of states of the new node
     */
    public NumberedLimidChanceNode createSumNodeBasedOnValues(NumberedLimidChanceNode sum, NodeList numberedNodes, int stateCount) throws MLPInvalidNodeListException, MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPOperationNotAllowedException {
        double minSum = 0;
        double maxSum = 0;
        DiscreteNode[] nodes = createParentArray(numberedNodes, true);
        // The state count is set here, and the values are assigned by the delegate.
        sum.setNumberOfStates(stateCount);
        for (int i = 0; i < nodes.length; i++) {
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            for (int j = 0; j < nodes[i].getNumberOfStates(); j++) {
                double value = ((StateValues) nodes[i]).getStateValue(j);
                if (value < min) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
            // Example: parents with values {0, 1, 2} and {5, 10} give minSum 5 and maxSum 12. With
            // stateCount 8 the step is 1, giving values 5 to 12.
            minSum += min;
            maxSum += max;
        }
        return createSumNodeBasedOnValues(sum, numberedNodes, minSum, maxSum, stateCount);
    }

    /**
     * Creates a new summation chance node (based on values rather than states), that sums a set of numbered nodes. The number of
     * states of the sum node will be an equal division from the smallest value to the largest
     *
     * @param numberedNodes a node list of the numbered parent nodes.
     * @param position the graphical position of the new node
     * @param min the lowest value measurable by the sum node
     * @param max the highest value measurable by the sum node
     * @param stateCount the number of states of the new node
     */
    public NumberedLimidChanceNode createSumNodeBasedOnValues(NodeList numberedNodes, double min, double max, int stateCount, Point2D position) throws MLPInvalidNodeListException, MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPOperationNotAllowedException {
        NumberedLimidChanceNode sum = new NumberedLimidChanceNode(numberedNodes.getFirst().getHomeDomain());
        sum.setPosition(position);
        return createSumNodeBasedOnValues(sum, numberedNodes, min, max, stateCount);
    }

    /**
     * Creates a new summation chance node (based on values rather than states), that sums a set of numbered nodes.
     * The number of states of the sum node will be an equal division from the smallest value to the largest
     *
     * @param sum the sum node
     * @param numberedNodes a node list of the numbered parent nodes.
     * @param min the minimum value of the sum node
     * @param max the maximum value of the sum node
     * @param stateCount the number of states of the new node
     */
    public NumberedLimidChanceNode createSumNodeBasedOnValues(NumberedLimidChanceNode sum, NodeList numberedNodes, double min, double max, int stateCount) throws MLPInvalidNodeListException, MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPOperationNotAllowedException {
        sum.setNumberOfStates(stateCount);
        // Values are distributed equidistantly between the borders. I.e. step value is (Smax - Smin) / (stateCount - 1)
        double incr = (max - min) / (stateCount - 1);
        // Example: min 0, max 12 and 4 states give values 0, 4, 8, 12. With stateCount 1 only min
        // is assigned.
        double val = min;
        for (int i = 0; i < stateCount; i++) {
            sum.setStateValue(i, val);
            sum.setStateLabel(i, "v = " + (float) val);
            val += incr;
        }
        return createSumNodeBasedOnValues(sum, numberedNodes);
    }

    /**
     * Creates a new summation chance node (based on values rather than states), that sums a set of numbered nodes,
     * and maps each sum to the nearest state value of the sum node.
     *
     * @param sum the sum node
     * @param numberedNodes a node list of the numbered parent nodes.
     */
    public NumberedLimidChanceNode createSumNodeBasedOnValues(NumberedLimidChanceNode sum, NodeList numberedNodes) throws MLPInvalidNodeListException, MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPOperationNotAllowedException {

        DiscreteNode[] nodes = createParentArray(numberedNodes, true);
        // The state count and state values are read from the sum node, so both must already be set
        // when this overload is called. The other value-based overloads set them before delegating
        // here.
        int sc = sum.getNumberOfStates();

        // Now find which values to use for state borders
        double[] limits = new double[sc];

        // If lower than lowest value, take lowest value
        limits[0] = Double.NEGATIVE_INFINITY;
        // The other borders lie halfway between neighbouring state values
        for (int i = 1; i < sc; i++) {
            // Each limit lies halfway between a state value and the value below it. State values
            // 0, 5, 10 give limits −∞, 2.5 and 7.5.
            limits[i] = sum.getStateValue(i) - (sum.getStateValue(i) - sum.getStateValue(i - 1)) / 2;
        }

        for (int i = 0; i < nodes.length; i++) {
            // Parents are added in array order, so state[i] in each table row is the state of
            // nodes[i].
            sum.addParent(nodes[i]);
        }

        DefaultProbabilityPotential table = (DefaultProbabilityPotential) sum.getTable();
        table.initialize();
        int c = 0;
        while (table.hasNextState()) {
            int[] state = table.nextState();
            if (state[state.length - 1] == 0) {
                double val = 0;
                for (int i = 0; i < state.length - 1; i++) {
                    val += ((StateValues) nodes[i]).getStateValue(state[i]);
                }
                int s = 0;
                // The last state whose lower limit the sum exceeds is kept, so the state values of
                // the sum node must be ascending. A sum lying exactly on a limit stays in the
                // lower state. With state values 0, 5, 10 a sum of 7.5 maps to state 1 and 7.6 to
                // state 2. Sums above the top value go to the last state, and sums below 2.5 go to
                // state 0.
                for (int j = 0; j < sum.getNumberOfStates(); j++) {
                    if (val > limits[j]) {
                        s = j;
                    }
                }
                table.setProbabilityProvider(c, new DeterministicProbabilityDistribution(s));
                c++;
            }
        }
        return sum;
    }

    /**
     * Creates a new summation chance node (based on values rather than states), that sums a set of numbered nodes,
     * with 0 being one state. Sums are mapped to the state whose value lies within half a step of the sum.
     *
     * @param sum the sum node
     * @param numberedNodes a node list of the numbered parent nodes.
     * @param stateCount the number of above-zero states of the new node
     */
    public NumberedLimidChanceNode createSumNodeBasedOnValuesIncludeZero(NumberedLimidChanceNode sum, NodeList numberedNodes, int stateCount) throws MLPInvalidNodeListException, MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPOperationNotAllowedException {
        double minSum = Double.POSITIVE_INFINITY;
        double maxSum = 0;
        DiscreteNode[] nodes = createParentArray(numberedNodes, true);
        // One extra state holds the value 0, so stateCount counts only the above-zero states.
        sum.setNumberOfStates(stateCount + 1);
        for (int i = 0; i < nodes.length; i++) {
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            for (int j = 0; j < nodes[i].getNumberOfStates(); j++) {
                double value = ((StateValues) nodes[i]).getStateValue(j);
                // Only positive values can become the lower end. minSum ends as the smallest
                // positive value over all parents, not as a sum of minima, because the value 0 has
                // its own state.
                if (value < min && value > 0) {
                    min = value;
                }
                if (value > max) {
                    max = value;
                }
            }
            if (min < minSum) {
                minSum = min;
            }
            maxSum += max;
        }
        sum.setStateLabel(0, "v = 0");
        // State 0 is given the value 0 before the other values are assigned, so state indices
        // 1..stateCount hold the equidistant values.
        sum.setStateValue(0, 0);
        // Values are distributed equidistantly between the borders, starting from a variable lowest value. I.e. step value is (Smax - Smin) / (stateCount - 1)
        double incr = (maxSum - minSum) / (stateCount - 1);
        double val = minSum;
        for (int i = 1; i < stateCount + 1; i++) {
            sum.setStateValue(i, val);
            sum.setStateLabel(i, "v = " + (float) val);
            val += incr;
        }
        // Example: parents with values {0, 2, 4} and {0, 3} give minSum 2 and maxSum 7. With
        // stateCount 6 the step is 1, the state values are 0, 2, 3, 4, 5, 6, 7, and the tolerance
        // is 0.5.
        double tolerance = incr / 2;
        for (int i = 0; i < nodes.length; i++) {
            sum.addParent(nodes[i]);
        }
        DefaultProbabilityPotential table = (DefaultProbabilityPotential) sum.getTable();
        table.initialize();
        int c = 0;
        while (table.hasNextState()) {
            int[] state = table.nextState();
            if (state[state.length - 1] == 0) {
                val = 0;
                for (int i = 0; i < state.length - 1; i++) {
                    val += ((StateValues) nodes[i]).getStateValue(state[i]);
                }
                int s = 0;
                for (int j = 0; j < sum.getNumberOfStates(); j++) {
                    // The last state within tolerance wins, so a sum exactly halfway between two
                    // values maps to the higher one. A sum within tolerance of no value stays in
                    // state 0. In the example above a sum of 1 is 1 away from both 0 and 2, so it
                    // lands in state 0.
                    if (Math.abs(sum.getStateValue(j) - val) <= tolerance) {
                        s = j;
                    }
                }
                table.setProbabilityProvider(c, new DeterministicProbabilityDistribution(s));
                c++;
            }
        }
        return sum;
    }

    /**
     * Creates a new summation chance node (based on values rather than states), that sums a set of numbered nodes,
     * with 0 being one state. Sums are mapped to the state whose value lies within half a step of the sum.
     *
     * @param numberedNodes a node list of the numbered parent nodes.
     * @param position the position of the sum node
     * @param stateCount the number of above-zero states of the new node
     */
    public NumberedLimidChanceNode createSumNodeBasedOnValuesIncludeZero(NodeList numberedNodes, int stateCount, Point2D position) throws MLPInvalidNodeListException, MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPOperationNotAllowedException {
        DiscreteNode[] nodes = createParentArray(numberedNodes, true);
        NumberedLimidChanceNode sum = new NumberedLimidChanceNode(nodes[0].getHomeDomain());
        sum.setPosition(position);
        return createSumNodeBasedOnValuesIncludeZero(sum, numberedNodes, stateCount);
    }

    /**
     * Creates a boolean limidchance node with deterministic probabilities. If the state number of
     * the node to compare is bigger than the compared node, the probability of 1 is generated for
     * the node, otherwise 0 (even if they are equal).
     *
     * @param comparingNode the first parent of the new node
     * @param comparedTo the second parent of the new node
     */
    public BooleanLimidChanceNode createComparingNodeStateBiggerThanComparedToNode(DiscreteNode comparingNode, DiscreteNode comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        NodeList parents = createNodeList(comparingNode, comparedTo);
        DiscreteNode[] nodes = createParentArray(parents, false);

        try {
            BooleanLimidChanceNode node = new BooleanLimidChanceNode(nodes[0].getHomeDomain());
            node.setPosition(position);
            node.addParent(comparingNode);
            node.setLabel(defaultCompare);
            node.addParent(comparedTo);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
            table.initialize();
            int c = 0;
            while (table.hasNextState()) {
                int[] state = table.nextState();
                if (state[state.length - 1] == 0) {
                    int s = 0;
                    // This compares state indices, and equal indices give 0.
                    if (state[0] > state[1]) {
                        s = 1;
                    } else {
                        s = 0;
                    }
                    table.setProbabilityProvider(c, new DeterministicProbabilityDistribution(s));
                    c++;
                }
            }
            return node;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }

    /**
     * Creates a boolean limidchance node with deterministic probabilities. If the state number of
     * the node to compare is bigger than or equal to the compared node, the probability of 1 is generated for
     * the node, otherwise 0.
     *
     * @param comparingNode the first parent of the new node
     * @param comparedTo the second parent of the new node
     */
    public BooleanLimidChanceNode createComparingNodeStateBiggerThanOrEqualToComparedToNode(DiscreteNode comparingNode, DiscreteNode comparedTo, Point2D position) throws MLPDuplicateNodeNameException, MLPNodeNotMemberException, MLPInvalidNodeListException {
        NodeList parents = createNodeList(comparingNode, comparedTo);
        DiscreteNode[] nodes = createParentArray(parents, false);

        try {
            BooleanLimidChanceNode node = new BooleanLimidChanceNode(nodes[0].getHomeDomain());
            node.setPosition(position);
            node.addParent(comparingNode);
            node.setLabel(defaultCompareEqual);
            node.addParent(comparedTo);
            DefaultProbabilityPotential table = (DefaultProbabilityPotential) node.getTable();
            table.initialize();
            int c = 0;
            while (table.hasNextState()) {
                int[] state = table.nextState();
                if (state[state.length - 1] == 0) {
                    int s = 0;
                    // This compares state indices, and equal indices give 1.
                    if (state[0] >= state[1]) {
                        s = 1;
                    } else {
                        s = 0;
                    }
                    table.setProbabilityProvider(c, new DeterministicProbabilityDistribution(s));
                    c++;
                }
            }
            return node;
        } catch (MLPOperationNotAllowedException ex) {
            throw new MLPImpossibleException(ex);
        }
    }


}
