package brilato.gdmp;

import brilato.structure.Structure;

import java.util.ArrayList;
import java.util.List;

/**
 * A group decision-making problem: its experts, alternatives and criteria, and one preference
 * matrix per expert and criterion, expert by expert.
 */
public class GDMP {

	private String file;
	private String structure;
	private List<String> experts;
	private List<String> alternatives;
	private List<String> criteria;
	/**
	 * Ordered expert by expert, so the matrix of expert e and criterion c sits at index e *
	 * criteria.size() + c.
	 */
	private List<Structure> preferences;

	public GDMP(String file, String structure, List<String> experts, List<String> alternatives,
			List<String> criteria, List<Structure> preferences) {
		this.file = file;
		this.structure = structure;
		this.experts = experts;
		this.alternatives = alternatives;
		this.criteria = criteria;
		this.preferences = preferences;
	}

	/**
	 * Where the problem was loaded from.
	 */
	public String getFile() {
		return file;
	}

	/**
	 * The id of the preference structure.
	 */
	public String getStructure() {
		return structure;
	}

	public List<String> getExperts() {
		return experts;
	}

	public List<String> getAlternatives() {
		return alternatives;
	}

	public List<String> getCriteria() {
		return criteria;
	}

	public List<Structure> getPreferences() {
		return preferences;
	}

	public Structure getPreference(int expert, int criterion) {
		// criterion must be below criteria.size(); only the list index is bounds-checked. With 3
		// criteria, expert 1 and criterion 2 give index 1 * 3 + 2 = 5.
		return preferences.get(expert * criteria.size() + criterion);
	}

	public GDMP copy() {
		// The lists are new, but the Structure objects are shared with this GDMP.
		return new GDMP(file, structure, new ArrayList<>(experts), new ArrayList<>(alternatives),
				new ArrayList<>(criteria), new ArrayList<>(preferences));
	}
}
