package dk.zalvatra.limid.api;

import java.util.ArrayList;

/**
 * This decision node is used to represent discrete decision nodes with numeric
 * values assigned to each state.
 */
public class NumberedDiscreteDecisionChanceNode extends DiscreteDecisionChanceNode implements
        StateValues {

  protected ArrayList<Double> values = new ArrayList<>();

  /**
   * Creates a new instance of the node with a single state in the given
   * domain.
   *
   * @param ld The limid to be added to
   * @throws MLPDuplicateNodeNameException Thrown if error occurs
   */
  public NumberedDiscreteDecisionChanceNode(LimidDomain ld) throws
          MLPDuplicateNodeNameException {
    super(ld);
    // One value for the single initial state, keeping values the same size as the state count.
    values.add(new Double(0.0));
  }

  @Override
  protected String getSubtype() {
    return "numbered";
  }

  /**
   * Sets the value of the state indexed as s to a new value
   *
   * @param s The state number
   * @param v The value
   */
  @Override
  public void setStateValue(int s, double v) {
    values.set(s, new Double(v));
  }

  /**
   * Gets the current value of the state, as indexed by s
   *
   * @param s The index for the state
   * @return The value of the state
   */
  @Override
  public double getStateValue(int s) {
    return values.get(s).doubleValue();
  }

  /**
   * Adjusts the internal list of values to match the new number of states.
   *
   * @param i The size
   * @throws MLPOperationNotAllowedException Thrown if can't
   */
  @Override
  public void setNumberOfStates(int i)
          throws MLPOperationNotAllowedException {

    //Change the values to the new size as well
    if (i > getNumberOfStates()) {
      //If it needs to be expanded
      for (int j = getNumberOfStates(); j < i; j++) {
        // New states start with the value 0.
        values.add(new Double(0));
      }
    } else {
      //Remove the number of excess items
      for (int j = i; j < getNumberOfStates(); j++) {
        // Removes at index i repeatedly, because later items shift down. Going from 5 states to 3
        // removes index 3 twice. This must run before super.setNumberOfStates, while
        // getNumberOfStates still returns the old count.
        values.remove(i);
      }
    }

    super.setNumberOfStates(i);
  }

  /**
   * Make a deep copy of the node
   *
   * @return The copied node
   * @throws java.lang.CloneNotSupportedException Thrown if any exception occurs
   */
  @Override
  protected Object clone() throws CloneNotSupportedException {
    try {
      // The new node registers in the same domain under a default name; copyNode then renames it
      // with a _cN suffix.
      NumberedDiscreteDecisionChanceNode newNode =
              new NumberedDiscreteDecisionChanceNode(getHomeDomain());

      newNode.copyNode(this);
      for (int i = 0; i < getNumberOfStates(); i++) {
        newNode.setStateValue(i, getStateValue(i));
      }
      // Any MLPException yields null instead of an exception, so callers must handle a null copy.
      return (newNode);
    } catch (MLPException ex) {
      //The copy could not be created
      return null;
    }
  }

  /**
   * Method used to acquire values from node, used to derrivate between node
   * types. returns True -- so should use the getStateValue to obtain values
   *
   * @return - True
   */
  @Override
  public boolean hasStateValues() {
    return true;
  }
}
