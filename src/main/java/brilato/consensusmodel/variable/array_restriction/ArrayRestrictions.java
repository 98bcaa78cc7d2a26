/*
 * Keeps an array variable's restrictions in a list that callers change directly.
 */
package brilato.consensusmodel.variable.array_restriction;

import java.util.ArrayList;
import java.util.List;

public class ArrayRestrictions {

	private List<ArrayRestriction> arrayRestrictions = new ArrayList<>();

	public List<ArrayRestriction> getArrayRestrictions() {
		return arrayRestrictions;
	}
}
