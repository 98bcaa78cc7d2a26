/*
 * Holds the configuration element of one consensus model's extension entry and returns it as
 * given, so callers read its attributes from it.
 */
package brilato.consensusmodel.definition;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * The extension entry that contributes a consensus model.
 */
public class ConsensusModelRegistry {

	private IConfigurationElement configuration;

	public ConsensusModelRegistry(IConfigurationElement configuration) {
		this.configuration = configuration;
	}

	public IConfigurationElement getConfiguration() {
		return configuration;
	}
}
