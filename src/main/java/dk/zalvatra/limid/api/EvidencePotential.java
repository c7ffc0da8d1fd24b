package dk.zalvatra.limid.api;

/**
 * An class representing entered evidence for a single node.
 */
public class EvidencePotential extends AbstractPotential {

	/**
	 * An empty array means no evidence. State numbers are 0-indexed and must be below the node's
	 * state count for getData to work.
	 */
	protected int[] allowedStates;
	protected boolean hasNewEvidence = false; // If evidence has been changed or entered after last retract or last propagation
  protected boolean hasEvidenceBeenChanged = false; // if evidence has been changed since last reset.

  /**
	 * Creates an empty evidence potential for the given node.
	 */
	public EvidencePotential(LimidChanceNode node) throws MLPOperationNotAllowedException {
		super(new NodeList());
		// The node must be added here, because the setters reach the home domain through
		// nodes.getFirst().
		getNodes().add(node);
		allowedStates = new int[0];
	}

	/**
	 * Sets evidence to be concerning a given single state.
	 * Please note that this is not if the state is observed/named, it is simply the
	 * state number (0-indexed!). For the first state of the node, enter 0.
	 */
	public void setSingleStateEvidence(int state) {
    // The changed flags are raised only when earlier evidence existed, so the first entry only
    // marks the evidence as new.
    if (hasEvidenceBeenEntered()) {
      hasEvidenceBeenChanged = true;
      ((LimidChanceNode)nodes.getFirst()).getHomeDomain().setEvidenceChanged(true);
    }
    allowedStates = new int[1];
		allowedStates[0] = state;
		hasNewEvidence = true;
	}

	public int getSingleStateEvidence() {
		if (allowedStates.length == 1) return allowedStates[0];
		return -1;
	}

	/**
	 * Sets evidence to be concerning some states. Each state must be allowed.
	 * Note, if evidence has already been set for the node, this will cause the
	 * original evidence to be lost.
	 */

	public void setMultipleStateEvidence(int[] states) {
    if (hasEvidenceBeenEntered()) {
      hasEvidenceBeenChanged = true;
      ((LimidChanceNode)nodes.getFirst()).getHomeDomain().setEvidenceChanged(true);
    }
    // The caller's array is stored without copying, so later writes to it change the evidence.
    allowedStates = states;
		hasNewEvidence = true;
	}

	/**
	 * Called whenever evidence has been part of a propagation. This resets the
	 * new evidence flag.
	 */
  void evidenceHasBeenCollected() {
    hasNewEvidence = false;
    hasEvidenceBeenChanged = false;
  }

	void setHasNewEvidence() {
    // Re-flags the evidence as new only if some evidence is present.
    if (hasEvidenceBeenEntered())
      hasNewEvidence = true;
  }

  /**
	 * Removes evidence from the potential.
	 */
	public void clearEvidence() {
		// Clearing entered evidence is a change to no evidence, which warrants repropagation
		// without it, i.e. a return to the prior propagation.
		if (hasEvidenceBeenEntered()) {
			hasEvidenceBeenChanged = true;
			((LimidChanceNode)nodes.getFirst()).getHomeDomain().setEvidenceChanged(true);
		}
		allowedStates = new int[0];
		hasNewEvidence = false;
	}

	public boolean hasEvidenceBeenEntered() {
		if (allowedStates.length > 0) return true;
		return false;
	}

	public boolean hasNewEvidence() {
		return hasNewEvidence;
	}

  public boolean hasEvidenceBeenChanged() {
    return hasEvidenceBeenChanged;
  }

	public double getDataItem(int state) {
		// No evidence makes every state weigh 1. Otherwise a state weighs 1 if listed and 0 if
		// not. For example, with {0, 2}, state 2 gives 1 and state 1 gives 0.
		if (allowedStates.length == 0) return 1.0d;
		double value = 0.0d;
		int i = 0;
		while ((i < allowedStates.length) && (state != allowedStates[i])) {
			i++;
		}
		if (i < allowedStates.length) value = 1.0d;
		return value;
	}

	public double[] getData() {
		// With size 4 and evidence {1, 3}, the result is [0, 1, 0, 1]. An allowed state of size or
		// more throws ArrayIndexOutOfBoundsException.
		double[] values = new double[getSize()];
		for (int i = 0; i < allowedStates.length; i++) {
			values[allowedStates[i]] = 1.0d;
		}
		return values;
	}

	public void setDataItem(int[] state, double value) {

	}

	public double getDataItem(int[] state) {
		// Only the first coordinate is used, because the potential spans a single node.
		return getDataItem(state[0]);
	}

	public void setDataItem(int index, double value) {

	}

	public void setData(double[] data) {

	}
}
