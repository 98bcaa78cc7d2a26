/*
 * Keeps a variable's relations in a list callers modify directly.
 */
package brilato.consensusmodel.variable.relation;

import java.util.ArrayList;
import java.util.List;

public class Relations {

	private List<Relation> relations = new ArrayList<>();

	public List<Relation> getRelations() {
		return relations;
	}
}
