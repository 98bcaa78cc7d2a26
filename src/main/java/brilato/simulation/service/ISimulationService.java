/*
 * Contract for the simulation service. It checks whether a run is possible, runs it and returns
 * the Simulation, and keeps the simulations in a map keyed by Long. It also holds the selected
 * simulation, the initial and final rounds, and the selected expert, alternative and criterion.
 */
package brilato.simulation.service;

import brilato.simulation.Simulation;

import java.util.Map;

public interface ISimulationService {

	boolean canExecute();

	boolean configurationMeetsRequirements();

	Simulation execute();

	Map<Long, Simulation> getSimulationStack();

	void setSelection(Simulation simulation);

	Simulation getSelection();

	void setInitialRound(Integer round);

	Integer getInitialRound();

	void setFinalRound(Integer round);

	Integer getFinalRound();

	void setSelectedExpert(String expert);

	String getSelectedExpert();

	void setSelectedAlternative(String alternative);

	String getSelectedAlternative();

	void setSelectedCriterion(String criterion);

	String getSelectedCriterion();

}
