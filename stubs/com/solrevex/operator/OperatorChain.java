/* Stand-in for the host platform (not rebuilt): an operator holding subprocesses of further operators. */
package com.solrevex.operator;

import java.util.ArrayList;
import java.util.List;

public abstract class OperatorChain extends Operator {

	private final List<ExecutionUnit> subprocesses = new ArrayList<ExecutionUnit>();

	public OperatorChain(OperatorDescription description, String... subprocessNames) {
		super(description);
		for (int i = 0; i < subprocessNames.length; i++) {
			subprocesses.add(new ExecutionUnit(this));
		}
	}

	public ExecutionUnit getSubprocess(int index) {
		return subprocesses.get(index);
	}

	/** Runs each subprocess once. */
	@Override
	public void doWork() throws OperatorException {
		for (ExecutionUnit subprocess : subprocesses) {
			subprocess.execute();
		}
	}
}
