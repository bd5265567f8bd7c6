/* Stand-in for the host platform (not rebuilt): an error while a process runs. */
package com.solrevex.operator;

public class OperatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public OperatorException(String message) {
		super(message);
	}
}
