/* Stand-in for the host platform (not rebuilt): a port that receives what a connected output port delivers. */
package com.solrevex.operator.ports;

import com.solrevex.operator.Operator;

public class InputPort extends Port {

	OutputPort source;

	InputPort(Operator owner, String name) {
		super(owner, name);
	}

	public boolean isConnected() {
		return source != null;
	}
}
