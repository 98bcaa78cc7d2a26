/*
 * Base for the deselect commands run by the Eclipse 4 command framework. canExecute enables a
 * command only when a simulation and the subclass's element are both selected. execute logs the
 * command ID and then lets the subclass clear that element. The logger comes from method
 * injection, and the log texts come from the injected translated Messages.
 */
package brilato.simulation.command;

import brilato.simulation.l10n.Messages;
import brilato.simulation.service.ISimulationService;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;

public abstract class DeselectElement {

	private Logger logger;
	/**
	 * Null until the first check. It then holds the previous canExecute result, so that only
	 * changes are logged.
	 */
	private Boolean lastCheckCanExecute;
	@Inject
	@Translation
	private Messages messages;

	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		logger = loggerProvider.getClassLogger(getClass());
	}

	@Execute
	public void execute(ISimulationService simulationService) {
		logger.info(messages.command_executed, getID());
		deselect(simulationService);
	}

	abstract String getID();

	abstract void deselect(ISimulationService simulationService);

	@CanExecute
	public boolean canExecute(ISimulationService simulationService) {
		boolean can = checkCanCondition(simulationService);
		tryToLogCanExecute(can);
		return can;
	}
	
	private boolean checkCanCondition(ISimulationService simulationService) {
		// A command is disabled if either the selected simulation or the subclass's element is
		// null.
		if (simulationService.getSelection() == null || getSelection(simulationService) == null) {
			return false;
		}
		return true;
	}

	abstract String getSelection(ISimulationService simulationService);

	private void tryToLogCanExecute(boolean can) {
		// The first check always logs. After that, the XOR is true only when the result flips. For
		// example, the results true, true, false log the first and third checks.
		boolean log = lastCheckCanExecute != null ? lastCheckCanExecute ^ can : true;
		lastCheckCanExecute = Boolean.valueOf(can);
		if (log)
			logger.info(messages.command_can_executed_result, getID(), Boolean.valueOf(can));
	}
}
