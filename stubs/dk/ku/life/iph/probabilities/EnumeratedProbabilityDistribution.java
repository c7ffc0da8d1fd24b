/*
 * Stand-in for the outside library dk.ku.life.iph.probabilities, which no registry serves:
 * a small working replacement with only the members this project calls.
 */
package dk.ku.life.iph.probabilities;

/**
 * A distribution given by one value per state.
 */
public class EnumeratedProbabilityDistribution implements ProbabilityProvider {

	protected float[] probabilities;

	/** A distribution over stateCount states, every value 1. */
	public EnumeratedProbabilityDistribution(int stateCount) {
		probabilities = new float[stateCount];
		java.util.Arrays.fill(probabilities, 1f);
	}

	/** A distribution holding the given values as they are. */
	public EnumeratedProbabilityDistribution(float[] probabilities) {
		this.probabilities = probabilities;
	}

	/**
	 * Places count values of base from position offset on, then puts each of values at its
	 * position in indexes: (base, 1, n, {0}, {0f}) gives [0, base(0) ... base(n-1)].
	 */
	public EnumeratedProbabilityDistribution(EnumeratedProbabilityDistribution base, int offset,
			int count, int[] indexes, float[] values) {
		probabilities = new float[offset + count];
		for (int i = 0; i < count; i++)
			probabilities[offset + i] = base.get(i);
		for (int i = 0; i < indexes.length; i++)
			probabilities[indexes[i]] = values[i];
	}

	public float get(int state) {
		return probabilities[state];
	}

	public void set(int state, float value) {
		probabilities[state] = value;
	}
}
