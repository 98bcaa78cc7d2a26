package brilato.consensusmodel.variable.array_relation;

/**
 * A rule between the value of an array variable and the value of another variable.
 */
public abstract class ArrayRelation {

	private String variableId;

	protected ArrayRelation(String variableId) {
		this.variableId = variableId;
	}

	/**
	 * The id of the other variable.
	 */
	public String getVariableId() {
		return variableId;
	}

	/**
	 * value is this variable's value; otherValue belongs to the variable that getVariableId names.
	 */
	public abstract boolean check(Object value, Object otherValue);
}
