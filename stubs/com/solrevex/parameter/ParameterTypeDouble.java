/* Stand-in for the host platform (not rebuilt): a real-number parameter. */
package com.solrevex.parameter;

public class ParameterTypeDouble extends ParameterType {

	public ParameterTypeDouble(String key, String description, double min, double max, boolean expert) {
		super(key, description, null);
	}

	public ParameterTypeDouble(String key, String description, double min, double max, double defaultValue) {
		super(key, description, defaultValue);
	}

	public ParameterTypeDouble(String key, String description, double min, double max, double defaultValue, boolean expert) {
		super(key, description, defaultValue);
	}
}
