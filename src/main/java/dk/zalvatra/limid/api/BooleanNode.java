package dk.zalvatra.limid.api;

/** 
 *
 * The BooleanNode interface should be implemented by classes wanting 
 * to be considered boolean nodes
 * 
 */

public interface BooleanNode {
	
	
}//end interface BooleanNode
