/* Stand-in for the host platform (not rebuilt): the name of an attribute of the data at a port. */
package com.solrevex.parameter;

import com.solrevex.operator.ports.InputPort;

public class ParameterTypeAttribute extends ParameterType {

	public ParameterTypeAttribute(String key, String description, InputPort inPort, int... valueTypes) {
		super(key, description, null);
	}
}
