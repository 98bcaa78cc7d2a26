/*
 * Handler for the simulate command. canExecute defers to the simulation service's own check.
 * execute logs the command and asks the service to run, then returns the Simulation that the
 * service produced. It logs the can-execute result only when it changes, in the same way as the
 * deselect commands.
 */
package brilato.simulation.command;

import brilato.simulation.Simulation;
import brilato.simulation.l10n.Messages;
import brilato.simulation.service.ISimulationService;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

public class Simulate {

	public static final String ID = "brilato.simulation.command.simulate"; //$NON-NLS-1$

	private Logger logger;
	private Boolean lastCheckCanExecute;

	@Inject
	@Translation
	Messages messages;

	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		logger = loggerProvider.getClassLogger(getClass());
	}

	@Execute
	public Simulation execute(ISimulationService simulationService) {
		logger.info(messages.command_executed, ID);
		return simulationService.execute();
	}

	@CanExecute
	public boolean canExecute(ISimulationService simulationService) {
		boolean can = simulationService.canExecute();
		tryToLogCanExecute(can);
		return can;
	}

	private void tryToLogCanExecute(boolean can) {
		// No earlier result logs on the first call. Later calls log only when the XOR with the
		// previous result is true, which means the result changed.
		boolean log = lastCheckCanExecute != null ? lastCheckCanExecute ^ can : true;
		lastCheckCanExecute = Boolean.valueOf(can);
		if (log)
			logger.info(messages.command_can_executed_result, ID, Boolean.valueOf(can));
	}
}
