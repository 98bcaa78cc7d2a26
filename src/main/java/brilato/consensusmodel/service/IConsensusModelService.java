package brilato.consensusmodel.service;

import brilato.consensusmodel.Configuration;
import brilato.consensusmodel.definition.ConsensusModelRegistry;

public interface IConsensusModelService {

	/**
	 * The id of the selected consensus model, or null.
	 */
	String getSelection();

	/**
	 * The id of the preference structure that the model works with.
	 */
	String getSupportedStructure(String consensusModelId);

	ConsensusModelRegistry getRegistry(String consensusModelId);

	/**
	 * The configuration of the selected model, or null.
	 */
	Configuration getConfiguration();

}
