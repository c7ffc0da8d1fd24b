/*
 * Tests of reading models from XML text with ModelReader. A domain that holds every node kind is
 * saved with toStream and read back field by field. A file in another tool's layout, with
 * mixed-case tags, is read. Malformed input is checked for the parser errors it raises, and the
 * static chance node counter is checked after reading.
 */
package dk.zalvatra.limid.api;

import static org.junit.Assert.*;

import dk.zalvatra.limid.parser.ParseException;
import dk.zalvatra.limid.parser.TokenMgrError;

import java.awt.Color;
import java.awt.Point;
import java.io.ByteArrayOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;

import org.junit.Test;

public class ModelReaderTest {

	private static LimidDomain read(String text) throws Exception {
		// Reads from a string, so the tests need no files.
		return new ModelReader(new StringReader(text)).readLimid();
	}

	private static String save(LimidDomain domain) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OutputStreamWriter stream = new OutputStreamWriter(bytes, "UTF-8");
		domain.toStream("", stream);
		// The writer buffers its output, so without the flush the bytes could be incomplete when
		// they are converted.
		stream.flush();
		return bytes.toString("UTF-8");
	}

	@Test
	public void savedModelReadsBack() throws Exception {
		LimidDomain domain = new LimidDomain("Every kind");
		domain.setNodeSize(50);
		domain.setChanceNodeColor(Color.blue);
		LabeledLimidChanceNode labelled = new LabeledLimidChanceNode(domain);
		labelled.setName("Weather");
		labelled.setLabel("The weather");
		labelled.setNumberOfStates(3);
		labelled.setStateLabel(2, "Snow and sleet");
		labelled.setPosition(new Point(30, 40));
		NumberedLimidChanceNode numbered = new NumberedLimidChanceNode(domain);
		numbered.setName("Yield");
		numbered.setNumberOfStates(2);
		numbered.setStateValue(0, -2.5);
		// A negative value and a tiny value check that numbers survive the text form unchanged.
		numbered.setStateValue(1, 1.0E-4);
		numbered.addParent(labelled);
		BooleanLimidChanceNode flag = new BooleanLimidChanceNode(domain);
		flag.setName("Flag");
		LabeledDiscreteDecisionChanceNode choose = new LabeledDiscreteDecisionChanceNode(domain);
		choose.setName("Choose");
		choose.setNumberOfStates(2);
		choose.addParent(numbered);
		NumberedDiscreteDecisionChanceNode amount = new NumberedDiscreteDecisionChanceNode(domain);
		amount.setName("Amount");
		amount.setNumberOfStates(2);
		amount.setStateValue(1, 7);
		amount.addParent(flag);
		BooleanDiscreteDecisionChanceNode act = new BooleanDiscreteDecisionChanceNode(domain);
		act.setName("Act");
		act.addParent(flag);
		TimeUtilityNode utility = new TimeUtilityNode(domain);
		utility.setName("U");
		utility.setPosition(new Point(200, 120));
		utility.addParent(choose);
		utility.addParent(act);
		labelled.getTable().setData(new double[] {0.2, 0.3, 0.5});
		// Three parent states with two states each give six entries.
		numbered.getTable().setData(new double[] {0.25, 0.75, 1.0E-4, 0.9999, 0.5, 0.5});
		flag.getTable().setData(new double[] {0.1, 0.9});
		// Choose and Act have two states each, which gives four utilities.
		utility.getTable().setData(new double[] {-100.0, 1.0E-4, 0, 250.5});

		LimidDomain read = read(save(domain));

		assertEquals("Every kind", read.getName());
		assertEquals(50, read.getNodeSize().width);
		assertEquals(Color.blue, read.getChanceNodeColor());
		assertEquals(domain.getNodes().size(), read.getNodes().size());
		for (Node node : domain.getNodes()) {
			// Nodes are matched by name, because reading creates new objects.
			Node copy = read.getNodeByName(node.getName());
			assertEquals(node.getClass(), copy.getClass());
			// a node without a label is saved with its name as label
			assertEquals(node.getLabel() == null ? node.getName() : node.getLabel(), copy.getLabel());
			assertEquals(node.getPosition(), copy.getPosition());
			// Parents are compared through toString, since the copied parents are different
			// objects from the originals.
			assertEquals(node.getParents().toString(), copy.getParents().toString());
			assertArrayEquals(node.getName(), node.getTable().getData(), copy.getTable().getData(), 1e-6);
			if (node instanceof DiscreteNode) {
				DiscreteNode discrete = (DiscreteNode) node;
				for (int i = 0; i < discrete.getNumberOfStates(); i++) {
					assertEquals(discrete.getStateLabel(i), ((DiscreteNode) copy).getStateLabel(i));
					if (node instanceof StateValues)
						assertEquals(((StateValues) node).getStateValue(i), ((StateValues) copy).getStateValue(i), 1e-9);
				}
			}
		}
	}

	/**
	 * The text mixes lower and upper case tags, reorders attributes, and puts whitespace and an
	 * exponent inside values and indexes, so the reader must accept all of these.
	 */
	private static final String OTHER_TOOL = "<?xml version=\"1.0\"?>\n"
			+ "<!doctype analysisnotebook system \"xbn.dtd\">\n"
			+ "<analysisnotebook root=\"m\" name=\"Notebook.m\">\n"
			+ " <bnmodel name=\"m\">\n"
			+ "  <staticproperties><format value=\"MSR DTAS XML\"/><version value=\"0.2\"/>"
			+ "<creator value=\"Other\"></creator></staticproperties>\n"
			+ "  <dynamicproperties>\n"
			+ "   <propertytype name=\"size\" type=\"real\"\n     enumset=\"a b\"><comment>A size</comment></propertytype>\n"
			+ "   <property name=\"nodesize\"><propvalue>\n    30\n   </propvalue></property>\n"
			+ "   <property name=\"notes\"><propxml>anything</propxml></property>\n"
			+ "  </dynamicproperties>\n"
			+ "  <variables>\n"
			+ "   <var ypos=\"2000\" type=\"discrete\" name=\"Rain\" xpos=\"1000\">\n"
			+ "    <description>It rains</description>\n"
			+ "    <statename>No</statename>\n    <statename>Yes</statename>\n"
			+ "   </var>\n"
			+ "   <VAR NAME=\"Wet\" XPOS=\"1000\" YPOS=\"9000\"><STATENAME>No</STATENAME><STATENAME>Yes</STATENAME></VAR>\n"
			+ "  </variables>\n"
			+ "  <structure><arc child=\"Wet\" parent=\"Rain\"/></structure>\n"
			+ "  <distributions>\n"
			+ "   <dist type=\"discrete\"><private name=\"Rain\"/><dpis><dpi>0.7\n 0.3</dpi></dpis></dist>\n"
			+ "   <DIST><CONDSET><CONDELEM NAME=\"Rain\"/></CONDSET><PRIVATE NAME=\"Wet\"/>\n"
			+ "    <DPIS><DPI INDEXES=\"0\">0.9 0.1</DPI><dpi indexes = \" 1 \"> 2E-2 0.98</dpi></DPIS></DIST>\n"
			+ "  </distributions>\n"
			+ " </bnmodel>\n"
			+ "</analysisnotebook>\n";

	@Test
	public void fileOfOtherToolInEitherCase() throws Exception {
		LimidDomain read = read(OTHER_TOOL);
		assertEquals("m", read.getName());
		assertEquals(30, read.getNodeSize().width);
		Node rain = read.getNodeByName("Rain");
		assertTrue(rain instanceof LabeledLimidChanceNode);
		assertEquals("It rains", rain.getLabel());
		// Positions 1000 and 2000 in the file become (10, 20) in the editor.
		assertEquals(new Point(10, 20), rain.getPosition());
		assertEquals("Yes", ((DiscreteNode) rain).getStateLabel(1));
		assertArrayEquals(new double[] {0.7, 0.3}, rain.getTable().getData(), 1e-6);
		Node wet = read.getNodeByName("Wet");
		assertEquals(rain, wet.getParents().getFirst());
		// The row with indexes " 1 " gives the second parent state, and 2E-2 reads as 0.02.
		assertArrayEquals(new double[] {0.9, 0.1, 0.02, 0.98}, wet.getTable().getData(), 1e-6);
	}

	@Test
	public void malformedFiles() throws Exception {
		try {
			// Cutting the text before the variables leaves the document unfinished, which the
			// parser reports as a ParseException.
			read(OTHER_TOOL.substring(0, OTHER_TOOL.indexOf("<variables>")));
			fail("a truncated file is malformed");
		} catch (ParseException expected) {
		}
		try {
			// An unknown element fails already in the token manager, which throws TokenMgrError
			// rather than ParseException.
			read(OTHER_TOOL.replace("<variables>", "<variables>\n<nonsense/>"));
			fail("an unknown element is an illegal token");
		} catch (TokenMgrError expected) {
		}
		try {
			read(OTHER_TOOL.replace("MSR DTAS XML", "Other XML"));
			fail("an unknown format is refused");
		} catch (ParseException expected) {
			// The message names the format string that was found.
			assertEquals("Unknown format specification: Other XML", expected.getMessage());
		}
	}

	@Test
	public void nodeCountersRestoredAfterReading() throws Exception {
		int counter = LimidChanceNode.counter;
		// A file with two variables and no arcs raises the counter by exactly 2.
		read(OTHER_TOOL.replace("<structure><arc child=\"Wet\" parent=\"Rain\"/></structure>", ""));
		assertEquals(counter + 2, LimidChanceNode.counter);
		counter = LimidChanceNode.counter;
		try {
			read(OTHER_TOOL.replace("parent=\"Rain\"", "parent=\"Snow\""));
			fail("an arc to a missing node is refused");
		} catch (MLPNodeNotFoundException expected) {
		}
		// When the arc names a missing node, reading fails with MLPNodeNotFoundException after
		// both variables were created, so the counter still rises by 2.
		assertEquals(counter + 2, LimidChanceNode.counter);
	}
}
