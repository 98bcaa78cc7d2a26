/*
 * Drives the simulation plug-in through the stub host: each test builds a new Host, takes the
 * simulation service from it, changes the GDMP, model and behavior stubs or runs commands by id,
 * and checks selections, round range, cached executability and events. The helpers need their
 * order: prepare selects the model before setting values, and simulate adds a behavior and runs
 * Simulate.
 */
package brilato.simulation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import brilato.consensusmodel.definition.EResultElements;
import brilato.host.Host;
import brilato.host.MeanConsensusModel;
import brilato.simulation.command.DeselectAlternative;
import brilato.simulation.command.DeselectCriterion;
import brilato.simulation.command.DeselectExpert;
import brilato.simulation.command.Simulate;
import brilato.simulation.service.ISimulationService;
import brilato.simulation.service.events.ISimulationServiceEvents;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the plug-in in the host of stubs/: the service comes from the context, the commands run
 * through the handler service.
 */
class SimulationTest {

	/**
	 * Resolved against the working directory, so the tests must run from the folder holding
	 * stubs/.
	 */
	private static final Path SAMPLE = Path.of("stubs/sample.gdmp");

	@TempDir
	Path dir;
	Host host;
	ISimulationService service;

	@BeforeEach
	void startHost() throws Exception {
		host = new Host();
		service = host.getSimulationService();
	}

	/**
	 * Loads the GDMP and selects the model with a valid configuration; no behavior.
	 */
	private void prepare(Path gdmp, double threshold) throws Exception {
		host.gdmpService.load(gdmp);
		// Selecting replaces the configuration with an empty one, so the values must follow; the
		// three weights sum to 1.
		host.consensusModelService.setSelection(MeanConsensusModel.ID);
		host.consensusModelService.setValue("threshold", threshold);
		host.consensusModelService.setValue("minRounds", 1);
		host.consensusModelService.setValue("maxRounds", 10);
		host.consensusModelService.setValue("weights", new Double[] { 0.5, 0.3, 0.2 });
	}

	private Simulation simulate(double threshold) throws Exception {
		prepare(SAMPLE, threshold);
		host.behaviorService.setSelection("cooperative");
		return (Simulation) host.execute(Simulate.ID);
	}

	/**
	 * Each call overwrites the same file, and every occurrence of the text is replaced.
	 */
	private Path sampleWith(String from, String to) throws Exception {
		Path file = dir.resolve("changed.gdmp");
		Files.writeString(file, Files.readString(SAMPLE).replace(from, to));
		return file;
	}

	@Test
	void simulateRunsTheModelAndSelectsTheNewSimulation() throws Exception {
		assertFalse(host.canExecute(Simulate.ID));

		Simulation simulation = simulate(0.95);

		@SuppressWarnings("unchecked")
		List<Double> rounds = (List<Double>) simulation.getResult().get(EResultElements.rounds_results);
		// At threshold 0.95 only the third result reaches it, giving three rounds, 0 to 2; each
		// value halves the previous gap to 1.
		assertArrayEquals(new double[] { 0.8914814814814815, 0.9457407407407408, 0.9728703703703704 },
				rounds.stream().mapToDouble(Double::doubleValue).toArray(), 1e-12);
		// The stack is keyed by time stamp, and the new simulation is selected with its whole
		// round range.
		assertSame(simulation, service.getSimulationStack().get(simulation.getTimeStamp()));
		assertSame(simulation, service.getSelection());
		assertEquals(0, service.getInitialRound());
		assertEquals(2, service.getFinalRound());
	}

	@Test
	void deselectCommandsClearTheirOwnSelection() throws Exception {
		String[] commands = { DeselectExpert.ID, DeselectAlternative.ID, DeselectCriterion.ID };
		// Without a simulation none of the deselect commands may run, even with all three
		// selections made.
		service.setSelectedExpert("ana");
		service.setSelectedAlternative("car_a");
		service.setSelectedCriterion("price");
		for (String command : commands) {
			assertFalse(host.canExecute(command), command);
		}
		simulate(0.95);
		// Selecting the new simulation cleared expert and alternative but not the criterion, so
		// only that is cleared here to disable all three.
		service.setSelectedCriterion(null);
		for (String command : commands) {
			assertFalse(host.canExecute(command), command);
		}

		service.setSelectedExpert("ana");
		service.setSelectedAlternative("car_a");
		service.setSelectedCriterion("price");
		assertTrue(host.canExecute(DeselectExpert.ID));
		host.execute(DeselectExpert.ID);
		assertNull(service.getSelectedExpert());
		assertEquals("car_a", service.getSelectedAlternative());
		assertTrue(host.canExecute(DeselectAlternative.ID));
		host.execute(DeselectAlternative.ID);
		assertNull(service.getSelectedAlternative());
		assertEquals("price", service.getSelectedCriterion());
		assertTrue(host.canExecute(DeselectCriterion.ID));
		host.execute(DeselectCriterion.ID);
		assertNull(service.getSelectedCriterion());
		assertSame(service.getSimulationStack().values().iterator().next(), service.getSelection());
	}

	@Test
	void selectingAnotherSimulationResetsItsSelections() throws Exception {
		// At threshold 0.9 the second result, 0.94574, already reaches it, so this run has rounds
		// 0 and 1.
		Simulation twoRounds = simulate(0.9);
		// The pause keeps the two time stamps, which key the stack, apart, so both simulations
		// stay in it.
		Thread.sleep(5);
		host.consensusModelService.setValue("threshold", 0.95);
		Simulation threeRounds = (Simulation) host.execute(Simulate.ID);
		assertEquals(2, service.getSimulationStack().size());
		service.setInitialRound(1);
		service.setSelectedExpert("ana");
		service.setSelectedAlternative("car_a");
		service.setSelectedCriterion("price");

		// Switching resets the range to the whole run, 0 to 1, and clears expert and alternative;
		// the criterion stays.
		service.setSelection(twoRounds);
		assertSame(twoRounds, service.getSelection());
		assertEquals(0, service.getInitialRound());
		assertEquals(1, service.getFinalRound());
		assertNull(service.getSelectedExpert());
		assertNull(service.getSelectedAlternative());
		assertEquals("price", service.getSelectedCriterion());

		service.setSelection(threeRounds);
		assertEquals(2, service.getFinalRound());
		service.setSelection(null);
		assertNull(service.getInitialRound());
		assertNull(service.getFinalRound());
	}

	@Test
	void roundRangeStaysOrderedAndWithinTheRounds() throws Exception {
		// Rounds 0 to 2: final 0 gives 0..0, initial 2 pushes final to 2, final 1 pulls initial
		// down to 1.
		simulate(0.95);
		service.setFinalRound(0);
		service.setInitialRound(2);
		assertEquals(2, service.getFinalRound());
		service.setFinalRound(1);
		assertEquals(1, service.getInitialRound());

		// Both values are out of range and ignored; clamping either one would have moved the range
		// off 1..1, to 2..2 or 0..0.
		service.setInitialRound(3);
		service.setFinalRound(-1);
		assertEquals(1, service.getInitialRound());
		assertEquals(1, service.getFinalRound());
	}

	@Test
	void lookupMakesOneServiceForTheApplication() {
		IEclipseContext child = host.context.createChild();
		ISimulationService fromChild = child.get(ISimulationService.class);
		assertSame(fromChild, host.context.createChild().get(ISimulationService.class));
		assertSame(fromChild, host.context.get(ISimulationService.class));
	}

	@Test
	void simulateNeedsACompleteAndValidSetup() throws Exception {
		prepare(SAMPLE, 0.95);
		assertFalse(service.canExecute(), "model with feedback, no behavior");
		host.behaviorService.setSelection("cooperative");
		// A selected behavior is enough to enable Simulate; leaving the Dialog variable comment
		// unset does not block it.
		assertTrue(service.canExecute(), "comment, a Dialog variable, left empty");

		// Each row holds one invalid value: threshold 1.5, minRounds 11 against maxRounds 10, two
		// weights, weights summing to 1.1, weights as text, no maxRounds.
		Object[][] broken = { { "threshold", 1.5 }, { "minRounds", 11 }, { "weights", new Double[] { 0.5, 0.5 } },
				{ "weights", new Double[] { 0.5, 0.3, 0.3 } }, { "weights", "0.5,0.3,0.2" }, { "maxRounds", null } };
		for (Object[] value : broken) {
			String variable = (String) value[0];
			// The valid value is saved and restored, so each row is checked alone; setValue sends
			// a configuration event, which makes the service recompute.
			Object valid = host.consensusModelService.getConfiguration().getValue(variable);
			host.consensusModelService.setValue(variable, value[1]);
			assertFalse(service.canExecute(), variable);
			host.consensusModelService.setValue(variable, valid);
			assertTrue(service.canExecute(), variable);
		}

		// The renamed structure is one the model does not support, and the ? leaves one value
		// missing.
		host.gdmpService.load(sampleWith("fuzzy_preference_relation", "linguistic"));
		assertFalse(service.canExecute(), "structure");
		host.gdmpService.load(sampleWith("0.3 0.5 0.6", "0.3 ? 0.6"));
		assertFalse(service.canExecute(), "missing value");
	}

	@Test
	void cachedAnswerIsRecomputedOnRelevantEvents() throws Exception {
		simulate(0.95);
		assertTrue(service.canExecute());
		// Changed without an event, so only a recomputation sees it.
		host.consensusModelService.getConfiguration().setValue("threshold", 1.5);
		assertTrue(service.canExecute());
		// A GDMP change recomputes the answer, so the earlier silent threshold change now disables
		// Simulate.
		host.eventBroker.send("GDMP", "GDMP/CHANGED", "file", "sample");
		assertFalse(service.canExecute());

		host.consensusModelService.getConfiguration().setValue("threshold", 0.95);
		// An expert selection event does not recompute, so the answer stays stale until the
		// consensus model change.
		host.eventBroker.send("GDMP", "GDMP/SELECTION/experts", "GDMP/SELECTION/experts", "ana");
		assertFalse(service.canExecute());
		host.eventBroker.send("CONSENSUS_MODELS", "CONSENSUS_MODELS/CHANGED", "id", MeanConsensusModel.ID);
		assertTrue(service.canExecute());

		host.consensusModelService.getConfiguration().setValue("threshold", 1.5);
		// While updates are grouped nothing is recomputed; closing the group recomputes, as does a
		// behavior change.
		host.eventBroker.send("BEHAVIORS", "BEHAVIORS/GROUP_UPDATES", "grouped", "true");
		assertTrue(service.canExecute());
		host.eventBroker.send("BEHAVIORS", "BEHAVIORS/GROUP_UPDATES", "grouped", "false");
		assertFalse(service.canExecute());
		host.consensusModelService.getConfiguration().setValue("threshold", 0.95);
		host.eventBroker.send("BEHAVIORS", "BEHAVIORS/CHANGED", "id", "cooperative");
		assertTrue(service.canExecute());
	}

	@Test
	void aSelectionChangeSendsItsEventsInOneGroup() throws Exception {
		simulate(0.95);
		service.setInitialRound(2);
		List<String> events = new ArrayList<>();
		host.eventBroker.subscribe(ISimulationServiceEvents.SIMULATION_ALL, event -> events.add(event.getTopic() + " "
				+ event.getProperty(ISimulationServiceEvents.FIELD_GROUPED)));
		host.eventBroker.subscribe("org/eclipse/e4/ui/renderer/*", event -> events.add(event.getTopic()));

		// Final 0 drags initial from 2 to 0, so both round events are sent inside the grouped true
		// and false pair, then one enablement update request.
		service.setFinalRound(0);

		assertEquals(List.of("SIMULATIONS/GROUP_UPDATES true", "SIMULATIONS/SIMULATION_INITIAL_ROUND null",
				"SIMULATIONS/SIMULATION_FINAL_ROUND null", "SIMULATIONS/GROUP_UPDATES false",
				"org/eclipse/e4/ui/renderer/requestEnablementUpdate"), events);
	}
}
