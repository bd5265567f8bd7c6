/* Stand-in for the host platform (not rebuilt): a list of key/value entries, String[]{key, value}; empty by default. */
package com.solrevex.parameter;

import java.util.ArrayList;

public class ParameterTypeList extends ParameterType {

	public ParameterTypeList(String key, String description, ParameterType keyType, ParameterType valueType) {
		super(key, description, new ArrayList<String[]>());
	}

	public ParameterTypeList(String key, String description, ParameterType keyType, ParameterType valueType, boolean expert) {
		this(key, description, keyType, valueType);
	}
}
