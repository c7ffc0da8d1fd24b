/*
 * Stores doubles in a grid of any number of dimensions as a tree of nested arrays. Each level
 * holds one child per value of its leading dimension, and MultiArray1 leaves hold the last
 * dimension.
 */
package dk.zalvatra.limid.api;

public class MultiArray{
	
	MultiArray[] data;
	protected int dimension;
	
	public MultiArray(int[] dimensions){
		if (dimensions.length<1)
			throw new IllegalArgumentException("Length of array must be at least 2!");
		
		int[] subArray = new int[dimensions.length-1];
		for (int i=1; i<dimensions.length; i++)
			subArray[i-1] = dimensions[i];
		
		dimension = dimensions.length;
		
		if (dimension==2){
			data = new MultiArray[dimensions[0]];
			for (int i=0; i<dimensions[0]; i++)
				data[i] = new MultiArray1(subArray);
		}
		if (dimension>2){
			data = new MultiArray[dimensions[0]];
			for (int i=0; i<dimensions[0]; i++)
				data[i] = new MultiArray(subArray);
		}
	}
	
	public double getDataItem(int[] stateVector){
		// A level with dimension d reads the index d places from the vector's end; e.g. for sizes
		// {2,3,4}, item {1,2,3} goes to data[1], then its data[2], then leaf value 3.
		return data[stateVector[stateVector.length-dimension]].getDataItem(stateVector);
	}
	
	public void setDataItem(int[] stateVector, double value){
		data[stateVector[stateVector.length-dimension]].setDataItem(stateVector, value);
	}
}
