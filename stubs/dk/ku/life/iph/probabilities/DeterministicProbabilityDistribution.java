/*
 * Stand-in for the outside library dk.ku.life.iph.probabilities, which no registry serves:
 * a small working replacement with only the members this project calls.
 */
package dk.ku.life.iph.probabilities;

/**
 * A distribution that puts all mass on one state until a value is set.
 */
public class DeterministicProbabilityDistribution implements ProbabilityProvider {

	private float[] probabilities;

	public DeterministicProbabilityDistribution(int state) {
		probabilities = new float[state + 1];
		probabilities[state] = 1f;
	}

	public float get(int state) {
		return state < probabilities.length ? probabilities[state] : 0f;
	}

	public void set(int state, float value) {
		if (state >= probabilities.length)
			probabilities = java.util.Arrays.copyOf(probabilities, state + 1);
		probabilities[state] = value;
	}
}
