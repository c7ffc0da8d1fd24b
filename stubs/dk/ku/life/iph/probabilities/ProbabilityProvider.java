/*
 * Stand-in for the outside library dk.ku.life.iph.probabilities, which no registry serves:
 * a small working replacement with only the members this project calls.
 */
package dk.ku.life.iph.probabilities;

/**
 * A probability distribution over the states of one variable, read and written state by state.
 */
public interface ProbabilityProvider {

	/** The probability of the given state. */
	float get(int state);

	/** Stores the raw value of the given state; no other state is touched. */
	void set(int state, float value);
}
