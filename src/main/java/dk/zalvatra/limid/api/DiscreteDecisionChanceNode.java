package dk.zalvatra.limid.api;

import java.awt.Color;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * <p>
 * Extension of DiscreteNode.
 * DiscreteDecisionChanceNode represents a discrete decision node in a limited memory influence diagram.
 * Its table holds the policy of the decision, which is found by single policy updating.
 * </p>
 */

public class DiscreteDecisionChanceNode extends DiscreteNode {
/**
 * Shared by all instances and never decremented, so default names keep counting up across every
 * domain.
 */
static int counter = 0;
protected LinkedList pathToPrevious;
/**
 * Constructor - creates a node.
 * @param ld the domain, this node should belong to (not <i>null</i>).
 */
public DiscreteDecisionChanceNode(LimidDomain ld) throws MLPDuplicateNodeNameException {
  super(ld);
  counter++;
}

/**
 * Retrieve the path to the previous clique.
 */
public final LinkedList getPathToPrevious() {
  return pathToPrevious;
}

public String getType() {
  return "decision";
}

/**
 * Set the path to a previous clique for this node.
 */
public final void setPathToPrevious(LinkedList path) {
  pathToPrevious = path;
}

public Color getColor() {
  return getHomeDomain().decisionNodeColor;
}

protected void setDefaultName() {
  name =  "D"+counter;
}

protected String getSubtype() {
  return "";
}

/**
 * Computes the optimal policy of this decision from its home clique, stores it in the
 * node's table and returns the resulting expected utility.
 * @param first whether to collect to the clique from scratch instead of along the path to the previous clique.
 */
public double singlePolicyUpdating(boolean first) throws MLPOperationNotAllowedException {
  LimidClique clique = getHomeClique();
  // Unless first is true, the path to the previous clique must already be set, since collection
  // follows only that path.
  if (first) clique.collectToClique(null); 
  else clique.collectToCliqueAlongPath(getPathToPrevious());
  LimidPotential workingCopy = clique.getPotential();
  
  // This node's own policy is left out by reference comparison, so only the other decisions in the
  // clique are folded into the working copy.
  if (clique.getDecisionPotentials().size() > 1) {
    Iterator ite = clique.getDecisionPotentials().iterator();
    while (ite.hasNext()) {
      Potential table = (Potential)ite.next();
      if (table != this.getTable()) {
        workingCopy = workingCopy.combineCopyWithProbabilities(table);
      }
    }
  }
  // Marginalizing onto this node's table nodes leaves one value per combination of parent states
  // and decision state.
  LimidPotential marginal = workingCopy.marginalize(getTable().getNodes());
  Potential contraction = marginal.getContraction();
  int thisDec = 0;
  int optimalDecision = 0;
  double max = 0;
  double[] policy = new double[getTable().getSize()];
  int pc = -1;
  contraction.initialize();
  // This assumes the decision is the last variable and varies fastest. Each run of sc entries is
  // one parent configuration, and pc counts them.
  while (contraction.hasNextState()) {
    int[] states = contraction.nextState();
    thisDec = states[states.length-1];
    double value = contraction.getDataItem(states);
    // The maximum is reset from the first state of each configuration rather than from zero, so
    // negative values still pick a maximum.
    if (thisDec == 0) {pc++; max = value; optimalDecision = thisDec;}
    else {
      // Because the comparison is strict, ties keep the lowest-numbered state. For example, with
      // sc=3 and values [2,5,5] for pc=1, policy[3..5] becomes 0,1,0.
      if (value > max) {max = value; optimalDecision = thisDec;}
    }
    int sc = this.getNumberOfStates();
    if (thisDec == (sc-1)) {
      for (int i=0; i<sc; i++) {
        if (i==optimalDecision) policy[i+pc*sc] = 1;
        else policy[i+pc*sc] = 0;
      }
    }
  }
  getTable().setData(policy);
  // The working copy is combined with the new deterministic policy to get the utility of following
  // it.
  workingCopy = workingCopy.combineCopyWithProbabilities(getTable());
  double expectedUtility = workingCopy.getExpectedUtility();
  return expectedUtility;
}

public double getExpectedUtility(boolean collect) throws MLPOperationNotAllowedException {
  LimidClique clique = getHomeClique();
  return clique.getExpectedUtility(collect);
}

/**
 * <p>
 * Returns all non-requisite parents.
 * </p>
 * @return The list of all non-requisite parents.
 */
public NodeList findNonRequisiteParents() {
  LimidDomain model = getHomeDomain();
  NodeList allNodes = model.getNodes();
  NodeList utilityDescendants = new NodeList();
  Iterator<Node> ite = allNodes.iterator();
  while(ite.hasNext()) {
    Node node = ite.next();
    // Only TimeUtilityNodes that descend from this decision are counted.
    if (node instanceof TimeUtilityNode && node.hasAncestor(this)) utilityDescendants.add(node);
  }
  NodeList parents = getParents();
  NodeList reducedFamily = new NodeList(parents);
  reducedFamily.add(this);
  NodeList nonRequisite = new NodeList();
  ite = parents.iterator();
  while(ite.hasNext()) {
    Node parent = ite.next();
    // Each parent is removed before the test. A non-requisite parent stays removed for later
    // tests, so the result can depend on parent order.
    reducedFamily.remove(parent);
    NodeList irrellevant = model.getNonRequisiteNodes(utilityDescendants, reducedFamily);
    if (irrellevant.contains(parent)) nonRequisite.add(parent);
    else reducedFamily.add(parent);
  }
  return nonRequisite;
}


/**
 * Runs the non-requisite parent search; the answer is always <i>false</i>.
 */
public boolean isExtremal() {
  boolean answer = false;
  LimidDomain model = getHomeDomain();
  NodeList allNodes = model.getNodes();
  NodeList utilityDescendants = new NodeList();
  Iterator<Node> ite = allNodes.iterator();
  while(ite.hasNext()) {
    Node node = ite.next();
    if (node instanceof TimeUtilityNode && node.hasAncestor(this)) utilityDescendants.add(node);
  }
  NodeList parents = getParents();
  NodeList reducedFamily = new NodeList(parents);
  reducedFamily.add(this);
  NodeList nonRequisite = new NodeList();
  ite = parents.iterator();
  while(ite.hasNext()) {
    Node parent = ite.next();
    reducedFamily.remove(parent);
    NodeList irrellevant = model.getNonRequisiteNodes(utilityDescendants, reducedFamily);
    if (irrellevant.contains(parent)) nonRequisite.add(parent);
    else reducedFamily.add(parent);
  }
  return answer;
}

protected Object clone() throws CloneNotSupportedException
{
  try {
	DiscreteDecisionChanceNode newNode = new DiscreteDecisionChanceNode(getHomeDomain());
    newNode.copyNode(this);
    return newNode;
  }
  catch (MLPException ex) {
    // Returns null rather than throwing when the copy cannot be created in the home domain.
    return null;
  }
}


}
