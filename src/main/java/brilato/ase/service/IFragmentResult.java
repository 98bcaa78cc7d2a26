package brilato.ase.service;

/**
 * Has a single abstract method, so a lambda can serve as a result.
 */
public interface IFragmentResult {

	/**
	 * The value of the fragment, of its output type.
	 */
	Object getResult();

}
