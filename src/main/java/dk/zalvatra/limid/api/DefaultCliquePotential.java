/*
 * Stores a clique's table in a MultiArray keyed by full state arrays, translating flat indices
 * through the inherited index conversions. getData and setData walk the inherited state iterator,
 * so flat position k matches convertToIndex order. Both restart any walk in progress on this
 * object.
 */
package dk.zalvatra.limid.api;

/** 
 * A default implementation of a clique potential that stores all data using a multi-dimensional array
 * 
 */
public class DefaultCliquePotential extends AbstractPotential {
	
	MultiArray data;
	
	protected DefaultCliquePotential(NodeList nodes) throws MLPOperationNotAllowedException {
		super(nodes);
		// A one-node list uses MultiArray1 and any longer list uses MultiArray; both are shaped by
		// maximums, which the superclass constructor has already filled.
		if(nodes.size() ==1){
			data = new MultiArray1(maximums);
			
		}else{
			data = new MultiArray(maximums);
		}
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#getDataItem(int)
	 */
	public double getDataItem(int index) {
		return data.getDataItem(convertIndexToStateArray(index));
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#getData()
	 */
	public double[] getData() {
		initialize();
		double[] values = new double[size];
		
		int[] states;
		int counter=0;
		while(hasNextState()){
			states = nextState();
			values[counter] = data.getDataItem(states);
			counter++;
		}
		
		return values;
	}	
	
	public boolean isSubnormal( double d ){
	    long bits = Double.doubleToRawLongBits( d ); 
	    // True when the value is nonzero and all exponent bits are clear: Double.MIN_VALUE gives
	    // true, 0.0 gives false.
	    if ( ( 0.0 != d ) && ( 0L == ( bits & 0x7ff0000000000000L ) ) ){
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#setDataItem(int[], double)
	 */
	public void setDataItem(int[] state, double value) {
		// Subnormal and NaN values are only reported on standard output; the value is stored
		// either way.
		if(isSubnormal(value)){
			System.out.println("Subnormal i kliken " + nodes);
		}
		
		if(java.lang.Double.isNaN(value)){
			System.out.println("Kliken " + nodes); 
		}
		data.setDataItem(state, value);
	}	
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#getDataItem(int[])
	 */
	public double getDataItem(int[] state) {
		return data.getDataItem(state);
		
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#setDataItem(int, double)
	 */
	public void setDataItem(int index, double value) {
		data.setDataItem(convertIndexToStateArray(index), value);
	}
	
	/* (non-Javadoc)
	 * @see dk.zalvatra.limid.api.Potential#setData(double[])
	 */
	public void setData(double[] values) {		
		initialize();
		int[] states;
		int counter=0;
		// values must hold at least size entries, or indexing past its end throws.
		while(hasNextState()){
			states = nextState();
			data.setDataItem(states, values[counter]);
			counter++;
		}
		
	}
}
