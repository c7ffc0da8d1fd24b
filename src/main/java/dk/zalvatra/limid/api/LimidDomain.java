package dk.zalvatra.limid.api;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;

@SuppressWarnings("unchecked")
public class LimidDomain implements Drawable {

	// LImID editor version
	static double version = 1.2;
	static int versionYear = 2010;

	// triangulatin criteria
	public static abstract class TriangulationCriterion {
		protected abstract double criterion(DiscreteNode node);
	}

	public static class MinimumCardinalityCriterion extends TriangulationCriterion {
		@Override
		protected double criterion(DiscreteNode node) {
			// The weight is the product of the state counts of the node and its still-unnumbered
			// neighbours. For example, 3 states with neighbours of 2 and 4 states gives 24. A
			// double keeps large products from overflowing.
			Iterator ite = node.undirectedEdges.iterator();
			double cardinality = 1.0;
			while (ite.hasNext()) {
				DiscreteNode neighbor = (DiscreteNode) ite.next();
				if (neighbor.triangulationNumber < 1) {
					cardinality *= neighbor.getNumberOfStates();
				}
			}
			cardinality *= node.getNumberOfStates();
			return cardinality;
		}
	}

	/**
	 * A single shared instance, used as the default criterion for every domain.
	 */
	public static final TriangulationCriterion MINIMUM_CARDINALITY = new MinimumCardinalityCriterion();

	protected TriangulationCriterion criterion;

	protected HashMap<String, Node> nodes;          // all nodes of the model
	protected Dimension nodeSize;                   // size of shapes when drawn

	protected NodeList chanceNodes;                 // list of all limid chance nodes
	protected NodeList utilityNodes;                // list of all utility nodes
	protected NodeList decisionNodes;               // list of all discrete decision nodes

	protected NodeList notObserved = new NodeList();        // chance nodes left out of the observed nodes

	// start and end points of propagation in an influence diagram
	protected LimidChanceNode inputNode;            // chance node whose home clique collects and distributes
	protected DiscreteNode inputDecision;           // a decision node set from outside
	protected LimidChanceNode outputNode;           // chance node whose utility child becomes the outputUtility
	protected TimeUtilityNode outputUtility;        // if the model has an outputNode, this contains the outputUtility

	// these fields exist for computations over the model
	protected LimidClique inputClique;              // contains the family of the inputNode
	protected NodeList defaultOrdering;             // the ordering of the decision nodes used by default

	protected NodeList exactSolutionOrdering = null; // an ordering known to give an exact solution

	// the junction tree of the model and the display options
	protected LimidJunctionTree junctionTree = null;
	protected String name = "Unnamed";
	/**
	 * These flags are static, so every domain shares the same display choice.
	 */
	public static boolean showMoral = false;
	public static boolean showJunction = false;

	// states for viewing and processing the model
	protected boolean isCompiled = false;
	protected boolean isMoral = false;
	protected boolean isTriangulated = false;
	protected boolean hasEvidenceBeenChanged = false;

	// default color for showing the model
	protected Color chanceNodeColor = Color.yellow;
	protected Color decisionNodeColor = Color.green;
	protected Color utilityNodeColor = Color.magenta;

	// place to cache expected utility to be read once by outside
	protected double expectedUtility = Double.NaN;

	public LimidDomain() {
		nodes = new HashMap<String, Node>();	    // construct a hash of all the domain nodes
		nodeSize = new Dimension(40, 40);	        // default node diameter is 40
		criterion = MINIMUM_CARDINALITY;            // default is minimum cardinality upon  triangulation
	}

	public LimidDomain(String name) {
		this();
		setName(name);
	}

	public void setChanceNodeColor(Color color) {
		chanceNodeColor = color;
	}

	public void setDecisionNodeColor(Color color) {
		decisionNodeColor = color;
	}

	public void setUtilityNodeColor(Color color) {
		utilityNodeColor = color;
	}

	public Color getChanceNodeColor() {
		return chanceNodeColor;
	}

	public Color getDecisionNodeColor() {
		return decisionNodeColor;
	}

	public Color getUtilityNodeColor() {
		return utilityNodeColor;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * A duplicate name throws before the map is touched, leaving the existing node in place.
	 */
	public void addNode(Node node) throws MLPDuplicateNodeNameException {
		if (nodes.containsKey(node.getName())) {
			throw new MLPDuplicateNodeNameException();
		}
		nodes.put(node.getName(), node);
	}

	public Node getNodeByName(String name) throws MLPNodeNotFoundException {
		Node node = nodes.get(name);
		if (node == null) {
			throw new MLPNodeNotFoundException(name);
		}
		return node;
	}

	public Dimension getNodeSize() {
		return nodeSize;
	}

	protected void renameNode(String oldName, String newName) throws MLPDuplicateNodeNameException {
		try {
			// Finding newName is the failure case, so the normal path runs through the not-found
			// catch. Renaming a node to its own name throws.
			getNodeByName(newName);
			throw new MLPDuplicateNodeNameException();
		} catch (MLPNodeNotFoundException ex) {
			// The map is keyed by name, so the entry is removed and re-added under the new name.
			Node node = nodes.remove(oldName);
			node.name = newName;
			nodes.put(node.getName(), node);
		}
	}

	/**
	 * Each call returns a new list, so callers may change it without affecting the domain's map.
	 */
	public NodeList getNodes() {
		if (nodes.size() > 0) {
			return new NodeList(nodes.values());
		}
		return new NodeList();
	}

	// general graph operations ---------------------------------------------------------------------------------------

	// reset triangulation numbers to unvisited
	// for all nodes: add undirected edge for each directed cused
	// for all nodes: connect all parents and cause to all other parents
	// for all nodes: disconnect utility nodes from everything
	public void moralize() {
		// Resetting triangulationNumber to -1 marks every node unnumbered for the following
		// triangulate().
		Iterator ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			node.triangulationNumber = -1;
			node.createFirstUndirectedEdges();
		}

		// Parents of every node are married, utility nodes included. The utility edges are removed
		// only in the next loop, so a utility's parents stay connected to one another.
		ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			Node[] parents = new Node[node.getParents().size()];
			parents = node.getParents().toArray(parents);
			for (int i = 0; i < parents.length; i++) {
				for (int j = 0; j < parents.length; j++) {
					if (i != j) {
						if (!parents[i].isConnectedTo(parents[j])) {
							parents[i].addUndirectedEdge(parents[j], "m");
						}
					}
				}
			}
		}
		// After this loop utility nodes have no undirected edges, so they are left out of
		// triangulation and cliques.
		ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			if (node instanceof TimeUtilityNode) {
				TimeUtilityNode utility = (TimeUtilityNode) node;
				utility.removeUndirectedEdges();
				NodeList utParents = utility.getParents();
				Iterator jte = utParents.iterator();
				while (jte.hasNext()) {
					Node utParent = (Node) jte.next();
					utParent.removeUndirectedEdge(utility);
				}
			}
		}
		isMoral = true;
	}


	public void deMoralize() {
		Iterator ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			node.removeUndirectedEdges();
		}
		isMoral = false;
		isTriangulated = false; // without undirected edges the graph is no longer triangulated
	}

	// criterion(discretenode)
	// while there is unnumbered nodes
	//   find node with least criterion
	//   number it next
	//   Create all nodes of U into a clique with the node
	public void triangulate() {

		// moralize() sets every triangulationNumber to -1. That is what lets the loops below treat
		// numbers under 1 as unnumbered.
		if (!isMoral) {
			moralize(); // first run a moralization
		}

		// collect all nodes into an unnumbered list
		NodeList unNumbered = new NodeList(getNodes());
		LinkedList<Node> utilities = new LinkedList<>();
		Iterator<Node> iterator = unNumbered.iterator();
		while (iterator.hasNext()) {
			Node node = iterator.next();
			if (node instanceof TimeUtilityNode) {
				utilities.add(node); // utility nodes are not numbered
			}
		}
		unNumbered.removeAll(utilities);

		// create an empty list of numbered nodes
		NodeList numbered = new NodeList();

		// find nodes with a lowest weight
		for (int counter = unNumbered.size(); counter > 0; counter--) {
			// counter counts down from the number of non-utility nodes. The first node eliminated
			// gets the highest number and the last gets 1. Values below 1 (moralize sets -1) mean
			// "not yet numbered".
			Iterator ite = unNumbered.iterator();
			// Any finite criterion is below this, so the first unnumbered node examined always
			// replaces the default candidate.
			double c = 1.0E300; // effectively infinity
			DiscreteNode candidate = (DiscreteNode) unNumbered.getFirst(); // the candidate for now

			// a. find an unnumbered node with least criterion number
			while (ite.hasNext()) {
				DiscreteNode node = (DiscreteNode) ite.next();
				// Every remaining node is cast to DiscreteNode, so the model may hold only
				// discrete nodes besides utility nodes.
				if (node.triangulationNumber < 1) {
					double crit = criterion(node);
					if (crit < c) {
						c = crit;
						candidate = node;
					}
				}
			}

			// add this node to the numbered set
			unNumbered.remove(candidate);
			numbered.add(candidate);
			candidate.triangulationNumber = counter;

			// b. connect all unnumbered neighbours
			// collects all unnumbered neighbours in nodeset
			NodeList clique = new NodeList();
			clique.add(candidate);
			// Only still-unnumbered neighbours are joined. Fill-in edges get the label "t", while
			// moralization edges get "m".
			NodeList neighbors = candidate.undirectedEdges;
			ite = neighbors.iterator();
			while (ite.hasNext()) {
				DiscreteNode node = (DiscreteNode) ite.next();
				if (node.triangulationNumber < 1) {
					clique.add(node);
				}
			}
			// add all edges necesarry to make them a clique
			DiscreteNode[] nodeSet = new DiscreteNode[clique.size()];
			nodeSet = clique.toArray(nodeSet);
			for (int i = 0; i < nodeSet.length; i++) {
				for (int j = 0; j < nodeSet.length; j++) {
					if (i != j) {
						if (!nodeSet[i].isConnectedTo(nodeSet[j])) {
							nodeSet[i].addUndirectedEdge(nodeSet[j], "t");
						}
					}
				}
			}
		}
		// isMoral is cleared here, so isMoral and isTriangulated are never both true after
		// triangulate().
		isTriangulated = true;
		isMoral = false; // such a graph should be triangulated
	}

	// Deletes all edges that were generated by the triangulation process but is not original to the model.
	public void deTriangulate() {
		deMoralize();
		moralize();
		isTriangulated = false;
	}

	// test for triangulation by a maximum cardinality search
	public boolean testTriangulation() {

		// This is a maximum cardinality search over the non-utility nodes. The ordering L must let
		// each node's earlier neighbours PI form a clique, or the graph is reported as not
		// triangulated.
		boolean testResult = true;

		// determine all unnumbered nodes and give them all score 0
		int i = 1;
		NodeList V = new NodeList();
		Iterator<Node> ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = ite.next();
			if (!(node instanceof TimeUtilityNode))
				V.add(node);
		}

		// c is indexed by a node's position in V, and every lookup below goes through V.indexOf.
		int[] c = new int[V.size()];
		ite = V.iterator();
		int nodeIndex = 0;
		while (ite.hasNext()) {
			Node node = ite.next();
			c[nodeIndex] = 0;
			nodeIndex++;
		}

		// L is an empty list
		// for i = 1 to size(V)
		NodeList L = new NodeList();
		while (L.size() != V.size()) {
			// Let v be an element of V \ L with the largest c(v)
			NodeList U = new NodeList(V);
			U.removeAll(L);
			ite = U.iterator();
			// Starting below zero makes a node with score 0 selectable. That choice is what picks
			// the first node.
			int max = -1;
			Node maxC = null;
			while (ite.hasNext()) {
				Node node = ite.next();
				int index = V.indexOf(node);
				if (c[index] > max) {
					maxC = node;
					max = c[index];
				}
			}
			NodeList maxCNeighbors = new NodeList(maxC.getUndirectedEdges());

			// PI is a set of all neighbours w in L with (w, v) in E.
			NodeList PI = new NodeList();
			ite = maxCNeighbors.iterator();
			while (ite.hasNext()) {
				Node node = ite.next();
				if (L.contains(node)) {
					PI.add(node);
				}
			}
			// if there exists some u in PI such that not union(u U {u}) sup PI
			// then return non-triangulated, stop the algorithm
			ite = PI.iterator();
			while (ite.hasNext()) {
				Node node = ite.next();
				NodeList family = new NodeList(node.getUndirectedEdges());
				family.add(node);
				// Each earlier neighbour together with its own neighbours must cover all of PI.
				// One failure ends the search at once and leaves the flags untouched.
				if (!family.containsAll(PI)) {
					testResult = false;
					return testResult;
				}
			}

			// W is a set of all neighbor of v in V
			NodeList W = new NodeList();
			ite = maxCNeighbors.iterator();
			while (ite.hasNext()) {
				Node node = ite.next();
				if (U.contains(node)) {
					W.add(node);
				}
			}

			//for each w in W, add 1 to c(w)
			ite = W.iterator();
			while (ite.hasNext()) {
				Node node = ite.next();
				int index = V.indexOf(node);
				c[index]++;
			}

			//Add v to L as the i^th element (L is simply V ordered as a perfect elimination ordering)
			L.add(maxC);
			i++;
		}
		// if the algorithm finishes then return "triangulated"
		testResult = true;
		// Reaching here marks the model triangulated and clears isMoral, the same way
		// triangulate() does.
		isTriangulated = testResult;
		if (isTriangulated) {
			isMoral = false;
		}
		return testResult;
	}

	public LinkedList createCliques() {

		if (!isTriangulated) {
			if (!isMoral) moralize(); // first run a moralization
			triangulate();
		}

		NodeList allNodes = new NodeList(getNodes());
		LinkedList<Node> utilities = new LinkedList<>();
		Iterator<Node> iterator = allNodes.iterator();
		while (iterator.hasNext()) {
			Node node = iterator.next();
			if (node instanceof TimeUtilityNode) {
				utilities.add(node); // utility nodes belong to no clique
			}
		}
		allNodes.removeAll(utilities);

		LinkedList<NodeList> cliqueCandidates = new LinkedList<>();

		while (allNodes.size() > 0) {
			Iterator<Node> ite = allNodes.iterator();
			boolean notFound = true;
			// In a triangulated graph a simplicial node always exists among the remaining nodes.
			// The first node is only a fallback if none is found.
			DiscreteNode simplicial = (DiscreteNode) allNodes.getFirst();
			while (ite.hasNext() && notFound) {
				DiscreteNode node = (DiscreteNode) ite.next();
				if (node.isSimplicialWithin(allNodes)) {
					simplicial = node;
					notFound = false;
				}
			}
			// collect family
			NodeList family = new NodeList();
			// A candidate clique is the simplicial node plus those of its neighbours not yet
			// eliminated.
			NodeList originalFamily = simplicial.undirectedEdges;
			ite = originalFamily.iterator();
			while (ite.hasNext()) {
				DiscreteNode node = (DiscreteNode) ite.next();
				if (allNodes.contains(node)) {
					family.add(node);
				}
			}
			family.add(simplicial);

			allNodes.remove(simplicial);

			cliqueCandidates.add(family);
		}


		// A candidate contained in another is dropped. Of two equal candidates only the one with
		// the lower index is kept. For example, {A,B,C} and {B,C} leave only {A,B,C}.
		LinkedList prunes = new LinkedList();
		// The array is typed LinkedList because the NodeList candidates are stored as LinkedList
		// elements.
		LinkedList[] candArray = new LinkedList[cliqueCandidates.size()];
		candArray = cliqueCandidates.toArray(candArray);
		for (int i = 0; i < candArray.length; i++) {
			for (int j = 0; j < candArray.length; j++) {
				if (i != j) {
					if (candArray[i].containsAll(candArray[j])) {
						if (candArray[i].size() != candArray[j].size()) {
							prunes.add(candArray[j]);
						} else {
							if (i < j) prunes.add(candArray[j]);
						}
					}
				}
			}
		}

		cliqueCandidates.removeAll(prunes);

		return cliqueCandidates;
	}

	// compile what can be compiled automatically,
	// i.e. find all decision nodes and utility nodes, and
	// create a defaultOrdering for the decision nodes
	private void compile(boolean slim) throws MLPOperationNotAllowedException, MLPGraphNotConnectedException {

		NodeList nodes = getNodes();
		Iterator ite = nodes.iterator();
		LimidChanceNode input = null;
		LimidChanceNode output = null;
		boolean notFoundInput = true;
		boolean notFoundOutput = true;
		// Picks the first two chance nodes in the HashMap's iteration order as input and output.
		// The choice follows hashing, not insertion order.
		while (ite.hasNext() && (notFoundInput || notFoundOutput)) {
			Node node = (Node) ite.next();
			if (node instanceof LimidChanceNode) {
				if (notFoundInput) {
					input = (LimidChanceNode) node;
					notFoundInput = false;
				} else {
					output = (LimidChanceNode) node;
					notFoundOutput = false;
				}
			}
		}
		// if there is only one chance node in the domain, it serves as both input and output
		if (output == null) {
			// A domain with a single chance node uses it as both input and output.
			output = input;
		}
		try {
			compile(input, output, slim);
		} catch (MLPNodeNotMemberException ex) {
			// should never happen
			throw new MLPImpossibleException(ex);
		}
	}

	// compile what can be compiled automatically
	public void compile() throws MLPOperationNotAllowedException, MLPGraphNotConnectedException {
		compile(false);
	}

	// allows for the decision in case that the given or automatic input node is not connected to all nodes of the model
	public void compile(LimidChanceNode input, LimidChanceNode output) throws MLPOperationNotAllowedException, MLPGraphNotConnectedException, MLPNodeNotMemberException {
		compile(input, output, false);
	}


	// compile what can be compiled automatically
	public void compileSlim() throws MLPOperationNotAllowedException, MLPGraphNotConnectedException {
		// After compiling, each clique is printed with its member count to standard output.
		compile(true);
		Iterator ite = junctionTree.getCliques().iterator();
		while (ite.hasNext()) {
			LimidClique clique = (LimidClique) ite.next();
			System.out.print(clique.getMembers().size() + " variables: ");
			System.out.println(clique.toString());
		}
	}

	// allows for the decision in case that the given or automatic input node is not connected to all nodes of the model
	public void compileSlim(LimidChanceNode input, LimidChanceNode output) throws MLPOperationNotAllowedException, MLPGraphNotConnectedException, MLPNodeNotMemberException {
		compile(input, output, true);
		Iterator ite = junctionTree.getCliques().iterator();
		while (ite.hasNext()) {
			LimidClique clique = (LimidClique) ite.next();
			System.out.print(clique.getMembers().size() + " variables: ");
			System.out.println(clique.toString());
		}
	}

	// compile with the given input and output nodes; a slim compile skips the initial full propagation
	private void compile(LimidChanceNode input, LimidChanceNode output, boolean slim) throws MLPOperationNotAllowedException, MLPGraphNotConnectedException, MLPNodeNotMemberException {

		// test that the presented input node is connected to all nodes
		if (!isConnected(input)) {
			// Connectivity is checked over all nodes, utility nodes included, before any graph
			// work is done.
			throw new MLPGraphNotConnectedException(input);
		}

		// triangulate the graph
		if (!isTriangulated) {
			if (!isMoral) {
				moralize(); // first run a moralization
			}
			triangulate();
		}

		// create the junction tree
		junctionTree = new LimidJunctionTree(this, slim);

		// find the input and output nodes
		setInputOutputNodes(input, output);

		// classify all nodes by their type
		decisionNodes = new NodeList();
		utilityNodes = new NodeList();
		chanceNodes = new NodeList();

		// for each node store its own class
		NodeList nodes = getNodes();
		Iterator ite = nodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			// The decision test comes first, so a node that also matches a later test is listed
			// only as a decision.
			if (node instanceof DiscreteDecisionChanceNode) {
				decisionNodes.add(node); // insert all decision nodes in decisionNodes ---------------------------------------------
			} else {
				if (node instanceof TimeUtilityNode) {
					utilityNodes.add(node); // insert all utility nodes in utilityNodes --------------------------------------------------
				} else {
					if (node instanceof LimidChanceNode) {
						chanceNodes.add(node); // insert all chance nodes in chanceNodes --------------------------------------------------
					}
				}
			}
		}

		// construct a default order: the decision nodes in reverse order
		defaultOrdering = new NodeList();
		// The default ordering is the decision list reversed, and that list follows HashMap order.
		ListIterator<Node> iterator = decisionNodes.listIterator(decisionNodes.size());
		while (iterator.hasPrevious()) {
			defaultOrdering.add(iterator.previous());
		}

		LinkedList lcl = junctionTree.getCliques();
		ite = lcl.iterator();
		// find an appropriate clique that will collect and show results
		NodeList family = inputNode.getTable().getNodes();
		// inputClique is the first clique whose members contain every node of the input node's
		// table. It stays unchanged if none does.
		boolean notFound = true;
		while (ite.hasNext() && notFound) {
			LimidClique clique = (LimidClique) ite.next();
			NodeList cliqueMembers = clique.getMembers();
			if (cliqueMembers.containsAll(family)) {
				notFound = false;
				inputClique = clique;
			}
		}

		// place all flow indicators as defined in default ordering, so it is conditioned to needs
		ite = decisionNodes.iterator();
		// setMessagePaths reads ordering.getLast(), so it is skipped when the model has no
		// decisions.
		if (defaultOrdering.size() > 0) {
			setMessagePaths(defaultOrdering);
		}

		// isCompiled must be set before the full propagation, which refuses to run on an
		// uncompiled model.
		isCompiled = true;

		if (!slim) performFullPropagation();
	}

	/**
	 * Clearing exactSolutionOrdering makes singlePolicyUpdating() fall back to the default
	 * ordering after the next compile.
	 */
	public void deCompile() {
		utilityNodes = null;
		decisionNodes = null;
		inputNode = null;
		outputNode = null;
		inputDecision = null;
		outputUtility = null;
		inputClique = null;
		defaultOrdering = null;
		junctionTree = null;
		isCompiled = false;
		deMoralize();
		isTriangulated = false;
		exactSolutionOrdering = null;
	}

	public LimidJunctionTree getJunctionTree() {
		return junctionTree;
	}

	public LimidChanceNode getInputNode() {
		return inputNode;
	}

	public LimidChanceNode getOutputNode() {
		return outputNode;
	}

	public boolean isCompiled() {
		return isCompiled;
	}

	public boolean isMoral() {
		return isMoral;
	}

	public boolean isTriangulated() {
		return isTriangulated;
	}

	// give each decision the path from its home clique to the home clique of the previous decision in the ordering,
	// the first decision gets the path to the home clique of the last decision
	protected void setMessagePaths(NodeList ordering) {
		// For an ordering D1, D2, D3: D1 gets the path to home(D3), D2 to home(D1), and D3 to
		// home(D2).
		LimidClique target = ((DiscreteDecisionChanceNode) ordering.getLast()).getHomeClique();
		Iterator ite = ordering.iterator();
		while (ite.hasNext()) {
			DiscreteDecisionChanceNode decision = (DiscreteDecisionChanceNode) ite.next();
			LimidClique present = decision.getHomeClique();
			LinkedList path = present.getPathToClique(null, target);
			decision.setPathToPrevious(path);
			target = present;
		}
	}

	// Allow derivate type to implement.
	// Is here because it uses hidden fields
	protected double criterion(DiscreteNode node) {
		// Subclasses may override this to weigh nodes by other rules during triangulate().
		return criterion.criterion(node);
	}

	public void setTriangulationCriterion(TriangulationCriterion tc) {
		criterion = tc;
	}

	// change the order of the decision nodes; the new ordering must be a permutation of the decision nodes
	public void setDefaultOrdering(NodeList newOrdering) throws MLPNetworkNotCompiledException, MLPInvalidNodeListException {
		// The new ordering must contain every decision, and every node in it must be a decision.
		// Message paths are rebuilt right away.
		if (!isCompiled) throw new MLPNetworkNotCompiledException();
		if (!decisionNodes.containsAll(newOrdering) || !newOrdering.containsAll(decisionNodes)) {
			throw new MLPInvalidNodeListException("The specified node list is not a permutation of the decision nodes of this model.");
		}
		defaultOrdering = newOrdering;
		setMessagePaths(defaultOrdering);
	}

	public final NodeList getUtilityNodes() throws MLPNetworkNotCompiledException {
		if (!isCompiled) throw new MLPNetworkNotCompiledException();
		return utilityNodes;
	}

	public final NodeList getChanceNodes() throws MLPNetworkNotCompiledException {
		if (!isCompiled) throw new MLPNetworkNotCompiledException();
		return chanceNodes;
	}

	public final NodeList getDecisionNodes() throws MLPNetworkNotCompiledException {
		if (!isCompiled) throw new MLPNetworkNotCompiledException();
		return decisionNodes;
	}

	// initially fill tables with one's
	public void setDecisionsUndefined() throws MLPNetworkNotCompiledException {
		// getDecisionNodes throws on an uncompiled model. Afterwards every decision table has all
		// entries equal to 1.
		Iterator ite = getDecisionNodes().iterator();
		while (ite.hasNext()) {
			DiscreteDecisionChanceNode decision = (DiscreteDecisionChanceNode) ite.next();
			decision.getTable().setIdenticalValues(1);
		}
	}

	public SPURecord singlePolicyUpdatingIteration(NodeList ordering, boolean first) throws MLPOperationNotAllowedException {

		if (!isCompiled) {
			throw new MLPNetworkNotCompiledException();
		}

		SPURecord result = new SPURecord(ordering.size());

		// update the policy of each decision in the given order
		Iterator ite = ordering.iterator();
		int i = 0;
		double value = 0.0;
		while (ite.hasNext()) {
			DiscreteDecisionChanceNode decNode = (DiscreteDecisionChanceNode) ite.next();
			// The value of the last decision updated becomes the record's utility. An empty
			// ordering gives a utility of 0.0.
			value = decNode.singlePolicyUpdating(first);
			result.setValue(i, value);
			first = false;
			i++;
		}

		// the last value returned is the utility
		result.setUtility(value);
		return result;
	}

	public SPURecord singlePolicyUpdatingIteration(boolean first) throws MLPOperationNotAllowedException {
		if (!isCompiled) {
			throw new MLPNetworkNotCompiledException();
		}
		// iterate over the decision nodes in reverse order
		NodeList reverse = new NodeList();
		ListIterator<Node> ite = decisionNodes.listIterator(decisionNodes.size());
		while (ite.hasPrevious()) {
			reverse.add(ite.previous());
		}
		SPURecord value = singlePolicyUpdatingIteration(reverse, first);
		return value;
	}

	// Two overloaded singlePolicyUpdating methods, with and without specified order.
	public SPUResult singlePolicyUpdating(NodeList ordering) throws MLPOperationNotAllowedException {

		if (!isCompiled) {
			throw new MLPNetworkNotCompiledException();
		}

		// set all decisions to identical parts
		Iterator ite = decisionNodes.iterator();
		while (ite.hasNext()) {
			DiscreteDecisionChanceNode decision = (DiscreteDecisionChanceNode) ite.next();
			decision.getTable().setIdenticalValues(1);
		}
		junctionTree.clearAllEvidence(false);

		SPUResult result = new SPUResult(new NodeList(ordering));

		// Get the utility of a sequence of policies
		// place flow indicators 
		if (ordering != defaultOrdering) {
			setMessagePaths(ordering);
		}
		// Only the first decision of the first iteration is updated with first = true. Every later
		// update passes false.
		SPURecord utility2 = singlePolicyUpdatingIteration(ordering, true);	// do a iteration on decisions in clique order, do first by exact method
		result.addRecord(utility2);

		// if the model has been solved exactly, no more propagations are needed.
		if (ordering != exactSolutionOrdering) {
			// utility1 starts one below the first result, so the loop runs at least once. It then
			// repeats only while the utility strictly rises.
			double utility1 = utility2.getUtility() - 1.0;
			// repeat until no improvements
			while (utility2.getUtility() > utility1) {
				utility1 = utility2.getUtility();
				utility2 = singlePolicyUpdatingIteration(ordering, false);
				result.addRecord(utility2);
			}
		}

		// re-establish flow indicators according to default ordering
		if (ordering != defaultOrdering) {
			setMessagePaths(defaultOrdering);
		}

		// propagate fully through the system
		setEvidenceChanged(true);
		performFullPropagationWithEvidence();

		return result;
	}

	public SPUResult singlePolicyUpdating() throws MLPOperationNotAllowedException {
		if (!isCompiled) {
			throw new MLPNetworkNotCompiledException();
		}
		if (hasBeenDeclaredSoluble()) {
			// Passing the stored list itself lets the reference test in
			// singlePolicyUpdating(NodeList) recognise an exact ordering.
			return singlePolicyUpdating(exactSolutionOrdering);
		} else {
			return singlePolicyUpdating(defaultOrdering);
		}
	}

	public void draw(Graphics graphics) {
		if (!showJunction) {
			// display nodes as given
			NodeList nodes = getNodes();
			Iterator ite = nodes.iterator();
			while (ite.hasNext()) {
				((Drawable) ite.next()).draw(graphics);
			}
		} else {
			//display junction tree with label
			if (junctionTree != null) {
				junctionTree.draw(graphics);
			} else {
				graphics.drawString("The model has been de-compiled", 30, 30);
			}
		}
	}

	// notify that evidence has changed in a compiled model
	void evidenceHasBeenChanged() {
		setEvidenceChanged(true);
	}

	// evidence has been propagated, reset and listen for new changes
	void changedEvidenceHasBeenRead() {
		setEvidenceChanged(false);
	}

	public void drawSelected(Graphics graphics) {
		// upto the child classes to interpret selection
		draw(graphics);
	}

	/**
	 * Returns the first hit in node iteration order, or null when no node claims the point.
	 */
	public Drawable getSelectedItem(Point2D point) {
		// search items of all nodes
		NodeList nodes = getNodes();
		Iterator ite = nodes.iterator();
		while (ite.hasNext()) {
			Drawable shape = (Drawable) ite.next();
			Drawable selected = shape.getSelectedItem(point);
			if (selected != null) {
				return selected;
			}
		}
		return null;
	}

	/**
	 * Each node may return a different collection, so the final returned one holds all selections.
	 */
	public Collection<Drawable> addSelectedItems(Rectangle r, Collection<Drawable> allready) {
		NodeList nodes = getNodes();
		Iterator<Node> ite = nodes.iterator();
		while (ite.hasNext()) {
			Drawable shape = (Drawable) ite.next();
			allready = shape.addSelectedItems(r, allready);
		}
		return allready;
	}

	// allow for selection of input and output node, especially in case of this being a graph of several unconnected components
	public void setInputOutputNodes(LimidChanceNode input, LimidChanceNode output) throws MLPNodeNotMemberException {

		// first test that these indeed are nodes of this domain
		if (input.getHomeDomain() != this) {
			// Both nodes are checked before either field is set, so a rejected call changes
			// nothing.
			throw new MLPNodeNotMemberException("The input node specified is not member of this domain.");
		}
		if (output.getHomeDomain() != this) {
			throw new MLPNodeNotMemberException("The output node specified is not member of this domain.");
		}
		inputNode = input;
		outputNode = output;

		// determine the utility child of the output node
		Iterator ite = input.getChildren().iterator();
		boolean notFound = true;

		// The first utility child of the output node is used. If there is none, outputUtility
		// keeps its earlier value.
		ite = output.getChildren().iterator();
		notFound = true;
		while (ite.hasNext() && notFound) {
			Node node = (Node) ite.next();
			if (node instanceof TimeUtilityNode) {
				outputUtility = (TimeUtilityNode) node;
				notFound = false;
			}
		}
	}

	// test if you can explore the graph from this node to any other node via any edges.
	public boolean isConnected(Node startNode) {
		// The size is compared with all nodes, utility nodes included.
		if (getConnectedSet(startNode).size() == nodes.size()) {
			return true;
		}
		return false;
	}

	/**
	 * Every triangulationNumber is set to -1 before and after the walk. This also erases any
	 * numbering left by an earlier triangulate().
	 */
	public NodeList getConnectedSet(Node startNode) {
		// reset all nodes to unvisited
		NodeList connectedSet = new NodeList();
		NodeList nodes = getNodes();
		Iterator ite = nodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			node.triangulationNumber = -1;
		}
		// mark all connected nodes, this defaults to all connected in the first component
		startNode.reachNode(connectedSet);
		// reset all again
		ite = nodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			node.triangulationNumber = -1;
		}
		return connectedSet;
	}

	public boolean isPointWithinShape(Point2D point) {
		return false;  // the domain itself has no shape
	}

	/**
	 * Edges are detached before the node leaves the map, while the node still holds its links.
	 */
	public void removeNode(Node node) throws MLPOperationNotAllowedException {
		// remove all edges
		node.removeDirectedEdges();
		// remove from the domain
		nodes.remove(node.getName());
	}

	public void removeDraggableItem(Draggable item) throws MLPOperationNotAllowedException {
		if (item instanceof Node) {
			removeNode((Node) item);
		}
	}

	public void addDraggableItem(Draggable item) throws MLPDuplicateNodeNameException {
		if (item instanceof Node) {
			addNode((Node) item);
		}
	}

	public void toNetFile(String filename) throws java.io.IOException {
		FileOutputStream fos = new FileOutputStream(filename);
		// No charset is given, so the platform default encoding is used.
		OutputStreamWriter owr = new OutputStreamWriter(fos);
		try {
			toNet(owr);
			owr.flush();
		}
		finally {
			owr.close();
		}
	}

	// reload the tables of the compiled model into the junction tree
	public void reloadNodeTables() throws MLPNetworkNotCompiledException {
		if (!isCompiled) {
			throw new MLPNetworkNotCompiledException();
		} else {
			junctionTree.reloadTables();
		}
	}

	// clear all evidence, followed by collection and distribution
	public void performFullPropagation() throws MLPOperationNotAllowedException {
		if (!isCompiled) {
			throw new MLPNetworkNotCompiledException();
		}
		junctionTree.clearAllEvidence(true);
		// Collecting to and distributing from the input node's home clique updates every clique.
		// The expected utility read there is cached for getExpectedUtility.
		LimidClique home = inputNode.getHomeClique();
		home.collectToClique(null);
		home.distributeFromClique(null);
		// get expected utility
		expectedUtility = home.getExpectedUtility(false);
	}

	// At ensure evidence has been taken into account
	public void performFullPropagationWithEvidence() throws MLPOperationNotAllowedException {
		if (!isCompiled) {
			throw new MLPNetworkNotCompiledException();
		}

		// observe if evidence potentials has been changed since last inference was done
		Iterator ite = chanceNodes.iterator();
		// Changed evidence only has its flag reset. Evidence entered earlier but unchanged is
		// marked new, so it is combined again after the junction tree is cleared.
		if (hasEvidenceBeenChanged()) {
			// search all evidence potentials to see what is changed
			while (ite.hasNext()) {
				LimidChanceNode chanceNode = (LimidChanceNode) ((Node) ite.next()).getNode();
				EvidencePotential evidence = chanceNode.getEvidence();
				// if it has been changed, only reset the change flag
				if (evidence.hasEvidenceBeenChanged()) {
					evidence.hasEvidenceBeenChanged = false;
				} else {
					// otherwise entered evidence is flagged as new so it is combined again
					if (evidence.hasEvidenceBeenEntered()) {
						evidence.setHasNewEvidence();
					}
				}
			}
			// clear evidence in the junction tree, then collect and distribute
			junctionTree.clearAllEvidence(false);
			// The tree is first propagated without evidence. The loop below then adds all new
			// evidence into home cliques before the second propagation.
			LimidClique home = inputNode.getHomeClique();
			home.collectToClique(null);
			home.distributeFromClique(null);
		}
		// combine all new evidence into the home cliques
		ite = chanceNodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			if (node.getNode() instanceof LimidChanceNode) {
				LimidChanceNode chanceNode = (LimidChanceNode) node.getNode();
				if (chanceNode.getEvidence().hasNewEvidence()) {
					// reinstate all up to date evidence if available
					LimidClique clique = chanceNode.getHomeClique();
					// Evidence is combined once per node, and the node's new-evidence flag is then
					// cleared.
					clique.getPotential().combineWithProbabilities(chanceNode.getEvidence()); // adds evidence to this family in the potential
					chanceNode.getEvidence().evidenceHasBeenCollected(); // and keep track that no more new evidence has been added.
				}
			}
		}
		// collect evidence across clique tree AND display results        
		LimidClique home = inputNode.getHomeClique();
		home.collectToClique(null);
		home.distributeFromClique(null);
		// get expected utility
		expectedUtility = home.getExpectedUtility(false);
		// The model-wide flag is cleared only after both propagations, so a failure above leaves
		// it set.
		changedEvidenceHasBeenRead();
	}

	/**
	 * Searches from the dependants, blocked by the conditioned nodes, and
	 * returns the nodes that were never reached from below.
	 */
	public NodeList getNonRequisiteNodes(NodeList dependants, NodeList conditionedOn) {

		// set up a matrix
		ArrayList<Node> allNodes = new ArrayList(getNodes());
		boolean[] visited = new boolean[allNodes.size()]; // flag is in the visited alphabet
		boolean[] top = new boolean[allNodes.size()]; // flag is along the top
		boolean[] bottom = new boolean[allNodes.size()]; // flag is along the bottom
		for (int i = 0; i < visited.length; i++) {
			visited[i] = false;
			top[i] = false;
			bottom[i] = false;
		}
		// put conditions in the top row, fill out bottom row with utilities
		NodeList utilityNodes = new NodeList();
		// The utility list comes from the compiled model when it exists and from a scan of all
		// nodes otherwise.
		if (!isCompiled()) {
			// collect all utility nodes as no compiled list exists
			Iterator<Node> ite = allNodes.iterator();
			while (ite.hasNext()) {
				Node object = ite.next();
				if (object instanceof TimeUtilityNode) {
					utilityNodes.add(object);
				}
			}
		} else {
			try {
				utilityNodes = getUtilityNodes();
			} catch (MLPNetworkNotCompiledException ex) {
				// impossible, test was initially made
				throw new MLPImpossibleException(ex);
			}
		}

		// create a current list of targets. When reaching utility nodes, flip
		// flip search direction. When reaching any other nodes, flip search direction.
		NodeList parentSchedule = new NodeList();
		// childSchedule holds nodes reached from a child, starting with the dependants.
		// parentSchedule holds nodes reached from a parent. Child-side entries are always handled
		// first.
		NodeList childSchedule = new NodeList(dependants);
		while (childSchedule.size() + parentSchedule.size() > 0) {
			Node node = null;
			if (childSchedule.size() > 0) {
				// pick a node to visit
				node = childSchedule.getFirst();
				// Every scheduled node must belong to this domain, because its position in
				// allNodes indexes the flag arrays.
				int index = allNodes.indexOf(node);
				childSchedule.removeFirst();
				// conditioned nodes stop all inquiry into parents
				if (!conditionedOn.contains(node)) {

					// a.top row handling	        
					// if the node has never been put into top query, insert parents into top query
					if (top[index] == false) {
						// A conditioned node is never expanded upward when reached from a child. A
						// non-conditioned one adds its parents once.
						top[index] = true;
						NodeList parents = node.getParents();
						childSchedule.addAll(parents);
					}
					// b.bottom row handling: utility
					// if the node is not a utility and yet has never been put into bottom query, insert children
					if (!utilityNodes.contains(node)) {
						// if this was never visited before
						if (bottom[index] == false) {
							// Utility nodes reached from a child do not pass the search on to
							// their children.
							bottom[index] = true;
							parentSchedule.addAll(node.getChildren());
						}
					}
					visited[index] = true;
				}
			} else {
				// pick a node to visit
				node = parentSchedule.getFirst();
				int index = allNodes.indexOf(node);
				parentSchedule.removeFirst();
				// a conditioned node reached from above passes on to its parents
				if (conditionedOn.contains(node)) {
					// A conditioned node reached from a parent sends the search up to its own
					// parents, at most once.
					if (top[index] == false) {
						top[index] = true;
						childSchedule.addAll(node.getParents());
					}
				} else {
					// b.bottom row handling
					// if the node has never been put into bottom query, insert children
					if (bottom[index] == false) {
						// The top and bottom flags let each node expand at most once in each
						// direction, so the search ends even on repeated nodes.
						bottom[index] = true;
						parentSchedule.addAll(node.getChildren());
					}
				}
				visited[index] = true;
			}
		}
		// collect all nodes not marked in the bottom row
		NodeList nonRequisite = new NodeList();
		// A node is non-requisite exactly when it was never reached from a parent, so it has no
		// bottom mark.
		for (int i = 0; i < visited.length; i++) {
			if (bottom[i] == false) {
				nonRequisite.add(allNodes.get(i));
			}
		}
		return nonRequisite;
	}

	/** Find any decision nodes that have inecessary parents and remove them.
	 * Returns whether any parent was removed; the model is de-compiled afterwards.
	 */
	public boolean reduceToMinimalReduction() throws MLPOperationNotAllowedException {
		boolean answer = false;
		// find all decision nodes
		NodeList decisions = new NodeList();
		Iterator ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			if (node instanceof DiscreteDecisionChanceNode) {
				decisions.add(node);
			}
		}
		ite = decisions.iterator();
		while (ite.hasNext()) {
			DiscreteDecisionChanceNode node = (DiscreteDecisionChanceNode) ite.next();
			NodeList irrellevant = node.findNonRequisiteParents();
			if (irrellevant.size() > 0) {
				answer = true;
			}
			Iterator jte = irrellevant.iterator();
			while (jte.hasNext()) {
				Node parent = (Node) jte.next();
				node.removeParent(parent);
			}
		}
		// The model is de-compiled even when no parent was removed.
		deCompile();
		return answer;
	}

	/** Tests whether the families of the other decisions are all non-requisite given the family of this decision. */
	public boolean isDecisionExtremal(DiscreteDecisionChanceNode decision, NodeList otherDecisions) {
		boolean answer = false;

		NodeList allNodes = getNodes();

		// collect the utility nodes descending from the decision
		NodeList utilityDescendants = new NodeList();
		Iterator ite = allNodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			if (node instanceof TimeUtilityNode) {
				// Only utility nodes that have the decision as an ancestor are the targets of the
				// search.
				if (node.hasAncestor(decision)) {
					utilityDescendants.add(node);
				}
			}
		}
		// collect the families of the other decisions
		NodeList otherFamilies = new NodeList();
		ite = otherDecisions.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			otherFamilies.addAll(node.getParents());
			otherFamilies.add(node);
		}
		NodeList thisFamily = new NodeList(decision.getParents());
		thisFamily.add(decision);
		// The search is conditioned on the decision and its parents. The other families must all
		// fall outside its reach.
		NodeList irrellevant = getNonRequisiteNodes(utilityDescendants, thisFamily);

		// if all other families can be pruned away, the decision is extremal
		if (irrellevant.containsAll(otherFamilies)) {
			// With no other decisions, containsAll on an empty list is true, so the decision
			// counts as extremal.
			answer = true;
		}
		return answer;
	}

	public DiscreteDecisionChanceNode findExtremalDecision(NodeList ignore) {
		// find all potentially extremal nodes
		NodeList decisions = new NodeList();
		Iterator ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			if ((node instanceof DiscreteDecisionChanceNode) && !ignore.contains(node)) {
				decisions.add(node);
			}
		}

		// find one of time extremal nodes with regards to other nodes
		boolean notFound = true;
		NodeList reducedDecisions = new NodeList(decisions);
		ite = decisions.iterator();
		while (notFound && ite.hasNext()) {
			DiscreteDecisionChanceNode decision = (DiscreteDecisionChanceNode) ite.next();
			// The decision is taken out only while it is tested against the others, then put back.
			reducedDecisions.remove(decision);
			// test the decision by a reduced list of the remaining decisions      
			if (isDecisionExtremal(decision, reducedDecisions)) {
				return decision;
			}
			reducedDecisions.add(decision);
		}
		// null means no remaining decision is extremal, and isSoluble then tries a reduction.
		return null;
	}

	/**
	 * This changes the model: it removes non-requisite parents, may de-compile through
	 * reduceToMinimalReduction, and stores exactSolutionOrdering on success. A model with no
	 * decisions returns false.
	 */
	public boolean isSoluble() throws MLPOperationNotAllowedException {
		NodeList ignore = new NodeList();
		NodeList newOrdering = new NodeList();
		NodeList decisions = new NodeList();
		Iterator ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			if (node instanceof DiscreteDecisionChanceNode) {
				decisions.add(node);
			}
		}

		// repeatedly find an extremal decision and order it last
		boolean notFinished = true;
		// try to prune the network
		while (notFinished) {
			DiscreteDecisionChanceNode extremal = findExtremalDecision(ignore);
			// When no extremal decision is found, a reduction that removed parents lets the search
			// run again. If nothing was removed, the model is reported as not soluble.
			if (extremal == null) {
				// if no more reduction is possible, terminate
				if (!reduceToMinimalReduction()) {
					notFinished = false;
					return false;
				}
			} else {
				// Decisions are appended in the order they are found extremal. That becomes the
				// exact ordering used by singlePolicyUpdating().
				newOrdering.addLast(extremal);
				// remove the non-requisite parents of the extremal decision
				NodeList irrellevant = extremal.findNonRequisiteParents();
				ite = irrellevant.iterator();
				while (ite.hasNext()) {
					Node parent = (Node) ite.next();
					extremal.removeParent(parent);
				}
				ignore.add(extremal);
				if (ignore.size() == decisions.size()) {
					notFinished = false;
					exactSolutionOrdering = newOrdering;
					return true;
				}
			}
		}
		return false; // not reached, every exit returns inside the loop
	}

	/**
	 * The ordering is stored without any check. singlePolicyUpdating() then runs a single
	 * iteration with it.
	 */
	public void unsafeDeclareSoluble(NodeList ordering) {
		exactSolutionOrdering = ordering;
	}

	// Redefine methods
	public void redefineUtilitiesRelativeToOutput(float g) {
		// utilityNodes is set only by compile, so these redefinitions need a compiled model.
		Iterator ite = utilityNodes.iterator();
		while (ite.hasNext()) {
			TimeUtilityNode utility = (TimeUtilityNode) ite.next();
			utility.reDefineUtilityRelativeToOutput(g);
		}
	}

	public void redefineUtilitiesToPresentValues(float interest, float basis) {
		Iterator ite = utilityNodes.iterator();
		while (ite.hasNext()) {
			TimeUtilityNode utility = (TimeUtilityNode) ite.next();
			utility.reDefineUtilityToPresentValue(interest, basis);
		}
	}

	public void redefineUtilitiesRelativeToDuration(float g) {
		Iterator ite = utilityNodes.iterator();
		while (ite.hasNext()) {
			TimeUtilityNode utility = (TimeUtilityNode) ite.next();
			utility.reDefineUtilityRelativeToDuration(g);
		}
	}

	public void resetUtilities() {
		Iterator ite = utilityNodes.iterator();
		while (ite.hasNext()) {
			TimeUtilityNode utility = (TimeUtilityNode) ite.next();
			utility.resetUtilities();
		}
	}

	// Returns true if an ordering giving an exact solution has been declared.
	public boolean hasBeenDeclaredSoluble() {
		if (exactSolutionOrdering != null) {
			return true;
		} else {
			return false;
		}
	}

	// write the model in .net format
	public void toNet(OutputStreamWriter stream) throws IOException {
		NodeList nodes = getNodes();
		stream.write("net\n");
		stream.write("{\n");
		stream.write("    node_size = (" + (int) (getNodeSize().getWidth()));
		stream.write(" " + (int) (getNodeSize().getHeight()));
		stream.write(");\n");
		stream.write("}\n\n");
		Iterator ite = nodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			node.toNet(stream);
		}
		// All node declarations are written before any potential, so the second pass can name any
		// node.
		ite = nodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			node.potentialToNet(stream);
		}
	}

	public NodeList getDefaultOrdering() throws MLPNetworkNotCompiledException {
		if (isCompiled()) {
			return defaultOrdering;
		} else {
			throw new MLPNetworkNotCompiledException();
		}
	}

	public void toStream(String blanks, OutputStreamWriter stream) throws IOException {

		StringBuffer text;

		// .xbn format all models
		stream.write(blanks + "<?xml version=\"1.0\"?>\n");
		stream.write(blanks + "<!DOCTYPE ANALYSISNOTEBOOK SYSTEM \"xbn.dtd\">\n");
		text = new StringBuffer("<ANALYSISNOTEBOOK NAME=\"Notebook.");
		text.append(getName());
		text.append("\" ROOT=\"");
		text.append(getName());
		text.append("\">\n");
		stream.write(blanks + text.toString());
		// Every concat of two spaces here is undone by a later two-character substring. A closing
		// tag written with a mismatched count is indented one level off.
		blanks = blanks.concat("  ");

		stream.write(blanks + "<BNMODEL NAME=\"");
		stream.write(getName() + "\">\n");
		blanks = blanks.concat("  ");

		stream.write(blanks + "<STATICPROPERTIES>\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<FORMAT VALUE = \"MSR DTAS XML\"/>\n");
		stream.write(blanks + "<VERSION VALUE = \"0.2\"/>\n");
		stream.write(blanks + "<CREATOR VALUE = \"Zalvatra Limid Editor\"/>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</STATICPROPERTIES>\n");


		stream.write(blanks + "<DYNAMICPROPERTIES>\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<PROPERTYTYPE NAME = \"nodetype\" TYPE = \"enumeration\"\n");
		// The ENUMSET line sits two levels deeper than its PROPERTYTYPE. Then one level is taken
		// back for the COMMENT and one more for the closing tag.
		blanks = blanks.concat("  ");
		blanks = blanks.concat("  ");
		stream.write(blanks + "ENUMSET =\"chance decision utility\">\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "<COMMENT>The 3 basic node types of a LIMID</COMMENT>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTYTYPE>\n");

		stream.write(blanks + "<PROPERTYTYPE NAME = \"subtype\" TYPE = \"enumeration\"\n");
		blanks = blanks.concat("  ");
		blanks = blanks.concat("  ");
		stream.write(blanks + "ENUMSET =\"boolean labelled numbered\">\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "<COMMENT>The 3 subtypes of discrete nodes</COMMENT>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTYTYPE>\n");

		stream.write(blanks + "<PROPERTYTYPE NAME = \"statevalue\" TYPE = \"real\">\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<COMMENT>The state values of numbered nodes</COMMENT>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTYTYPE>\n");

		stream.write(blanks + "<PROPERTYTYPE NAME = \"nodesize\" TYPE = \"real\">\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<COMMENT>The diameter of a node</COMMENT>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTYTYPE>\n");

		stream.write(blanks + "<PROPERTYTYPE NAME = \"chancenodecolor\" TYPE = \"real\">\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<COMMENT>The color of a chance node</COMMENT>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTYTYPE>\n");

		stream.write(blanks + "<PROPERTYTYPE NAME = \"decisionnodecolor\" TYPE = \"real\">\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<COMMENT>The color of a decision node</COMMENT>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTYTYPE>\n");

		stream.write(blanks + "<PROPERTYTYPE NAME = \"utilitynodecolor\" TYPE = \"real\">\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<COMMENT>The color of a utility node</COMMENT>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTYTYPE>\n");


		stream.write(blanks + "<PROPERTY NAME = \"nodesize\">\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<PROPVALUE>");
		stream.write(getNodeSize().width + "</PROPVALUE>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTY>\n");

		stream.write(blanks + "<PROPERTY NAME = \"chancenodecolor\">\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<PROPVALUE>");
		stream.write(chanceNodeColor.getRGB() + "</PROPVALUE>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTY>\n");

		stream.write(blanks + "<PROPERTY NAME = \"decisionnodecolor\">\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<PROPVALUE>");
		stream.write(decisionNodeColor.getRGB() + "</PROPVALUE>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTY>\n");

		stream.write(blanks + "<PROPERTY NAME = \"utilitynodecolor\">\n");
		blanks = blanks.concat("  ");
		stream.write(blanks + "<PROPVALUE>");
		stream.write(utilityNodeColor.getRGB() + "</PROPVALUE>\n");
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</PROPERTY>\n");


		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</DYNAMICPROPERTIES>\n");



		stream.write(blanks + "<VARIABLES>\n");
		blanks = blanks.concat("  ");
		Iterator ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			node.toStream(blanks, stream);
		}
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</VARIABLES>\n");

		stream.write(blanks + "<STRUCTURE>\n");
		blanks = blanks.concat("  ");
		ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			NodeList parents = node.getParents();
			Iterator jte = parents.iterator();
			while (jte.hasNext()) {
				Node parent = (Node) jte.next();
				stream.write(blanks + "<ARC PARENT=\"");
				stream.write(parent.getName() + "\" CHILD=\"");
				stream.write(node.getName() + "\"/>\n");
			}
		}
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</STRUCTURE>\n");


		stream.write(blanks + "<DISTRIBUTIONS>\n");
		blanks = blanks.concat("  ");
		ite = getNodes().iterator();
		while (ite.hasNext()) {
			stream.write(blanks + "<DIST TYPE=\"discrete\">\n");
			blanks = blanks.concat("  ");
			Node node = (Node) ite.next();
			NodeList parents = node.getParents();
			if (parents.size() > 0) {
				stream.write(blanks + "<CONDSET>\n");
				blanks = blanks.concat("  ");
				Iterator jte = parents.iterator();
				while (jte.hasNext()) {
					Node parent = (Node) jte.next();
					stream.write(blanks + "<CONDELEM NAME=\"");
					stream.write(parent.getName() + "\"/>\n");
				}
				blanks = blanks.substring(0, blanks.length() - 2);
				stream.write(blanks + "</CONDSET>\n");
				stream.write(blanks + "<PRIVATE NAME=\"");
				stream.write(node.getName() + "\"/>\n");
				stream.write(blanks + "<DPIS>\n");
				blanks = blanks.concat("  ");
				Potential table = node.getTable();
				// Resets the table's state iteration. Without it, hasNextState could continue from
				// an earlier walk and write too few rows.
				table.initialize();
				while (table.hasNextState()) {
					int[] state = table.nextState();
					if (node instanceof DiscreteNode) {
						// The last index of each state is read as the node's own state. A DPI
						// element opens at child state 0 and closes at count-1, so each parent
						// configuration gives one DPI holding all child values. For example, a
						// binary node with one ternary parent writes 3 DPI rows of 2 values each.
						if (state[state.length - 1] == 0) {
							stream.write(blanks + "<DPI INDEXES=\"");
							for (int i = 0; i < state.length - 1; i++) {
								stream.write(" " + state[i]);
							}
							stream.write(" \">");
						}
					} else {
						stream.write(blanks + "<DPI INDEXES=\"");
						for (int i = 0; i < state.length; i++) {
							stream.write(" " + state[i]);
						}
						stream.write(" \">");
					}
					if (node instanceof TimeUtilityNode) {
						TimeUtilityNode tun = (TimeUtilityNode) node;
						// A utility node writes one value per potential it holds, all for the same
						// state, inside a single DPI element.
						ArrayList tables = tun.getAllPotentials();
						for (int i = 0; i < tables.size(); i++) {
							stream.write(" " + ((Potential) tables.get(i)).getDataItem(state));
						}
					} else {
						stream.write(" " + table.getDataItem(state));
					}
					int count = 1;
					if (node instanceof DiscreteNode) {
						DiscreteNode dis = (DiscreteNode) node;
						count = dis.getNumberOfStates();
					}
					// The closing tag must match the opening test at state 0. If the count came
					// from anything but the node's own number of states, the DPI elements would
					// not nest.
					if (state[state.length - 1] == (count - 1) && node instanceof DiscreteNode) {
						stream.write("</DPI>\n");
					}
					if (node instanceof TimeUtilityNode) {
						stream.write("</DPI>\n");
					}
				}
				blanks = blanks.substring(0, blanks.length() - 2);
				stream.write(blanks + "</DPIS>\n");
			} else {
				stream.write(blanks + "<PRIVATE NAME=\"");
				stream.write(node.getName() + "\"/>\n");
				stream.write(blanks + "<DPIS>\n");
				blanks = blanks.concat("  ");
				Potential table = node.getTable();
				table.initialize();
				while (table.hasNextState()) {
					int[] state = table.nextState();
					if (node instanceof DiscreteNode) {
						if (state[state.length - 1] == 0) {
							stream.write(blanks + "<DPI>");
						}
					} else {
						stream.write(blanks + "<DPI>");
					}
					stream.write(" " + table.getDataItem(state));
					int count = 1;
					if (node instanceof DiscreteNode) {
						DiscreteNode dis = (DiscreteNode) node;
						count = dis.getNumberOfStates();
					}
					if (state[state.length - 1] == (count - 1) && node instanceof DiscreteNode) {
						stream.write("</DPI>\n");
					}
					if (node instanceof TimeUtilityNode) {
						stream.write("</DPI>\n");
					}
				}
				blanks = blanks.substring(0, blanks.length() - 2);
				stream.write(blanks + "</DPIS>\n");
			}
			blanks = blanks.substring(0, blanks.length() - 2);
			stream.write(blanks + "</DIST>\n");
		}
		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</DISTRIBUTIONS>\n");

		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</BNMODEL>\n");


		blanks = blanks.substring(0, blanks.length() - 2);
		stream.write(blanks + "</ANALYSISNOTEBOOK>\n");
	}

	public void reDoEdges() {
		NodeList nodes = getNodes();
		Iterator ite = nodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			node.reDoEdges();
		}
	}

	public void setNodeSize(int size) {
		nodeSize = new Dimension(size, size);
		// Edges are redone after the resize so they attach to the new node outline.
		reDoEdges();
	}

	public double[] getExtremePositions() {
		NodeList nodes = getNodes();
		Iterator ite = nodes.iterator();
		// With no nodes, the result stays at these sentinels, returned as {minX, maxX, minY,
		// maxY}.
		double minX = 1.0E300;
		double minY = 1.0E300;
		double maxX = -1.0E300;
		double maxY = -1.0E300;
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			double thisX = node.getPosition().getX();
			double thisY = node.getPosition().getY();
			if (thisX < minX) {
				minX = thisX;
			}
			if (thisX > maxX) {
				maxX = thisX;
			}
			if (thisY < minY) {
				minY = thisY;
			}
			if (thisY > maxY) {
				maxY = thisY;
			}
		}
		return new double[]{minX, maxX, minY, maxY};
	}

	public void reLocateToFitDimension(double xOffset, double xScale, double yOffset, double yScale, boolean moveFirst) {
		NodeList nodes = getNodes();
		Iterator ite = nodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			double thisX = node.getPosition().getX();
			double thisY = node.getPosition().getY();
			double newX;
			double newY;
			// moveFirst subtracts the offset before scaling. For x=100, offset 20, scale 2: 160,
			// or 180 otherwise. Results are truncated to int.
			if (moveFirst) {
				newX = (thisX - xOffset) * xScale;
				newY = (thisY - yOffset) * yScale;
			} else {
				newX = thisX * xScale - xOffset;
				newY = thisY * yScale - yOffset;
			}
			node.setPosition(new Point((int) newX, (int) newY));
		}
	}


	/**
	 * Stays NaN until a full propagation has run.
	 */
	public double getExpectedUtility() {
		return expectedUtility;
	}

	public DiscreteNode getInputDecision() {
		return inputDecision;
	}

	public TimeUtilityNode getOutputUtility() {
		return outputUtility;
	}

	public void setInputDecision(DiscreteNode decision) {
		inputDecision = decision;
	}

	public boolean isModelMultiFramed() {
		return (this instanceof MultiFrameLimid) ? true : false;
	}

	public void simulate() {
	}

	public Dimension getPreferredSize() {
		double max1 = 300.0;
		double max2 = 200.0;
		NodeList nodes = getNodes();
		Iterator ite = nodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			if (node.getPosition().getX() > max1) {
				max1 = node.getPosition().getX();
			}
			if (node.getPosition().getY() > max2) {
				max2 = node.getPosition().getY();
			}
		}
		// The size is at least 300 by 200 before the margin. A node at x=500 with width 40 gives a
		// width of 570.
		max1 = max1 + getNodeSize().getWidth() + 30.0;
		max2 = max2 + getNodeSize().getHeight() + 30.0;
		Dimension value = new Dimension((int) max1, (int) max2);
		return value;
	}

	public NodeList getNotObservedNodes() {
		return notObserved;
	}

	public NodeList getObservedNodes() {
		// all chance nodes of the model
		NodeList observed = new NodeList(chanceNodes);
		// except those in the notObserved list
		Iterator ite = chanceNodes.iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			if (notObserved.contains(node) || notObserved.contains(node.getNode())) {
				observed.remove(node);
			}
		}
		return observed;
	}

	public void addNotObservedNode(Node node) {
		notObserved.add(node);
	}

	public void observeAllChanceNodes() {
		notObserved = new NodeList();
	}


	protected void setEvidenceChanged(boolean changed) {
		hasEvidenceBeenChanged = changed;
	}

	protected boolean hasEvidenceBeenChanged() {
		return hasEvidenceBeenChanged;
	}

	public void flipHorizontally() {
		int yMax = 0;
		int yMin = Integer.MAX_VALUE;
		Iterator ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			if (node.getPosition().getY() > yMax) {
				yMax = (int) node.getPosition().getY();
			}
			yMin = Math.min(yMin, (int) node.getPosition().getY());
		}
		// then reposition
		ite = getNodes().iterator();
		while (ite.hasNext()) {
			Node node = (Node) ite.next();
			java.awt.geom.Point2D pos = node.getPosition();
			// y is mirrored within the span of the nodes. A node at yMax moves to yMin and one at
			// yMin moves to yMax, so flipping twice restores the layout.
			Point newPos = new Point((int) pos.getX(), yMin + yMax - (int) pos.getY());
			node.setPosition(newPos);
		}
	}

	public static double getVersion(){
		return version;
	}

	public static int getVersionYear(){
		return versionYear;
	}
}
