/*
 * Scroll pane holding a single LimidCanvas as its view, which gives the frame the active canvas
 * and its model through TabbedPaneComponent.
 */
package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.LimidDomain;

import java.awt.Component;

import javax.swing.JScrollPane;

public class LimidScrollPane extends JScrollPane implements TabbedPaneComponent {

  private static final long serialVersionUID = 1L;

  public LimidScrollPane() {
    super();
  }

  public LimidScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
    super(view, vsbPolicy, hsbPolicy);
  }

  public LimidScrollPane(Component view) {
    super(view);
  }

  public LimidScrollPane(int vsbPolicy, int hsbPolicy) {
    super(vsbPolicy, hsbPolicy);
  }

  public LimidCanvas getActiveCanvas() {
    // Assumes the viewport's view is a LimidCanvas.
    return (LimidCanvas) getViewport().getComponent(0);
  } 

  public LimidDomain getLimidModel() {
    return getActiveCanvas().getLimid();
  }
  
  /**
   * Update requests are ignored, because the view never changes.
   */
  public void updateComponent(LimidFrame frame) {
    
  }
}
