package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DirectedEdge;
import dk.zalvatra.limid.api.Draggable;
import dk.zalvatra.limid.api.Drawable;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.NodeList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The SelectionSet is a special implementation of the Collection
 * interface, designed to hold the currently selected items of a LimidCanvas
 * seamlessly.
 * <p>
 * The implementation of this class is mostly a delegate pattern to a
 * backing collection, but it directs all the calls to the
 * remover methods of the collection to check if the collection is empty
 * afterwards, in order to fire a SelectionCleared event to all registred
 * listeners.</p> It also captures the add operations in order to fire a
 * SelectionCreated event.
 */
public class SelectionSet implements Collection<Drawable> {

    //- the backing Collection
	private Collection<Drawable> selected;

    // - the listeners which are notified when the selection is created or cleared.
    private ArrayList<LimidSelectionListener> listeners;
    
	/**
	 * Creates a new SelectionSet for a LimidCanvas.
	 * @param c the backing collection holding the selected items
	 */
	public SelectionSet(Collection<Drawable> c) {
		// The collection is used directly, so changes made through c itself fire no events.
		selected = c;
		listeners = new ArrayList<LimidSelectionListener>();
	}

    
	@Override
	public int size() {
		return selected.size();
	}

	@Override
	public boolean isEmpty() {
		return selected.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return selected.contains(o);
	}

	@Override
	public Iterator<Drawable> iterator() {
		return selected.iterator();
	}

	@Override
	public Object[] toArray() {
		return selected.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return selected.toArray(a);
	}


    /**
     * 
     * @param o the object to add
     * @return if the collection was changed
     */
	@Override
	public boolean add(Drawable o) {
		boolean toReturn = selected.add(o);
		// selectionCreated fires only on the step from empty to one element. An add to a non-empty
		// set, or one the backing collection refuses, fires nothing.
		if(toReturn && selected.size()==1) {
			fireSelectionCreated();
		}
		return toReturn;
	}

	@Override
	public boolean remove(Object o) {
		boolean toReturn = selected.remove(o);
		// selectionCleared fires only when this removal leaves the set empty.
		if(toReturn && selected.size()==0) fireSelectionCleared();
		return toReturn;
	}

	@Override
	public boolean containsAll(Collection c) {
		return selected.containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends Drawable> c) {
        // Emptiness is read before adding, so a batch fires selectionCreated once, not once per
        // element.
        boolean wasEmpty = selected.isEmpty();
		boolean toReturn = selected.addAll(c);
		if(toReturn && wasEmpty && selected.size()>0) {
			fireSelectionCreated();
		}
		return toReturn;
	}

	@Override
	public boolean removeAll(Collection c) {
		// Emptiness is read before removing, so removing from an already empty set fires nothing.
		boolean hadElements = !isEmpty();
		boolean toReturn = selected.removeAll(c);
		if(toReturn && hadElements && selected.size()==0) fireSelectionCleared();
		return toReturn;
	}

	@Override
	public boolean retainAll(Collection c) {
		boolean hadElements = !isEmpty();
		boolean toReturn = selected.retainAll(c);
		if(toReturn && hadElements && selected.size()==0) fireSelectionCleared();
		return toReturn;
	}

	@Override
	public void clear() {
		boolean hadElements = !isEmpty();
		selected.clear();
		// Clearing an empty set fires no event.
		if(hadElements) fireSelectionCleared();
	}

	@Override
	public boolean equals(Object o) {
		return selected.equals(o);
	}


    /**
     * Adds a LimidSelectionListener to this SelectionSet. If the listener
     * is allready mentioned in this selection set, it will be mentioned
     * twice.
     * @param aListener The listener to add
     */
    public void addLimidSelectionListener(LimidSelectionListener aListener){
        // A listener added twice is notified twice per event.
        listeners.add(aListener);
    }

    
    /**
     * Removes a listener from this SelectionSet.
     * @param aListener the listener to remove
     * @return true if the listener was found and removed
     */
    public boolean removeLimidSelectionListener(LimidSelectionListener aListener) {
        return listeners.remove(aListener);
    }

    
    /**
     * Fires a SelectionCleared event to all listeners.
     */
    protected void fireSelectionCleared() {
        // The size is re-read on each pass, so a listener added during notification is called in
        // the same pass.
        for(int i=0; i<listeners.size(); i++) {
            listeners.get(i).selectionCleared();
        }
    }

    
    /**
     * Notifies all registered LimidSelectionListeners, that a selection
     * has been created.
     */
    protected void fireSelectionCreated(){
    	for(int i=0;i<listeners.size();i++){
    		listeners.get(i).selectionCreated();
    	}
    }
    
	/**
	 * Extracts all selected Nodes (Node implements Drawable, therefore
	 * a selected set of nodes might be mixed with other drawable items).
	 * 
	 * @return the selected nodes in a NodeList.
	 */
	public NodeList getSelectedNodes() {
		NodeList selectedNodes = new NodeList();
		Iterator<Drawable> ite = iterator();
		while (ite.hasNext()) {
			Drawable shape = ite.next(); 
			if ( shape instanceof Node ) {
				selectedNodes.add( (Node) shape );
			}
		}
		return selectedNodes;

	}
	
	/**
	 * Extracts all selected Drawable items which are also Draggable.
	 * @return a list with References to these Drawables.
	 */
	public LinkedList<Drawable> getSelectedDraggableItems() {
		LinkedList<Drawable> draggable = new LinkedList<Drawable>();
		Iterator<Drawable> ite = iterator();
		while(ite.hasNext()) {
			Drawable shape = ite.next();
			if(shape instanceof Draggable) {
				draggable.add(shape);
			}
		}
		return draggable;
	}
	
	/**
	 * Creates a list which contains clones of the selected nodes in this
	 * SelectionSet. The clones lose their original parents and children and
	 * are reconnected only along the selected edges, so they are appropriate
	 * for placing inside a LimidDomain in a paste operation.
	 * 
	 * @return the cloned nodes
	 * @throws MLPOperationNotAllowedException 
	 * @throws CloneNotSupportedException 
	 */
	public NodeList copySelection() throws MLPOperationNotAllowedException, CloneNotSupportedException {
		// copy selected Nodes and strip the copies of their edges
		NodeList nodes = getSelectedNodes();
		// The copies are in the same order as nodes, so an index found in nodes picks the matching
		// clone in copies.
		NodeList copies = nodes.copy();
		Iterator ite = copies.iterator();
		while(ite.hasNext()) {
			Node node = (Node)ite.next();
			// Clones start with no edges and are reconnected below only along selected edges.
			node.removeAllParents();
			node.removeAllChildren();
		}
		// reconnect the directed edges
		LinkedList<Drawable> edgeList = new LinkedList<Drawable>(this);
		edgeList.removeAll(getSelectedDraggableItems());
		ite = edgeList.iterator();
		while(ite.hasNext()) {
			DirectedEdge edge = (DirectedEdge) ite.next();
			Node owner = edge.getOwner();
			Node parent = edge.getNeighbor();
			// indexOf gives -1 for an endpoint that is not selected. Such an edge is not copied, so
			// the original nodes never gain an edge to a clone.
			int ownerIndex = nodes.indexOf(owner);
			int parentIndex = nodes.indexOf(parent);
			Node ownerClone;
			if(ownerIndex!=-1)
                ownerClone = 	copies.get(ownerIndex);
            else
                continue;
			Node parentClone;
			if(parentIndex!=-1)
                 parentClone = 	copies.get(parentIndex);
            else
                continue;
			// The neighbor becomes a parent of the owner, so the edge runs from neighbor to owner.
			ownerClone.addParent(parentClone);
		}
		
		// tell the cloned nodes to reconstruct their edgeList
		ite = copies.iterator();
		while(ite.hasNext()) {
			Node node = (Node) ite.next();
			// Runs only after all parents are added, so each clone rebuilds its edges from its
			// final parent set.
			node.reDoEdges();
		}
		
		return copies;
	}
	
	/**
	 * Makes copies of all selected Draggable items (excluding Nodes). The copies are stored in a
	 * LinkedList and can hence be used in a paste operation of the drawables.
	 * 
     * @throws CloneNotSupportedException 
     * @throws MLPOperationNotAllowedException 
	 */
	public LinkedList<Drawable> copyOtherDraggableItems()
    throws MLPOperationNotAllowedException, CloneNotSupportedException {
	    LinkedList<Drawable> draggableCopies = new LinkedList<Drawable>();
	    NodeList nodes = getSelectedNodes();
		LinkedList<Drawable> draggable = getSelectedDraggableItems();
		// Nodes are removed here so that copyAllSelectedDraggableItems does not copy them twice.
		draggable.removeAll(nodes);
		Iterator ito = draggable.iterator();
		while(ito.hasNext()) {
			Drawable item = (Drawable) ito.next();
			Drawable copy = (Drawable) ((Draggable)item).createCopy();
			draggableCopies.add(copy);
		}
		return draggableCopies;
	}
    
    /**
     * Copies the selected nodes and all other types of selected draggable items in
     * this SelectionSet to a LinkedList of Drawable items.
     */
    public LinkedList<Drawable> copyAllSelectedDraggableItems()
        throws MLPOperationNotAllowedException, CloneNotSupportedException   {
        // Node copies come first in the list, then the other draggable copies.
        LinkedList<Drawable> draggableCopies = new LinkedList<Drawable>(copySelection());
        draggableCopies.addAll(copyOtherDraggableItems());
        return draggableCopies;
    }    

	
}
