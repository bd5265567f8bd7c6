/* Stand-in for the host platform (not rebuilt): decides from another parameter's value whether a parameter shows. */
package com.solrevex.parameter.conditions;

import com.solrevex.operator.Operator;

public abstract class ParameterCondition {

	protected final Operator operator;
	protected final String conditionParameter;

	public ParameterCondition(Operator operator, String conditionParameter, boolean becomeMandatory) {
		this.operator = operator;
		this.conditionParameter = conditionParameter;
	}

	public abstract boolean isConditionFullfilled();
}
