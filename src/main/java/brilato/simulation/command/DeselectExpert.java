/*
 * Deselect command for the expert. It plugs into DeselectElement by clearing the service's
 * selected expert and by giving that expert as the selection that must exist.
 */
package brilato.simulation.command;

import brilato.simulation.service.ISimulationService;

public class DeselectExpert extends DeselectElement {

	public static final String ID = "brilato.simulation.command.deselect_expert"; //$NON-NLS-1$

	@Override
	String getID() {
		return ID;
	}

	@Override
	void deselect(ISimulationService simulationService) {
		simulationService.setSelectedExpert(null);
	}

	@Override
	String getSelection(ISimulationService simulationService) {
		return simulationService.getSelectedExpert();
	}

}
