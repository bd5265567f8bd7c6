/* Stand-in for the host platform (not rebuilt): the output ports of an operator, or the inner sources of a subprocess. */
package com.solrevex.operator.ports;

import com.solrevex.operator.Operator;

public class OutputPorts extends Ports<OutputPort> {

	public OutputPorts(Operator owner) {
		super(owner);
	}

	public OutputPort createPort(String name) {
		return add(new OutputPort(owner, name));
	}

	public OutputPort createPassThroughPort(String name) {
		return createPort(name);
	}
}
