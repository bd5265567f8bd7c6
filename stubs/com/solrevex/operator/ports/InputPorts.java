/* Stand-in for the host platform (not rebuilt): the input ports of an operator, or the inner sinks of a subprocess. */
package com.solrevex.operator.ports;

import com.solrevex.operator.Operator;

public class InputPorts extends Ports<InputPort> {

	public InputPorts(Operator owner) {
		super(owner);
	}

	public InputPort createPort(String name) {
		return add(new InputPort(owner, name));
	}

	public InputPort createPort(String name, Class<?> desiredClass) {
		return createPort(name);
	}
}
