package brilato.consensusmodel.provider;

import brilato.consensusmodel.ConsensusModel;

public interface IConsensusModelProvider {

	/**
	 * Returns a new instance of the consensus model with the given id.
	 */
	ConsensusModel createConsensusModel(String consensusModelId);

}
