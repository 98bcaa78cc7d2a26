/*
 * Looks up the variable definitions of a consensus model by its id.
 */
package brilato.consensusmodel.provider;

import brilato.consensusmodel.Variables;

public interface IVariablesProvider {

	Variables getVariables(String consensusModelId);

}
