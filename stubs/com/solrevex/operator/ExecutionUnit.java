/* Stand-in for the host platform (not rebuilt): a subprocess of an operator chain, its operators run in the order added. */
package com.solrevex.operator;

import com.solrevex.operator.ports.InputPorts;
import com.solrevex.operator.ports.OutputPorts;

import java.util.ArrayList;
import java.util.List;

public class ExecutionUnit {

	private final OperatorChain enclosingOperator;
	private final OutputPorts innerSources;
	private final InputPorts innerSinks;
	private final List<Operator> operators = new ArrayList<Operator>();

	public ExecutionUnit(OperatorChain enclosingOperator) {
		this.enclosingOperator = enclosingOperator;
		innerSources = new OutputPorts(enclosingOperator);
		innerSinks = new InputPorts(enclosingOperator);
	}

	public OperatorChain getEnclosingOperator() {
		return enclosingOperator;
	}

	public OutputPorts getInnerSources() {
		return innerSources;
	}

	public InputPorts getInnerSinks() {
		return innerSinks;
	}

	public void addOperator(Operator operator) {
		operators.add(operator);
		operator.enclosingUnit = this;
	}

	public List<Operator> getOperators() {
		return operators;
	}

	public void execute() throws OperatorException {
		for (Operator operator : operators) {
			operator.doWork();
		}
	}
}
