package brilato.consensusmodel.definition;

/**
 * Keys of the result map of a consensus model.
 */
public enum EResultElements {
	/**
	 * A List with one entry per round.
	 */
	rounds_results
}
