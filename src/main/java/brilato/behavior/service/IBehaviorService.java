package brilato.behavior.service;

import brilato.behavior.Attitude;

public interface IBehaviorService {

	/**
	 * The id of the selected behavior, or null.
	 */
	String getSelection();

	/**
	 * The attitude of the selected behavior, or null.
	 */
	Attitude getAttitude();

}
