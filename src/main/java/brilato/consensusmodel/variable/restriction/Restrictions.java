/*
 * Keeps a variable's restrictions in an ordered list that callers modify directly.
 */
package brilato.consensusmodel.variable.restriction;

import java.util.ArrayList;
import java.util.List;

public class Restrictions {

	private List<Restriction> restrictions = new ArrayList<>();

	public List<Restriction> getRestrictions() {
		return restrictions;
	}
}
