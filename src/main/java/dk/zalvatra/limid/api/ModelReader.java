/*
 * Builds a LimidDomain from a LIMID model file. The input is parsed once into a syntax tree, and
 * the BayesianNetwork section is located. Its child sections are grouped by kind and then applied
 * in a fixed order: static header checks, display properties, variables as nodes, arcs as parent
 * links, and finally probability and utility tables. The static counters of the three node classes
 * are shared state. readLimid overrides them while it creates nodes and resets them afterwards.
 * Readers that opened their own file close it after that first parse.
 */
package dk.zalvatra.limid.api;

import dk.zalvatra.limid.parser.FloatListNode;
import dk.zalvatra.limid.parser.IntListNode;
import dk.zalvatra.limid.parser.LimidParser;
import dk.zalvatra.limid.parser.NodeAttribute;
import dk.zalvatra.limid.parser.ParseException;
import dk.zalvatra.limid.parser.SimpleNode;
import dk.ku.life.iph.probabilities.EnumeratedProbabilityDistribution;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class ModelReader {
	
	/**
	 * Parser over this reader's input; readLimid calls its Input method once to get the whole
	 * syntax tree.
	 */
	LimidParser parser;
	// the file opened by this reader, closed once it has been parsed
	FileReader fr;

	/**
	 * Opens the named file and keeps it in fr so readLimid can close it once parsing ends; a
	 * missing file fails here with an IOException.
	 */
	public ModelReader(String fileName) throws IOException, ParseException {
		fr = new FileReader(fileName);
		parser = new LimidParser(fr);
	}

	public ModelReader(File file) throws IOException, ParseException {
		fr = new FileReader(file);
		parser = new LimidParser(fr);
	}
	/**
	 * fr stays null here, so readLimid never closes the given stream and the caller keeps
	 * ownership of it.
	 */
	public ModelReader(Reader stream) throws ParseException {
		parser= new LimidParser(stream);
	}

	/**
	 * Parses the input and builds the domain. It throws ParseException when the header names a
	 * format other than MSR DTAS XML or a version other than 0.2, compared case-insensitively
	 * after trimming. The MLP exceptions are declared for the domain calls used while building
	 * nodes and arcs.
	 */
	public LimidDomain readLimid() throws ParseException, MLPOperationNotAllowedException, MLPDuplicateNodeNameException, MLPNodeNotFoundException{
		// Remember the old node counters
		int oldChanceCounter = LimidChanceNode.counter;
		int oldDecisionCounter = DiscreteDecisionChanceNode.counter;
		int oldUtilityCounter = TimeUtilityNode.counter;

		LimidDomain model = null;
		boolean nativeLimid = false;
		// Sections are first collected per kind, so they may appear in any order and more than
		// once, yet are applied in the order below.
		LinkedList<Object> statics = new LinkedList<Object>();
		LinkedList<Object> dynamics = new LinkedList<Object>();
		LinkedList<Object> variables = new LinkedList<Object>();
		LinkedList<Object> structures = new LinkedList<Object>();
		LinkedList<Object> distributions = new LinkedList<Object>();
		// Root symbol in grammar
		SimpleNode root;
		try {
			root = parser.Input();
		}
		finally {
			// Only a reader that opened its own file closes it, and it does so whether or not the
			// parse succeeded.
			if (fr != null){
				try{
					fr.close();
				}
				catch (IOException e){
					// the whole file has been parsed at this point
				}
			}
		}
		// The notebook is taken to be the root's first child; only the first BayesianNetwork child
		// is used, since the loop stops once notFound is false.
		SimpleNode analysisNoteBook = (SimpleNode)root.jjtGetChild(0);
		SimpleNode bnn = null;
		// Find the BayesianNetwork section
		boolean notFound = true;
		for (int i=0; i<analysisNoteBook.jjtGetNumChildren() && notFound; i++){
			SimpleNode sn = (SimpleNode)analysisNoteBook.jjtGetChild(i);
			if (sn.toString().compareTo("BayesianNetwork")==0){
				notFound = false;
				bnn = sn;
			}
		}
		// Find relevant sections
		for (int j=0; j<bnn.jjtGetNumChildren(); j++){
			SimpleNode sn = (SimpleNode)bnn.jjtGetChild(j);
			// A new domain is built for each attribute child, so the last attribute decides the
			// domain, and it is named only when that attribute is NAME.
			if (sn.toString().startsWith("attribute")){
				NodeAttribute na = (NodeAttribute)sn;
				if (na.getName().compareToIgnoreCase("NAME")==0){
					model = new LimidDomain(na.getStringValue());
				}else{
					model = new LimidDomain();
				}
			}
			
			// Section names are matched exactly and case-sensitively, unlike most later checks.
			if (sn.toString().compareTo("staticProperties")==0)
				statics.add(sn);
			if (sn.toString().compareTo("dynamicProperties")==0)
				dynamics.add(sn);
			if (sn.toString().compareTo("variables")==0)
				variables.add(sn);
			if (sn.toString().compareTo("structure")==0)
				structures.add(sn);
			if (sn.toString().compareTo("distributions")==0)
				distributions.add(sn);
		}
		
		LinkedList<Object> attributes = new LinkedList<Object>();
		
		Iterator ite = statics.iterator();
		// Iterate through all statics
		while(ite.hasNext()){
			SimpleNode spn = (SimpleNode)ite.next();
			for (int j=0; j<spn.jjtGetNumChildren(); j++)
				attributes.add(spn.jjtGetChild(j));
		}
		// Each static attribute holds its value in its first child; the format and version checks
		// reject the file before any node is built.
		ite = attributes.iterator();
		// Iterate through all attributes
		while(ite.hasNext()){
			// Get the attribute
			SimpleNode n = (SimpleNode)ite.next();
			// Get value
			NodeAttribute na = (NodeAttribute)n.jjtGetChild(0);
			// Sanity checks
			if (n.toString().compareToIgnoreCase("format")==0){
				if (na.getStringValue().trim().compareToIgnoreCase("MSR DTAS XML")!=0){
					throw new ParseException("Unknown format specification: "+na.getStringValue());
				}
			}
			if (n.toString().compareToIgnoreCase("version")==0){
				if (na.getStringValue().trim().compareToIgnoreCase("0.2")!=0){
					throw new ParseException("Unknown version specification: "+na.getStringValue());
				}
			}
			if (n.toString().compareToIgnoreCase("creator")==0){
				if (na.getStringValue().trim().compareToIgnoreCase("Zalvatra Limid Editor")==0){
					nativeLimid = true;
				}
			}
		}
		
		ite = dynamics.iterator();
		// Iterate through all dynamics
		while(ite.hasNext()){
			SimpleNode n = (SimpleNode)ite.next();
			for (int j=0; j<n.jjtGetNumChildren(); j++){
				SimpleNode pro = (SimpleNode)n.jjtGetChild(j);
				// Each property holds its name in child 0 and its value in child 1.
				if (pro.toString().equalsIgnoreCase("property")){
					NodeAttribute name = (NodeAttribute)pro.jjtGetChild(0);
					NodeAttribute value = (NodeAttribute)pro.jjtGetChild(1);
					if (name.getStringValue().equalsIgnoreCase("nodesize")){
						try{
							// Parsed as a double and truncated, e.g. "12.7" gives 12; an
							// unparsable value leaves the domain's node size as it was.
							int size = new Double(value.getStringValue()).intValue();
							model.setNodeSize(size);
						}
						catch (NumberFormatException nfe){
							// nobody cares at this point
						}
					}
					if (name.getStringValue().equalsIgnoreCase("chancenodecolor")){
						try{
							// The integer is read as packed ARGB with its alpha bits kept, e.g.
							// -65536 (0xFFFF0000) is opaque red; an unparsable value leaves the
							// colour unchanged.
							int rbg = new Integer(value.getStringValue());
							model.setChanceNodeColor(new Color(rbg, true));
						}
						catch (NumberFormatException nfe){
							// nobody cares at this point
						}

					}
					if (name.getStringValue().equalsIgnoreCase("decisionnodecolor")){
						try{
							int rbg = new Integer(value.getStringValue());
							model.setDecisionNodeColor(new Color(rbg, true));
						}
						catch (NumberFormatException nfe){
							// nobody cares at this point
						}
					}
					if (name.getStringValue().equalsIgnoreCase("utilitynodecolor")){
						try{
							int rbg = new Integer(value.getStringValue());
							model.setUtilityNodeColor(new Color(rbg, true));
						}
						catch (NumberFormatException nfe){
							// nobody cares at this point
						}
					}
				}
			}
		}
		
		try {
			ite = variables.iterator();
			// Iterate through all variables
			while(ite.hasNext()){
				SimpleNode n = (SimpleNode)ite.next();
				for (int j=0; j<n.jjtGetNumChildren(); j++){
					SimpleNode var = (SimpleNode)n.jjtGetChild(j);
					// Defaults for what a variable omits: a chance node with labelled states,
					// empty name and label, at position 0,0.
					String nodeName = "";
					String nodeLabel = "";
					String nodeType = "chance";
					String subType = "labelled";
					ArrayList<String> states = new ArrayList<String>();
					ArrayList<Double> stateValues = new ArrayList<Double>();
					int xPos = 0;
					int yPos = 0;
					for (int k=0; k<var.jjtGetNumChildren(); k++){
						SimpleNode inf = (SimpleNode)var.jjtGetChild(k);
					
						// The first child of a variable is its header, whose NAME, XPOS and YPOS
						// attributes give the node's name and position.
						if (k==0)
							for (int l=0; l<inf.jjtGetNumChildren(); l++){
								NodeAttribute na = (NodeAttribute)inf.jjtGetChild(l);
								if (na.getName().compareToIgnoreCase("NAME")==0){
									nodeName = na.getStringValue();
								}
								else if (na.getName().compareToIgnoreCase("XPOS")==0){
									// Integer division by 100, e.g. an XPOS of 1250 gives x 12.
									xPos = na.getValue() / 100;
								}
								else if (na.getName().compareToIgnoreCase("YPOS")==0){
									yPos = na.getValue() / 100;
								}

							}				
					
						// Label and state names are read in file order, so state k gets the k-th
						// State name.
						if(inf.toString().startsWith("attribute")){
							NodeAttribute na = (NodeAttribute) inf;
						
							if (na.getName().compareToIgnoreCase("Variable label")==0){
								nodeLabel = na.getStringValue();
							}
							else if (na.getName().compareToIgnoreCase("State name")==0){
								states.add(na.getStringValue());
							}
						}
						else if (inf.toString().compareTo("property")==0){
							NodeAttribute na = (NodeAttribute)inf.jjtGetChild(0);
							if (na.getStringValue().compareToIgnoreCase("nodetype")==0){
								nodeType = ((NodeAttribute)inf.jjtGetChild(1)).getStringValue();
							}
							else if(na.getStringValue().compareToIgnoreCase("subtype")==0){
								subType = ((NodeAttribute)inf.jjtGetChild(1)).getStringValue();
							}
							else if(na.getStringValue().compareToIgnoreCase("statevalue")==0){
								stateValues.add(new Double(((NodeAttribute)inf.jjtGetChild(1)).getStringValue()));
							}
						}
					}
					// All three counters are overridden for every variable before its constructor
					// runs; the finally block below resets them.
					LimidChanceNode.counter = -9999999;
					// Subtype numbered or boolean picks that class, and any other subtype,
					// including the default, gives labelled states; a node type other than chance,
					// decision or utility creates no node.
					if (nodeType.equalsIgnoreCase("chance")){
						DiscreteNode node = null;
						// check subtype first
						if (subType.equalsIgnoreCase("numbered"))
							node = new NumberedLimidChanceNode(model);
						else if (subType.equalsIgnoreCase("boolean"))
							node = new BooleanLimidChanceNode(model);
						else
							node = new LabeledLimidChanceNode(model);
					
						node.setLabel(nodeLabel);
						// The state count comes from the State name entries. Values go only to
						// numbered nodes, and only to as many states as values were given; e.g. 3
						// states with 2 values leave the third state's value unset.
						node.setNumberOfStates(states.size());
						for (int k=0; k<node.getNumberOfStates(); k++){
							node.setStateLabel(k, states.get(k));
							if (node instanceof NumberedLimidChanceNode)
								if (k<stateValues.size())
									((NumberedLimidChanceNode)node).setStateValue(k, stateValues.get(k).doubleValue());
						}
						node.setPosition(new Point(xPos, yPos));
						// name it
						node.setName(nodeName);
					}
					DiscreteDecisionChanceNode.counter = -9999999;
					// Decision nodes follow the same subtype and state rules as chance nodes.
					if (nodeType.equalsIgnoreCase("decision")){
						DiscreteNode node = null;
						if (subType.equalsIgnoreCase("numbered"))
							node = new NumberedDiscreteDecisionChanceNode(model);
						else if (subType.equalsIgnoreCase("boolean"))
							node = new BooleanDiscreteDecisionChanceNode(model);
						else
							node = new LabeledDiscreteDecisionChanceNode(model);
					
						node.setLabel(nodeLabel);
						node.setNumberOfStates(states.size());
						for (int k=0; k<node.getNumberOfStates(); k++){
							node.setStateLabel(k, states.get(k));
							if (node instanceof NumberedDiscreteDecisionChanceNode)
								if (k<stateValues.size())
									((NumberedDiscreteDecisionChanceNode)node).setStateValue(k, stateValues.get(k).doubleValue());
						}
						node.setPosition(new Point(xPos, yPos));
						// name it
						node.setName(nodeName);
					}
				

					TimeUtilityNode.counter = -9999999;
					// Utility nodes take no states; only label, position and name are set.
					if (nodeType.equalsIgnoreCase("utility")){
						TimeUtilityNode node = new TimeUtilityNode(model);
						node.setLabel(nodeLabel);
						node.setPosition(new Point(xPos, yPos));
						// name it
						node.setName(nodeName);
					}
				}
			}
		
			ite = structures.iterator();
			// Iterate through all structures
			while(ite.hasNext()){
				SimpleNode n = (SimpleNode)ite.next();
				for (int j=0; j<n.jjtGetNumChildren(); j++){
					SimpleNode arc = (SimpleNode)n.jjtGetChild(j);
					// An arc holds two attributes; when the first is not named parent, the second
					// is taken as the parent, so either order works.
					if (arc.toString().equalsIgnoreCase("arc")){
						String parent = "";
						String child = "";
						NodeAttribute node1 = (NodeAttribute)arc.jjtGetChild(0);
						NodeAttribute node2 = (NodeAttribute)arc.jjtGetChild(1);
						if(node1.getName().equalsIgnoreCase("parent")){
							parent = node1.getStringValue();
							child = node2.getStringValue();
						}
						else{
							parent = node2.getStringValue();
							child = node1.getStringValue();
						}
						// Both ends must already exist, which holds for nodes defined in the file
						// because every variables section is processed before any structure
						// section.
						model.getNodeByName(child).addParent(model.getNodeByName(parent));
					}
				}
			}
		}
		finally {
			// Runs even when node or arc creation throws; each counter ends at its saved value
			// plus the total node count, e.g. a saved 3 with 5 loaded nodes gives 8, whatever the
			// nodes' kinds.
			LimidChanceNode.counter = oldChanceCounter + model.getNodes().size();
			DiscreteDecisionChanceNode.counter = oldDecisionCounter + model.getNodes().size();
			TimeUtilityNode.counter = oldUtilityCounter + model.getNodes().size();
		}
		
		// Tables are filled only after all nodes and arcs exist, so name lookups succeed and index
		// conversion sees every parent.
		ite = distributions.iterator();
		// Iterate through all distributions
		while(ite.hasNext()){
			SimpleNode n = (SimpleNode)ite.next();
			for (int j=0; j<n.jjtGetNumChildren(); j++){
				SimpleNode dist = (SimpleNode)n.jjtGetChild(j);
				String nodeName = "";
				ArrayList<Object> parents = new ArrayList<Object>();
				ArrayList<Object> indexes = new ArrayList<Object>();
				ArrayList<Object> values = new ArrayList<Object>();
				boolean hasParents = false;
				for (int k=0; k<dist.jjtGetNumChildren(); k++){
					SimpleNode component = (SimpleNode)dist.jjtGetChild(k);
					// condSet marks the distribution as conditional; privateDef names the node it
					// belongs to.
					if (component.toString().equals("condSet")){
						hasParents = true;
						for (int l=0;l<component.jjtGetNumChildren(); l++){
							parents.add(((NodeAttribute)component.jjtGetChild(l).jjtGetChild(0)).getStringValue());
						}
					}
					if (component.toString().equals("privateDef"))
						nodeName = ((NodeAttribute)component.jjtGetChild(0)).getStringValue();
					// Integer lists (parent state indexes) and float lists (values) are collected
					// separately, so the l-th index list pairs with the l-th value list.
					if (component.toString().equals("dpis")){
						for (int l=0; l<component.jjtGetNumChildren(); l++){
							if (component.jjtGetChild(l) instanceof IntListNode){
								indexes.add(((IntListNode)component.jjtGetChild(l)).getIntegers());
							}
							if (component.jjtGetChild(l) instanceof FloatListNode){
								values.add(((FloatListNode)component.jjtGetChild(l)).getFloats());
							}
						}
					}
				}
				Node node = model.getNodeByName(nodeName);
				// Is it a 'normal' discrete node?
				if (node instanceof DiscreteNode){
					DiscreteNode cn = (DiscreteNode)node;
					DefaultProbabilityPotential table = (DefaultProbabilityPotential)cn.getTable();
					if (hasParents){
						for (int l=0; l<indexes.size(); l++){
							table.setProbabilityProvider(table.convertToParentIndex((int[])indexes.get(l)), 
									new EnumeratedProbabilityDistribution((float[])values.get(l)));
						}
					}
					else
						table.setProbabilityProvider(0, 
								new EnumeratedProbabilityDistribution((float[])values.get(0)));
				}
				else{
					// it's a time based utility node
					PotentialTable table = (PotentialTable) node.getTable();
					// Any other node is cast to TimeUtilityNode, which keeps a time table
					// alongside its utility table.
					PotentialTable timeTable = (PotentialTable) ((TimeUtilityNode) node).getTimeTable();
					if (hasParents){
						for (int l=0; l<indexes.size(); l++){
							// Each value list holds a utility at position 0 and a time at position
							// 1, written at the same index in both tables, e.g. {5.0, 2.0} stores
							// utility 5 and time 2.
							float[] val = (float[])values.get(l);
							int[] ind = (int[])indexes.get(l);
							int index = table.convertToIndex(ind);
							table.setDataItem(index, val[0]);
							timeTable.setDataItem(index, val[1]);
						}
					}
					else{
						// Without parents the first value pair goes to index 0 of both tables.
						table.setDataItem(0, ((float[])values.get(0))[0]);
						timeTable.setDataItem(0, ((float[])values.get(0))[1]);
					}
				}
			}
		}
		
		
		// return the model		
		return model;
		
	}
	



}
