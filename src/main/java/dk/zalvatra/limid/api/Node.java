package dk.zalvatra.limid.api;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Represents a node in the MLPSwingLimidnet.
 */
public abstract class Node implements Drawable, Draggable {

  protected NodeList parents;
  protected NodeList children;

  protected String name;
  protected String label;

  protected LimidDomain domain;
  protected LimidClique homeClique; //For junction tree generation
  protected Point2D position;

  protected Potential table;

  /**
   * Kept parallel to edgeTypes: the type at index i belongs to the neighbour at index i, so both
   * lists must always grow and shrink together.
   */
  protected NodeList undirectedEdges; //For use in moralizing methods
  protected EdgeSet directed;
  protected ArrayList<String> edgeTypes;

  /**
   * Defaults to 0. reachNode only visits nodes whose number has first been set to -1.
   */
  protected int triangulationNumber;

  /**
   * Constructor only to be used when making a new Node, at it will add the new
   * Node to the attached domain
   *
   * @param ld the domain in which this node is to exist
   * @throws MLPDuplicateNodeNameException If a node with the current name
   * already exists in the domain
   */
  protected Node(LimidDomain ld) throws MLPDuplicateNodeNameException {
    // setDefaultName runs before domain and the edge lists are assigned, so an override must only
    // set fields. Calling setName from it would fail, because setName goes through domain.
    setDefaultName();
    domain = ld;
    parents = new NodeList();
    children = new NodeList();
    undirectedEdges = new NodeList();
    edgeTypes = new ArrayList<>();
    // The node is registered with the domain only after all lists exist. A duplicate name makes
    // the constructor throw at this point.
    domain.addNode(this);
    // setPosition iterates children and builds the edge set, so it must come after the lists are
    // created. Every new node starts at (40, 40).
    setPosition(new Point(40, 40));
  }

  /**
   * Copies the name (with a copy suffix), label, domain, parents and
   * an offset position from another Node.
   *
   * @param otherNode The other node
   */
  public void copyNode(Node otherNode) {
    // Tries the suffixes _c0, _c1, ... until the domain accepts the name. For example, copying "A"
    // gives "A_c0", or "A_c1" if "A_c0" is taken. The name is checked against this node's current
    // domain, before domain is reassigned below.
    int copyNumber = 0;
    boolean used = true;

    while (used) {
      try {

        StringBuffer text = new StringBuffer(otherNode.name + "_c");
        text.append(copyNumber + "");

        setName(text.toString());
        used = false;
      } catch (MLPDuplicateNodeNameException ex) {
        copyNumber++;
      }
    }

    label = otherNode.getLabel();
    domain = otherNode.getHomeDomain();

    //The parent list is copied, while not duplicating whatever is in the list.
    //The copy starts without children, as no child has the copy as a parent.
    parents = new NodeList(otherNode.getParents());
    children = new NodeList();

    //Find the position
    Point2D p = otherNode.getPosition();
    // Offset by 20 pixels on each axis, truncated to int: a source at (40.7, 40) gives (60, 60).
    setPosition(new Point((int) (p.getX() + 20), (int) (p.getY() + 20)));
  }

  /**
   * Note that this method must initiate any nessecary name setting to start
   * off with, so in case of the Node being created with the name == null as
   * argument for the constructor, the Node will still have some name,
   * possibly a default name.
   */
  protected abstract void setDefaultName();

  /**
   * Returns the color used when drawing the node
   *
   * @return Color - default color for values
   */
  public abstract Color getColor();

  /**
   * Returns the name of the Node.
   *
   * @return a String containing the name of the Node
   */
  public final String getName() {
    return name;
  }

  /**
   * Changes the name of the Node.
   *
   * @param newName the new name of the Node, which can't currently be shared by
   * another node
   * @throws MLPDuplicateNodeNameException if the name is already used
   */
  public void setName(String newName) throws MLPDuplicateNodeNameException {

    domain.renameNode(getName(), newName);
  }

  /**
   * Set a new position for a node. If there exists edges with this node as a
   * child, those edges will be moved appropriatly as well.
   *
   * @param pos the coordinates of the topleft corner of this node
   */
  @Override
  public void setPosition(Point2D pos) {
    // Zero is allowed; any coordinate below zero throws IllegalArgumentException.
    if (pos.getX() < 0 || pos.getY() < 0) {
      throw new IllegalArgumentException("Negative position coordinates are not allowed");
    }
    position = pos;
    directed = new EdgeSet(this, false);

    //Change edges to children
    Iterator ite = children.iterator();
    while (ite.hasNext()) {
      Node node = (Node) ite.next();
      node.reDoEdges();
    }
  }

  /**
   * Makes the directaged edges to parents again. Used when a node has been
   * moved.
   */
  public void reDoEdges() {
    directed = new EdgeSet(this, false);
  }

  /**
   * Returns the position of the topmost left corner of the Node.
   *
   * @return the position of the Node
   */
  @Override
  public final Point2D getPosition() {
    return position;
  }

  /**
   * Sets the label of the Node to a new value. The label is used for displaying
   * the Node as a string, when possible, while the Name is the unique name used
   * to identify the node internally.
   *
   * @param newLabel the new label of the Node
   */
  public void setLabel(String newLabel) {
    label = newLabel;
  }

  /**
   * gets the internal label
   *
   * @return label of node
   */
  public final String getLabel() {
    return label;
  }

  /**
   * gets the internal limid domain
   *
   * @return the internal limid domain
   */
  @Override
  public LimidDomain getHomeDomain() {
    return domain;
  }

  /**
   * Gets a NodeList containing the parents of the node.
   *
   * The reference to the internal list is returned intentionally:
   * The user must be able to alter the list, as well as the nodes
   * inside it, without going through a lot of unimportant steps.
   *
   * @return a NodeList of the parents
   */
  public final NodeList getParents() {
    return parents;
  }

  /**
   * Returns a string representation of the node, using the node's label, or if
   * the label is unavailable, its name.
   *
   * @return name of the node, or label, if one is set.
   */
  @Override
  public String toString() {
    if (label == null) {
      return name;
    } else {
      return label;
    }
  }

  /**
   * Adds a child to the Node.
   *
   * Children added by this method are not added to the directed edge
   * container, so the method should only be used either when adding both
   * parents and children at the same time, or when adding children of a new
   * Node
   *
   * @param child the child to be added to the Node
   */
  protected void addChild(Node child) {
    children.add(child);
  }

  /**
   * Removes a child from the Node
   *
   * @param child the child to be removed
   */
  protected void removeChild(Node child) {
    children.remove(child);
  }

  /**
   * Removes all children of the Node, for instance, if it is to be removed from
   * the NodeHandler
   */
  public void removeAllChildren() {
    children = new NodeList();
  }

  /**
   * Adds a parent after checking that the new edge is allowed.
   *
   * @param parent The node to be a parent
   * @throws MLPOperationNotAllowedException if the edge is not allowed
   */
  public void addParent(Node parent) throws MLPOperationNotAllowedException {
    // The checks run in this order: self-edge, duplicate parent, utility parent, cycle, foreign
    // domain. A request that breaks several rules reports only the first.
    if (parent == this) {
      throw new MLPParentAndChildIdenticalException();
    }
    if (parents.contains(parent)) {
      throw new MLPParentAlreadyDefinedException(parent, this);
    }
    //Checking if any parents are utilitynodes
    if (parent instanceof TimeUtilityNode) {
      throw new MLPUtilityParentNotAllowedException();
    }

    //Checking for cycle,
    if (parent.hasAncestor(this)) {
      throw new MLPCyclicNetException(parent, this);
    }
    if (parent.getHomeDomain() != getHomeDomain()) {
      throw new MLPNodeNotMemberException("The parent does not belong to the same domain as the child");
    }

    unsafeAddParent(parent);
  }

  /**
   * Adds a parent without any validity checks
   *
   * @param parent The parent node to be added
   * @throws MLPOperationNotAllowedException if the table cannot be created
   */
  public void unsafeAddParent(Node parent) throws
          MLPOperationNotAllowedException {
    // The parent and child lists are updated before createTable. If createTable throws, the link
    // stays in both lists, but no edge is added and the domain is not invalidated.
    parents.add(parent);
    parent.addChild(this);
    createTable();

    // The offset is half the node width, the same radius that isPointWithinShape and findCenter
    // use.
    directed.addEdge(new DirectedEdge(parent, this, getHomeDomain().getNodeSize().getWidth() / 2));
    // Any change to the graph makes the compiled and moralized forms stale, so both are discarded.
    getHomeDomain().deCompile();
    getHomeDomain().deMoralize();
  }

  /**
   * Removes a single parent.
   *
   * @param parent the parent to be removed.
   * @throws MLPOperationNotAllowedException if the table cannot be created
   */
  public void removeParent(Node parent) throws MLPOperationNotAllowedException {

    parents.remove(parent);
    parent.removeChild(this);
    createTable();

    directed.removeEdgeFrom(parent);
    getHomeDomain().deCompile();
    getHomeDomain().deMoralize();
  }

  /**
   * Removes all parents from the node, basicly by using removeParent(Node)
   *
   * @throws MLPOperationNotAllowedException if a parent cannot be removed
   */
  public void removeAllParents() throws MLPOperationNotAllowedException {
    // Iterates over a copy because removeParent changes parents, and changing the list during its
    // own iteration would fail.
    NodeList parentList = new NodeList(parents);

    Iterator ite = parentList.iterator();
    while (ite.hasNext()) {
      Node parent = (Node) ite.next();
      removeParent(parent);
    }
  }

  /**
   * gets a the children of the node
   *
   * @return a NodeList of all the children
   */
  public NodeList getChildren() {
    return children;
  }

  /**
   * Draws the Node on a graphics object, using the home domain as the keeper of
   * the node size, together with the edges to its parents.
   *
   * @param graphics the object on which the Node is to be drawn.
   */
  @Override
  public void draw(Graphics graphics) {
    graphics.setColor(getColor());
    graphics.fillOval((int) getPosition().getX(),
            (int) getPosition().getY(),
            (int) getHomeDomain().getNodeSize().getWidth(),
            (int) getHomeDomain().getNodeSize().getHeight());

    graphics.setColor(Color.black);
    graphics.drawOval((int) getPosition().getX(),
            (int) getPosition().getY(),
            (int) getHomeDomain().getNodeSize().getWidth(),
            (int) getHomeDomain().getNodeSize().getHeight());
    //This sets the edge set to use either the regular directed EdgeSet
    //or the moral edge set
    EdgeSet edges;
    // Moral edges are rebuilt on every paint; the directed set is the cached one kept in step by
    // setPosition and reDoEdges.
    if (LimidDomain.showMoral) {
      edges = new EdgeSet(this, LimidDomain.showMoral);
    } else {
      edges = directed;
    }
    edges.draw(graphics);

    Rectangle2D rect = graphics.getFontMetrics().getStringBounds(
            toString(), graphics);

    double width = rect.getWidth();
    double height = rect.getHeight();

    // Centres the text on the node. A node 60 wide at x = 40 with a text 20 wide gives x = 40 + 30
    // - 10 = 60. The baseline is lowered by half the text height and raised by the font's max
    // descent.
    graphics.drawString(toString(),
            (int) (getPosition().getX() + getHomeDomain().getNodeSize().getWidth() / 2 - width / 2),
            (int) (getPosition().getY() + getHomeDomain().getNodeSize().getHeight() / 2 + height / 2 - graphics.getFontMetrics().getMaxDescent()));
  }

  /**
   * Draws the node with a slightly different style, indicating that it is
   * currently selected. Note that unlike the regular drawing-method, this
   * draws -ONLY- the selected node, without any arrows.
   *
   * @param graphics The object on which the node is to be drawn.
   */
  @Override
  public void drawSelected(Graphics graphics) {
    graphics.setColor(Color.black);
    graphics.fillOval((int) getPosition().getX(),
            (int) getPosition().getY(),
            (int) getHomeDomain().getNodeSize().getWidth(),
            (int) getHomeDomain().getNodeSize().getHeight());

    graphics.setColor(getColor());
    // Inset by 3 pixels on each side (size minus 6), so a 3-pixel black ring from the first oval
    // stays visible.
    graphics.fillOval((int) getPosition().getX() + 3,
            (int) getPosition().getY() + 3,
            (int) getHomeDomain().getNodeSize().getWidth() - 6,
            (int) getHomeDomain().getNodeSize().getHeight() - 6);

    graphics.setColor(Color.black);
    Rectangle2D rect = graphics.getFontMetrics().getStringBounds(
            toString(), graphics);

    double width = rect.getWidth();
    double height = rect.getHeight();

    graphics.drawString(toString(),
            (int) (getPosition().getX() + getHomeDomain().getNodeSize().getWidth() / 2 - width / 2),
            (int) (getPosition().getY() + getHomeDomain().getNodeSize().getHeight() / 2 + height / 2 - graphics.getFontMetrics().getMaxDescent()));
  }

  /**
   * Returns the item at the given point, either this node or one of its
   * directed edges.
   *
   * @param point the location to look for selected items
   * @return the object at the designated point, or, if no object is found, null
   */
  @Override
  public Drawable getSelectedItem(Point2D point) {
    if (isPointWithinShape(point)) {
      return this;
    }

    // The node itself is tested first, so a click on the node wins over an edge passing beneath
    // it.
    Drawable selected = directed.getSelectedItem(point);

    if (selected != null) {
      return selected;
    }

    return null;
  }

  /**
   * Method to check if point is within shape. Gets used when searching the
   * NodeHandler for selected items
   *
   * @param point The point to be checked
   * @return boolean - True if the point is within
   */
  @Override
  public boolean isPointWithinShape(Point2D point) {
    Point2D pos = getPosition();
    // Only the width is used, so the hit area is a circle even if the node size is not square. A
    // node 60 wide at (40, 40) has centre (70, 70); the point (100, 70) lies on the edge and
    // counts as inside.
    double radius = getHomeDomain().getNodeSize().getWidth() / 2;
    //The center of the shape is the corner position plus half of the
    //relevant dimensions
    Point2D center = new Point((int) (pos.getX() + radius),
            (int) (pos.getY() + radius));

    //Using pythagorean theorem to get the distance between the center
    //and the point
    if (Math.sqrt(Math.pow(center.getX() - point.getX(), 2)
            + Math.pow(center.getY() - point.getY(), 2)) <= radius) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Replaces the undirected edges with edges to all parents and children, all
   * of type "o".
   */
  void createFirstUndirectedEdges() {
    // Parent and child edges get type "o"; fill-in edges get type "f" (see addFillInEdge).
    undirectedEdges = new NodeList(getParents());
    undirectedEdges.addAll(children);
    edgeTypes = new ArrayList<>();
    int stop = undirectedEdges.size();
    for (int i = 0; i < stop; i++) {
      edgeTypes.add("o");
    }
  }

  /**
   * Finds all the undirected edges in the graph and adds these to the
   * undirectedEdges list. If a node already exists, it will first be removed
   * and then added at the end of the list. This method basicly works like
   * createUndirectedParentEdges and createUndirectedChildEdges combined, but it
   * can be used whenever the current undirected edges are estimated to be
   * useless
   *
   * @param keepExisting if false, the existing undirected edges are replaced
   */
  public void createFirstUndirectedEdges(boolean keepExisting) {
    if (keepExisting) {
      // Each re-added neighbour is first removed together with its type, then appended at the end,
      // so a former "f" edge comes back as "o".
      Iterator ite = getParents().iterator();
      while (ite.hasNext()) {
        Node parent = (Node) ite.next();
        if (undirectedEdges.contains(parent)) {
          removeUndirectedEdge(parent);
        }
        undirectedEdges.add(parent);
      }

      ite = getChildren().iterator();
      while (ite.hasNext()) {
        Node child = (Node) ite.next();
        if (undirectedEdges.contains(child)) {
          removeUndirectedEdge(child);
        }
        undirectedEdges.add(child);
      }
      // Matches the number of nodes appended above, so both parallel lists end at the same length.
      int stop = children.size() + parents.size();
      for (int i = 0; i < stop; i++) {
        edgeTypes.add("o");
      }
    } else {
      createFirstUndirectedEdges();
    }
  }

  /**
   * Adds all the parent nodes of the node to the list of undirected edges.
   * If a parent already exists, it does NOT get removed from the list, but
   * just gets added towards the end of the list
   */
  public void createUndirectedParentEdges() {

    // Does not check for duplicates, so a parent already present is listed twice, each copy with
    // its own "o" type.
    undirectedEdges.addAll(getParents());
    int stop = parents.size();
    for (int i = 0; i < stop; i++) {
      edgeTypes.add("o");
    }
  }

  /**
   * Adds all the children nodes of the node to the list of undirected edges.
   */
  public void createUndirectedChildEdges() {
    undirectedEdges.addAll(children);
    int stop = children.size();
    for (int i = 0; i < stop; i++) {
      edgeTypes.add("o");
    }
  }

  /**
   * Tests whether the neighbours of this node that lie within the given nodes
   * are all connected to each other.
   *
   * @param nodes The nodes to be within
   * @return boolean - true if within (simplicial)
   */
  boolean isSimplicialWithin(NodeList nodes) {
    // Iterates the original list while removing from the copy, which avoids changing a list under
    // its own iterator.
    NodeList originals = undirectedEdges;
    NodeList neighbors = new NodeList(undirectedEdges);

    //Check if any of the nodes is not within the designated reference
    //graph, and remove if so.
    Iterator ite = originals.iterator();
    while (ite.hasNext()) {
      // Every undirected neighbour must be a DiscreteNode, or this cast throws ClassCastException.
      DiscreteNode dNode = (DiscreteNode) ite.next();
      if (!nodes.contains(dNode)) {
        neighbors.remove(dNode);
      }
    }

    DiscreteNode[] nodeSet = new DiscreteNode[neighbors.size()];

    nodeSet = neighbors.toArray(nodeSet);

    // isConnectedTo checks only the first node's list, so every ordered pair is tested. With zero
    // or one neighbour inside nodes, the result is true.
    for (int i = 0; i < nodeSet.length; i++) {
      for (int j = 0; j < nodeSet.length; j++) {
        if (i != j) {
          if (!nodeSet[i].isConnectedTo(nodeSet[j])) {
            return false;
          }
        }
      }
    }

    return true;
  }

  /**
   * Adds a fill-in edge in both directions between this node and the target,
   * by use of the functionallity that the method addUndirectedEdge includes.
   *
   * @param target the Node to add this as an edge to.
   * @throws MLPParentAlreadyDefinedException if an edge already exists between
   * the nodes
   */
  public void addFillInEdge(Node target) throws MLPParentAlreadyDefinedException {
    // Checks both directions, since the two nodes keep separate neighbour lists.
    if (undirectedEdges.contains(target) || target.undirectedEdges.contains(this)) {
      throw new MLPParentAlreadyDefinedException(this, target);
    }
    addUndirectedEdge(target, "f");
    target.addUndirectedEdge(this, "f");
  }

  /**
   * Adds an edge to an adjacent node to the list. This list is seperated from
   * the directed edges, to secure that operations on the undirected graph
   * does not affect the directed graph.
   *
   * @param target the node to add this as an edge to
   * @param type The edgetype to be added
   */
  public void addUndirectedEdge(Node target, String type) {

    // A duplicate is only reported on standard output. It is still added, together with a second
    // type entry.
    if (undirectedEdges.contains(target)) {
      StringBuffer text = new StringBuffer("Parent already defined."
              + " This node: "
              + getName());
      text.append(", target: " + target.getName());
      System.out.println(text.toString());
    }
    undirectedEdges.add(target);
    edgeTypes.add(type);
  }

  /**
   * Removes all undirected edges from the node.
   */
  public void removeUndirectedEdges() {
    undirectedEdges = new NodeList();
    edgeTypes = new ArrayList<>();
  }

  /**
   * Removes a single undirected edge together with its edge type.
   *
   * @param node The node to be removed
   */
  public void removeUndirectedEdge(Node node) {
    // The node must be present: indexOf returns -1 for an absent node, and remove(-1) throws. Both
    // lists drop the first occurrence, so they stay aligned.
    int i = undirectedEdges.indexOf(node);
    edgeTypes.remove(i);
    undirectedEdges.remove(node);
  }

  /**
   * Tests whether this node is connected to the designated node, either as a
   * result of a directed opposite edge, or as a filled-in edge
   *
   * @param node the node to be checked for connectivety to this
   * @return a boolean value, true if the node is connected to this, false
   * otherwise
   */
  public boolean isConnectedTo(Node node) {
    return undirectedEdges.contains(node);
  }

  /**
   * Converts a DiscreteNodes probability parts to a string representation
   * valid for the .NET file format.
   *
   * @param stream the stream to write the value on
   * @throws java.io.IOException
   */
  public void potentialToNet(OutputStreamWriter stream) throws IOException {
    // Produces a header such as "potential (A | B C)", with parents in list order; the bar is
    // written only when there are parents.
    stream.write("potential (" + getName());

    //If we have parents, indicate it
    if (parents.size() > 0) {
      stream.write(" |");
    }

    //Add the name of each parent
    Iterator ite = parents.iterator();
    while (ite.hasNext()) {
      Node node = (Node) ite.next();
      stream.write(" " + node.getName());
    }
    stream.write(")\n");
    stream.write("{\n");
    stream.write("    data\n");
    stream.write("     = ");

    //Insert the data from the potential table
    Potential table = getTable();
    NodeList tableNodes = table.getNodes();

    int[] oldState = new int[tableNodes.size()];
    int[] maximums = new int[tableNodes.size()];
    for (int i = 0; i < oldState.length; i++) {
      oldState[i] = -1;
      //Used to find out when the deepest level has reached its max value
      maximums[i] = ((DiscreteNode) tableNodes.get(i)).getNumberOfStates();
    }

    //Need to initialize before we can get values
    table.initialize();

    // Brackets follow the state indices. An index at 0 opens a bracket, and an index at its last
    // state closes one, checked from the last table node leftwards. For two binary nodes visited
    // as (0,0), (0,1), (1,0), (1,1), the data reads "(( a b)" followed by "( c d))".
    while (table.hasNextState()) {
      int[] state = table.nextState();

      if (state[state.length - 1] == 0) {
        stream.write("(");
        for (int j = state.length - 2; j > -1; j--) {
          if (state[j] == 0) {
            stream.write("(");
          } else {
            break;
          }
        }
      }

      //Write the datavalue to the stream
      stream.write(" " + table.getDataItem(state));

      if (state[state.length - 1] == maximums[state.length - 1] - 1) {
        stream.write(")");
        int j;
        for (j = state.length - 2; j > -1; j--) {
          if (state[j] == maximums[j] - 1) {
            stream.write(")");
          } else {
            break;
          }
        }
        // j is -1 only when every index is at its maximum, i.e. after the final value, so no row
        // break follows the last bracket.
        if (j > -1) {
          //A new row in the net-file matrix
          stream.write("\n        ");
        }
      }
    }

    stream.write(";\n"
            + "}\n\n");
  }

  /**
   * Get the center coordinates of the Node, and return those values, Is used
   * when drawing edges, where the center is the finishpoint of the lines
   *
   * @return the center of the node
   */
  public Point2D findCenter() {
    Point2D pos = getPosition();
    // Uses the width for both axes, as isPointWithinShape does; the centre is truncated to whole
    // pixels.
    double radius = getHomeDomain().getNodeSize().getWidth() / 2;
    //The center of the shape is the corner position plus half of the
    //relevant dimensions
    Point2D center = new Point((int) (pos.getX() + radius),
            (int) (pos.getY() + radius));
    return center;
  }

  /**
   * Gets the directed edges
   *
   * @return the edge collection for directaged edges
   */
  public EdgeSet getDirectedEdges() {
    return directed;
  }

  /**
   * Tests, whether we have a node in our children set, or whether one of the
   * children have it.
   *
   * @param node The node to be test for being within
   * @return true if the node is within parent/children tree
   */
  public boolean hasDescendant(Node node) {
    return node.hasAncestor(this);
  }

  /**
   * Tests whether the designated node is one of our parents, or an ancestor
   * of one of them.
   *
   * @param node The node to be test for being within
   * @return true if the node is an ancestor
   */
  public boolean hasAncestor(Node node) {
    // The recursion is finite only while the parent graph is acyclic. addParent enforces that;
    // unsafeAddParent does not check.
    if (parents.contains(node)) {
      return true;
    } else {
      Iterator ite = parents.iterator();
      while (ite.hasNext()) {
        Node parent = (Node) ite.next();
        if (parent.hasAncestor(node)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Used in depth-first traversal when finding connected graphs. Only nodes
   * with triangulation number -1 are visited.
   *
   * @param reached The list of reached nodes
   */
  public void reachNode(NodeList reached) {
    // -1 marks an unvisited node; visiting sets it to 0, so each node is added once. Callers must
    // reset the numbers to -1 first.
    if (triangulationNumber == -1) {
      reached.add(this);
      triangulationNumber = 0;

      Iterator ite = parents.iterator();
      while (ite.hasNext()) {
        Node parent = (Node) ite.next();
        parent.reachNode(reached);
      }

      ite = children.iterator();
      while (ite.hasNext()) {
        Node child = (Node) ite.next();
        child.reachNode(reached);
      }
    }
  }

  /**
   * Sees if item is within rectangle and adds if it is
   *
   * @param r The rectangle to be checked
   * @param allready The collection to be added to
   * @return the collection, after adding any items
   */
  @Override
  public Collection<Drawable> addSelectedItems(Rectangle r, Collection<Drawable> allready) {
    // A node counts as selected when its centre is inside the rectangle; its incoming edges are
    // tested separately, whether or not the node matched.
    if (r.contains(findCenter())) {
      allready.add(this);
    }

    allready = directed.addSelectedItems(r, allready);

    return allready;
  }

  /**
   * Moves the Node to another limid domain
   *
   * @param otherLimid The limid to be added to
   * @throws MLPDuplicateNodeNameException if the name is already used there
   * @throws MLPOperationNotAllowedException Standard exception thrown
   */
  @Override
  public void setLimid(LimidDomain otherLimid) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
    // The node joins the new domain first, so a duplicate-name exception leaves it registered in
    // the old one.
    otherLimid.addNode(this);
    domain.nodes.remove(getName());
    domain = otherLimid;
  }

  /**
   * add HomeClique
   *
   * @param clique The LimidClique to be added
   */
  public void setHomeClique(LimidClique clique) {
    homeClique = clique;
  }

  /**
   * Gets the Home LimidClique
   *
   * @return getHome Clique
   */
  public LimidClique getHomeClique() {
    return homeClique;
  }

  /**
   * Tells whether the node has values for its states. Returns false, but is
   * overridden in Node types that have state values.
   *
   * @return - true or false in different Node types
   */
  public boolean hasStateValues() {
    return false;
  }

  /**
   * Gets the table/potential belonging to node.
   *
   * @return the local values stored
   */
  public Potential getTable() {
    return table;
  }

  /**
   * Gets containing edgeTypes
   *
   * @return edgeType List
   */
  public ArrayList getEdgeTypes() {
    return edgeTypes;
  }

  /**
   * Generates an XMLBIF expression from the content of the node
   *
   * @param blanks A string of whitespaces to be written before the tags
   * @param stream The stream to write to
   * @throws IOException Thrown if error
   */
  public void toStream(String blanks, OutputStreamWriter stream) throws IOException {
    stream.write(blanks);
    stream.write("<VAR NAME=\"" + getName());
    // The cast binds before the multiplication: x = 40.7 is written as 4000.
    stream.write("\" TYPE = \"discrete\" XPOS=\"" + (int) getPosition().getX() * 100 + "\"");
    stream.write(" YPOS=\"" + (int) getPosition().getY() * 100 + "\">\n");
    blanks = blanks.concat("  ");
    // The description falls back to the name when there is no label.
    if (getLabel() != null) {
      stream.write(blanks + "<DESCRIPTION>");
      stream.write(getLabel() + "</DESCRIPTION>\n");
    } else {
      stream.write(blanks + "<DESCRIPTION>");
      stream.write(getName() + "</DESCRIPTION>\n");
    }
    stream.write(blanks + "<PROPERTY NAME = \"nodetype\">\n");
    blanks = blanks.concat("  ");
    stream.write(blanks + "<PROPVALUE>");
    stream.write(getType() + "</PROPVALUE>\n");
    // Drops the two spaces added for the nested element, returning to the PROPERTY indentation.
    blanks = blanks.substring(0, blanks.length() - 2);
    stream.write(blanks + "</PROPERTY>\n");
    // This method leaves the VAR element open.
    if (getSubtype().length() > 0) {
      stream.write(blanks + "<PROPERTY NAME = \"subtype\">\n");
      blanks = blanks.concat("  ");
      stream.write(blanks + "<PROPVALUE>");
      stream.write(getSubtype() + "</PROPVALUE>\n");
      blanks = blanks.substring(0, blanks.length() - 2);
      stream.write(blanks + "</PROPERTY>\n");
    }
  }

  /**
   * Retrieves the undirected edges connected to the node.
   *
   * @return a NodeList of the nodes that are connected to this node through
   * undirected edges
   */
  public NodeList getUndirectedEdges() {
    return undirectedEdges;
  }

  /**
   * Gets the triangulation order number
   *
   * @return an int, containing the order-number of the node
   */
  public int getTriangulationNumber() {
    return triangulationNumber;
  }

  /**
   * Used to set the triangulationNumber of the node
   *
   * @param trigNumber the number for triangulation
   */
  public void setTriangulationNumber(int trigNumber) {
    triangulationNumber = trigNumber;
  }

  /**
   * Creates the initial table of the Node, turning a failure into a
   * RuntimeException
   */
  protected void createInitialTable() {
    try {
      createTable();
    } catch (MLPOperationNotAllowedException ex) {
      throw new RuntimeException("An unexpected error occured when an "
              + "initial table of a discrete node was created");
    }
  }

  /**
   * Creates the internal table representation
   *
   * @throws MLPOperationNotAllowedException if the table cannot be created
   */
  public abstract void createTable() throws MLPOperationNotAllowedException;

  /**
   * Gets the type-string of node
   *
   * @return type of node
   */
  public abstract String getType();

  /**
   * Gets the subtype-string of node, note that not all nodes have a subtype.
   *
   * @return subtype of node, is only set in classes used to represent subtype
   */
  protected abstract String getSubtype();

  /**
   * Converts a DiscreteNodes to a string representation valid for the .NET file
   * format.
   *
   * @param stream the stream to write the value on
   * @throws java.io.IOException
   */
  public abstract void toNet(OutputStreamWriter stream) throws IOException;

  /**
   * Overrided clone method
   *
   * @return A new Node
   * @throws CloneNotSupportedException This can be thrown
   */
  @Override
  protected abstract Object clone() throws CloneNotSupportedException;

  /**
   * Makes a copy of the node by cloning it
   *
   * @return An exact-copy
   */
  @Override
  public Draggable createCopy() {
    try {
      return (Draggable) clone();
    } catch (CloneNotSupportedException ex) {
      throw new MLPImpossibleException(ex);
    }
  }

  /**
   * Removes all directed edges to the parents and children of the node
   *
   * @throws MLPOperationNotAllowedException Is thrown if operation not allowed
   */
  public void removeDirectedEdges() throws MLPOperationNotAllowedException {
    // Iterates over copies, because removeParent changes both this node's parents and the parent's
    // children.
    NodeList parents = new NodeList(getParents());
    Iterator ite = parents.iterator();
    while (ite.hasNext()) {
      Node parent = (Node) ite.next();
      removeParent(parent);
    }

    NodeList children = new NodeList(getChildren());
    ite = children.iterator();
    while (ite.hasNext()) {
      Node child = (Node) ite.next();
      // Removed from the child's side, which also removes the child from this node's children
      // list.
      child.removeParent(this);
    }
  }

  /**
   * Adds the directed edges to and from this node to the trash bin, for use
   * when the node is removed.
   *
   * @param trashBin The Collection to be used when removing
   * @return Collection containing removed items.
   */
  @Override
  public Collection<Drawable> cleanUpAtRemoval(Collection<Drawable> trashBin) {
    NodeList parents = getParents();
    Iterator ite = parents.iterator();
    while (ite.hasNext()) {
      Node parent = (Node) ite.next();
      // New edge objects are built for the trash bin; the node's own lists and edge set are left
      // unchanged.
      DirectedEdge edge = new DirectedEdge(parent, this, getHomeDomain().getNodeSize().getWidth() / 2);
      trashBin.add(edge);
    }

    NodeList children = getChildren();
    ite = children.iterator();
    while (ite.hasNext()) {
      Node child = (Node) ite.next();
      DirectedEdge edge = new DirectedEdge(this, child, getHomeDomain().getNodeSize().getWidth() / 2);
      trashBin.add(edge);
    }

    return trashBin;
  }

  /**
   * Method to be used for returning an object, which classtype has underlying
   * Node.class implemented
   *
   * @return The node of the current class
   */
  public Node getNode() {
    return this;
  }

  /**
   * Method to indicate whether the node is monitorable
   *
   * @return True if monitorable
   */
  public boolean isMonitorable() {
    return true;
  }

}
