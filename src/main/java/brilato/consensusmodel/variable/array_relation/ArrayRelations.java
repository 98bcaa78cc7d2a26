/*
 * Holds the array relations of one variable in a mutable list, in insertion order.
 */
package brilato.consensusmodel.variable.array_relation;

import java.util.ArrayList;
import java.util.List;

public class ArrayRelations {

	private List<ArrayRelation> arrayRelations = new ArrayList<>();

	public List<ArrayRelation> getArrayRelations() {
		return arrayRelations;
	}
}
