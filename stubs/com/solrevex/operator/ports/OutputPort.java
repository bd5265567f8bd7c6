/* Stand-in for the host platform (not rebuilt): a port that hands data and metadata to the input port it is connected to. */
package com.solrevex.operator.ports;

import com.solrevex.operator.Operator;
import com.solrevex.operator.ports.metadata.MetaData;

public class OutputPort extends Port {

	private InputPort destination;

	OutputPort(Operator owner, String name) {
		super(owner, name);
	}

	public void connectTo(InputPort inputPort) {
		destination = inputPort;
		inputPort.source = this;
	}

	public void deliver(Object object) {
		data = object;
		if (destination != null) {
			destination.data = object;
		}
	}

	public void deliverMD(MetaData md) {
		metaData = md;
		if (destination != null) {
			destination.metaData = md;
		}
	}
}
