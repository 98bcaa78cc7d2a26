/*
 * Deselect command for the alternative. It plugs into DeselectElement by clearing the service's
 * selected alternative and by giving that alternative as the selection that must exist.
 */
package brilato.simulation.command;

import brilato.simulation.service.ISimulationService;

public class DeselectAlternative extends DeselectElement {

	public static final String ID = "brilato.simulation.command.deselect_alternative"; //$NON-NLS-1$

	@Override
	String getID() {
		return ID;
	}

	@Override
	void deselect(ISimulationService simulationService) {
		simulationService.setSelectedAlternative(null);
	}

	@Override
	String getSelection(ISimulationService simulationService) {
		return simulationService.getSelectedAlternative();
	}

}
