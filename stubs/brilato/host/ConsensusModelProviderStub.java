/*
 * Stand-in for the application's consensus model provider: it knows the one model of stubs/,
 * MeanConsensusModel.
 */
package brilato.host;

import brilato.consensusmodel.ConsensusModel;
import brilato.consensusmodel.Variables;
import brilato.consensusmodel.provider.IConsensusModelProvider;
import brilato.consensusmodel.provider.IVariablesProvider;

public class ConsensusModelProviderStub implements IVariablesProvider, IConsensusModelProvider {

	@Override
	public Variables getVariables(String consensusModelId) {
		return MeanConsensusModel.ID.equals(consensusModelId) ? MeanConsensusModel.variables() : null;
	}

	@Override
	public ConsensusModel createConsensusModel(String consensusModelId) {
		return MeanConsensusModel.ID.equals(consensusModelId) ? new MeanConsensusModel() : null;
	}
}
