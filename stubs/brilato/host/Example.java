/*
 * The example: runs the plug-in's commands in the host of stubs/.
 * Arguments: a GDMP file, then variable=value for the model's configuration (weights as a comma
 * separated list), and behavior=id to select a behavior.
 */
package brilato.host;

import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.variable.Variable;
import brilato.consensusmodel.variable.definition.EVariableTypes;
import brilato.simulation.Simulation;
import brilato.simulation.command.DeselectAlternative;
import brilato.simulation.command.DeselectCriterion;
import brilato.simulation.command.DeselectExpert;
import brilato.simulation.command.Simulate;
import brilato.simulation.service.ISimulationService;
import brilato.simulation.service.events.ISimulationServiceEvents;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Example {

	public static void main(String[] args) throws Exception {
		Host host = new Host();
		host.eventBroker.subscribe(ISimulationServiceEvents.SIMULATION_ALL, event -> System.out.println("EVENT "
				+ Arrays.stream(event.getPropertyNames()).map(name -> name + "=" + event.getProperty(name)).toList()));
		host.gdmpService.load(Path.of(args[0]));
		host.consensusModelService.setSelection(MeanConsensusModel.ID);
		Map<String, Variable> variables = MeanConsensusModel.variables().getVariables();
		for (String arg : Arrays.asList(args).subList(1, args.length)) {
			String[] pair = arg.split("=", 2);
			if (pair[0].equals("behavior")) {
				host.behaviorService.setSelection(pair[1]);
			} else {
				host.consensusModelService.setValue(pair[0], parse(variables.get(pair[0]), pair[1]));
			}
		}

		boolean canExecute = host.canExecute(Simulate.ID);
		System.out.println("Simulate can execute: " + canExecute);
		if (!canExecute) {
			return;
		}
		Simulation simulation = (Simulation) host.execute(Simulate.ID);
		ISimulationService service = host.getSimulationService();
		System.out.println("Simulation " + simulation.getTimeStamp() + " rounds_results "
				+ simulation.getResult().get(EResultElements.rounds_results));
		printSelections(service);

		List<String> experts = simulation.getGDMP().getExperts();
		service.setInitialRound(1);
		service.setSelectedExpert(experts.get(experts.size() - 1));
		service.setSelectedAlternative(simulation.getGDMP().getAlternatives().get(0));
		service.setSelectedCriterion(simulation.getGDMP().getCriteria().get(0));
		printSelections(service);
		for (String command : new String[] { DeselectExpert.ID, DeselectAlternative.ID, DeselectCriterion.ID }) {
			host.execute(command);
			printSelections(service);
		}
	}

	private static Object parse(Variable variable, String text) {
		if (variable.getIsArray()) {
			return Arrays.stream(text.split(",")).map(Double::valueOf).toArray(Double[]::new);
		}
		return variable.getType() == EVariableTypes.Natural ? Integer.valueOf(text)
				: variable.getType() == EVariableTypes.Real ? (Object) Double.valueOf(text) : text;
	}

	private static void printSelections(ISimulationService service) {
		System.out.println("Selected: rounds " + service.getInitialRound() + ".." + service.getFinalRound()
				+ ", expert " + service.getSelectedExpert() + ", alternative " + service.getSelectedAlternative()
				+ ", criterion " + service.getSelectedCriterion());
	}
}
