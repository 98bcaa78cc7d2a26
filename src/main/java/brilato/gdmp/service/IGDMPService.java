package brilato.gdmp.service;

import brilato.gdmp.GDMP;

public interface IGDMPService {

	/**
	 * The loaded GDMP, or null.
	 */
	GDMP getSelection();

}
