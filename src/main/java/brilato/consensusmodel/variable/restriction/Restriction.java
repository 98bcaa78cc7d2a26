package brilato.consensusmodel.variable.restriction;

/**
 * A rule on the value of a variable.
 */
public interface Restriction {

	boolean check(Object value);

}
