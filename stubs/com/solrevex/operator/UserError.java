/* Stand-in for the host platform (not rebuilt): an error the user can mend, named by its key. */
package com.solrevex.operator;

import java.util.Arrays;

public class UserError extends OperatorException {

	private static final long serialVersionUID = 1L;

	public UserError(Operator operator, String key, Object... arguments) {
		super(key + " " + Arrays.toString(arguments));
	}
}
