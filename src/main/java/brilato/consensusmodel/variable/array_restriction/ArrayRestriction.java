package brilato.consensusmodel.variable.array_restriction;

/**
 * A rule on the value of an array variable.
 */
public interface ArrayRestriction {

	boolean check(Object value);

}
