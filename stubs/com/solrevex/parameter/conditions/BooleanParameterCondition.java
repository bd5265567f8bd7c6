/* Stand-in for the host platform (not rebuilt): fulfilled while a boolean parameter has the given value. */
package com.solrevex.parameter.conditions;

import com.solrevex.operator.Operator;
import com.solrevex.parameter.UndefinedParameterError;

public class BooleanParameterCondition extends ParameterCondition {

	private final boolean value;

	public BooleanParameterCondition(Operator operator, String conditionParameter, boolean becomeMandatory, boolean value) {
		super(operator, conditionParameter, becomeMandatory);
		this.value = value;
	}

	@Override
	public boolean isConditionFullfilled() {
		try {
			return operator.getParameterAsBoolean(conditionParameter) == value;
		} catch (UndefinedParameterError e) {
			return false;
		}
	}
}
