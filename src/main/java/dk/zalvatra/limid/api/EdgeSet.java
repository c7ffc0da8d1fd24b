package dk.zalvatra.limid.api;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A class representing a set of edges.
 * <p/>
 * This class is mainly a container for edges. This class implements
 * the functions in the Drawable interface in order to ensure that
 * all edges are processed.
 */
public class EdgeSet implements Drawable {

  private ArrayList<Edge> edges;
  private Edge selected;

  /**
   * Creates an edge set for a given <code>Node</code>.
   * <p/>
   * @param node - the node we want to find edges for.
   * @param moral - a boolean variable determining whether we want undirected or directed edges.
   */
  public EdgeSet(Node node, boolean moral) {
    NodeList parents;

    // Moral edges come from the node's undirected edges and are coloured by edge type; otherwise
    // one directed edge is made per parent.
    if (moral) parents = node.undirectedEdges;
    else {
      parents = node.getParents();
    }
    edges = new ArrayList<Edge>(parents.size());
    ArrayList edgeTypes = node.edgeTypes;
    // edgeTypes is read by the same position as the iteration over undirectedEdges, so the two
    // lists must stay parallel and edgeTypes must be at least as long.
    int i = 0;
    Iterator ite = parents.iterator();
    while (ite.hasNext()) {
      Node parent = (Node)ite.next();
      if (moral) {
        if (((String)edgeTypes.get(i)).equals("m")) {
          // Type "m" is drawn red, "t" blue, "f" green, and any other type black. Every edge gets
          // half the home domain's node width as its offset.
          edges.add(new Edge(parent, node, node.getHomeDomain().getNodeSize().getWidth() / 2.0, Color.red));
         
        }
        else if (((String)edgeTypes.get(i)).equals("t"))
          edges.add(new Edge(parent, node, node.getHomeDomain().getNodeSize().getWidth() / 2.0,Color.blue));
        else if (((String)edgeTypes.get(i)).equals("f"))
          edges.add(new Edge(parent, node, node.getHomeDomain().getNodeSize().getWidth() / 2.0,Color.green));
        else
          edges.add(new Edge(parent, node, node.getHomeDomain().getNodeSize().getWidth() / 2.0,Color.black));
      }
      else
        edges.add(new DirectedEdge(parent, node, node.getHomeDomain().getNodeSize().getWidth() / 2.0));
      // Advanced for every neighbour so the index stays aligned with edgeTypes.
      i++;
    }
  }

  /**
   * Adds an edge to the <code>EdgeSet</code>.
   * <p/>
   * @param edge - the edge to add.
   */
  public void addEdge(Edge edge) {
    edges.add(edge);
  }

  /**
   * Removes an edge from the set.
   * <p/>
   * @param edge - the edge to remove
   */
  public void removeEdge(Edge edge) {
    edges.remove(edge);
  }

  /**
   * Removes the edge which goes from a given <code>Node</code> to the
   * <code>Node</code> which <code>this EdgeSet</code> belongs to.
   * <p/>
   * @param parent - the parent of the <code>Node</code> which
   * <code>this <code>EdgeSet</code></code> is part of.
   */
  public void removeEdgeFrom(Node parent) {
    boolean notFound = true;
    Iterator ite = edges.iterator();
    Edge toParent = null;
    while (ite.hasNext() && notFound) {
      Edge edge = (Edge)ite.next();
      // Compared by identity, and the loop stops at the first match, so only one edge is removed
      // even if several lead to the same parent.
      if (edge.getNeighbor() == parent) {
        toParent = edge;
        notFound = false;
      }
    }
    removeEdge(toParent);
  }

  public void draw(Graphics graphics) {
    int stop = edges.size();
    for (int i = 0; i < stop; i++)
      edges.get(i).draw(graphics);
  }

  public void drawSelected(Graphics graphics) {
    // The colour is reset to black afterwards, not to whatever the Graphics held before.
    graphics.setColor(Color.red);
    int stop = edges.size();
    for (int i = 0; i < stop; i++)
      edges.get(i).drawSelected(graphics);
    graphics.setColor(Color.black);
  }

  public Drawable getSelectedItem(Point2D point) {
    if (isPointWithinShape(point))
      return selected;
    else
      return null;
  }

  public boolean isPointWithinShape(Point2D point) {
    // Cleared first so that a miss leaves no stale selection. getSelectedItem relies on this side
    // effect to return the first edge hit.
    selected = null;
    int stop = edges.size();
    for (int i = 0; i < stop; i++) {
      Edge edge = edges.get(i);
      if (edge.isPointWithinShape(point)) {
        selected = edge;
        return true;
      }
    }
    return false;
  }

  public Collection<Drawable> addSelectedItems(Rectangle r, Collection<Drawable> allready) {
    int stop = edges.size();
    for (int i = 0; i < stop; i++) {
      // Each edge may hand back a different collection, so the returned one is carried on to the
      // next edge.
      allready = edges.get(i).addSelectedItems(r, allready);
    }
    return allready;
  }

  public Collection<Edge> getEdges(){
    // Returns the live list, so changes made by callers alter this set.
    return edges;
  }
}
