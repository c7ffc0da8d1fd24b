package dk.zalvatra.limid.api;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A LinkedList used for storing nodes, with some helper methods for working
 * with collections of nodes.
 */
public class NodeList extends LinkedList<Node> {

  private static final long serialVersionUID = 1L;

  public NodeList() {
  }

  /**
   * A shallow copy: the new list holds the same Node objects.
   */
  public NodeList(Collection<Node> c) {
    this();
    Iterator<Node> ite = c.iterator();
    while (ite.hasNext()) {
      Node o = ite.next();
      add(o);
    }

  }

  /**
   * Generates a comma-separated list of the nodes in the NodeList if possible
   *
   * @return comma-separated list of nodenames or labels
   */
  @Override
  public String toString() {
    StringBuffer sb = new StringBuffer();

    Iterator ite = iterator();
    while (ite.hasNext()) {
      Node node = (Node) ite.next();
      sb.append(node.toString());
      // Compares against the last element by identity; an empty list yields "", and three nodes
      // give "A, B, C".
      if (node != getLast()) {
        sb.append(", ");
      }
    }
    return sb.toString();
  }

  /**
   * Check if there exists simplicial Nodes within current NodeList, using the
   * supplemented argument nodes
   *
   * @param supplement The supplemented nodes to be checked for
   * @return boolean - true if exsist
   */
  boolean hasSimplicialNode(NodeList supplement) {
    // Create new NodeList.
    NodeList extended = new NodeList(this);
    extended.addAll(supplement);

    Iterator<Node> ite = iterator();
    while (ite.hasNext()) {
      Node node = ite.next();

      // Returns at the first simplicial node; an empty list gives false.
      if (node.isSimplicialWithin(extended)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns a simple deep copy of a NodeList
   *
   * @return a NodeList containing deep copies of all the nodes in the input
   * list
   * @throws java.lang.CloneNotSupportedException
   */
  public NodeList copy() throws CloneNotSupportedException {
    NodeList newNodes = new NodeList();
    Iterator<Node> ite = iterator();
    while (ite.hasNext()) {
      // A clone may be null (NumberedDiscreteDecisionChanceNode returns null on failure), so the
      // new list can contain nulls.
      Node node = (Node) ite.next().clone();
      newNodes.add(node);
    }
    return newNodes;
  }

  /**
   * Moves all the nodes from their current home domain to a new one. If the
   * parameter pruneExternals is true, all the parents and children of the
   * nodes that do not belong to the new home domain will be removed from the
   * edge-sets, leaving no hanging parents
   *
   * @param otherLimid the home domain to move to
   * @param pruneExternals if true, edges to nodes outside the new domain will
   * be removed otherwise they will not
   * @throws MLPDuplicateNodeNameException if a name is already used there
   * @throws MLPOperationNotAllowedException if an edge cannot be removed
   */
  public void moveToLimid(LimidDomain otherLimid, boolean pruneExternals) throws MLPDuplicateNodeNameException, MLPOperationNotAllowedException {
    // Every node is moved before any pruning, so edges between nodes moved together are kept.
    Iterator ite = iterator();
    while (ite.hasNext()) {
      Node node = (Node) ite.next();
      node.setLimid(otherLimid);
    }

    if (pruneExternals) {
      ite = iterator();
      while (ite.hasNext()) {
        Node node = (Node) ite.next();
        // Copies are iterated because removeParent changes both the parent and the child lists.
        NodeList parentList = new NodeList(node.getParents());
        Iterator parentIte = parentList.iterator();
        while (parentIte.hasNext()) {
          Node parent = (Node) parentIte.next();
          if (parent.getHomeDomain() != otherLimid) {
            node.removeParent(parent);
          }
        }
        NodeList childList = new NodeList(node.getChildren());
        Iterator childIte = childList.iterator();
        while (childIte.hasNext()) {
          Node child = (Node) childIte.next();
          if (child.getHomeDomain() != otherLimid) {
            // Removed from the child's side, so the link disappears from both nodes.
            child.removeParent(node);
          }
        }
      }
    }
  }

  /**
   * Returns a new NodeList that contains all nodes that are contained in this
   * NodeList and the supplied NodeList.
   *
   * @param otherList the other nodeList
   * @return an intersected NodeList
   */
  public NodeList getIntersectionWith(NodeList otherList) {
    //Initialize
    NodeList intersection = new NodeList();

    //Find all shared nodes
    Iterator<Node> ite = iterator();
    // Keeps this list's order and any duplicates it holds.
    while (ite.hasNext()) {
      Node node = ite.next();
      if (otherList.contains(node)) {
        intersection.add(node);
      }
    }

    return intersection;
  }
}
