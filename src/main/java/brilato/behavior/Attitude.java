package brilato.behavior;

/**
 * The attitude of a behavior, a plain value.
 */
public class Attitude {

	private String name;

	public Attitude(String name) {
		this.name = name;
	}

	/**
	 * Gives a new Attitude; the name string is shared, which is harmless since strings cannot
	 * change.
	 */
	public Attitude copy() {
		return new Attitude(name);
	}
}
