package dk.zalvatra.limid.api;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * Extension of Node. DiscreteNode represents a discrete random variable.<br>
 * </p>
 * <p>
 * Besides its probability table, a discrete node has a list of state labels; the number of
 * states of the node is the number of labels.
 * </p>
 */
public abstract class DiscreteNode extends Node
{
	public static int SAMPLED_STATE_NOT_SET = -1;
	protected int sampledState = SAMPLED_STATE_NOT_SET;

	/** The list of state names. */
	protected ArrayList<String> stateLabels;

	/**
	 * <p>
	 * Constructor - creates an instance of the class.
	 * </p>
	 * @param ld the domain that the node should belong to.
	 */

	public DiscreteNode(LimidDomain ld) throws MLPDuplicateNodeNameException
	{
		super(ld);
		stateLabels = new ArrayList<>();
		// Every node starts with one state, so its table is never empty. setNumberOfStates keeps
		// at least one.
		stateLabels.add("State 0");
		createInitialTable();
	}
	
	public void createTable() throws MLPOperationNotAllowedException {
		NodeList nodes = new NodeList(this.getParents());
		nodes.add(this);
		table = new DefaultProbabilityPotential(nodes);
		// Every entry is set to 1, so the new table is unnormalized and earlier contents are
		// discarded.
		table.setIdenticalValues(1);
	}

	public int getNumberOfStates() {
		return stateLabels.size();
	}

	/**
	 * <p>
	 * Sets the name of a state of the node.
	 * </p>
	 * @param index the state of which to change label.
	 * @param label the new state label.
	 * @throws IndexOutOfBoundsException if <i>index</i> is an invalid index.
	 */
	public void setStateLabel(int index, String label) {
		stateLabels.set(index, label);
	}

	/**
	 * <p>
	 * Returns the label of a state.
	 * </p>
	 * @param index the index of the state to get name from.
	 * @return the state label.
	 * @throws IndexOutOfBoundsException if <i>index</i> is an invalid index.
	 */
	public String getStateLabel(int index) {
		return stateLabels.get(index);
	}

	public void setNumberOfStates(int number) throws MLPOperationNotAllowedException {
		if (number < 1) throw new IllegalArgumentException("The number of states of a discrete node must be at least 1");
		if (number > stateLabels.size()) {
			// Growing keeps the existing labels and names the new ones "State i" by index.
			// Shrinking drops labels from the end.
			for (int i = stateLabels.size(); i < number; i++)
				stateLabels.add("State "+i);
		} else if (number < stateLabels.size()) {
			while (number < stateLabels.size())
				stateLabels.remove(stateLabels.size()-1);
		}

		/*
		    Recreate table with correct size.
		*/
		createTable();

		// make children's tables
		Iterator ite = children.iterator();
		// Children's tables include this node, so their sizes change with its state count.
		// Rebuilding them resets their contents as well.
		while (ite.hasNext()) {
			Node child = (Node)ite.next();
			child.createTable();
		}
		// The tables have changed size, so the compiled and moralized forms are stale.
		getHomeDomain().deCompile();
		getHomeDomain().deMoralize();
	}
	
	 /**
	 * <p>
	 * Writes a representation of the node suited for NET file.
	 * </p>
	 * @param stream the stream to write to.
	 */
	public void toNet(OutputStreamWriter stream) throws IOException {
		stream.write("node "+getName());
		stream.write("\n");
		stream.write("{\n");
		// The label line is written only when a label is set.
		if (label != null) {
			stream.write("    label = \"");
			stream.write(getLabel()+"\";\n");
		}
		// Coordinates are truncated to whole numbers.
		stream.write("    position = ("+((int)getPosition().getX()));
		stream.write(" "+(int)getPosition().getY());
		stream.write(");\n");
		stream.write("    states = (");
		for (int i = 0; i < getNumberOfStates(); i++) {
			stream.write("\""+getStateLabel(i));
			stream.write("\" ");   
		}
		stream.write(");\n");   
		stream.write("}\n\n");
	}

	public void copyNode(Node otherNode) {
		super.copyNode(otherNode);
		if (!(otherNode instanceof DiscreteNode)) return;
		DiscreteNode node = (DiscreteNode)otherNode;
		try {setNumberOfStates(node.getNumberOfStates());}
		catch(MLPOperationNotAllowedException ex) {stateLabels = new ArrayList<>(); stateLabels.add("State 0");}
		for (int i = 0; i < getNumberOfStates(); i++)
			setStateLabel(i,node.getStateLabel(i));
	}

	public void toStream(String blanks, OutputStreamWriter stream) throws IOException {
		super.toStream(blanks, stream);
		// The indentation grows by two spaces for the nested entries, and the last line takes
		// those two spaces back off.
		blanks = blanks.concat("  ");
		int stop = getNumberOfStates();
		for (int i = 0; i < stop; i++) {
			stream.write(blanks+"<STATENAME>");
			stream.write(getStateLabel(i)+"</STATENAME>\n");
		}
		if (this instanceof StateValues) {
			StateValues numbered = (StateValues)this;
			// Assumes that the number of states equals the number of values! Should control that however!
			stop = getNumberOfStates();
			for (int i = 0; i < stop; i++) {
				stream.write(blanks+"<PROPERTY NAME =\"statevalue\">\n");
				blanks = blanks.concat("  ");
				stream.write(blanks+"<PROPVALUE>");
				stream.write(numbered.getStateValue(i)+"</PROPVALUE>\n");
				blanks = blanks.substring(0,blanks.length()-2);
				stream.write(blanks+"</PROPERTY>\n");
			}
		}
		blanks = blanks.substring(0,blanks.length()-2);
		stream.write(blanks+"</VAR>\n");
  }


	public Potential getMarginalDistribution() throws MLPNetworkNotCompiledException, MLPOperationNotAllowedException {
		// Requires a compiled domain.
		if (!getHomeDomain().isCompiled()) throw new MLPNetworkNotCompiledException();
		LimidClique clique = getHomeClique();
		NodeList list = new NodeList();
		list.add(getNode());
        LimidPotential limidPotential = clique.getDecisionUpdatedPotential();
		Potential probs = limidPotential.marginalize(list).getProbabilityTable();
		int stateCount = getNumberOfStates();
        double[] values = new double[stateCount];
		// Normalizes in the potential's transformed space: the sum starts from the transform of 0,
		// and each entry is divided by the total and mapped back. For example, if the transform
		// leaves values unchanged, entries 1 and 3 become 0.25 and 0.75.
		double sum = limidPotential.probabilityTransform(0D);
		for (int i = 0; i < stateCount; i++) sum = limidPotential.sumTransformed(sum, probs.getDataItem(i));
		for (int i = 0; i < stateCount; i++) {
			values[i] = limidPotential.inverseProbabilityTransform(limidPotential.ratioTransformed(probs.getDataItem(i), sum));
		}
        PotentialTable result = new PotentialTable(list);
        result.setData(values);
		return result;
	}

	public int getSampledState()
	{
		return sampledState;
	}

}
