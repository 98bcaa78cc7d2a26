/*
 * Stand-in for the application's consensus model service: the models are the entries of the
 * consensus model extension point; it keeps the selected model and its configuration, and sends
 * "CONSENSUS_MODELS/SELECTION" and "CONSENSUS_MODELS/CONFIGURATION" when they change.
 */
package brilato.host;

import brilato.consensusmodel.Configuration;
import brilato.consensusmodel.definition.ConsensusModelRegistry;
import brilato.consensusmodel.service.IConsensusModelService;

import org.eclipse.core.runtime.IConfigurationElement;

public class ConsensusModelServiceStub implements IConsensusModelService {

	private EventBrokerStub eventBroker;
	private IConfigurationElement[] models;
	private String selection;
	private Configuration configuration;

	public ConsensusModelServiceStub(EventBrokerStub eventBroker, IConfigurationElement[] models) {
		this.eventBroker = eventBroker;
		this.models = models;
	}

	@Override
	public String getSelection() {
		return selection;
	}

	/**
	 * Selects a model, with an empty configuration.
	 */
	public void setSelection(String id) {
		selection = id;
		configuration = id == null ? null : new Configuration();
		eventBroker.send("CONSENSUS_MODELS", "CONSENSUS_MODELS/SELECTION", "id", id);
	}

	public void setValue(String variableId, Object value) {
		configuration.setValue(variableId, value);
		eventBroker.send("CONSENSUS_MODELS", "CONSENSUS_MODELS/CONFIGURATION", variableId, String.valueOf(value));
	}

	@Override
	public String getSupportedStructure(String id) {
		return getRegistry(id).getConfiguration().getAttribute("Structure");
	}

	@Override
	public ConsensusModelRegistry getRegistry(String id) {
		for (IConfigurationElement model : models) {
			if (model.getAttribute("id").equals(id)) {
				return new ConsensusModelRegistry(model);
			}
		}
		return null;
	}

	@Override
	public Configuration getConfiguration() {
		return configuration;
	}
}
