/*
 * Leaf level holding one dimension of doubles directly; its super call with a one-element size
 * array sets dimension to 1 and builds no child arrays, and it indexes with the vector's last
 * entry.
 */
package dk.zalvatra.limid.api;

public class MultiArray1 extends MultiArray{
	
	double[] values;

	public MultiArray1(int[] dimension){
		super(dimension);
		values = new double[dimension[0]];
	}

	public double getDataItem(int[] stateVector){
		return values[stateVector[stateVector.length-1]];
	}
	
	public void setDataItem(int[] stateVector, double value){
		values[stateVector[stateVector.length-1]] = value;
	}

	
	
}
