/*
 * Gathers a run of adjacent tokens sharing the first token's kind into a list of Integer values
 * and returns them as an int array.
 */
package dk.zalvatra.limid.parser;

import java.util.LinkedList;

public class IntListNode extends SimpleNode {
		private LinkedList<Integer> intList;
		
		public IntListNode(Token t) {
			// Node id outside the generated tree constants
			super(-2);
			
			Token current = t;

			intList = new LinkedList<Integer>();
			int kind = t.kind;
			Integer value = new Integer(current.image);
			intList.add(value);
			// Stops at a null link or a token of another kind; an image that Integer cannot parse
			// throws NumberFormatException.
			while (current.next != null && current.next.kind == kind) {
				current = current.next;
				value = new Integer(current.image);
				intList.add(value);
			}
		}
		
		public int[] getIntegers() {
			int[] ints = new int[intList.size()];
			Integer[] values = new Integer[intList.size()];
			
			intList.toArray(values);
			
			for (int i = 0; i < ints.length; i++) {
				ints[i] = values[i].intValue();
			}
			
			return ints;
		}
		
		@Override
		public String toString() {
			return "IntegerList";
		}
	
}
