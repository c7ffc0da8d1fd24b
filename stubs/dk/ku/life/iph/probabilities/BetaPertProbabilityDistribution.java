/*
 * Stand-in for the outside library dk.ku.life.iph.probabilities, which no registry serves:
 * a small working replacement with only the members this project calls.
 */
package dk.ku.life.iph.probabilities;

import cern.jet.stat.Gamma;

/**
 * The Beta-PERT distribution discretised onto stateCount equidistant values from min to max.
 * Each state takes the mass up to the midpoint to the next value; the last takes the rest.
 */
public class BetaPertProbabilityDistribution extends EnumeratedProbabilityDistribution {

	public BetaPertProbabilityDistribution(double min, double mode, double max, int stateCount) {
		super(stateCount);
		double alpha1 = 1 + 4 * (mode - min) / (max - min);
		double alpha2 = 1 + 4 * (max - mode) / (max - min);
		double delta = (max - min) / (stateCount - 1);
		double lastCum = 0.0;
		for (int i = 0; i < stateCount; i++) {
			double cum = 1.0;
			if (i < stateCount - 1)
				cum = Gamma.incompleteBeta(alpha1, alpha2, (i + 0.5) * delta / (max - min));
			set(i, (float) (cum - lastCum));
			lastCum = cum;
		}
	}
}
