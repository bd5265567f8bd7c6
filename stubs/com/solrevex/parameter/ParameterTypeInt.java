/* Stand-in for the host platform (not rebuilt): a whole-number parameter. */
package com.solrevex.parameter;

public class ParameterTypeInt extends ParameterType {

	public ParameterTypeInt(String key, String description, int min, int max) {
		super(key, description, null);
	}

	public ParameterTypeInt(String key, String description, int min, int max, int defaultValue) {
		super(key, description, defaultValue);
	}

	public ParameterTypeInt(String key, String description, int min, int max, int defaultValue, boolean expert) {
		super(key, description, defaultValue);
	}
}
