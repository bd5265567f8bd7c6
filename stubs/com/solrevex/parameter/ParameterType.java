/* Stand-in for the host platform (not rebuilt): a parameter's key, default and the conditions under which it shows. */
package com.solrevex.parameter;

import com.solrevex.parameter.conditions.ParameterCondition;

import java.util.ArrayList;
import java.util.Collection;

public abstract class ParameterType {

	private final String key;
	private final Object defaultValue;
	private final Collection<ParameterCondition> conditions = new ArrayList<ParameterCondition>();

	/** A null default leaves an unset parameter undefined. */
	protected ParameterType(String key, String description, Object defaultValue) {
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String getKey() {
		return key;
	}

	public Object getDefaultValue() {
		return defaultValue;
	}

	public Collection<ParameterCondition> getConditions() {
		return conditions;
	}

	/** The parameter is hidden while any of its conditions is unfulfilled. */
	public void registerDependencyCondition(ParameterCondition condition) {
		conditions.add(condition);
	}

	/** Checks of mandatory parameters are the host's; the stand-in makes none, so this changes nothing. */
	public void setOptional(boolean optional) {
	}
}
