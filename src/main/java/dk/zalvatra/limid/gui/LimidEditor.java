package dk.zalvatra.limid.gui;

/**
 * Starts the editor: one LimidFrame, behind its license check.
 */
public class LimidEditor {

  public static void main(String[] args) {
    LimidFrame frame = new LimidFrame();
    frame.setVisible(true);
  }
}
