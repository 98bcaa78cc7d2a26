/*
 * Stand-in for a consensus model that another plug-in of the application contributes. Each round
 * the collective is the weighted mean of the experts' matrices, cell by cell, and the consensus
 * level is 1 minus the mean absolute distance of the experts' values to it; between rounds every
 * expert moves halfway to the collective.
 */
package brilato.host;

import brilato.consensusmodel.Configuration;
import brilato.consensusmodel.ConsensusModel;
import brilato.consensusmodel.Variables;
import brilato.consensusmodel.definition.EResultElements;
import brilato.consensusmodel.variable.Variable;
import brilato.consensusmodel.variable.array_relation.ArrayRelation;
import brilato.consensusmodel.variable.definition.EVariableTypes;
import brilato.consensusmodel.variable.relation.Relation;
import brilato.structure.Structure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class MeanConsensusModel extends ConsensusModel {

	public static final String ID = "brilato.consensusmodel.mean";

	/**
	 * The model's variables: threshold (0 to 1), minRounds and maxRounds (at least 1, maxRounds not
	 * below minRounds), weights (one per expert, summing to 1) and an optional comment.
	 */
	public static Variables variables() {
		Variable experts = new Variable("experts", EVariableTypes.Text, true, true);
		Variable threshold = new Variable("threshold", EVariableTypes.Real, false, false);
		threshold.getRestrictions().getRestrictions().add(value -> number(value) >= 0 && number(value) <= 1);
		Variable minRounds = new Variable("minRounds", EVariableTypes.Natural, false, false);
		minRounds.getRestrictions().getRestrictions().add(value -> (Integer) value >= 1);
		Variable maxRounds = new Variable("maxRounds", EVariableTypes.Natural, false, false);
		maxRounds.getRestrictions().getRestrictions().add(value -> (Integer) value >= 1);
		maxRounds.getRelations().getRelations().add(new Relation("minRounds") {
			@Override
			public boolean check(Object value, Object otherValue) {
				return (Integer) value >= (Integer) otherValue;
			}
		});
		Variable weights = new Variable("weights", EVariableTypes.Real, false, true);
		weights.getArrayRelations().getArrayRelations().add(new ArrayRelation("experts") {
			@Override
			public boolean check(Object value, Object otherValue) {
				return ((Object[]) value).length == ((Object[]) otherValue).length;
			}
		});
		weights.getArrayRestrictions().getArrayRestrictions().add(
				value -> Math.abs(Arrays.stream((Object[]) value).mapToDouble(MeanConsensusModel::number).sum() - 1) < 1e-9);
		Variable comment = new Variable("comment", EVariableTypes.Dialog, false, false);
		return new Variables(experts, threshold, minRounds, maxRounds, weights, comment);
	}

	private static double number(Object value) {
		return ((Number) value).doubleValue();
	}

	@Override
	public Map<EResultElements, Object> execute() {
		Configuration configuration = getConfiguration();
		Object[] weights = (Object[]) configuration.getValue("weights");
		int criteria = ((String[]) configuration.getValue("criteria")).length;
		double threshold = number(configuration.getValue("threshold"));
		int minRounds = (Integer) configuration.getValue("minRounds");
		int maxRounds = (Integer) configuration.getValue("maxRounds");
		// values[expert * criteria + criterion][cell], as the GDMP lists its preferences, row by row.
		double[][] values = Arrays.stream((Structure[]) configuration.getValue("preferences"))
				.map(preference -> Arrays.stream(preference.getPreferences()).flatMap(Arrays::stream)
						.mapToDouble(MeanConsensusModel::number).toArray())
				.toArray(double[][]::new);
		List<Double> levels = new ArrayList<>();
		while (true) {
			double[][] collective = new double[criteria][values[0].length];
			for (int matrix = 0; matrix < values.length; matrix++) {
				for (int cell = 0; cell < values[matrix].length; cell++) {
					collective[matrix % criteria][cell] += number(weights[matrix / criteria]) * values[matrix][cell];
				}
			}
			double distance = 0;
			for (int matrix = 0; matrix < values.length; matrix++) {
				for (int cell = 0; cell < values[matrix].length; cell++) {
					distance += Math.abs(values[matrix][cell] - collective[matrix % criteria][cell]);
				}
			}
			double level = 1 - distance / (values.length * values[0].length);
			levels.add(level);
			if ((levels.size() >= minRounds && level >= threshold) || levels.size() >= maxRounds) {
				break;
			}
			for (int matrix = 0; matrix < values.length; matrix++) {
				for (int cell = 0; cell < values[matrix].length; cell++) {
					values[matrix][cell] += (collective[matrix % criteria][cell] - values[matrix][cell]) / 2;
				}
			}
		}
		Map<EResultElements, Object> result = new EnumMap<>(EResultElements.class);
		result.put(EResultElements.rounds_results, levels);
		return result;
	}
}
