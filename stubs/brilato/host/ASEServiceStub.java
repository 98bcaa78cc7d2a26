/*
 * Stand-in for the application's script engine service. It evaluates the one line the plug-in
 * sends, "consistency.containsMissingValues(collective, row, col)", over the variables put; any
 * other line is an error.
 */
package brilato.host;

import brilato.ase.service.IASEService;
import brilato.ase.service.IFragmentBuilder;
import brilato.ase.service.IFragmentResult;
import brilato.structure.Structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ASEServiceStub implements IASEService {

	private static final Pattern CONTAINS_MISSING_VALUES = Pattern
			.compile("consistency\\.containsMissingValues\\((\\w+), (\\w+), (\\w+)\\)");

	@Override
	public IFragmentBuilder createFragmentBuilder() {
		return new IFragmentBuilder() {

			private Map<String, Object> variables = new HashMap<>();
			private List<String> lines = new ArrayList<>();
			private String outputType;

			@Override
			public IFragmentBuilder putVariable(String name, Object value) {
				variables.put(name, value);
				return this;
			}

			@Override
			public IFragmentBuilder addLine(String line) {
				lines.add(line);
				return this;
			}

			@Override
			public IFragmentBuilder setOutputType(String className) {
				outputType = className;
				return this;
			}

			@Override
			public IFragmentResult eval() {
				Matcher matcher = CONTAINS_MISSING_VALUES.matcher(String.join("\n", lines));
				if (!matcher.matches() || !outputType.equals(Boolean.class.getName())) {
					throw new IllegalArgumentException("Cannot evaluate: " + lines);
				}
				Object[][] matrix = ((Structure) variables.get(matcher.group(1))).getPreferences();
				int rows = (Integer) variables.get(matcher.group(2));
				int cols = (Integer) variables.get(matcher.group(3));
				boolean missing = false;
				for (int row = 0; row < rows; row++) {
					for (int col = 0; col < cols; col++) {
						missing |= matrix[row][col] == null;
					}
				}
				Boolean result = missing;
				return () -> result;
			}
		};
	}
}
