/*
 * Tabbed pane with one scroll-pane-wrapped LimidCanvas per sub-model of a multi-frame model,
 * giving the frame the active tab's canvas and the parent model. updateComponent brings the tabs
 * back in line with the model's current sub-model list. It collects each tab's model, adds tabs
 * for sub-models that have none and removes tabs whose model is no longer in the list.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MultiFrameLimid;

import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

public class LimidTabComponent extends JTabbedPane implements TabbedPaneComponent {

  private static final long serialVersionUID = 1L;

  LimidDomain model;

  public LimidTabComponent() {
    super();
  }

  public LimidTabComponent(int tabPlacement) {
    super(tabPlacement);
  }

  public LimidTabComponent(int tabPlacement, int tabLayoutPolicy) {
    super(tabPlacement, tabLayoutPolicy);
  }

  public void setModel(LimidDomain domain) {
    model = domain;
  }

  public LimidCanvas getActiveCanvas() {
    // Assumes a tab is selected and that its component is a scroll pane whose view is a
    // LimidCanvas.
    return (LimidCanvas) ((JScrollPane) getSelectedComponent()).getViewport().getComponent(0);
  }

  public LimidDomain getLimidModel() {
    return model;
  }
  
  public void updateComponent(LimidFrame frame) {

    // Any other kind of model leaves the tabs untouched.
    if (model instanceof MultiFrameLimid) {

      MultiFrameLimid multi = (MultiFrameLimid) model;

      // Create list of limid associated with tabs
      LinkedList<? extends LimidDomain> modelLimids = multi.getLimidList();
      LinkedList<LimidDomain> tabLimids = new LinkedList<LimidDomain>();
      for (int i = 0; i < getTabCount(); i++) {
        LimidCanvas canvas = (LimidCanvas) ((JScrollPane) this.getComponentAt(i)).getViewport().getComponent(0);
        LimidDomain dom = canvas.getLimid();
        tabLimids.add(dom);
      }

      // Check which limids to add
      LinkedList<LimidDomain> toBeAdded = new LinkedList<LimidDomain>(modelLimids);
      // Both differences compare models with equals; existing tabs keep their order and new tabs
      // are appended at the end.
      toBeAdded.removeAll(tabLimids);

      // Check which limids to remove
      LinkedList<LimidDomain> toBeRemoved = new LinkedList<LimidDomain>(tabLimids);
      toBeRemoved.removeAll(modelLimids);

      // Add limids
      Iterator ite = toBeAdded.iterator();
      while (ite.hasNext()) {
        LimidDomain dom = (LimidDomain) ite.next();
        LimidCanvas canvas = new LimidCanvas(dom, frame, frame.getPopupMenu());
        JScrollPane scroll = new JScrollPane(canvas);
        this.addTab(dom.getName(), scroll);
      }

      // Remove limids
      ite = toBeRemoved.iterator();
      while (ite.hasNext()) {
        LimidDomain dom = (LimidDomain) ite.next();
        boolean notFound = true;
        int c;
        // Matching here is by identity. After the loop, c is one past the match, so c - 1 is its
        // index. Example: a match at tab 2 clears notFound, c becomes 3, the loop stops and tab 2
        // is removed.
        for (c = 0; notFound && c < this.getTabCount(); c++) {
          LimidDomain tabDom = ((LimidCanvas) ((JScrollPane) this.getComponentAt(c)).getViewport().getComponent(0)).getLimid();
          if (tabDom == dom) {
            notFound = false;
          }
        }

        if (!notFound) {
          this.removeTabAt(c - 1);
          // Notifies change listeners after each removal, so handlers such as the canvas's tab
          // listener see the new selection.
          this.fireStateChanged();
        }
      }

    }

  }

}
