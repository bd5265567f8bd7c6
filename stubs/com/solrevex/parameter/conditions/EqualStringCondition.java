/* Stand-in for the host platform (not rebuilt): fulfilled while the condition parameter equals one of the given strings. */
package com.solrevex.parameter.conditions;

import com.solrevex.operator.Operator;
import com.solrevex.parameter.UndefinedParameterError;

import java.util.Arrays;

public class EqualStringCondition extends ParameterCondition {

	private final String[] types;

	public EqualStringCondition(Operator operator, String conditionParameter, boolean becomeMandatory, String... types) {
		super(operator, conditionParameter, becomeMandatory);
		this.types = types;
	}

	@Override
	public boolean isConditionFullfilled() {
		try {
			return Arrays.asList(types).contains(operator.getParameterAsString(conditionParameter));
		} catch (UndefinedParameterError e) {
			return false;
		}
	}
}
