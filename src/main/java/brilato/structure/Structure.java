package brilato.structure;

import java.util.Arrays;

/**
 * One preference matrix; a null value marks a missing value.
 */
public class Structure {

	private Object[][] preferences;

	public Structure(Object[][] preferences) {
		this.preferences = preferences;
	}

	public Object[][] getPreferences() {
		return preferences;
	}

	/**
	 * Groups the given matrices into one, their rows one below the other, so that a missing value
	 * of any of them stays visible in the result.
	 * 
	 * @param experts      The number of experts.
	 * @param alternatives The number of alternatives.
	 * @param criteria     The number of criteria.
	 * @param preferences  One matrix per expert and criterion.
	 * @return The grouped matrix.
	 */
	public Structure groupPreferences(int experts, int alternatives, int criteria, Structure[] preferences) {
		// Stacks the rows of the first experts * criteria matrices: 2 experts, 1 criterion and 3x3
		// matrices give a 6x3 matrix. The rows are shared with the inputs. If fewer matrices are
		// given, Arrays.stream throws.
		return new Structure(Arrays.stream(preferences, 0, experts * criteria)
				.flatMap(preference -> Arrays.stream(preference.getPreferences())).toArray(Object[][]::new));
	}
}
