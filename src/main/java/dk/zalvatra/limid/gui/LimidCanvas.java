/*
 * Displays one LIMID model as an editable Swing panel and turns mouse gestures into commands added
 * to the owning frame's command history. Presses, drags and releases share state. The press
 * records the click point and then starts a selection rectangle, adds a node, selects an item or
 * picks an edge endpoint. Drags move the selected draggables or grow the rectangle, and the
 * release turns the finished gesture into one select or move command. Painting draws the model
 * first and the selection on top. For a multi-frame model, getGUIComponent builds one tab per
 * sub-model, each with its own canvas, and tab switches point this canvas's model field at the
 * selected sub-model.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.Draggable;
import dk.zalvatra.limid.api.Drawable;
import dk.zalvatra.limid.api.Edge;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidClique;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MultiFrameLimid;
import dk.zalvatra.limid.api.Node;
import dk.zalvatra.limid.api.NodeList;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LimidCanvas extends JPanel{

  private static final long serialVersionUID = 1L;
  
  private LimidDomain limid;

  /**
   * Holds every selected Drawable, including the temporary selection rectangle during a
   * drag-select; its listener passes emptying and creation on to the frame.
   */
  private SelectionSet selectedItems;

  /**
   * In edge mode the first node clicked becomes edgeParent and the second becomes the child of a
   * new edge.
   */
  private boolean addEdgeMode = false;

  private boolean addChanceMode = false;

  private boolean addDecisionMode = false;

  private boolean addUtilityMode = false;

  /**
   * Derived as the OR of the three node-type modes and recomputed by updateAddNodeMode whenever
   * one of them changes.
   */
  private boolean addNodeMode = false;

  /**
   * Set once a left drag grows a selection rectangle and cleared on release, where the rectangle
   * becomes a select command.
   */
  private boolean multiSelecting = false;

  /**
   * Set while a left drag moves draggables, so the release can record a single move command.
   */
  private boolean dragging = false;

  /**
   * First endpoint picked in edge mode; null while waiting for a parent.
   */
  private Node edgeParent;

  private File saveFile = null;

  private ArrayList<PropagationListener> propagationListeners;
  
  /**
   * Window whose screen position anchors the popup menu when this canvas sits inside another
   * frame's component; when null, the owner frame is used.
   */
  private JFrame foreignOwner;

  /**
   * Only set by getGUIComponent for a multi-frame model.
   */
  private LimidTabComponent tabs = null;

  JPopupMenu menu;

  LimidFrame owner;

  /**
   * The press points start at (40, 40), so double-click lookups have a point before any press.
   */
  Point mostRecentLeftClick = new Point(40, 40);

  Point mostRecentRightClick = new Point(40, 40);

  /**
   * Last point seen by the drag handler; each drag event moves items only by the distance from
   * this point.
   */
  Point mostRecentDraggPoint = new Point(40, 40);

  /**
   * Rectangle anchored at the last left press; its size is set during drags.
   */
  SelectionArea selectionArea = null;

  public LimidCanvas() {
  }

  /**
   * Requires a non-null frame, because owner is dereferenced at once; the listeners wired here
   * route all mouse and focus events to the handler methods below.
   */
  public LimidCanvas(LimidDomain limid, LimidFrame frame, JPopupMenu menu) {
    setBackground(Color.white);
    this.limid = limid;
    this.owner = frame;
    this.menu = menu;
    
    // If there's a foreign owner, get relative location from that owner
    if (owner.getForeingOwner() != null) {
      getLocationsRelativeToForeignOwner(owner.getForeingOwner());
    }

    this.selectedItems = new SelectionSet(new HashSet());
    this.propagationListeners = new ArrayList<PropagationListener>();

    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        LimidCanvas.this.this_mouseClicked(e);
      }

      public void mousePressed(MouseEvent e) {
        LimidCanvas.this.this_mousePressed(e);
      }

      public void mouseReleased(MouseEvent e) {
        LimidCanvas.this.this_mouseReleased(e);
      }
    });
    addMouseMotionListener(new MouseMotionListener() {
      public void mouseDragged(MouseEvent e) {
        LimidCanvas.this.this_mouseDragged(e);
      }

      public void mouseMoved(MouseEvent e) {
      }
    });

    addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        LimidCanvas.this.canvas_focusLost(e);
      }
    });

    // Keeps the frame's selection-dependent controls in step with the selection set.
    selectedItems.addLimidSelectionListener(new LimidSelectionListener() {

      public void selectionCleared() {
        LimidCanvas.this.owner.setSelectionCleared();
      }

      public void selectionCreated() {
        LimidCanvas.this.owner.setSelectionCreated();
      }
    });
  }

  public void paint(Graphics g) {
    // The "normal" items are drawn first and the selected items are drawn on
    // "top" of them
    revalidate();
    // Revalidating on every paint makes the enclosing scroll pane ask for getPreferredSize again,
    // so the scroll area follows items that were moved or added.
    super.paint(g);
    limid.draw(g);

    // Selections are not drawn while the junction tree is shown.
    if (!LimidDomain.showJunction)
      drawSelectedItems(g);

  }

  /**
   * Must run after any change to the three node-type flags; otherwise addNodeMode goes stale and
   * presses keep adding nodes, or stop adding them.
   */
  private void updateAddNodeMode() {
    addNodeMode = addChanceMode || addDecisionMode || addUtilityMode;
  }

  public void setAddChanceMode(boolean mode) {
    this.addChanceMode = mode;
    updateAddNodeMode();
  }

  public void setAddDecisionMode(boolean mode) {
    this.addDecisionMode = mode;
    updateAddNodeMode();
  }

  public void setAddUtilityMode(boolean mode) {
    this.addUtilityMode = mode;
    updateAddNodeMode();
  }

  // Overriding methods to ensure all items are visible
  public Dimension getPreferredSize() {
    Dimension value;
    // Starting at 300 by 200 gives the junction-tree view a minimum size, and each clique's far
    // corner can only raise these values. Example: a clique at x 400 with width 50 raises max1 to
    // 450, and the 10-pixel margin makes it 460.
    double max1 = 300;
    double max2 = 200;

    if (LimidDomain.showJunction && limid.isCompiled()) { // JunctionTree item.
      // determine the maximal coordinates to ensure that all items are
      // visible:
      Iterator ite = limid.getJunctionTree().getCliques().iterator();
      while (ite.hasNext()) {
        LimidClique clique = (LimidClique) ite.next();
        // Clique sizes depend on text metrics, so they are measured with this panel's current
        // Graphics.
        Dimension dim = clique.getSize(getGraphics());
        if (clique.getPosition().getX() + dim.width > max1)
          max1 = clique.getPosition().getX() + dim.width;
        if (clique.getPosition().getY() + dim.height > max2)
          max2 = clique.getPosition().getY() + dim.height;
      }
      max1 += 10;
      max2 += 10;
      value = new Dimension((int) max1, (int) max2);
      return value;

    } else {
      return limid.getPreferredSize();
    }
  }

  void drawSelectedItems(Graphics g) {
    Iterator ite = selectedItems.iterator();
    while (ite.hasNext()) {
      Drawable shape = (Drawable) ite.next();
      // Null entries in the selection are skipped.
      if (shape != null)
        shape.drawSelected(g);
    }

  }

  public NodeList getSelectedNodes() {
    return selectedItems.getSelectedNodes();
  }

  public LinkedList getSelectedDraggableItems() {
    return selectedItems.getSelectedDraggableItems();
  }

  void clearSelection() {
    selectedItems.clear();
    repaint();
  }

  void this_mouseClicked(MouseEvent e) {

    // Double-clicks reuse the point stored by the earlier press, not this event's point: the left
    // point for a pure left-button click and the right point otherwise.
    if (e.getClickCount() > 1) {

      Drawable selected;
      // The test is exact equality with the button mask, so a held Shift or Ctrl makes the click
      // match neither button.
      if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
        selected = limid.getSelectedItem(this.mostRecentLeftClick);
      }
      else {
        selected = limid.getSelectedItem(this.mostRecentRightClick);
      }

      // clear selection
      clearSelection();

      // add selected
      LinkedList<Drawable> sel = new LinkedList<Drawable>();
      sel.add(selected);
      SelectCommand command = new SelectCommand(sel, this);
      owner.getCommandHistory().addCommand(command);

      // Reads the selection that the SelectCommand produced. A left double-click on a node opens
      // the node editor through a command, and any other button opens the table editor for that
      // node directly.
      NodeList nodes = getSelectedNodes();
      if (nodes.size() > 0) {
        Node node = nodes.getFirst();
        if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
          EditNodeCommand editCommand = new EditNodeCommand(this);
          owner.getCommandHistory().addCommand(editCommand);
        }
        else {
          NodeTableEditor editor = new NodeTableEditor(owner, "Edit probability table for node " + node, true, node);
          editor.pack();
          editor.setVisible(true);
        }
      }
    }
  }

  /**
   * Turning edge mode on switches off all node-adding modes, while turning it off leaves them as
   * they are; in both cases a half-picked parent is dropped.
   */
  public void setAdEdgeMode(boolean isAdding) {
    this.addEdgeMode = isAdding;
    this.edgeParent = null;

    if (isAdding) {
      addChanceMode = false;
      addDecisionMode = false;
      addUtilityMode = false;
      updateAddNodeMode();
    }

  }

  /**
   * Runs before click and release. A right press rebuilds the popup menu's enabled state, and a
   * left press records the anchor points that drag and release use.
   */
  void this_mousePressed(MouseEvent e) {

    // Hide the popupMenu
    menu.setVisible(false);

    // Disable "buttons" based on number of selected items
    ((JMenuItem) menu.getComponent(4)).setEnabled(false);
    ((JMenuItem) menu.getComponent(5)).setEnabled(false);
    ((JMenuItem) menu.getComponent(6)).setEnabled(false);
    ((JMenuItem) menu.getComponent(8)).setEnabled(false);
    ((JMenuItem) menu.getComponent(9)).setEnabled(false);
    ((JMenuItem) menu.getComponent(11)).setEnabled(false);

    // Entries 4, 5 and 6 need a selected node. Entry 9 also needs a compiled model and is disabled
    // again for a single node that is not monitorable. Entry 8 needs a compiled model and exactly
    // one chance node. Entry 11 needs exactly one selected item that is an Edge.
    if (e.getModifiers() == MouseEvent.BUTTON3_MASK) {
      if (getSelectedNodes().size() > 0) {
        ((JMenuItem) menu.getComponent(4)).setEnabled(true);
        ((JMenuItem) menu.getComponent(5)).setEnabled(true);
        ((JMenuItem) menu.getComponent(6)).setEnabled(true);
        if (getLimid().isCompiled()) {
          ((JMenuItem) menu.getComponent(9)).setEnabled(true);

          if (getSelectedNodes().size() == 1 && getSelectedNodes().getFirst() instanceof LimidChanceNode) {
            ((JMenuItem) menu.getComponent(8)).setEnabled(true);
          }

          if (getSelectedNodes().size() == 1 && !getSelectedNodes().getFirst().isMonitorable()) {
            ((JMenuItem) menu.getComponent(9)).setEnabled(false);
          }

        }
      }
      if (selectedItems.size() == 1) {
        Iterator ite = selectedItems.iterator();
        Drawable shape = (Drawable) ite.next();
        if (shape instanceof Edge)
          ((JMenuItem) menu.getComponent(11)).setEnabled(true);
      }

      mostRecentRightClick = e.getPoint();

      Point p;
      if (foreignOwner == null) {
        p = owner.getLocationOnScreen();
      } else {
        p = foreignOwner.getLocationOnScreen();
      }
      
      Point loc = e.getPoint();

      // Assumes the canvas is the view of a JScrollPane, whose viewport is the canvas's direct
      // parent.
      int horScroll = (((JScrollPane) getParent().getParent()).getHorizontalScrollBar()).getValue();
      int verScroll = (((JScrollPane) getParent().getParent()).getVerticalScrollBar()).getValue();

      // Converts the canvas point to screen coordinates for the popup by adding the window's
      // screen origin and subtracting the scroll offsets. Example: a press at (120, 80) in a
      // window at (200, 100) scrolled by (50, 0) puts the menu at (270, 180).
      loc.translate((int) p.getX() - horScroll , (int) p.getY() - verScroll);
      menu.setLocation(loc);
      menu.setVisible(true);
    }//End if (right click)

    if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
      // In add node mode create an AddNodeCommand - else select the shape
      // at the clicked point

      Point point = e.getPoint();
      mostRecentLeftClick = point;
      mostRecentDraggPoint = mostRecentLeftClick;

      // With nothing selected and no add mode active, a rectangle is prepared in case this press
      // starts a drag-select.
      if ((selectedItems.size() == 0) && !addNodeMode && !addEdgeMode) {
        selectionArea = new SelectionArea(mostRecentLeftClick);
      }

      // In node mode every left press adds a node of the frame's current kind at the pressed
      // point, and no selection takes place.
      if (addNodeMode) {
        AddNodeCommand command = new AddNodeCommand(owner.getActualDraggableKey(), point, this);
        owner.getCommandHistory().addCommand(command);
      }
      else {

        Drawable selected = limid.getSelectedItem(point);

        // Pressing empty space drops the selection and anchors a new rectangle there.
        if (selected == null) {
          clearSelection();
          selectionArea = new SelectionArea(mostRecentLeftClick);
        }
        else {
          // Pressing an item that is already selected keeps the whole selection, so a following
          // drag moves all selected draggables together.
          if (!selectedItems.contains(selected)) {

            LinkedList<Drawable> sel = new LinkedList<Drawable>();
            sel.add(selected);
            SelectCommand command = new SelectCommand(sel, this);
            owner.getCommandHistory().addCommand(command);
          }

          repaint();
          if (addEdgeMode && (selected instanceof Node)) {
            // The first node picked becomes the parent; the second completes the edge, and the
            // status then goes back to waiting for a parent.
            if (edgeParent == null) {
              edgeParent = (Node) selected;
              JLabel status = owner.getStatusBar();
              status.setText("Select child node for parent " + edgeParent);
              status.repaint();
            }
            else {
              Node child = (Node) selected;
              AddEdgeCommand command = new AddEdgeCommand(edgeParent, child, this);
              owner.getCommandHistory().addCommand(command);
              JLabel status = owner.getStatusBar();
              status.setText(" ");
              status.repaint();
              edgeParent = null;
              status.setText("Select parent node");
              status.repaint();
            }
          }
        }
      }// End else
    }// End if (left click)
  }

  public Point2D getMostRecentRightClick() {
    return mostRecentRightClick;
  }

  public void this_mouseReleased(MouseEvent e) {
    if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {

      // A drag-select becomes one SelectCommand holding the items the model finds inside the
      // rectangle. A drag-move becomes one MoveCommand from the press point to the last drag
      // point, so the history holds one entry for the whole gesture.
      if (multiSelecting && !addNodeMode && !addEdgeMode) {
        HashSet<Drawable> sel = new HashSet<Drawable>();
        sel = (HashSet<Drawable>) limid.addSelectedItems(selectionArea, sel);
        SelectCommand command = new SelectCommand(sel, this);
        owner.getCommandHistory().addCommand(command);
        multiSelecting = false;
      }
      else if (dragging) {
        MoveCommand command = new MoveCommand(mostRecentLeftClick, mostRecentDraggPoint, this);
        owner.getCommandHistory().addCommand(command);
        dragging = false;
      }
    }

  }

  public void this_mouseDragged(MouseEvent e) {

    if (e.getModifiers() == MouseEvent.BUTTON1_MASK) {
      // Draggables are collected before retainAll removes non-draggable items, such as edges, from
      // the selection.
      LinkedList draggables = getSelectedDraggableItems();

      // Make sure only the draggables are selected (edges may have been
      // selected by the lat mouse click)
      selectedItems.retainAll(draggables);
      // Example: a previous point of (100, 100) and an event at (104, 97) move each item by (4,
      // -3).
      int xMove = (int) (e.getPoint().getX() - mostRecentDraggPoint.getX());
      int yMove = (int) (e.getPoint().getY() - mostRecentDraggPoint.getY());

      mostRecentDraggPoint = e.getPoint();
      // If the selection is a draggable object (node), move the node according
      // to the motion of the mouse.
      if (draggables.size() > 0 && (!multiSelecting)) {
        dragging = true;

        Iterator ite = draggables.iterator();
        while (ite.hasNext()) {

          Draggable item = (Draggable) ite.next();
          Point2D oldPos = item.getPosition();
          int newX = (int) oldPos.getX() + xMove;
          int newY = (int) oldPos.getY() + yMove;
          // Positions are clamped to at least 1 on each axis, so an item at x 5 dragged by -8
          // stops at x 1 instead of -3.
          if (newX < 1)
            newX = 1;
          if (newY < 1)
            newY = 1;

          Point2D newPos = new Point(newX, newY);
          item.setPosition(newPos);
        }
        repaint();
      }
      // If no node has been selected on a left click, make a multiple selection
      // using a selection area.
      if ((!addNodeMode && !addEdgeMode) && (selectedItems.size() == 0 || multiSelecting)) {
        multiSelecting = true;

        Point point = e.getPoint();
        Dimension dim = new Dimension((int) (point.x - mostRecentLeftClick.getX()), (int) (point.y - mostRecentLeftClick
            .getY()));

        selectionArea.setSize(dim);
        // Putting the rectangle into the empty selection lets drawSelectedItems paint it; after
        // that the selection is no longer empty, so multiSelecting is what keeps this branch
        // running.
        if (selectedItems.size() == 0) {
          selectedItems.add(selectionArea);
        }
        repaint();
      }

    }
  }

  /**
   * Losing keyboard focus drops the whole selection and repaints.
   */
  void canvas_focusLost(FocusEvent e) {
    clearSelection();
  }

  public LimidDomain getLimid() {
    return limid;
  }

  /**
   * @return a list of Drawable items that are currently selected.
   */
  public LinkedList<Drawable> getSelectedItems() {
    // Returns a copy, so callers can change the list without touching the selection.
    LinkedList<Drawable> selected = new LinkedList<Drawable>(selectedItems);
    return selected;
  }

  public void selectNodes(NodeList nodes) {
    // Adds to the current selection directly, without going through a command.
    selectedItems.addAll(nodes);
    repaint();

  }

  public void mouseMoved(MouseEvent e) {

  }

  /*
   * This method adds the popupmenu to the canvas
   */
  public void addMenu() {
    this.add(menu);
  }

  /*
   * This method removes the popupmenu from the canvas
   */
  public void removeMenu() {
    this.remove(menu);
  }

  public SelectionSet getSelectionSet() {
    return selectedItems;
  }

  public Collection<Drawable> getAllItems() {
    // Lists every node first, then each node's outgoing directed edges in node order.
    NodeList allNodes = limid.getNodes();

    LinkedList<Drawable> allItems = new LinkedList<Drawable>(allNodes);
    Iterator ite = allNodes.iterator();
    while (ite.hasNext()) {
      Node node = (Node) ite.next();
      Collection<Edge> edges = node.getDirectedEdges().getEdges();
      Iterator<Edge> jte = edges.iterator();
      while (jte.hasNext()) {
        allItems.add(jte.next());
      }
    }
    return allItems;
  }

  public LimidFrame getOwner() {
    return owner;
  }

  public void setSaveFile(File file) {
    saveFile = file;
  }

  public File getSaveFile() {
    return saveFile;
  }

  public void addPropagationListener(PropagationListener listener) {
    propagationListeners.add(listener);
  }

  public void removeMonitorWindows() {
    // Disposes the window of each listener that has one, then drops every listener, including
    // those without a window.
    Iterator ite = propagationListeners.iterator();
    while (ite.hasNext()) {
      PropagationListener listener = (PropagationListener) ite.next();
      if (listener.owner != null) {
        listener.owner.dispose();
      }
    }
    propagationListeners = new ArrayList<PropagationListener>();

  }

  public void removePropagationListener(PropagationListener listener) {
    propagationListeners.remove(listener);
  }

  public void firePropagationPerformed(ItemEvent e) {
    // Calls each registered listener in the order it was added.
    Iterator ite = propagationListeners.iterator();
    while (ite.hasNext()) {
      PropagationListener listener = (PropagationListener) ite.next();
      listener.itemStateChanged(e);
    }
  }
  
  // If Canvas is placed in foreign component, (e.g. JTabbedPane). Stores the window, where
  // coordinates can be measured from.
  public void getLocationsRelativeToForeignOwner(JFrame foreignOwner) {
    this.foreignOwner = foreignOwner;
  }
  
  // getGUIComponent() is used to add the correct component to
  // the gui. In this class it is typically a JScrollPane including
  // this canvas.
  public TabbedPaneComponent getGUIComponent() {

    // A multi-frame model gets one tab per sub-model, each with a new canvas that shares this
    // canvas's frame and popup menu; this canvas is not shown and only listens for tab changes.
    if (limid instanceof MultiFrameLimid) {
      tabs = new LimidTabComponent(JTabbedPane.TOP);
      tabs.setModel(limid);
      MultiFrameLimid multiLimid = (MultiFrameLimid) limid;
      LinkedList subLimids = multiLimid.getLimidList();
      Iterator ite = subLimids.iterator();
      
      while (ite.hasNext()) {
        LimidDomain model = (LimidDomain) ite.next();
        LimidCanvas subCanvas = new LimidCanvas(model, owner, menu);
        JScrollPane subScroll = new JScrollPane(subCanvas, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tabs.addTab(model.getName(), subScroll);
      }

      tabs.addChangeListener(new ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          LimidCanvas.this.tabs_stateChanged(e);
        }
      });
      
      return tabs;
    }
    else {
      // Otherwise this canvas is the single view inside a scroll pane.
      LimidScrollPane limidScroll = new LimidScrollPane(this);
      
      return limidScroll; 
      
    }

  }

  void tabs_stateChanged(ChangeEvent e) {

    // A negative index means no tab is selected, so the first tab is selected instead, which fires
    // this listener again.
    if (tabs.getSelectedIndex() >= 0) {
      
      // Close all propagations windows.
      removeMonitorWindows();
      
      // Get the right canvas and its limid
      LimidCanvas currentCanvas = (LimidCanvas) ((JScrollPane) tabs.getSelectedComponent()).getViewport().getComponent(0);

      // Make the popupmenu sleep and move it via the current canvas
      menu.setInvoker(currentCanvas);
      menu.setVisible(false);

      // Pointing this canvas at the selected sub-model makes getLimid and the frame's menus follow
      // the active tab; the view flags are static, so resetting them affects every canvas.
      limid = currentCanvas.getLimid();
      owner.setSelect();
      LimidDomain.showMoral = false;
      LimidDomain.showJunction = false;
      owner.menuViewMoral.setEnabled(limid.isMoral());
      owner.menuViewTriangulated.setEnabled(limid.isTriangulated());
      owner.menuViewJunction.setEnabled(limid.isCompiled());

      // Set initial state of save
      if (currentCanvas.getSaveFile() != null) {
        owner.menuFileSave.setEnabled(true);
        owner.saveButton.setEnabled(true);
      }
      else {
        owner.menuFileSave.setEnabled(false);
        owner.saveButton.setEnabled(false);
      }

      owner.tabbedPane_stateChanged(e);
      owner.updateGUIComponents();

    } else {
      tabs.setSelectedIndex(0);
    }

    
  }

}
