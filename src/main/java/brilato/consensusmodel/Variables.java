/*
 * Indexes variables by id in the order given.
 */
package brilato.consensusmodel;

import brilato.consensusmodel.variable.Variable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The variables of a consensus model, by id.
 */
public class Variables {

	private Map<String, Variable> variables = new LinkedHashMap<>();

	public Variables(Variable... variables) {
		for (Variable variable : variables) {
			// A repeated id replaces the earlier variable yet keeps its first position.
			this.variables.put(variable.getId(), variable);
		}
	}

	public Map<String, Variable> getVariables() {
		return variables;
	}
}
