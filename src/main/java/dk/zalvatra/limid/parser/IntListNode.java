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
			// Throws NumberFormatException if a token image is not a decimal int.
			Integer f = new Integer(current.image);
			intList.add(f);
			// Collects the first token and every directly following token of the same kind,
			// stopping at the first other kind.
			while (current.next != null && current.next.kind == kind) {
				current = current.next;
				f = new Integer(current.image);
				intList.add(f);
			}
		}
		
		public int[] getIntegers() {
			int[] fs = new int[intList.size()];
			Integer[] fos = new Integer[intList.size()];
			
			intList.toArray(fos);
			
			for (int i = 0; i < fs.length; i++) {
				fs[i] = fos[i].intValue();
			}
			
			return fs;
		}
		
		@Override
		public String toString() {
			return "IntegerList";
		}
	
}
