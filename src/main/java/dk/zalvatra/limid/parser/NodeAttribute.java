/*
 * Holds one name/value pair of a tag as a tree node, keeping the value as text and parsing it on
 * each numeric request.
 */
package dk.zalvatra.limid.parser;

/**
 * Class to represent an attribute to a tag.
 */
public class NodeAttribute extends SimpleNode {

	private String name;
	private String value;
	
	public NodeAttribute(String n, String v) {
		// Node id outside the generated tree constants
		super(-1);
		
		name = n;
		// A missing value is stored as "#IMPLIED", so the numeric getters throw
		// NumberFormatException for it.
		if (v == null)
			value = "#IMPLIED";
		else
			value = v;
	}

	public String getName() {
		return name;
	}
	
	public int getValue() {
		return new Integer(value).intValue();
	}
	
	public String getStringValue() {
		return value;
	}
	
	public float getFloatValue() {
		return new Float(value).floatValue();
	}
	
	/**
	 * Parses through Float, so the result has only float precision.
	 */
	public double getDoubleValue() {
		return new Float(value).floatValue();
	}

	@Override
	public String toString() {
		StringBuffer text = new StringBuffer("attribute: " + name);
		text.append("=" + value);
		return text.toString();
	}
}
