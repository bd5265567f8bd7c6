/* Stand-in for the host platform (not rebuilt): what the input and output ports of an operator or subprocess share. */
package com.solrevex.operator.ports;

import com.solrevex.operator.Operator;

import java.util.ArrayList;
import java.util.List;

public abstract class Ports<T extends Port> {

	protected final Operator owner;
	private final List<T> ports = new ArrayList<T>();

	protected Ports(Operator owner) {
		this.owner = owner;
	}

	protected T add(T port) {
		ports.add(port);
		return port;
	}

	public T getPortByName(String name) {
		for (T port : ports) {
			if (port.getName().equals(name)) {
				return port;
			}
		}
		return null;
	}
}
