package dk.zalvatra.limid.gui;

import dk.zalvatra.limid.api.DiscreteDecisionChanceNode;
import dk.zalvatra.limid.api.Draggable;
import dk.zalvatra.limid.api.LimidChanceNode;
import dk.zalvatra.limid.api.LimidDomain;
import dk.zalvatra.limid.api.MLPException;
import dk.zalvatra.limid.api.MLPOperationNotAllowedException;
import dk.zalvatra.limid.api.TimeUtilityNode;

/**
 * Provides unified access to Chance, Decision and Utility nodes.
 * <code>key = 0</code> is Chance,  
 * <code>key = 1</code> is Decision,
 * <code>key = 2</code> is Utility.
 * <br>
 * To add new products to this factory, you must instantiate 
 * a MultiFrameGUIComponents and call installDraggableProducts with
 * this object as a parameter.
 * 
 * @see dk.zalvatra.limid.api.Draggable
 * @see dk.zalvatra.limid.api.LimidChanceNode
 */
public class DraggableFactory {
  
  /**
   * Created on the first call to getUniqueFactory; the private constructor allows no other
   * instance.
   */
  private static DraggableFactory factory;
  
  /**
   * Instance of a MultiFrameGUIcomponent registered
   * to create extra draggable products for this LIMID version.
   * If <code>null</code>no such products exists.
   */
  protected MultiFrameGUIComponents multiFrame;
  /**
   * Your keys to registered products.
   * Primarily used as test to see, if a key is for a
   * foreign product.
   */
  protected int[] keys;
  
  
  
  /**
   * Create a Factory for editor components supported by *this* version of the
   * editor. Use `getUniqueFactory()` to get a factory capable of generating new 
   * Draggable items.
   */
  private DraggableFactory(){}
  
  
  
  /**
   * Test the registered key to see, if it is a product registered
   * in the compoent <code>multiFrame</code>.
   * 
   * @return <code>true</code> if the key is managed in <code>multiFrame</code>
   * <code>false</code> otherwise.
   */
  private boolean isKeyForeign(int key){
    boolean foreign = false;
    // With no foreign products installed, every key is treated as built-in or unknown.
    if(multiFrame == null) return false;
    // Keys are re-read from multiFrame on each check, so keys it adds after installation are still
    // seen.
    keys = multiFrame.getKeys();
    if(keys == null) return false;
    // The loop does not stop at the first match; a key listed twice gives the same result.
    for(int i=0; i<keys.length; i++){
       if(keys[i] == key) foreign = true;
    }
    return foreign;
  }
  
  
  
  /**
   * Create an instance of which Draggable  as specified 
   * by the given key.
   * 
   * @param model The model the new draggable is a member of
   * @param key An integer specifying which
   * item to create. If the key is unknown or no item connected,
   * an exception is thrown.
   * @return The selected draggable item
   * @throws MLPException In case of unknown key
   */
  public Draggable getDraggableItem(LimidDomain model, int key) throws MLPException{
    // Built-in keys 0, 1 and 2 are tested first, so a foreign product registered under one of them
    // is never created here.
    if(key == Draggable.CHANCE_NODE) return new LimidChanceNode(model);
    if(key == Draggable.DECISION_NODE) return new DiscreteDecisionChanceNode(model);
    if(key == Draggable.UTILITY_NODE) return new TimeUtilityNode(model);
    if(isKeyForeign(key)) return multiFrame.getDraggableItem(model,key);
    StringBuffer text = new StringBuffer("The requested item to be added was not found. "
    		+ "No item having key " + key);
    text.append(" is known.");
    // Unknown key, e.g. 7 with nothing registered for it. The exception is thrown as the declared
    // MLPException.
    throw new MLPOperationNotAllowedException(text.toString());
  }
  
  
  
  /**
   * Set the properties of an item just added to the graph.
   * This is only done for foreign products, i.e. when the key
   * belongs to the installed MultiFrameGUIComponents
   * (see installDraggableProducts() and removeForeignProducts()).
   * 
   * @param item The draggable item just added. Must not be null
   * @param model The model the item is a member of
   * @param key The key of the item
   */
  public void setProperties(Draggable item, LimidDomain model, int key){    
    // A foreign key equal to 0, 1 or 2 still reaches multiFrame here, though the item itself was
    // built-in.
    if(isKeyForeign(key)) multiFrame.setProperties(item,model,key);
  }
  
  
  
  /**
   * Get the unique instance of this factory class.
   * 
   * @return Unique instance
   */
  public static DraggableFactory getUniqueFactory(){
    if(factory == null){
      factory = new DraggableFactory();
    }
    return factory;
  }
  
  
  
  /**
   * Register your extra Draggable items to the factory.
   */
  public void installDraggableProducts(MultiFrameGUIComponents mfl){
    // Only one MultiFrameGUIComponents is held at a time; installing a new one replaces the old.
    removeForeignProducts();
    multiFrame = mfl;
    // mfl must be non-null, as getKeys is called on it.
    keys = mfl.getKeys();
  }
  
  
  /**
   * Remove all registered products.
   */
  public void removeForeignProducts(){
    multiFrame = null;
    keys = null;
  }
}
