/* Stand-in for the host platform (not rebuilt): pairs of an outer input port and its inner twin, "in 1" once started. */
package com.solrevex.operator.ports;

import com.solrevex.operator.ports.metadata.MDTransformationRule;

import java.util.ArrayList;
import java.util.List;

public class PortPairExtender {

	private final String name;
	private final InputPorts inputPorts;
	private final OutputPorts outputPorts;
	private final List<InputPort> inputs = new ArrayList<InputPort>();
	private final List<OutputPort> outputs = new ArrayList<OutputPort>();

	public PortPairExtender(String name, InputPorts inputPorts, OutputPorts outputPorts) {
		this.name = name;
		this.inputPorts = inputPorts;
		this.outputPorts = outputPorts;
	}

	public void start() {
		String pairName = name + " " + (inputs.size() + 1);
		inputs.add(inputPorts.createPort(pairName));
		outputs.add(outputPorts.createPort(pairName));
	}

	/** Hands each outer input's data to its inner twin. */
	public void passDataThrough() {
		for (int i = 0; i < inputs.size(); i++) {
			outputs.get(i).deliver(inputs.get(i).data);
		}
	}

	public MDTransformationRule makePassThroughRule() {
		return new MDTransformationRule() {

			@Override
			public void transformMD() {
				for (int i = 0; i < inputs.size(); i++) {
					outputs.get(i).deliverMD(inputs.get(i).getMetaData());
				}
			}
		};
	}
}
