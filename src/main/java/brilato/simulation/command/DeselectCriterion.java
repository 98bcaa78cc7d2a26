/*
 * Deselect command for the criterion. It plugs into DeselectElement by clearing the service's
 * selected criterion and by giving that criterion as the selection that must exist.
 */
package brilato.simulation.command;

import brilato.simulation.service.ISimulationService;

public class DeselectCriterion extends DeselectElement {

	public static final String ID = "brilato.simulation.command.deselect_criterion"; //$NON-NLS-1$

	@Override
	String getID() {
		return ID;
	}

	@Override
	void deselect(ISimulationService simulationService) {
		simulationService.setSelectedCriterion(null);
	}

	@Override
	String getSelection(ISimulationService simulationService) {
		return simulationService.getSelectedCriterion();
	}

}
