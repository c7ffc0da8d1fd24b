package dk.zalvatra.limid.api;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A class for operating on cliques in the junction tree.
 */
public class LimidClique implements Drawable {

  // -- variables -------------------------------------------------------------

  /**
   * The clique as a potential.
   * <p/>
   * The potential is needed to do the actual calculation of probabilities, and
   * expected utilities.
   */
  protected LimidPotential potential;

  /**
   * All the nodes in the clique.
   */
  protected NodeList members;

  /**
   * The members that have neighbors outside this <code>Clique</code> and the
   * already eliminated nodes.
   */
  protected NodeList separatorNodes;

  /**
   * All neighbors of this <code>Clique</code>.
   */
  protected LinkedList<LimidClique> neighbors;

  /**
   * All the messages leaving this <code>Clique</code>.
   */
  protected LinkedList<LimidSeparator> separators;

  /**
   * All CPTs entered for decisions connected to this <code>Clique</code>.
   */
  protected LinkedList<Potential> decisionPotentials;

  /**
   * The position of the clique when drawn.
   * This should only be used in the drawing operation.
   */
  protected Point2D position;

  /**
   * An identifier giving the position of the <code>Clique</code> in a chain.
   */
  protected int junctionTreeIndex;

  /**
   * Constructor. Used when creating the junction tree.
   */
  protected LimidClique(NodeList m, NodeList eliminated, NodeList present, int startIndex)
          throws MLPOperationNotAllowedException {
    this(m, eliminated, present, startIndex, false);
  }

  protected LimidClique(NodeList m, NodeList eliminated, NodeList present, int startIndex, boolean slim)
          throws MLPOperationNotAllowedException {
    members = m;
    neighbors = new LinkedList<LimidClique>();
    separators = new LinkedList<LimidSeparator>();
    // next, to create the separator nodes, we do:
    NodeList extended = new NodeList(members);
    // A member counts as eliminable when all its undirected neighbours are members or were
    // eliminated earlier.
    extended.addAll(eliminated);                // The safe nodes are the members + earlier eliminated
    separatorNodes = new NodeList(members);    // Start with assuming all members are separators.
    Iterator ite = members.iterator();
    while (ite.hasNext()) {
      DiscreteNode node = (DiscreteNode) ite.next();
      if (extended.containsAll(node.undirectedEdges)) {
        // These calls change the caller's eliminated and present lists, so later cliques built
        // from the same lists see these nodes as gone.
        separatorNodes.remove(node);          // all safe, remove from separator list
        eliminated.add(node);               // and add to list of eliminated nodes
        present.remove(node);             // and remove from list of present nodes
      }
    }
    // The index advances by the number of nodes eliminated here. For example, start 3, 4 members
    // and 1 separator node give 3 + 4 - 1 = 6.
    junctionTreeIndex = startIndex + members.size() - separatorNodes.size();
    // Slim cliques get no potential and no decision list, so the propagation, utility and decision
    // methods cannot be used on them.
    if (!slim) {
      potential = new LogaritmicMultiArrayLimidPotential(getMembers());
      decisionPotentials = new LinkedList<Potential>();
      initialize();
    }
    setPosition(new Point(10, 300));
  }

  /**
   * Creates a clique holding only its members, without a potential.
   */
  protected LimidClique(NodeList m) {
    // This clique has no separator nodes, potential, decision list or position, all left null.
    members = m;
    neighbors = new LinkedList<LimidClique>();
    separators = new LinkedList<LimidSeparator>();
  }

  // -- private methods -------------------------------------------------------

  /**
   * Initializes the potential of the clique.
   */
  private void initialize() {
    potential.initialize();
  }

  // -- public methods --------------------------------------------------------

  public final NodeList getMembers() {
    return members;
  }

  int getNewIndex() {
    return junctionTreeIndex;
  }

  public LimidPotential getPotential() {
    return potential;
  }

  public LinkedList getDecisionPotentials() {
    return decisionPotentials;
  }

  public LimidSeparator createSeparator() throws MLPOperationNotAllowedException {
    return createSeparator(false);
  }

  public LimidSeparator createSeparator(boolean slim) throws MLPOperationNotAllowedException {
    // Returns null when no member has a neighbour outside the clique, so callers must check for
    // it.
    if (separatorNodes.size() == 0) return null;
    else return new LimidSeparator(this, separatorNodes, slim);
  }

  /**
   * Overrides the Object toString() function.
   * <p/>
   * Used to get a printable representation of the <code>Clique</code>, in the
   * form "Clique[members]".
   * <p/>
   * @return A printable representation of the <code>Clique</code>.
   */
  public String toString() {
    StringBuffer text = new StringBuffer("Clique[" + members);
    text.append("]");
    return text.toString();
  }

  /**
   * Gets the set of neighbor cliques, to which we can send messages from this
   * <code>Clique</code>.
   * <p/>
   * @return The neighbors of this <code>Clique</code>.
   */
  public final LinkedList getNeighbors() {
    return neighbors;
  }

  /**
   * Adds a neighbor to the set of current neighbors.
   * <p/>
   * When adding a neighbor, we should also add the separator
   * corresponding to the neighbor. They will be added to the same point in
   * the list, ensuring that the neighbor and separator are in the same
   * Object in their enclosing lists.
   * <p/>
   * @param neighbor - the new neighbor <code>Clique</code>.
   * @param sep - the separator <code>Table</code> between this clique and the
   * <code>neighbor</code>.
   */
  public void addNeighborAndSeparator(LimidClique neighbor, LimidSeparator sep) {
    // Neighbours and separators are parallel lists that are walked pairwise by position. Always
    // add to both together.
    neighbors.add(neighbor);
    separators.add(sep);
  }

  public LimidPotential getDecisionUpdatedPotential() throws MLPOperationNotAllowedException {
    // With no decision potentials, the clique's own potential object is returned.
    LimidPotential potential = getPotential();
    // Combine the decision potentials into copies of the clique potential.
    Iterator ite = decisionPotentials.iterator();
    while (ite.hasNext()) {
      Potential nodeTable = (Potential) ite.next();
      potential = potential.combineCopyWithProbabilities(nodeTable);
    }
    return potential;
  }

  /**
   * Collects (recursively) information to this clique, from its surrounding cliques.
   * What the recursive method does is:
   * - for each neighbor to this clique (whether 'in' or 'out')do
   * - if the neighbor is not the originating clique, then
   * - - and ask this neighbor to collect from all its neighbors in turn
   * - - from the neighbor ask for its message to you (i.e. go back up collecting
   * - - withdraw that message, and apply to your own potential.
   *
   * @param originator
   */
  public void collectToClique(LimidClique originator) throws MLPOperationNotAllowedException {
    // Depth-first over a tree. Skipping the originator is what prevents endless recursion. Pass
    // null at the root to visit every neighbour.
    LinkedList cl = getNeighbors();
    LinkedList sep = getSeparators();
    Iterator ite = cl.iterator();
    Iterator jte = sep.iterator();
    while (ite.hasNext()) {
      LimidClique neighbor = (LimidClique) ite.next();
      LimidSeparator separator = (LimidSeparator) jte.next();
      if (neighbor != originator) {
        // The neighbour must finish its own collect before its message to this clique is computed
        // and absorbed.
        neighbor.collectToClique(this);
        separator.getMessage(this);
        potential.combineWith(separator.getUpdatePotential());
      }
    }
  }

  /**
   * Collect a single path from another clique. We assume that the required separators/cliques are
   * stored in a path, with separators storing values (i.e. utility values in this case). The path
   * should take the form SEP-CLQ-SEP-...-SEP-CLQ-(origin). It is allowed to start at the origin clique.
   *
   * @param path The path, in order, as SeparatorTable, CliqueTable, SeparatorTable..., CliqueTable.
   */
  public void collectToCliqueAlongPath(LinkedList path) throws MLPOperationNotAllowedException {
    // Elements must alternate separator and clique, so an odd-length path fails on next().
    if (path.size() > 0) {
      Iterator ite = path.iterator();
      LimidSeparator oldSeparator = (LimidSeparator) ite.next();
      LimidClique oldClique = (LimidClique) ite.next();
      while (ite.hasNext()) {
        LimidSeparator newSeparator = (LimidSeparator) ite.next();
        LimidClique newClique = (LimidClique) ite.next();
        // Each separator's message goes to the clique that follows it, and the last separator's
        // message goes to this clique.
        oldSeparator.getMessage(newClique);
        newClique.getPotential().combineWith(oldSeparator.getUpdatePotential());
        oldSeparator = newSeparator;
        oldClique = newClique;
      }
      // Final clique = this clique
      oldSeparator.getMessage(this);
      this.getPotential().combineWith(oldSeparator.getUpdatePotential());
    }
  }

  /**
   * Distributes information to surrounding cliques.
   * This function is the natural counterpart to
   * collectToClique(). While collectToClique() recursively
   * collect information to the clique from its neighboring
   * cliques, this method distributes information from the clique
   * to its neighboring cliques.
   * <p/>
   * When distributing, we use the old separator tables again,
   * in same manner as in collectToClique().
   */
  public void distributeFromClique(LimidClique originator) throws MLPOperationNotAllowedException {
    LinkedList cl = getNeighbors();
    LinkedList sep = getSeparators();
    Iterator ite = cl.iterator();
    Iterator jte = sep.iterator();
    while (ite.hasNext()) {
      LimidClique neighbor = (LimidClique) ite.next();
      LimidSeparator separator = (LimidSeparator) jte.next();     // Should always return a separator table.
      if (neighbor != originator) {
        // The reverse of collect: the neighbour absorbs the message first, then passes it on
        // further out.
        separator.getMessage(neighbor);
        neighbor.potential.combineWith(separator.getUpdatePotential());
        neighbor.distributeFromClique(this);
      }
    }
  }

  /**
   * Returns the path to the given clique.
   * This is done by use of a recursive search.
   * <p/>
   * We first look for the clique among the neighbors. If it is not there,
   * we search for it through the neighbors of this clique. If one link leads
   * there, we add the neighbor and the separator that lead there.
   * <p/>
   * @param originator The clique we came from. This will be null for the start node;
   * every neighbor except the one we came from is searched.
   * @param otherClique The clique we are searching for
   * @return The path as alternating separators and cliques, or an empty list
   * if the clique was not found.
   */
  public LinkedList<Object> getPathToClique(LimidClique originator, LimidClique otherClique) {
    LinkedList<Object> path = new LinkedList<Object>();
    // An empty list means either that the target was the originator or that it was not found.
    // Callers cannot tell the two apart.
    if (originator == otherClique) return path;        // The trivial case.
    // No other case: First see if one of the neighbors is the clique we search.
    LinkedList cl = getNeighbors();
    LinkedList sl = getSeparators();
    boolean notFound = true;
    Iterator ite = cl.iterator();
    Iterator jte = sl.iterator();
    while (ite.hasNext() && notFound) {
      LimidClique neighbor = (LimidClique) ite.next();
      LimidSeparator separator = (LimidSeparator) jte.next();
      if (neighbor == otherClique) {
        path.add(separator);
        path.add(neighbor);
        notFound = false;
      }
    }
    // Not a direct neighbor of this clique.
    if (notFound) { // therefore, do it all over again for all neighbors (that does not happen to be the originator)
      ite = cl.iterator();
      jte = sl.iterator();
      while (ite.hasNext() && notFound) {
        LimidClique neighbor = (LimidClique) ite.next();
        LimidSeparator separator = (LimidSeparator) jte.next();
        if (neighbor != originator) { // i.e., we don't need to search backwards..., and would get an infinite loop if we did!
          // Results are appended after the recursive call returns, so the list starts at the
          // target end. For A–B–C searched from A, it is [S(B→C), C, S(A→B), B], the order
          // collectToCliqueAlongPath expects.
          path = neighbor.getPathToClique(this, otherClique);
          if (path.size() > 0) {
            path.add(separator);
            path.add(neighbor);
            notFound = false;
          }
        }
      }
    }
    return path;
  }

  public double getExpectedUtility(boolean collect) throws MLPOperationNotAllowedException {
    // With collect false, the current clique potential is used as it stands.
    if (collect)
      collectToClique(null);
    LimidPotential workingCopy = getPotential();
    if (getDecisionPotentials().size() > 0) {
      Iterator ite = getDecisionPotentials().iterator();
      while (ite.hasNext()) {
        Potential table = (Potential) ite.next();
        workingCopy = workingCopy.combineCopyWithProbabilities(table);
      }
    }
    double expectedUtility = workingCopy.getExpectedUtility();
    return expectedUtility;
  }

  /**
   * Adds a decision potential to the list of decision potentials for
   * the clique.
   *
   * @param decision - the decision potential to be added.
   */
  public void addDecisionPotential(Potential decision) {
    decisionPotentials.add(decision);
  }

  /**
   * Gets a list of the separators leaving this clique, in the same order
   * as the neighbors.
   *
   * @return a list of the separator tables.
   */
  public LinkedList<LimidSeparator> getSeparators() {
    return separators;
  }

  public void setPosition(Point2D pos) {
    position = pos;
  }

  public Point2D getPosition() {
    return position;
  }

  public Dimension getSize(Graphics graphics) {
    // One line per member, 5 px of padding per line plus 10 px around the box. For example, 3
    // members at line height 17 give a height of 61.
    int lineHeight = (int) graphics.getFontMetrics().getStringBounds("Wgj", graphics).getHeight() + 5;
    Iterator ite = members.iterator();
    int count = 0;
    double width = 0;
    while (ite.hasNext()) {
      Node node = (Node) ite.next();
      double w = graphics.getFontMetrics().getStringBounds(node.toString(), graphics).getWidth();
      if (w > width) width = w;
      count++;
    }
    int boxHeigth = lineHeight * members.size() + 10;
    int boxWidth = (int) width + 10;
    return new Dimension(boxWidth, boxHeigth);
  }

  /**
   * Set the clique's position in a grid, given the parent and the parent's position.
   *
   * @param parent       The neighbor from which we came.
   * @param parentPos    The position of the parent (which is on a grid, as we have already set this)
   * @param grid the grid on which to draw the cliques.
   */
  protected void posision(LimidClique
                                  parent, Point parentPos,
                          ArrayList<ArrayList<LimidClique>>
                                  grid) {
    // These are grid coordinates (column, row), not pixels, and the position field is not changed
    // here. The parent's column must already exist, since a new column is only ever appended at
    // the end.
    Point pos = new Point(parentPos.x + 1, 0); // we start at 0
    // first see if new pos is free or not.
    if (pos.x >= grid.size()) {                    // calc pos is outside range
      ArrayList<LimidClique> column = new ArrayList<LimidClique>();
      column.add(this);
      grid.add(column);
      pos = new Point(pos.x, 0);
    } else {
      ArrayList<LimidClique> column = grid.get(pos.x);
      column.add(this);
      // The row is this clique's place in the column. If the clique is already in the column,
      // indexOf returns its first place.
      pos = new Point(pos.x, column.indexOf(this));
    }
    Iterator ite = neighbors.iterator();
    while (ite.hasNext()) {
      LimidClique neighbor = (LimidClique) ite.next();
      if (neighbor != parent) neighbor.posision(this, pos, grid);
    }
  }

  //-- drawable interface -----------------------------------------------------
  public void draw(Graphics graphics) {
    int lineHeight = (int) graphics.getFontMetrics().getStringBounds("Wgj", graphics).getHeight() + 5;
    Dimension dimension = getSize(graphics);
    graphics.setColor(Color.lightGray);
    graphics.fillRoundRect((int) position.getX(), (int) position.getY(), dimension.width, dimension.height, 10, 10);
    graphics.setColor(Color.black);
    graphics.drawRoundRect((int) position.getX(), (int) position.getY(), dimension.width, dimension.height, 10, 10);
    int count = 0;
    Iterator ite = members.iterator();
    while (ite.hasNext()) {
      Node node = (Node) ite.next();
      graphics.drawString(node.toString(), (int) position.getX() + 5, (int) position.getY() + (lineHeight * (count + 1)));
      count++;
    }
    ite = neighbors.iterator();
    boolean notFound = true;
    LimidClique parent = null;
    while (ite.hasNext()) {
      LimidClique clique = (LimidClique) ite.next();
      if (clique.getPosition() != null) {
        // The edge is drawn from a neighbour lying more than 5 px to the left. If several do, the
        // last one in the list wins.
        if (clique.getPosition().getX() < this.getPosition().getX() - 5) { // give some room for the edge !
          notFound = false;
          parent = clique;
        }
      }
    }
    if (parent != null) {
      // The edge runs from the middle of the parent's right side to the middle of this clique's
      // left side.
      int xAnchor = (int) parent.getPosition().getX() + parent.getSize(graphics).width;
      int yAnchor = (int) parent.getPosition().getY() + parent.getSize(graphics).height / 2;
      int xTarget = (int) position.getX();
      int yTarget = (int) position.getY() + dimension.height / 2;
      graphics.drawLine(xAnchor, yAnchor, xTarget, yTarget);
    }
  }

  public void drawSelected(Graphics graphics) {
    draw(graphics);
  }

  public boolean isPointWithinShape(Point2D point) {
    // Cliques are never selectable, so point and rectangle selection always return nothing.
    return false;
  }

  public Drawable getSelectedItem(Point2D point) {
    return null;
  }

  public Collection<Drawable> addSelectedItems(Rectangle r, Collection<Drawable>
          allready) {
    return allready;
  }

  public NodeList getSeparatorNodes() {
    return separatorNodes;
  }

  public void setSeparatorNodes(NodeList separators) {
    // Stores a copy, so later changes to the caller's list do not affect this clique.
    this.separatorNodes = new NodeList(separators);
  }

}
