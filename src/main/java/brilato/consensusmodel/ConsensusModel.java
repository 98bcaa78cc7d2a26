package brilato.consensusmodel;

import brilato.consensusmodel.definition.EResultElements;

import java.util.Map;

/**
 * A consensus model; each model is contributed by its own plug-in and runs over the configuration
 * it was given.
 */
public abstract class ConsensusModel {

	private Configuration configuration;

	/**
	 * Keeps the configuration the model runs with.
	 * 
	 * @return True if the configuration was accepted.
	 */
	public boolean setConfiguration(Configuration configuration) {
		// A null configuration is still stored and replaces the earlier one, even though the
		// method returns false.
		this.configuration = configuration;
		return configuration != null;
	}

	protected Configuration getConfiguration() {
		return configuration;
	}

	public abstract Map<EResultElements, Object> execute();
}
