/* Stand-in for the host platform (not rebuilt): a process, its root chain with the random_seed parameter. */
package com.solrevex;

import com.solrevex.operator.OperatorChain;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeInt;
import com.solrevex.tools.RandomGenerator;

import java.util.List;

public class Process {

	public static final String PARAMETER_RANDOM_SEED = "random_seed";

	private final OperatorChain rootOperator = new OperatorChain(new OperatorDescription(), "Main Process") {

		@Override
		public Process getProcess() {
			return Process.this;
		}

		@Override
		public List<ParameterType> getParameterTypes() {
			List<ParameterType> types = super.getParameterTypes();
			types.add(new ParameterTypeInt(PARAMETER_RANDOM_SEED, "Seed of the global random generator", -1, Integer.MAX_VALUE, 2001));
			return types;
		}
	};

	public OperatorChain getRootOperator() {
		return rootOperator;
	}

	/** Reseeds the global random generator, then runs the root's subprocess. */
	public void run() throws OperatorException {
		RandomGenerator.getGlobalRandomGenerator().setSeed(rootOperator.getParameterAsInt(PARAMETER_RANDOM_SEED));
		rootOperator.getSubprocess(0).execute();
	}
}
