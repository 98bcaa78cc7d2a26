package brilato.consensusmodel;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameter values of a consensus model, by variable id.
 */
public class Configuration {

	private Map<String, Object> values = new HashMap<>();

	public Object getValue(String id) {
		// Gives null for an unknown id just as for a stored null.
		return values.get(id);
	}

	public void setValue(String id, Object value) {
		values.put(id, value);
	}

	/**
	 * Setting a value on the copy leaves this configuration unchanged.
	 */
	public Configuration copy() {
		Configuration copy = new Configuration();
		// The copy is shallow: an array value stays shared with this configuration.
		copy.values.putAll(values);
		return copy;
	}
}
