package brilato.ase.service;

/**
 * Evaluates script fragments.
 */
public interface IASEService {

	/**
	 * Returns a builder; set its variables, lines and output type, then call eval.
	 */
	IFragmentBuilder createFragmentBuilder();

}
