/* Stand-in for the host platform (not rebuilt): the global random generator, reseeded by every process run, and local ones. */
package com.solrevex.tools;

import com.solrevex.operator.Operator;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeInt;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomGenerator extends Random {

	private static final long serialVersionUID = 1L;

	public static final String PARAMETER_USE_LOCAL_RANDOM_SEED = "use_local_random_seed";
	public static final String PARAMETER_LOCAL_RANDOM_SEED = "local_random_seed";

	private static final RandomGenerator GLOBAL = new RandomGenerator(2001);

	public RandomGenerator(long seed) {
		super(seed);
	}

	public static RandomGenerator getGlobalRandomGenerator() {
		return GLOBAL;
	}

	public static RandomGenerator getRandomGenerator(boolean useLocalSeed, int seed) {
		return useLocalSeed ? new RandomGenerator(seed) : GLOBAL;
	}

	/** A whole number from lowerBound up to, but not including, upperBound. */
	public int nextIntInRange(int lowerBound, int upperBound) {
		return lowerBound + nextInt(upperBound - lowerBound);
	}

	public static List<ParameterType> getRandomGeneratorParameters(Operator operator) {
		List<ParameterType> types = new ArrayList<ParameterType>();
		types.add(new ParameterTypeBoolean(PARAMETER_USE_LOCAL_RANDOM_SEED, "Use a local random seed instead of the global one", false));
		types.add(new ParameterTypeInt(PARAMETER_LOCAL_RANDOM_SEED, "The local random seed", 1, Integer.MAX_VALUE, 1992));
		return types;
	}
}
