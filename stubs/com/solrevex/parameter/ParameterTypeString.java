/* Stand-in for the host platform (not rebuilt): a free text parameter. */
package com.solrevex.parameter;

public class ParameterTypeString extends ParameterType {

	public ParameterTypeString(String key, String description, String defaultValue) {
		super(key, description, defaultValue);
	}
}
