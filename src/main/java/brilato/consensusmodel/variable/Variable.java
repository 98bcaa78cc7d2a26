/*
 * Describes one variable of a consensus model: its id, value type, internal and array flags, and
 * four rule containers that callers fill through the getters.
 */
package brilato.consensusmodel.variable;

import brilato.consensusmodel.variable.array_relation.ArrayRelations;
import brilato.consensusmodel.variable.array_restriction.ArrayRestrictions;
import brilato.consensusmodel.variable.definition.EVariableTypes;
import brilato.consensusmodel.variable.relation.Relations;
import brilato.consensusmodel.variable.restriction.Restrictions;

/**
 * A variable of a consensus model, with the rules its value must meet. Internal variables are
 * filled from the GDMP, not by the user.
 */
public class Variable {

	private String id;
	private EVariableTypes type;
	private boolean isInternal;
	private boolean isArray;
	/**
	 * Each instance starts with its own empty containers, and the getters hand out these same
	 * objects, so rules added to them stay with this variable.
	 */
	private Relations relations = new Relations();
	private Restrictions restrictions = new Restrictions();
	private ArrayRelations arrayRelations = new ArrayRelations();
	private ArrayRestrictions arrayRestrictions = new ArrayRestrictions();

	/**
	 * Nothing is checked here; a null id or type is stored as given.
	 */
	public Variable(String id, EVariableTypes type, boolean isInternal, boolean isArray) {
		this.id = id;
		this.type = type;
		this.isInternal = isInternal;
		this.isArray = isArray;
	}

	public String getId() {
		return id;
	}

	public EVariableTypes getType() {
		return type;
	}

	public boolean getIsInternal() {
		return isInternal;
	}

	public boolean getIsArray() {
		return isArray;
	}

	public Relations getRelations() {
		return relations;
	}

	public Restrictions getRestrictions() {
		return restrictions;
	}

	public ArrayRelations getArrayRelations() {
		return arrayRelations;
	}

	public ArrayRestrictions getArrayRestrictions() {
		return arrayRestrictions;
	}
}
