package dk.zalvatra.limid.api;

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
 * This class handels the representation of the junction tree propagation of the
 * probabilistic model.
 */
public class LimidJunctionTree implements Drawable
{

    protected LinkedList <LimidClique>      cliques;
    protected LinkedList <LimidSeparator>   separators;
    protected LimidDomain                   model;


    /**
     * This constructor converts the probabilistic model into the junction tree
     * representation. It assumes that all nodes are either discrete chance
     * or discrete decision nodes, and that all utilities may
     * be aggregated by summation.
     *
     * @param model The probabilistic model that wants a junction tree.
     * @throws MLPOperationNotAllowedException
     */
    public LimidJunctionTree(LimidDomain model)
        throws MLPOperationNotAllowedException {
        // Delegates with slim false, so clique and separator potentials are built and filled from
        // the model's tables.
        this(model, false);
    }

    /**
     * This constructor converts the probabilistic model into the junction tree
     * representation. It assumes that all nodes are either discrete chance
     * or discrete decision nodes, and that all utilities may
     * be aggregated by summation. Optionally if the slim boolean is set
     * to true no potential objects are created or initialized, leaving the
     * object only containing the structure of the junction tree.
     *
     * @param model The probabilistic model that wants a junction tree.
     * @param slim  Whether to build only the structure of the tree, without potentials.
     * @throws MLPOperationNotAllowedException
     */

    public LimidJunctionTree(LimidDomain model, boolean slim)
            throws MLPOperationNotAllowedException {

        // Fields are set before the elimination loop because the cliques and separators built
        // below are appended to these lists.
        this.model = model;
        this.cliques = new LinkedList <LimidClique> ();
        this.separators = new LinkedList <LimidSeparator> ();

        // Create a copy of the node list of the model that we can operate on
        NodeList modelNodes = new NodeList(model.getNodes());

        // remove all utility nodes, as they should not have an effect on the
        // tree structure
        LinkedList <Node> utilities = new LinkedList <Node> ();
        // Utility nodes are collected first and removed after the loop, so the list is never
        // changed while it is being iterated.
        Iterator <Node> iterator = modelNodes.iterator();
        
        while (iterator.hasNext()) {
            Node node = iterator.next();
            if (node instanceof TimeUtilityNode) {
                utilities.add(node);
            }
        }
        modelNodes.removeAll(utilities);

        // This will be the list of nodes that have actually been eliminated during
        // the junction tree algorithm.
        NodeList eliminated = new NodeList();

        // Add all the variables one by one to the junction tree
        int allNodes = modelNodes.size();
        int index = 0;
        // Only the LimidClique constructor can grow eliminated here, so each clique must eliminate
        // at least one node or this loop never ends. With no non-utility nodes the loop does not
        // run.
        while (eliminated.size() < allNodes) {

            // look for the first simplicial node...
            Iterator ite = modelNodes.iterator();
            // Falls back to the first remaining node when none is simplicial within the remaining
            // nodes.
            DiscreteNode simplicial = (DiscreteNode) modelNodes.getFirst();
            boolean notFound = true;
            while (ite.hasNext() && notFound) {
                DiscreteNode node = (DiscreteNode) ite.next();
                if (node.isSimplicialWithin(modelNodes)) {
                    notFound = false;
                    simplicial = node;
                }
            }

            // Create the family of this simplicial node
            NodeList family = new NodeList ();
            // The family is the chosen node plus its undirected neighbours that are not yet
            // eliminated.
            ite = simplicial.undirectedEdges.iterator();
            while (ite.hasNext()) {
                DiscreteNode node = (DiscreteNode) ite.next();
                if (!eliminated.contains(node)) {
                    family.add(node);
                }
            }
            family.add(simplicial);

            // Make the clique and create the link to next clique.
            LimidClique clique = new LimidClique(family, eliminated, modelNodes, index, slim);
            // The index is handed from clique to clique, so cliques must be built in this order.
            int newIndex = clique.getNewIndex();
            cliques.add(clique);

            // A null separator means this clique gets no link and nothing is added.
            LimidSeparator separator = clique.createSeparator(slim);
            if (separator != null) {
                separators.add(separator);
            }
            index = newIndex;
        }

        // Create decomposition...
        ArrayList <LimidClique> cli = new ArrayList <LimidClique> (cliques);
        ArrayList <LimidSeparator> sep = new ArrayList <LimidSeparator> (separators);
        int i=0; int j =0;
        // Separator i is paired with clique i as its left side and with the first later clique
        // that holds all of the separator's members.
        while (i<sep.size()) {

            // Loop over all separators, and look if it just connects to identical cliques...
            LimidSeparator sepe = sep.get(i);
            boolean notFound = true;
            j = i + 1;
            while ((j < cli.size()) && (notFound)) {
                LimidClique cliq = cli.get(j);
                if (cliq.getMembers().containsAll(sepe.getSeparatorMembers())) {
                    notFound = false;
                    LimidClique left = cli.get(i);
                    // The later clique holds no more than the separator, so it adds nothing. It is
                    // dropped, and its slot points to the left clique so later separators that
                    // match it attach there.
                    if (sepe.getSeparatorMembers().containsAll(cliq.getMembers())) {

                        // remove clique and separator...
                        cli.set(j, left);
                        cliques.remove(cliq);
                        separators.remove(sepe);
                    } else {
                        sepe.setRightClique(cliq);
                        sepe.setLeftClique(left);
                        // The left clique gets its own copy of the node list, not the separator's
                        // list itself.
                        left.separatorNodes = new NodeList(sepe.getSeparatorMembers());
                        left.addNeighborAndSeparator(cliq, sepe);
                        cliq.addNeighborAndSeparator(left, sepe);
                    }
                }
                j++;
            }
            i++;
        }

        // In slim mode no potentials exist; initialize must be called before propagation.
        if (!slim) this.initialize(model.getNodes());
    }

    /**
     * Assigns the potentials of the given nodes to the first clique that
     * contains their domain, and records that clique as the node's home clique.
     */
    public void initialize(NodeList nodes) throws MLPOperationNotAllowedException {

        // Each table goes to the first clique, in list order, that holds all of its nodes, and
        // that clique becomes the node's home clique. If no clique fits, the table is dropped and
        // the home clique is left unchanged.
        Iterator ite = nodes.iterator();
        while (ite.hasNext()) {
            Node thisNode = (Node) ite.next();
            if (thisNode.getNode() instanceof DiscreteNode) {
                DiscreteNode node = (DiscreteNode) thisNode.getNode();
                PotentialTable nodeTable = new PotentialTable(thisNode.getNode().getTable());
                NodeList potentialNodes = nodeTable.getNodes();
                Iterator j = this.getCliques().iterator();
                boolean notFound = true;
                while (j.hasNext() && notFound) {
                    LimidClique lc = (LimidClique) j.next();
                    if (lc.getMembers().containsAll(potentialNodes)) {
                        notFound = false;
                        // Decision tables are kept separately in the clique instead of being
                        // multiplied into its probability potential.
                        if (node instanceof DiscreteDecisionChanceNode) {
                            DiscreteDecisionChanceNode ddcn = (DiscreteDecisionChanceNode) node;
                            lc.addDecisionPotential(ddcn.getTable());
                        } else {
                            lc.getPotential().combineWithProbabilities(nodeTable);
                        }
                        node.setHomeClique(lc);

                    }
                }
            } else {
                // Any node that is not discrete is cast to TimeUtilityNode; another node type
                // throws ClassCastException.
                TimeUtilityNode node = (TimeUtilityNode) thisNode.getNode();
                PotentialTable nodeTable = new PotentialTable(thisNode.getNode().getTable());
                NodeList potentialNodes = nodeTable.getNodes();
                Iterator j = this.getCliques().iterator();
                boolean notFound = true;
                while (j.hasNext() && notFound) {
                    LimidClique lc = (LimidClique) j.next();
                    if (lc.getMembers().containsAll(potentialNodes)) {
                        notFound = false;
                        lc.getPotential().combineWithUtilities(nodeTable);
                        node.setHomeClique(lc);
                    }
                }
            }
        }
    }

    /**
     * This method will reload the potential tables from the nodes, to the junction tree,
     * call the initialize method instead, if the junction tree is slim.
     */
    public void reloadTables() {

        // Potentials are reset before tables are combined again; without the reset, each table
        // would be applied twice.
        Iterator ite = this.cliques.iterator();
        while (ite.hasNext()) {
            LimidClique clique = (LimidClique) ite.next();
            clique.getPotential().initialize();
        }

        ite = this.separators.iterator();
        while (ite.hasNext()) {
            LimidSeparator separator = (LimidSeparator) ite.next();
            separator.initialize();
        }

        // Depends on home cliques from initialize; tables are re-added to those cliques without
        // searching again.
        NodeList nodes = this.model.getNodes();
        ite = nodes.iterator();
        while (ite.hasNext()) {

            Node node = (Node) ite.next();
            node = node.getNode();
            if (node instanceof LimidChanceNode) {

                LimidChanceNode cNode = (LimidChanceNode) node;
                LimidClique clique = cNode.getHomeClique();
                clique.getPotential().combineWithProbabilities(cNode.getTable());
            }
            if (node instanceof TimeUtilityNode) {
                TimeUtilityNode uNode = (TimeUtilityNode) node;
                LimidClique clique = uNode.getHomeClique();
                clique.getPotential().combineWithUtilities(uNode.getTable());
            }
        }
    }


    /**
     * Clear all evidence from the junction tree and from the nodes.
     *
     * @param deleteEvidence Whether to clear the evidence at the underlying nodes.
     * @throws MLPOperationNotAllowedException
     */
    public void clearAllEvidence(boolean deleteEvidence) throws MLPOperationNotAllowedException {

        LinkedList cliques = this.getCliques();
        Iterator ite = cliques.iterator();
        while (ite.hasNext()) {
            LimidClique clique = (LimidClique) ite.next();
            clique.getPotential().initialize();
        }

        LinkedList separators = this.separators;
        ite = separators.iterator();
        while (ite.hasNext()) {
            LimidSeparator separator = (LimidSeparator) ite.next();
            separator.initialize();
        }

        NodeList nodes = this.model.getNodes();
        ite = nodes.iterator();
        while (ite.hasNext()) {
            Node node = (Node) ite.next();
            node = node.getNode();
            // The home clique is read for every node, before the type checks.
            LimidClique clique = node.getHomeClique();

            if (node instanceof LimidChanceNode) {
                clique.getPotential().combineWithProbabilities(node.getTable());
                // Evidence at the nodes is cleared only on request; the clique potentials are
                // rebuilt without it in both cases.
                if (deleteEvidence) ((LimidChanceNode) node).getEvidence().clearEvidence();
            }
            if (node instanceof TimeUtilityNode) {
                clique.getPotential().combineWithUtilities(node.getTable());
            }
        }
    }

    /**
     * This method will return a string representation of the juncion tree.
     * This includes the cliques and the neighbors of each clique.
     */
    @Override
    public String toString() {

        StringBuffer sb = new StringBuffer("JunctionTree[\n");

        Iterator ite = this.cliques.iterator();
        while (ite.hasNext()) {
            LimidClique lc = (LimidClique) ite.next();

            sb.append(lc + ", Neighbors : ");

            LinkedList neighbors = lc.getNeighbors();
            Iterator jte = neighbors.iterator();
            while (jte.hasNext()) {
                sb.append(jte.next() + ", ");
            }
            sb.append("\n");
        }
        sb.append("]\n");
        return sb.toString();

    }


    public LinkedList <LimidClique> getCliques() {
        return cliques;
    }

    public void draw(Graphics graphics) {

        this.positionCliques(graphics);
        Iterator ite = cliques.iterator();
        while (ite.hasNext()) {
            LimidClique clique = (LimidClique) ite.next();
            clique.draw(graphics);
        }
    }


    protected void  positionCliques(Graphics graphics) {

        Iterator <LimidClique> ite = cliques.iterator();
        LimidClique leafClique = null;
        boolean notFound = true;
        while (ite.hasNext() && notFound) {
            LimidClique clique = ite.next();
            // Layout starts from the first clique with at most one neighbour.
            if (clique.getNeighbors().size() < 2) {
                leafClique = clique;
                notFound = false;
            }
        }

        ArrayList <ArrayList <LimidClique>> grid = new ArrayList <ArrayList <LimidClique>> ();
        if (leafClique != null)
            leafClique.posision(null, new Point(-1,0), grid);

        // Columns run left to right and rows top to bottom, with a 40 pixel gap and a 10 pixel
        // margin. Example: a column at x=10 with widths 80 and 120 puts the next column at
        // 10+120+40=170.
        int xPos = 10; int nextX = 10; int yPos = 10; int nextY = 10;

        for (int i=0; i<grid.size();i++) {

            xPos = nextX;
            ArrayList column = grid.get(i);

            // Each column restarts at the top margin.
            yPos = 10; nextY = 10;
            for (int j=0;j<column.size();j++) {

                yPos = nextY;

                LimidClique clique = (LimidClique) column.get(j);

                Dimension dim = clique.getSize(graphics);
                if (xPos + dim.width + 40 > nextX) nextX = xPos + dim.width + 40;
                nextY = yPos + dim.height + 40;

                clique.setPosition(new Point(xPos, yPos));

            }



        }
    }

    public void drawSelected(Graphics graphics) {
        this.draw(graphics);
    }

    /**
     * The tree as a whole is never hit or selected; the given collection is returned unchanged.
     */
    public boolean isPointWithinShape (Point2D position) {
        return false;
    }

    public Drawable getSelectedItem(Point2D position) {
        return null;
    }

    public Collection<Drawable> addSelectedItems(Rectangle r, Collection<Drawable> allready) {
        return allready;
    }

    public LinkedList <LimidSeparator> getSeparators() {
        return separators;
    }

}
