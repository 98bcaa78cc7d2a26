package brilato.ase.service;

/**
 * Builds a script fragment: its variables, its lines and the type of its output.
 */
public interface IFragmentBuilder {

	IFragmentBuilder putVariable(String name, Object value);

	IFragmentBuilder addLine(String line);

	/**
	 * A class name as Class.getName gives it, such as Boolean.class.getName().
	 */
	IFragmentBuilder setOutputType(String className);

	IFragmentResult eval();

}
