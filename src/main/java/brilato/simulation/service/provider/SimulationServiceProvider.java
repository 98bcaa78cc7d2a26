package brilato.simulation.service.provider;

import brilato.ase.service.IASEService;
import brilato.behavior.Attitude;
import brilato.behavior.service.IBehaviorService;
import brilato.consensusmodel.Configuration;
import brilato.consensusmodel.ConsensusModel;
import brilato.consensusmodel.Variables;
import brilato.consensusmodel.definition.ConsensusModelRegistry;
import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.provider.IConsensusModelProvider;
import brilato.consensusmodel.provider.IVariablesProvider;
import brilato.consensusmodel.service.IConsensusModelService;
import brilato.consensusmodel.variable.Variable;
import brilato.consensusmodel.variable.array_relation.ArrayRelation;
import brilato.consensusmodel.variable.array_restriction.ArrayRestriction;
import brilato.consensusmodel.variable.definition.EVariableTypes;
import brilato.consensusmodel.variable.relation.Relation;
import brilato.consensusmodel.variable.restriction.Restriction;
import brilato.gdmp.GDMP;
import brilato.gdmp.service.IGDMPService;
import brilato.simulation.Simulation;
import brilato.simulation.l10n.Messages;
import brilato.simulation.service.ISimulationService;
import brilato.simulation.service.events.ISimulationServiceEvents;
import brilato.structure.Structure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.EventTopic;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.log.ILoggerProvider;
import org.eclipse.e4.core.services.log.Logger;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.MApplication;

public class SimulationServiceProvider implements ISimulationService {

	private Logger logger;

	/**
	 * Keyed by the simulation's timestamp. A second simulation with the same timestamp replaces
	 * the first.
	 */
	private Map<Long, Simulation> simulations = new HashMap<>();

	/**
	 * True while a group of steps is running. It defers enablement updates until the group closes.
	 */
	private boolean groupUpdates = false;

	private boolean needEnablementUpdate = false;
	/**
	 * When true, the next canExecute() recomputes. When false, lastCanExecute holds the cached
	 * answer.
	 */
	private boolean computeCanExecute = true;
	private boolean lastCanExecute = false;

	@Inject
	private IGDMPService gdmpService;

	@Inject
	private IConsensusModelService consensusModelService;

	@Inject
	private IBehaviorService behaviorService;

	@Inject
	private IVariablesProvider variablesProvider;

	@Inject
	private IConsensusModelProvider consensusModelProvider;

	@Inject
	private IASEService aseService;

	@Inject
	private IEventBroker eventBroker;

	@Inject
	private IEclipseContext context;

	@Inject
	@Translation
	private Messages messages;

	private Configuration merge;
	private ConsensusModel consensusModel;

	@Inject
	public void instantiateLogger(ILoggerProvider loggerProvider) {
		logger = loggerProvider.getClassLogger(getClass());
	}

	@Inject
	public SimulationServiceProvider() {
	}

	/**
	 * The simulations must be available. This happens when the GDMP has been loaded
	 * (or has been created), and a Consensus Model has been selected (that supports
	 * the structure of the GDMP and, if it works with feedback, with a behavior
	 * selected), the configuration parameters have been selected and are valid, and
	 * there are no missing values. The result is cached until a relevant event
	 * arrives.
	 */
	@Override
	public boolean canExecute() {
		// The cached answer is reused until an event handler or execute() sets computeCanExecute
		// back to true. Both merge and consensusModel are reset first so that a failed check
		// leaves neither holding stale state.
		if (computeCanExecute) {
			boolean canExecute = false;
			merge = null;
			consensusModel = null;
			// Order matters: configurationMeetsRequirements() assigns merge, and
			// setConfiguration(merge) reads it on the next line. configurationMeetsRequirements()
			// also runs before dependenciesAreMet(), so it can be called while no model or GDMP is
			// selected.
			if (configurationMeetsRequirements() && dependenciesAreMet()) {
				consensusModel = consensusModelProvider.createConsensusModel(getSelectedConsensusModel());
				canExecute = consensusModel.setConfiguration(merge);
			}
			lastCanExecute = canExecute;
			computeCanExecute = false;
		}
		return lastCanExecute;
	}

	private boolean dependenciesAreMet() {
		// The short-circuit order is a guard. The structure comparison dereferences the selected
		// GDMP and model, so it must stay last, after selection and GDMP presence have been
		// confirmed.
		return aConsensusModelIsSelected() && feedbackRequirementsAreMet() && configurationRequirementsAreMet()
				&& getStructureSelectedEqualsModel();
	}

	private boolean aConsensusModelIsSelected() {
		return getSelectedConsensusModel() != null;
	}

	private String getSelectedConsensusModel() {
		return consensusModelService.getSelection();
	}

	private boolean getStructureSelectedEqualsModel() {
		GDMP gdmp = gdmpService.getSelection();
		String idCM = consensusModelService.getSelection();
		// Throws if the selected model's supported structure is queried while the GDMP has no
		// structure.
		if (gdmp.getStructure().equals(consensusModelService.getSupportedStructure(idCM))) {
			return true;
		}
		return false;
	}

	private boolean feedbackRequirementsAreMet() {
		// A behavior is required only when the model's WithFeedback attribute parses as true. A
		// missing attribute parses as false.
		return aConsensusModelWithFeedbackIsSelected(getSelectedConsensusModel()) ? aBehaviorIsSelected() : true;
	}

	private boolean aConsensusModelWithFeedbackIsSelected(String id) {
		ConsensusModelRegistry registry = consensusModelService.getRegistry(id);
		IConfigurationElement configuration = registry.getConfiguration();
		String feedbackValue = configuration.getAttribute("WithFeedback");
		return Boolean.parseBoolean(feedbackValue);
	}

	private boolean aBehaviorIsSelected() {
		return getSelectedBehavior() != null;
	}

	private String getSelectedBehavior() {
		return behaviorService.getSelection();
	}

	private boolean configurationRequirementsAreMet() {
		return aConfigurationIsSelected() && aValidGDMPIsSelected();
	}

	private boolean aConfigurationIsSelected() {
		return getSelectedConfiguration() != null;
	}

	private Configuration getSelectedConfiguration() {
		return consensusModelService.getConfiguration();
	}

	private boolean aValidGDMPIsSelected() {
		return aGDMPIsSelected() && notMissingValues();
	}

	private boolean aGDMPIsSelected() {
		return getSelectedGDMP() != null;
	}

	private GDMP getSelectedGDMP() {
		return gdmpService.getSelection();
	}

	private boolean notMissingValues() {
		GDMP gdmp = getSelectedGDMP();
		// Combines every expert's preference into one collective structure using the first
		// preference's own groupPreferences method. Throws if the GDMP has no preferences.
		Structure collective = gdmp.getPreference(0, 0).groupPreferences(
				gdmp.getExperts().size(),
				gdmp.getAlternatives().size(),
				gdmp.getCriteria().size(),
				gdmp.getPreferences().toArray(new Structure[gdmp.getPreferences().size()]));
		// The column count is read from row 0, so an empty collective matrix throws here. The
		// script result is a Boolean that is negated: true means no value is missing.
		return !(Boolean) aseService.createFragmentBuilder()
				.putVariable("collective", collective)
				.putVariable("row", ((Object[][]) collective.getPreferences()).length)
				.putVariable("col", ((Object[][]) collective.getPreferences())[0].length)
				.addLine("consistency.containsMissingValues(collective, row, col)")
				.setOutputType(Boolean.class.getName()).eval().getResult();
	}

	/**
	 * Merges the configuration parameters with the corresponding GDMP and validates
	 * the result.
	 */
	@Override
	public boolean configurationMeetsRequirements() {
		merge = mergeConfiguration(getSelectedConfiguration(), getSelectedGDMP());
		return configurationMeetsRequirements(merge);
	}

	/**
	 * Merges the configuration parameters with the corresponding GDMP and returns
	 * the result as a new configuration.
	 * 
	 * @param configuration A {@link Configuration}.
	 * @param gdmp          The {@link GDMP} to merge.
	 * @return The merged configuration.
	 */
	private static Configuration mergeConfiguration(Configuration configuration, GDMP gdmp) {
		Configuration result = null;
		if (configuration != null && gdmp != null) {
			// Copied so that writing the GDMP values into it never changes the user's selected
			// configuration.
			result = configuration.copy();
			result.setValue("file", gdmp.getFile());
			result.setValue("experts", gdmp.getExperts().toArray(new String[0]));
			result.setValue("alternatives", gdmp.getAlternatives().toArray(new String[0]));
			result.setValue("criteria", gdmp.getCriteria().toArray(new String[0]));
			result.setValue("preferences", gdmp.getPreferences().toArray(new Structure[0]));
			// Copied again after the GDMP values are written, so the returned object shares no
			// state with the intermediate copy.
			result = result.copy();
		}
		return result;
	}

	/**
	 * Validates that the configuration parameters meet the requirements of the
	 * consensus model. If the configuration is null or any variable fails its
	 * validation, false is returned.
	 * 
	 * @param configuration The configuration whose parameters are to be validated.
	 * @return True if the configuration parameters meet the requirements of the
	 *         consensus model.
	 */
	private boolean configurationMeetsRequirements(Configuration configuration) {
		if (configuration != null) {
			Variables variables = variablesProvider.getVariables(getSelectedConsensusModel());
			// Internal variables are skipped. A null value is allowed only for Dialog variables,
			// and all other variables must be set before their relations and restrictions are
			// checked.
			for (Variable variable : variables.getVariables().values()) {
				if (!variable.getIsInternal()) {
					if (configuration.getValue(variable.getId()) == null
							&& !variable.getType().equals(EVariableTypes.Dialog)) {
						return false;
					}
					if (variable.getIsArray()) {
						if (!validateArrayVariable(configuration, variables, variable)) {
							return false;
						}
					} else {
						if (!validateVariable(configuration, variables, variable)) {
							return false;
						}
					}
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Validates the value of a variable of type array, based on its relations and
	 * restrictions. If an exception is thrown, false is returned.
	 * 
	 * @param configuration The configuration whose parameters are to be validated.
	 * @param variables     The variables to be validated.
	 * @param variable      The variable to be validated.
	 * @return True if the value of a variable of type array meets the conditions
	 *         dictated by its relations and restrictions.
	 */
	private boolean validateArrayVariable(Configuration configuration, Variables variables, Variable variable) {
		try {
			for (ArrayRelation arrayRelation : variable.getArrayRelations().getArrayRelations()) {
				// A relation compares this variable's value with the value of another variable in
				// the same merged configuration.
				if (!arrayRelation.check(configuration.getValue(variable.getId()),
						configuration.getValue(arrayRelation.getVariableId()))) {
					return false;
				}
			}
			for (ArrayRestriction arrayRestriction : variable.getArrayRestrictions().getArrayRestrictions()) {
				if (!arrayRestriction.check(configuration.getValue(variable.getId()))) {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Validates the value of a variable, based on its relations and restrictions.
	 * If an exception is thrown, false is returned.
	 * 
	 * @param configuration The configuration whose parameters are to be validated.
	 * @param variables     The variables to be validated.
	 * @param variable      The variable to be validated.
	 * @return True if the value of a variable meet the conditions dictated by its
	 *         relations and restrictions.
	 */
	private boolean validateVariable(Configuration configuration, Variables variables, Variable variable) {
		try {
			for (Relation relation : variable.getRelations().getRelations()) {
				if (!relation.check(configuration.getValue(variable.getId()),
						configuration.getValue(relation.getVariableId()))) {
					return false;
				}
			}
			for (Restriction restriction : variable.getRestrictions().getRestrictions()) {
				if (!restriction.check(configuration.getValue(variable.getId()))) {
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the simulation obtained, or null if it was not possible to execute
	 * the simulation. Then, sends the event "SIMULATIONS/ADDED".
	 */
	@Override
	public Simulation execute() {
		Simulation simulation = null;
		Map<EResultElements, Object> result = getResults();
		if (result != null) {
			// Set before the state changes below, so the next canExecute() recomputes against the
			// new selection.
			computeCanExecute = true;
			simulation = new Simulation(getSelectedGDMP().copy(), getSelectedConsensusModel(),
					getSelectedConfiguration().copy(), getSelectedBehavior(),
					getSelectedAttitude() == null ? null : getSelectedAttitude().copy(), result);
			simulations.put(simulation.getTimeStamp(), simulation);
			logger.info(messages.simulation_added_x, simulation.getTimeStamp());
			Simulation stepSimulation = simulation;// Auxiliary for lambda.
			// Runs inside a group, so the several enablement requests raised by the selection
			// changes collapse into one when the group closes.
			doGroupUpdateStep(() -> {
				eventBroker.send(ISimulationServiceEvents.SIMULATION_ADDED, new HashMap<>());
				setSelection(stepSimulation);
				// Cleared so that the next getResults() has to call canExecute() and create a
				// fresh model instead of reusing this one.
				consensusModel = null;
				needEnablementUpdate = true;
			});
		}
		return simulation;
	}

	/**
	 * Executes the simulation and returns the results obtained. Returns null if it
	 * has not been possible to execute the simulation.
	 * 
	 * @return The results obtained.
	 */
	private Map<EResultElements, Object> getResults() {
		// canExecute() is called only when no model is held. It rebuilds consensusModel, so after a
		// true result the right branch reads the fresh model. A model kept from an earlier
		// canExecute() call is executed as is.
		return consensusModel == null && !canExecute() ? null : consensusModel.execute();
	}

	/**
	 * Returns the selected attitude, or null if not there is one.
	 * 
	 * @return The selected attitude, or null if not there is one.
	 */
	private Attitude getSelectedAttitude() {
		return behaviorService.getAttitude();
	}

	/**
	 * Get the simulations.
	 */
	@Override
	public Map<Long, Simulation> getSimulationStack() {
		return simulations;
	}

	/**
	 * Executes the step inside a group of updates, opening and closing the group
	 * if it is not already open.
	 */
	private void doGroupUpdateStep(Runnable step) {
		if (groupUpdates) {
			step.run();
		} else {
			// Closing the group sends the group event and flushes the enablement update that the
			// steps deferred. An exception thrown by the step leaves groupUpdates true, and later
			// enablement updates are then suppressed.
			groupUpdatesActive(true);
			step.run();
			groupUpdatesActive(false);
		}
	}

	/**
	 * Sets if this stage is executed as a group of updates, and sends the
	 * "SIMULATIONS/GROUP_UPDATES" event when it changes.
	 * 
	 * @param active If the updates are grouped or not.
	 */
	private void groupUpdatesActive(boolean active) {
		if (groupUpdates != active) {
			groupUpdates = active;
			eventBroker.send(ISimulationServiceEvents.SIMULATION_GROUP_UPDATES,
					createEventData(ISimulationServiceEvents.SIMULATION_GROUP_UPDATES, ISimulationServiceEvents.FIELD_GROUPED,
							Boolean.toString(groupUpdates)));
			// Called on both opening and closing. It is a no-op while grouped, so in effect it
			// fires once, when the group closes.
			updateEnablement();
		}
	}

	/**
	 * Selects a simulation for subsequent simulation-oriented operations. If null,
	 * cleans the selection. The selection event is sent only if the selection
	 * parameter differs from the previous selection. First, it cleans some
	 * selections that were in the context related to the simulation. Then, sets
	 * the simulation in the context. Finally, the initial and final rounds are
	 * set. Uses groupUpdatesStep to send events in a grouped way.
	 */
	@Override
	public void setSelection(Simulation selection) {
		// Identity is the timestamp, so reselecting the same simulation sends no events.
		if (isNewSelection(selection)) {
			doGroupUpdateStep(() -> {
				// Expert and alternative are cleared, but the criterion is not.
				cleanSimulationRelatedElements();
				String time = selection != null ? selection.getTimeStamp().toString() : null;
				logger.info(messages.simulation_selected_x, time);
				// The selection is stored in the application context, not the injected one, so
				// that every part of the application sees it.
				getApplicationContext().set(Simulation.class, selection);
				Map<String, String> event = createEventData(ISimulationServiceEvents.SIMULATION_SELECTION_UPDATED,
						ISimulationServiceEvents.FIELD_TIME_STAMP, time);
				eventBroker.send(ISimulationServiceEvents.SIMULATION_SELECTION_UPDATED, event);
				// For a simulation with 5 rounds this yields initial 0 and final 4. A null
				// selection leaves both rounds cleared.
				initializeRoundsSelection();
				needEnablementUpdate = true;
			});
		}
	}

	/**
	 * Returns true if the simulation selection parameter passed is different from
	 * the currently selected simulation.
	 * 
	 * @param newSelection The next simulation that will be selected.
	 * @return True if the simulation selection parameter passed is different from
	 *         the currently selected simulation.
	 */
	private boolean isNewSelection(Simulation newSelection) {
		Simulation oldSelection = getSelection();
		if (oldSelection == null && newSelection == null) {
			return false;
		} else if (oldSelection == null || newSelection == null) {
			return true;
		} else if (newSelection.getTimeStamp().longValue() != oldSelection.getTimeStamp().longValue()) {
			return true;
		}
		return false;
	}

	/**
	 * Gets the application context.
	 * 
	 * @return The application context.
	 */
	private IEclipseContext getApplicationContext() {
		MApplication application = context.get(MApplication.class);
		return application.getContext();
	}

	/**
	 * Removes selections set in the context, that references elements related to
	 * simulations: the initial and final round, the expert and the alternative.
	 */
	private void cleanSimulationRelatedElements() {
		setInitialRound(null);
		setFinalRound(null);
		setSelectedExpert(null);
		setSelectedAlternative(null);
	}

	/**
	 * Creates the message map of the event.
	 * 
	 * @param topic The topic of the event.
	 * @param field The field name within the topic.
	 * @param value The value of the field.
	 * @return The message map of the event.
	 */
	private Map<String, String> createEventData(String topic, String field, String value) {
		Map<String, String> map = new HashMap<>();
		map.put(ISimulationServiceEvents.TOPIC_BASE, topic);
		map.put(field, value);
		return map;
	}

	/**
	 * Updates the menu enablement unless waiting for the group of updates to
	 * finish. Needs to be called when group finishes.
	 */
	private void updateEnablement() {
		if (!groupUpdates && needEnablementUpdate) {
			eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
			needEnablementUpdate = false;
		}
	}

	/**
	 * Sets the initial and final round selection. The initial round is set to zero
	 * and the final round is set to the number of rounds minus one.
	 */
	private void initializeRoundsSelection() {
		if (getSelection() != null) {
			setInitialRound(0);
			// With no rounds the final round becomes -1, which isValidRound rejects, so the final
			// round stays null.
			setFinalRound(getNumberOfRounds() - 1);
		}
	}

	/**
	 * Returns the currently selected simulation.
	 * 
	 * @return The currently selected simulation.
	 */
	@Override
	public Simulation getSelection() {
		return getApplicationContext().get(Simulation.class);
	}

	/**
	 * Returns the number of rounds of the selected simulation, or zero if any there
	 * isn't. If the result does not have the rounds, throws an exception.
	 * 
	 * @return The number of the rounds of the result.
	 */
	private int getNumberOfRounds() {
		Simulation simulation = getSelection();
		return simulation == null ? 0
				: ((List<?>) simulation.getResult().get(EResultElements.rounds_results)).size();
	}

	/**
	 * Sets the initial round of the selection and sends the
	 * "SIMULATIONS/SIMULATION_INITIAL_ROUND" event. Round index is zero based. If
	 * the final round is lower than the new initial round, it is moved to it. Uses
	 * groupUpdatesStep to send events in a grouped way.
	 */
	@Override
	public void setInitialRound(Integer round) {
		if (isDifferentSelection(getInitialRound(), round) && isValidRound(round)) {
			doGroupUpdateStep(() -> {
				// Adjusted before the new initial round is stored, so that the final round is
				// never left below it. The nested setFinalRound only lowers the initial round when
				// that round is greater than the new final one, so no loop arises.
				adaptFinalRoundToNewInitialRound(round);
				logger.info(messages.initial_round_selected_x, round);
				getApplicationContext().set(Simulation.INITIAL_ROUND, round);
				eventBroker.send(ISimulationServiceEvents.SIMULATION_INITIAL_ROUND_UPDATED,
						createEventData(ISimulationServiceEvents.SIMULATION_INITIAL_ROUND_UPDATED,
								ISimulationServiceEvents.FIELD_INITIAL_ROUND, round != null ? round.toString() : null));
				needEnablementUpdate = true;
			});
		}
	}

	/**
	 * Returns true if the round selection parameter passed is different from the
	 * currently selected round.
	 * 
	 * @param selectionA The first selection to be compared.
	 * @param selectionB The second selection to be compared.
	 * @return True if the round selection parameter passed is different from the
	 *         currently selected round.
	 */
	private boolean isDifferentSelection(Integer selectionA, Integer selectionB) {
		if (selectionA == null && selectionB == null) {
			return false;
		} else if (selectionA == null || selectionB == null) {
			return true;
		} else if (selectionB.intValue() != selectionA.intValue()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if the round is null or if it is between zero and less than the
	 * number of rounds.
	 * 
	 * @param round The number of the round to be validated.
	 * @return True if the round is null or between zero and less than the number of
	 *         rounds.
	 */
	private boolean isValidRound(Integer round) {
		// Null is always valid so that selections can be cleared. Otherwise the range is 0 to
		// rounds - 1, and nothing passes when no simulation is selected.
		return round == null ? true : round >= 0 && round < getNumberOfRounds();
	}

	/**
	 * If the new initial round is not null and the selected final round is lower
	 * than it, sets the final round to the new initial round.
	 * 
	 * @param initialRound The new initial round that will be set to.
	 */
	private void adaptFinalRoundToNewInitialRound(Integer initialRound) {
		if (initialRound != null) {
			Integer finalRound = getFinalRound();
			if (finalRound != null && finalRound < initialRound) {
				setFinalRound(initialRound);
			}
		}
	}

	/**
	 * Gets the initial round of the selection. Round index is zero based.
	 */
	@Override
	public Integer getInitialRound() {
		return (Integer) getApplicationContext().get(Simulation.INITIAL_ROUND);
	}

	/**
	 * Sets the final round of the selection and sends the
	 * "SIMULATIONS/SIMULATION_FINAL_ROUND" event. Round index is zero based. If the
	 * initial round is greater than the new final round, it is moved to it. Uses
	 * groupUpdatesStep to send events in a grouped way.
	 */
	@Override
	public void setFinalRound(Integer round) {
		if (isDifferentSelection(getFinalRound(), round) && isValidRound(round)) {
			doGroupUpdateStep(() -> {
				adaptInitialRoundToNewFinalRound(round);
				logger.info(messages.final_round_selected_x, round);
				getApplicationContext().set(Simulation.FINAL_ROUND, round);
				eventBroker.send(ISimulationServiceEvents.SIMULATION_FINAL_ROUND_UPDATED,
						createEventData(ISimulationServiceEvents.SIMULATION_FINAL_ROUND_UPDATED,
								ISimulationServiceEvents.FIELD_FINAL_ROUND, round != null ? round.toString() : null));
				// A no-op while grouped, which is always the case inside this step.
				updateEnablement();
				needEnablementUpdate = true;
			});
		}
	}

	/**
	 * Gets the final round of the selection. Round index is zero based.
	 */
	@Override
	public Integer getFinalRound() {
		return (Integer) getApplicationContext().get(Simulation.FINAL_ROUND);
	}

	/**
	 * If the new final round is not null and the selected initial round is greater
	 * than it, sets the initial round to the new final round.
	 * 
	 * @param finalRound The new final round that will be set to.
	 */
	private void adaptInitialRoundToNewFinalRound(Integer finalRound) {
		if (finalRound != null) {
			Integer initialRound = getInitialRound();
			if (initialRound != null && initialRound > finalRound) {
				setInitialRound(finalRound);
			}
		}
	}

	/**
	 * Set the selected expert and sends the "SIMULATIONS/SIMULATION_SELECTED_EXPERT" event.
	 * Uses groupUpdatesStep to send events in a grouped way.
	 */
	@Override
	public void setSelectedExpert(String expert) {
		if (isNewExpertSelection(expert)) {
			logger.info(messages.expert_selected_x, expert);
			// The context is written before the group, unlike the round setters. The event is
			// posted asynchronously, whereas the round events are sent synchronously.
			getApplicationContext().set(Simulation.SELECTED_EXPERT, expert);
			doGroupUpdateStep(() -> {
				eventBroker.post(ISimulationServiceEvents.SIMULATION_SELECTED_EXPERT_UPDATED,
						createEventData(ISimulationServiceEvents.SIMULATION_SELECTED_EXPERT_UPDATED,
								ISimulationServiceEvents.FIELD_SELECTED_EXPERT, expert));
				needEnablementUpdate = true;
			});
		}
	}

	/**
	 * Returns true if the expert's selection parameter passed is different from the
	 * currently selected expert.
	 * 
	 * @param newSelection The next expert that will be selected.
	 * @return True if the expert's selection parameter passed is different from the
	 *         currently selected expert.
	 */
	private boolean isNewExpertSelection(String newSelection) {
		String oldSelection = getSelectedExpert();
		if (oldSelection == null && newSelection == null) {
			return false;
		} else if (oldSelection == null || newSelection == null) {
			return true;
		} else {
			return !oldSelection.equals(newSelection);
		}
	}

	/**
	 * Return the selected expert.
	 */
	@Override
	public String getSelectedExpert() {
		return (String) getApplicationContext().get(Simulation.SELECTED_EXPERT);
	}

	/**
	 * Set the selected alternative and sends the "SIMULATIONS/SIMULATION_SELECTED_ALTERNATIVE" event.
	 * Uses groupUpdatesStep to send events in a grouped way.
	 */
	@Override
	public void setSelectedAlternative(String alternative) {
		if (isNewAlternativeSelection(alternative)) {
			logger.info(messages.alternative_selected_x, alternative);
			getApplicationContext().set(Simulation.SELECTED_ALTERNATIVE, alternative);
			doGroupUpdateStep(() -> {
				eventBroker.post(ISimulationServiceEvents.SIMULATION_SELECTED_ALTERNATIVE_UPDATED,
						createEventData(ISimulationServiceEvents.SIMULATION_SELECTED_ALTERNATIVE_UPDATED,
								ISimulationServiceEvents.FIELD_SELECTED_ALTERNATIVE, alternative));
				needEnablementUpdate = true;
			});
		}
	}

	/**
	 * Returns true if the alternatives's selection parameter passed is different from the
	 * currently selected alternative.
	 * 
	 * @param newSelection The next alternative that will be selected.
	 * @return True if the alternatives's selection parameter passed is different from the
	 *         currently selected alternative.
	 */
	private boolean isNewAlternativeSelection(String newSelection) {
		String oldSelection = getSelectedAlternative();
		if (oldSelection == null && newSelection == null) {
			return false;
		} else if (oldSelection == null || newSelection == null) {
			return true;
		} else {
			return !oldSelection.equals(newSelection);
		}
	}

	/**
	 * Return the selected alternative.
	 */
	@Override
	public String getSelectedAlternative() {
		return (String) getApplicationContext().get(Simulation.SELECTED_ALTERNATIVE);
	}

	/**
	 * Set the selected criterion and sends the "SIMULATIONS/SIMULATION_SELECTED_CRITERION" event.
	 * Uses groupUpdatesStep to send events in a grouped way.
	 */
	@Override
	public void setSelectedCriterion(String criterion) {
		if (isNewCriterionSelection(criterion)) {
			logger.info(messages.criterion_selected_x, criterion);
			getApplicationContext().set(Simulation.SELECTED_CRITERION, criterion);
			doGroupUpdateStep(() -> {
				eventBroker.post(ISimulationServiceEvents.SIMULATION_SELECTED_CRITERION_UPDATED,
						createEventData(ISimulationServiceEvents.SIMULATION_SELECTED_CRITERION_UPDATED,
								ISimulationServiceEvents.FIELD_SELECTED_CRITERION, criterion));
				needEnablementUpdate = true;
			});
		}
	}

	/**
	 * Returns true if the criterion's selection parameter passed is different from the
	 * currently selected criterion.
	 * 
	 * @param newSelection The next criterion that will be selected.
	 * @return True if the criterion's selection parameter passed is different from the
	 *         currently selected criterion.
	 */
	private boolean isNewCriterionSelection(String newSelection) {
		String oldSelection = getSelectedCriterion();
		if (oldSelection == null && newSelection == null) {
			return false;
		} else if (oldSelection == null || newSelection == null) {
			return true;
		} else {
			return !oldSelection.equals(newSelection);
		}
	}

	/**
	 * Return the selected criterion.
	 */
	@Override
	public String getSelectedCriterion() {
		return (String) getApplicationContext().get(Simulation.SELECTED_CRITERION);
	}

	// -----------------------------------
	// Events handlers
	// -----------------------------------

	/**
	 * When the GDMP changed, updates whether the ability to execute must be
	 * computed again.
	 * 
	 * @param event The event to check.
	 */
	@Inject
	@Optional
	private void subscribeTopicGDMP(@EventTopic("GDMP/*") Map<String, String> event) {
		// Expert, alternative and criterion selection events leave the cached canExecute answer
		// unchanged. Every other GDMP event invalidates it.
		updateComputeCanExecuteValue(event, "GDMP", "GDMP/GROUP_UPDATES", "grouped", new String[] {
				"GDMP/SELECTION/experts",
				"GDMP/SELECTION/alternatives",
				"GDMP/SELECTION/criteria" });
	}

	/**
	 * Depending on the modification of the GDMP or the selection of options, it
	 * changes the value of the variable if the simulation can be executed.
	 * 
	 * @param event        The event to check.
	 * @param topicBase    The field holding the topic of the event.
	 * @param topicGroup   The topic of the group updates event.
	 * @param fieldGrouped The field name where the value is specified.
	 * @param exclusions   The keys of events that don't have to be considered.
	 *                     Null if there are none.
	 */
	private void updateComputeCanExecuteValue(
			Map<String, String> event,
			String topicBase,
			String topicGroup,
			String fieldGrouped,
			String[] exclusions) {
		// A group-updates event sets the flag to the inverse of "grouped": opening a group (true)
		// suspends recomputation, and closing it (false) forces one. Any other event forces
		// recomputation unless it carries an excluded key, in which case the previous flag is
		// kept. Throws if the event lacks the topicBase field.
		computeCanExecute = event.get(topicBase).equals(topicGroup)
				? !Boolean.parseBoolean(event.get(fieldGrouped))
				: excluded(exclusions, event) ? computeCanExecute : true;
	}

	private boolean excluded(String[] excludedTopics, Map<String, String> event) {
		if (excludedTopics == null || event == null) {
			return false;
		}
		for (String excludedTopic : excludedTopics) {
			if (event.containsKey(excludedTopic)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When the consensus model changed, updates the internal state.
	 * 
	 * @param event The event to check.
	 */
	@Inject
	@Optional
	private void subscribeTopicConsensusModel(@EventTopic("CONSENSUS_MODELS/*") Map<String, String> event) {
		updateComputeCanExecuteValue(event, "CONSENSUS_MODELS", "CONSENSUS_MODELS/GROUP_UPDATES", "grouped", null);
	}

	/**
	 * When the behavior changed, updates the internal state.
	 * 
	 * @param event The event to check.
	 */
	@Inject
	@Optional
	private void subscribeTopicBehavior(@EventTopic("BEHAVIORS/*") Map<String, String> event) {
		updateComputeCanExecuteValue(event, "BEHAVIORS", "BEHAVIORS/GROUP_UPDATES", "grouped", null);
	}

}
