/*
 * Holds the record of one simulation run: the GDMP it ran on, the consensus model id and its
 * configuration, the behavior id and attitude, the result map keyed by EResultElements, and the
 * time it was created in milliseconds. Callers can only fill it through the public constructor,
 * because every setter is private, so each field is assigned once and then only read. The string
 * constants name the round and selection settings, and ISimulationServiceEvents reuses them as
 * event topic suffixes and field keys.
 */
package brilato.simulation;

import brilato.behavior.Attitude;
import brilato.consensusmodel.Configuration;
import brilato.consensusmodel.definition.EResultElements;
import brilato.gdmp.GDMP;

import java.util.Map;

public class Simulation {

	/**
	 * ISimulationServiceEvents appends these values to its topic base and uses them as event field
	 * names, so renaming one also changes those topics and keys.
	 */
	public static final String INITIAL_ROUND = "SIMULATION_INITIAL_ROUND"; //$NON-NLS-1$
	public static final String FINAL_ROUND = "SIMULATION_FINAL_ROUND"; //$NON-NLS-1$
	public static final String SELECTED_EXPERT = "SIMULATION_SELECTED_EXPERT"; //$NON-NLS-1$
	public static final String SELECTED_ALTERNATIVE = "SIMULATION_SELECTED_ALTERNATIVE"; //$NON-NLS-1$
	public static final String SELECTED_CRITERION = "SIMULATION_SELECTED_CRITERION"; //$NON-NLS-1$

	private GDMP gdmp;
	private String consensusModelId;
	private Configuration configuration;
	private String behaviorId;
	private Attitude attitude;
	private Long timeStamp;
	/**
	 * The map is stored as passed in, so getResult returns that same map object.
	 */
	private Map<EResultElements, Object> result;

	/**
	 * The private constructor makes callers supply all the data through the full constructor,
	 * which chains to this one through this().
	 */
	@SuppressWarnings("unused")
	private Simulation() {
	}

	public Simulation(GDMP gdmp, String consensusModelId, Configuration configuration, String behaviorId,
			Attitude attitude, Map<EResultElements, Object> result) {
		this();

		setGDMP(gdmp);
		setConsensusModelId(consensusModelId);
		setConfiguration(configuration);
		setBehaviorId(behaviorId);
		setAttitude(attitude);
		setResult(result);
		// Taken last, at construction time, so it marks when this record was created. It is boxed
		// to Long.
		setTimeStamp(System.currentTimeMillis());
	}

	private void setGDMP(GDMP gdmp) {
		this.gdmp = gdmp;
	}

	private void setConsensusModelId(String consensusModelId) {
		this.consensusModelId = consensusModelId;
	}

	private void setConfiguration(Configuration configuration) {
		this.configuration = configuration;
	}

	private void setBehaviorId(String behaviorId) {
		this.behaviorId = behaviorId;
	}

	private void setAttitude(Attitude attitude) {
		this.attitude = attitude;
	}

	private void setResult(Map<EResultElements, Object> result) {
		this.result = result;
	}

	private void setTimeStamp(Long timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	public GDMP getGDMP() {
		return gdmp;
	}

	public String getConsensusModelId() {
		return consensusModelId;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public String getBehaviorId() {
		return behaviorId;
	}

	public Attitude getAttitude() {
		return attitude;
	}

	public Map<EResultElements, Object> getResult() {
		return result;
	}

	public Long getTimeStamp() {
		return timeStamp;
	}
}
