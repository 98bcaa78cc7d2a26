/*
 * Event topics and event data keys for simulation changes, all under the SIMULATIONS base.
 * Interface fields are implicitly public, static and final, so these act as shared constants.
 */
package brilato.simulation.service.events;

import brilato.simulation.Simulation;

public interface ISimulationServiceEvents {

	static final String TOPIC_BASE = "SIMULATIONS"; //$NON-NLS-1$

	static final String SIMULATION_GROUP_UPDATES = TOPIC_BASE + "/GROUP_UPDATES"; //$NON-NLS-1$
	static final String SIMULATION_ALL = TOPIC_BASE + "/*"; //$NON-NLS-1$
	static final String SIMULATION_ADDED = TOPIC_BASE + "/ADDED"; //$NON-NLS-1$
	static final String SIMULATION_SELECTION_UPDATED = TOPIC_BASE + "/SELECTION"; //$NON-NLS-1$
	/**
	 * These topic suffixes reuse the Simulation key constants. For example, INITIAL_ROUND gives
	 * SIMULATIONS/SIMULATION_INITIAL_ROUND.
	 */
	static final String SIMULATION_INITIAL_ROUND_UPDATED = TOPIC_BASE + "/" + Simulation.INITIAL_ROUND; //$NON-NLS-1$
	static final String SIMULATION_FINAL_ROUND_UPDATED = TOPIC_BASE + "/" + Simulation.FINAL_ROUND; //$NON-NLS-1$
	static final String SIMULATION_SELECTED_EXPERT_UPDATED = TOPIC_BASE + "/" + Simulation.SELECTED_EXPERT; //$NON-NLS-1$
	static final String SIMULATION_SELECTED_ALTERNATIVE_UPDATED = TOPIC_BASE + "/" + Simulation.SELECTED_ALTERNATIVE; //$NON-NLS-1$
	static final String SIMULATION_SELECTED_CRITERION_UPDATED = TOPIC_BASE + "/" + Simulation.SELECTED_CRITERION; //$NON-NLS-1$

	/**
	 * Keys for the values carried in event data. Most reuse the same Simulation constants as the
	 * topics, so topic and field names match.
	 */
	static final String FIELD_TIME_STAMP = "timeStamp"; //$NON-NLS-1$
	static final String FIELD_INITIAL_ROUND = Simulation.INITIAL_ROUND;
	static final String FIELD_FINAL_ROUND = Simulation.FINAL_ROUND;
	static final String FIELD_SELECTED_EXPERT = Simulation.SELECTED_EXPERT;
	static final String FIELD_SELECTED_ALTERNATIVE = Simulation.SELECTED_ALTERNATIVE;
	static final String FIELD_SELECTED_CRITERION = Simulation.SELECTED_CRITERION;
	static final String FIELD_GROUPED = "grouped"; //$NON-NLS-1$
}
