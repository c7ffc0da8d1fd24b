/*
 * Gathers a run of adjacent tokens of one kind into a list of numbers and returns them as a float
 * array.
 */
package dk.zalvatra.limid.parser;

import java.util.LinkedList;

public class FloatListNode extends SimpleNode {
	private LinkedList<Double> floatList;
	
	public FloatListNode(Token t) {
		// Node id outside the generated tree constants
		super(-3);
		
		Token current = t;

		floatList = new LinkedList<Double>();
		int kind = t.kind;
		Double f = new Double(current.image);
		floatList.add(f);
		// Follows next links while the kind matches, so kinds FLOAT FLOAT NONNEGINT yield two
		// values; a non-numeric image throws NumberFormatException.
		while (current.next != null && current.next.kind == kind) {
			current = current.next;
			f = new Double(current.image);
			floatList.add(f);
		}
	}
	
	public float[] getFloats() {
		float[] fs = new float[floatList.size()];
		Double[] fos = new Double[floatList.size()];
		
		floatList.toArray(fos);
		
		for (int i = 0; i < fs.length; i++) {
			fs[i] = fos[i].floatValue();
		}
		
		return fs;
	}
	
	@Override
	public String toString() {
		return "FloatList";
	}

}
