/* Stand-in for the host platform (not rebuilt): a parameter with neither a value nor a default was read. */
package com.solrevex.parameter;

import com.solrevex.operator.Operator;
import com.solrevex.operator.UserError;

public class UndefinedParameterError extends UserError {

	private static final long serialVersionUID = 1L;

	public UndefinedParameterError(Operator operator, String key) {
		super(operator, "undefined_parameter", key);
	}
}
