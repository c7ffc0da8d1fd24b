package dk.zalvatra.limid.api;

import java.util.LinkedList;

/**
 * The limids listed are solved together, in the order given by the named framework.
 */
public interface MultiFrameLimid {
	
	/**
	 * Gets the name of a framework that can be used for optimal sequence in which to solve the set of limids.
	 * 
	 * @return The name of the framework
	 */
	String getFrameworkName();
	
	
	/**
	 * Gets the list of the limids which are prequisites for this limid along with the limid name used to fetch 
	 * it.
	 * @return The list of limid domains (and names).
	 */
	LinkedList<? extends LimidDomain> getLimidList();

}
