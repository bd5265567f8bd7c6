package com.solrevex.prescriptive.helpers;

import com.solrevex.operator.Operator;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.parameter.conditions.EqualStringCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Condition that is fulfilled while the condition parameter's value is any of its types. Unlike
 * {@link EqualStringCondition}, further types can be added after construction, so one parameter
 * can be shown for several optimization methods.
 */
public class ExtendableEqualStringCondition extends EqualStringCondition {

	private final List<String> types;

	public ExtendableEqualStringCondition(Operator operator, String conditionParameter, boolean becomeMandatory, String... types) {
		// The superclass keeps its own copy of the initial types. Only this list grows with
		// addType, and only the override below reads it.
		super(operator, conditionParameter, becomeMandatory, types);
		this.types = new ArrayList<String>(Arrays.asList(types));
	}

	public void addType(String type) {
		types.add(type);
	}

	@Override
	public boolean isConditionFullfilled() {
		try {
			// Exact, case-sensitive match against the parameter's string value.
			return types.contains(operator.getParameterAsString(conditionParameter));
		} catch (UndefinedParameterError e) {
			// A parameter with no value counts as not fulfilled.
			return false;
		}
	}
}
