package brilato.consensusmodel.variable.relation;

/**
 * A rule between the value of a variable and the value of another variable.
 */
public abstract class Relation {

	private String variableId;

	protected Relation(String variableId) {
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
