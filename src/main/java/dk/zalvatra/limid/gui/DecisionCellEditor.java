package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DiscreteNode;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * This class edits the decision combo box in the policy table
 * mean that the users do not ahve to tab twice in the combo boxes
 */
public class DecisionCellEditor implements TableCellEditor
{
    JComboBox combo;
    LinkedList<CellEditorListener> listeners;
    
    /**
     * Creates a new instance of DecisionCellEditor
     * @param node use the names in the node as default
     */
    public DecisionCellEditor(DiscreteNode node)
    {
        // One extra slot holds "Not set" at the end. For example, 3 states give 4 entries, with
        // index 3 being "Not set".
        String[] names = new String[node.getNumberOfStates() + 1];
        for (int i = 0; i < names.length - 1; i++)
        {
            names[i] = node.getStateLabel(i);
        }
        names[names.length - 1] = "Not set";
        combo = new JComboBox<>(names);
        // Any selection change ends editing at once, so no extra click is needed.
        combo.addItemListener(
                new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                stopCellEditing();
            }
        });
        
        listeners = new LinkedList<CellEditorListener>();
    }
    
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
    {
        // Matches by string value, which must be non-null. With no match, the combo keeps its
        // previous selection. When setSelectedIndex changes the index, it also fires the item
        // listener.
        boolean notFound = true;
        for (int i = 0; notFound && i < combo.getItemCount(); i++)
        {
            if (value.toString().compareTo(combo.getItemAt(i).toString()) == 0)
            {
                combo.setSelectedIndex(i);
                notFound = false;
            }
        }
        return(combo);
    }
    
    public Object getCellEditorValue()
    {
        // Returns the label text, not the index.
        return(combo.getSelectedItem().toString());
    }
    
    
    /**
     * Should one react
     * @param anEvent test that potential mouse clicks should be recognized
     * @return if the event is a mouseclick it should react
     */
    public boolean isCellEditable(EventObject anEvent)
    {
        // Only double clicks start editing; keyboard and other events never do.
        if (anEvent instanceof MouseEvent)
        {
            MouseEvent ev = (MouseEvent)anEvent;
            if (ev.getClickCount() > 1)
            {
                return(true);
            }
        }
        return(false);
    }
    
    public boolean shouldSelectCell(EventObject anEvent)
    {
        return(true);
    }
    
    /**
     * Notify when the editor stops the editing, e.g. when the
     * combo box selection changes.
     * @return Does it allow the editor to stop
     */
    public boolean stopCellEditing()
    {
        // A copy is iterated so listeners can remove themselves during editingStopped without a
        // ConcurrentModificationException.
        LinkedList<CellEditorListener> list = new LinkedList<CellEditorListener>(listeners);
        Iterator ite = list.iterator();
        while (ite.hasNext())
        {
            ((CellEditorListener)ite.next()).editingStopped(new ChangeEvent(this));
        }
        // Always true; this editor never refuses to stop.
        return(true);
    }
    
    /**
     * Notify when the user cancel the editing
     */
    public void cancelCellEditing()
    {
        LinkedList<CellEditorListener> list = new LinkedList<CellEditorListener>(listeners);
        Iterator ite = list.iterator();
        while (ite.hasNext())
        {
            ((CellEditorListener)ite.next()).editingCanceled(new ChangeEvent(this));
        }
    }
    
    /**
     * Add a listener to the editor cell
     * @param l the listener
     */
    public void addCellEditorListener(CellEditorListener l)
    {
        listeners.add(l);
    }
    
    /**
     * Remove a listener from the list of listeners
     * @param l the listener to remove
     */
    public void removeCellEditorListener(CellEditorListener l)
    {
        listeners.remove(l);
    }
}
