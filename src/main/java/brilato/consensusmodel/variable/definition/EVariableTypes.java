package brilato.consensusmodel.variable.definition;

/**
 * Types of the variables of a consensus model.
 */
public enum EVariableTypes {
	Real, Natural, Text, Dialog
}
