/*
 * Unit tests of the model API: each test builds a small domain by hand, then compiles it,
 * propagates with and without evidence, runs single policy updating, or checks node algebra,
 * potential tables and edge drawing. Helpers at the top fill tables, read marginals, build a
 * two-node chain or a set of binary nodes, and check max and min tables. Expected numbers are
 * worked out by hand from the table data that each test sets.
 */
package dk.zalvatra.limid.api;

import static org.junit.Assert.*;

import dk.ku.life.iph.probabilities.EnumeratedProbabilityDistribution;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class LimidDomainTest {

	/**
	 * Values go in table order, with the node's own state varying fastest and the parent states
	 * slower, as the chain below shows.
	 */
	private static void setTable(Node node, double... values) {
		node.getTable().setData(values);
	}

	/**
	 * Only meaningful after a propagation, which the tests always run first.
	 */
	private static double[] marginal(DiscreteNode node) throws MLPException {
		return node.getMarginalDistribution().getData();
	}

	/** Each table puts probability 1 on the max (min) of its two parents' states, the second with 3. */
	private static void assertMaxAndMin(Potential maxTable, Potential minTable, int firstStates) {
		// Entries are addressed {first parent, second parent, node}; for example, for i = 1 and j
		// = 2 only state 2 of the max table and state 1 of the min table may hold 1.
		for (int i = 0; i < firstStates; i++) {
			for (int j = 0; j < 3; j++) {
				for (int s = 0; s < 3; s++) {
					int[] state = {i, j, s};
					assertEquals(s == Math.max(i, j) ? 1 : 0, maxTable.getDataItem(state), 1e-9);
					assertEquals(s == Math.min(i, j) ? 1 : 0, minTable.getDataItem(state), 1e-9);
				}
			}
		}
	}

	/** count chance nodes of two states each, in a new domain. */
	private static NodeList binaryNodes(int count) throws MLPException {
		// Each call makes a fresh domain, so the nodes share no edges and get no names.
		LimidDomain domain = new LimidDomain("Binary");
		NodeList nodes = new NodeList();
		for (int i = 0; i < count; i++) {
			LabeledLimidChanceNode node = new LabeledLimidChanceNode(domain);
			node.setNumberOfStates(2);
			nodes.add(node);
		}
		return nodes;
	}

	/** A -> B, both two states: P(A) = (0.3, 0.7), P(B=1|A=0) = 0.9, P(B=1|A=1) = 0.2. */
	private static LimidDomain chain() throws MLPException {
		LimidDomain domain = new LimidDomain("Chain");
		LabeledLimidChanceNode a = new LabeledLimidChanceNode(domain);
		a.setName("A");
		a.setNumberOfStates(2);
		LabeledLimidChanceNode b = new LabeledLimidChanceNode(domain);
		b.setName("B");
		b.setNumberOfStates(2);
		b.addParent(a);
		setTable(a, 0.3, 0.7);
		// One row per state of A: A = 0 gives (0.1, 0.9) and A = 1 gives (0.8, 0.2), so P(B=1) =
		// 0.3*0.9 + 0.7*0.2 = 0.27 + 0.14 = 0.41.
		setTable(b, 0.1, 0.9, 0.8, 0.2);
		return domain;
	}

	@Test
	public void buildCompilePropagateSolve() throws MLPException {
		// Weather -> Umbrella decision -> Utility(Weather, Umbrella)
		LimidDomain domain = new LimidDomain("Umbrella");
		LabeledLimidChanceNode weather = new LabeledLimidChanceNode(domain);
		weather.setName("Weather");
		weather.setNumberOfStates(2);
		setTable(weather, 0.4, 0.6);
		LabeledDiscreteDecisionChanceNode take = new LabeledDiscreteDecisionChanceNode(domain);
		take.setName("Take");
		take.setNumberOfStates(2);
		take.addParent(weather);
		TimeUtilityNode utility = new TimeUtilityNode(domain);
		utility.setName("U");
		utility.addParent(weather);
		utility.addParent(take);
		// rain: leave -100, take 20; sun: leave 50, take 10
		setTable(utility, -100, 20, 50, 10);

		domain.compile();
		domain.performFullPropagation();
		assertArrayEquals(new double[] {0.4, 0.6}, marginal(weather), 1e-6);

		SPUResult result = domain.singlePolicyUpdating();
		// The last SPU record holds the final expected utility: taking the umbrella in rain gives
		// 0.4*20 = 8 and leaving it in sun gives 0.6*50 = 30, a total of 38.
		assertEquals(0.4 * 20 + 0.6 * 50, result.getRecord(result.getSize() - 1).getUtility(), 1e-4);
		// One policy row per weather state: rain picks state 1 (take) and sun picks state 0
		// (leave).
		assertArrayEquals(new double[] {0, 1, 1, 0}, take.getTable().getData(), 1e-6);
		assertTrue(domain.isSoluble());

		weather.getEvidence().setSingleStateEvidence(0);
		domain.performFullPropagationWithEvidence();
		assertArrayEquals(new double[] {1, 0}, marginal(weather), 1e-6);
		// Once rain is certain, the policy takes the umbrella, which is worth 20.
		assertEquals(20, domain.getExpectedUtility(), 1e-4);
	}

	@Test
	public void clearedEvidenceIsRetracted() throws MLPException {
		LimidDomain domain = chain();
		LimidChanceNode a = (LimidChanceNode) domain.getNodeByName("A");
		LimidChanceNode b = (LimidChanceNode) domain.getNodeByName("B");
		domain.compile();
		domain.performFullPropagation();
		b.getEvidence().setSingleStateEvidence(1);
		domain.performFullPropagationWithEvidence();
		// Bayes with P(B=1) = 0.41 gives P(A=0|B=1) = 0.3*0.9/0.41 = 0.27/0.41.
		assertArrayEquals(new double[] {0.27 / 0.41, 0.14 / 0.41}, marginal(a), 1e-5);

		b.getEvidence().clearEvidence();
		domain.performFullPropagationWithEvidence();
		// Clearing the evidence and propagating again must give back the prior of A, not the last
		// posterior.
		assertArrayEquals(new double[] {0.3, 0.7}, marginal(a), 1e-5);

		b.getEvidence().setSingleStateEvidence(0);
		domain.performFullPropagationWithEvidence();
		// P(B=0) = 0.3*0.1 + 0.7*0.8 = 0.59, so P(A=0|B=0) = 0.03/0.59.
		assertArrayEquals(new double[] {0.03 / 0.59, 0.56 / 0.59}, marginal(a), 1e-5);
	}

	@Test
	public void connectednessFollowsUtilityParents() throws MLPException {
		LimidDomain domain = new LimidDomain("Joined");
		LabeledLimidChanceNode c = new LabeledLimidChanceNode(domain);
		c.setNumberOfStates(2);
		LabeledDiscreteDecisionChanceNode d = new LabeledDiscreteDecisionChanceNode(domain);
		d.setNumberOfStates(2);
		TimeUtilityNode u = new TimeUtilityNode(domain);
		// Only the utility node joins c and d; without these two edges the graph would already be
		// disconnected.
		u.addParent(d);
		u.addParent(c);
		assertTrue(domain.isConnected(d));
		domain.compile();
		assertTrue(domain.isCompiled());

		// The new node has no edges, so the graph splits into two parts and compile has to refuse
		// it.
		new LabeledLimidChanceNode(domain);
		try {
			domain.compile();
			fail("a lone node leaves the model disconnected");
		} catch (MLPGraphNotConnectedException expected) {
		}
	}

	@Test
	public void changingStateCountDecompiles() throws MLPException {
		LimidDomain domain = chain();
		LimidChanceNode a = (LimidChanceNode) domain.getNodeByName("A");
		domain.compile();
		// A new state count invalidates the compiled structure, and the table then needs three
		// values before the next compile.
		a.setNumberOfStates(3);
		assertFalse(domain.isCompiled());
		setTable(a, 0.2, 0.3, 0.5);
		domain.compile();
		domain.performFullPropagation();
		assertArrayEquals(new double[] {0.2, 0.3, 0.5}, marginal(a), 1e-6);
	}

	@Test
	public void maxAndMinNodes() throws MLPException {
		LimidDomain domain = new LimidDomain("Algebra");
		LabeledLimidChanceNode two = new LabeledLimidChanceNode(domain);
		two.setNumberOfStates(2);
		LabeledLimidChanceNode three = new LabeledLimidChanceNode(domain);
		three.setNumberOfStates(3);
		NodeAlgebra algebra = new NodeAlgebra();
		LimidChanceNode max = algebra.createMaxNode(two, three, new Point(10, 10));
		LimidChanceNode min = algebra.createMinNode(two, three, new Point(20, 20));
		// The result needs as many states as the larger parent, because the max of a 2-state and a
		// 3-state parent can reach 2; the min table is created with the same three states.
		assertEquals(3, max.getNumberOfStates());
		assertEquals(3, min.getNumberOfStates());
		assertMaxAndMin(max.getTable(), min.getTable(), 2);
	}

	@Test
	public void maxAndMinNodesBasedOnStateValues() throws MLPException {
		LimidDomain domain = new LimidDomain("Values");
		NodeList parents = new NodeList();
		for (int p = 0; p < 2; p++) {
			NumberedLimidChanceNode parent = new NumberedLimidChanceNode(domain);
			parent.setNumberOfStates(3);
			// With state values equal to their indices, max and min over values match max and min
			// over indices, so the same checker applies with three states for the first parent.
			for (int s = 0; s < 3; s++) parent.setStateValue(s, s);
			parents.add(parent);
		}
		NodeAlgebra algebra = new NodeAlgebra();
		assertMaxAndMin(algebra.createMaxNodeBasedOnStateValues(parents, 0.0).getTable(),
				algebra.createMinNodeBasedOnStateValues(parents, 0.0).getTable(), 3);
	}

	@Test
	public void betaPertNode() throws MLPException {
		LimidDomain domain = new LimidDomain("Pert");
		BooleanLimidChanceNode disease = new BooleanLimidChanceNode(domain);
		((DefaultProbabilityPotential) disease.getTable()).setProbabilityProvider(0,
				new EnumeratedProbabilityDistribution(new float[] {0.5f, 0.5f}));
		NumberedLimidChanceNode pert = new NodeAlgebra().createBetaPertDistributedChildOfBooleanNode(
				disease, 20, 57.5, 70, 51, new Point(0, 0));
		// The 51 states whose values run from 20 to 70, plus the extra zero state.
		assertEquals(52, pert.getNumberOfStates());
		// Row 0 (indices 0 to 51) belongs to parent state 0, and row 1 (indices 52 to 103) to
		// parent state 1.
		double[] table = pert.getTable().getData();
		// parent state 0: all mass on the extra zero state
		assertEquals(1, table[0], 1e-9);
		double sum = 0;
		int mode = 0;
		for (int s = 0; s < 52; s++) {
			assertTrue(table[52 + s] >= 0);
			sum += table[52 + s];
			if (table[52 + s] > table[52 + mode]) mode = s;
		}
		assertEquals(1, sum, 1e-5);
		// Under parent state 1, the zero state gets no mass.
		assertEquals(0, table[52], 1e-9);
		// state values run 20, 21, ..., 70 from state 1 on; the mass peaks near the mode 57.5
		assertEquals(57.5, pert.getStateValue(mode), 1.5);
	}

	@Test
	public void valueBasedNodesSetTheirStates() throws MLPException {
		LimidDomain domain = new LimidDomain("Values");
		NumberedLimidChanceNode three = new NumberedLimidChanceNode(domain);
		three.setNumberOfStates(3);
		for (int s = 0; s < 3; s++) three.setStateValue(s, s);
		NumberedDiscreteDecisionChanceNode two = new NumberedDiscreteDecisionChanceNode(domain);
		two.setNumberOfStates(2);
		two.setStateValue(1, 1);
		NodeList parents = new NodeList();
		parents.add(three);
		parents.add(two);
		NodeAlgebra algebra = new NodeAlgebra();
		NumberedLimidChanceNode sum = algebra.createSumNodeBasedOnValues(parents, 0, 3, 4, new Point(0, 0));
		LimidChanceNode max = algebra.createMaxNodeBasedOnStateValues(new NumberedLimidChanceNode(domain), parents, 3);
		// Sums of i in 0..2 and j in 0..1 run from 0 to 3, so four states; entry {2, 1, 3} is 1.
		assertEquals(4, sum.getNumberOfStates());
		for (int i = 0; i < 3; i++)
			for (int j = 0; j < 2; j++)
				for (int s = 0; s < 4; s++) {
					assertEquals(s == i + j ? 1 : 0, sum.getTable().getDataItem(new int[] {i, j, s}), 1e-9);
					// The max of i and j never exceeds 2, so only the first three states are
					// checked.
					if (s < 3)
						assertEquals(s == Math.max(i, j) ? 1 : 0, max.getTable().getDataItem(new int[] {i, j, s}), 1e-9);
				}
	}

	@Test
	public void parentIndexDecodesEveryNode() throws MLPException {
		PotentialTable table = new PotentialTable(binaryNodes(3));
		// The first node is the most significant digit; for example, index 5 decodes to {1, 0, 1}.
		for (int index = 0; index < 8; index++)
			assertArrayEquals(new int[] {index / 4, index / 2 % 2, index % 2}, table.convertParentIndexToStateArray(index));
	}

	/** Dividing by a zero probability gives zero in every representation, plain or logarithmic. */
	@Test
	public void divisionByZeroProbabilityGivesZero() throws MLPException {
		NodeList nodes = binaryNodes(1);
		// A divisor stored as plain probabilities (1, 0), used against every kind of potential.
		LimidPotential plain = new MultiArrayLimidPotential(nodes);
		plain.getProbabilityTable().setData(new double[] {1, 0});
		LimidPotential[] kinds = {new MultiArrayLimidPotential(nodes), new SingleArrayLimidPotential(nodes),
				new LogaritmicMultiArrayLimidPotential(nodes), new DoubleLogaritmicMultiArrayLimidPotential(nodes)};
		LimidPotential[] same = {new MultiArrayLimidPotential(nodes), new SingleArrayLimidPotential(nodes),
				new LogaritmicMultiArrayLimidPotential(nodes), new DoubleLogaritmicMultiArrayLimidPotential(nodes)};
		for (int k = 0; k < kinds.length; k++) {
			LimidPotential p = kinds[k];
			// Each kind stores 0.5 and 0.5 in its own representation, through its own transform.
			p.getProbabilityTable().setData(new double[] {p.probabilityTransform(0.5), p.probabilityTransform(0.5)});
			// The same divisor (1, 0), but in the representation of kind k.
			same[k].getProbabilityTable().setData(new double[] {p.probabilityTransform(1), p.probabilityTransform(0)});
			for (LimidPotential divisor : new LimidPotential[] {plain, same[k]}) {
				Potential ratio = p.divideByInSameDomain(divisor).getProbabilityTable();
				// 0.5/1 must give 0.5 and 0.5/0 must give 0, whether the divisor is plain or in
				// the same representation; the class name in the message shows which kind failed.
				assertEquals(p.getClass().getName(), 0.5, p.inverseProbabilityTransform(ratio.getDataItem(0)), 1e-9);
				assertEquals(p.getClass().getName(), 0, p.inverseProbabilityTransform(ratio.getDataItem(1)), 1e-9);
			}
		}
	}

	/** The double logarithmic potential weighs real utilities and takes plain tables in log space. */
	@Test
	public void doubleLogaritmicUtilities() throws MLPException {
		NodeList nodes = binaryNodes(1);
		MultiArrayLimidPotential plain = new MultiArrayLimidPotential(nodes);
		plain.getProbabilityTable().setData(new double[] {0.25, 0.75});
		plain.getUtilityTable().setData(new double[] {10, 30});
		DoubleLogaritmicMultiArrayLimidPotential logs = new DoubleLogaritmicMultiArrayLimidPotential(nodes);
		logs.initialize();
		logs.combineWith(plain);
		// 0.25*10 + 0.75*30 = 2.5 + 22.5 = 25.
		assertEquals(0.25 * 10 + 0.75 * 30, logs.getExpectedUtility(), 1e-3);
		// dividing by the same values, plain or in log space, gives log 1 everywhere
		assertArrayEquals(new double[] {0, 0}, logs.divideByInSameDomain(plain).getUtilityTable().getData(), 1e-9);
		// The division happens in place, so both tables end up holding log 1 = 0.
		logs.divideBy(plain);
		assertArrayEquals(new double[] {0, 0}, logs.getUtilityTable().getData(), 1e-9);
		assertArrayEquals(new double[] {0, 0}, logs.getProbabilityTable().getData(), 1e-9);
	}

	@Test
	public void edgeKeepsItsColourAfterSelectedDrawing() throws MLPException {
		LimidDomain domain = new LimidDomain("Edges");
		LabeledLimidChanceNode a = new LabeledLimidChanceNode(domain);
		LabeledLimidChanceNode b = new LabeledLimidChanceNode(domain);
		b.setPosition(new Point(40, 140));
		Edge edge = new Edge(a, b, 0.0, Color.blue);
		BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = image.getGraphics();
		// Drawing it selected first and then plainly checks that the plain drawing goes back to
		// the edge's own colour.
		edge.drawSelected(graphics);
		edge.draw(graphics);
		Point2D centre = a.findCenter();
		// The test takes the pixel 50 below A's centre to lie on the edge toward B at (40, 140).
		assertEquals(Color.blue.getRGB(), image.getRGB((int) centre.getX(), (int) centre.getY() + 50));
	}
}
