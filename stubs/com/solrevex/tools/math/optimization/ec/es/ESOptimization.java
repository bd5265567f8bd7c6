/* Stand-in for the host platform (not rebuilt): the evolution strategy's parameters and the names of its selection and mutation types. */
package com.solrevex.tools.math.optimization.ec.es;

import com.solrevex.operator.Operator;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeDouble;
import com.solrevex.parameter.ParameterTypeInt;

import java.util.ArrayList;
import java.util.List;

public class ESOptimization {

	public static final String[] SELECTION_TYPES = { "uniform", "tournament" };
	public static final int UNIFORM_SELECTION = 0;
	public static final int TOURNAMENT_SELECTION = 1;

	public static final String[] MUTATION_TYPES = { "none", "gaussian_mutation" };
	public static final int NO_MUTATION = 0;
	public static final int GAUSSIAN_MUTATION = 1;

	public static List<ParameterType> getParameterTypes(Operator operator) {
		List<ParameterType> types = new ArrayList<ParameterType>();
		types.add(new ParameterTypeInt("max_generations", "Number of generations at most", 1, Integer.MAX_VALUE, 50));
		types.add(new ParameterTypeBoolean("use_early_stopping", "Stop after generations without improval", false));
		types.add(new ParameterTypeInt("generations_without_improval", "Generations without a better best before stopping", 1,
				Integer.MAX_VALUE, 2));
		types.add(new ParameterTypeBoolean("specify_population_size", "Use population_size", true));
		types.add(new ParameterTypeInt("population_size", "Number of individuals", 1, Integer.MAX_VALUE, 5));
		types.add(new ParameterTypeBoolean("keep_best", "Carry the best individual into the next generation", true));
		types.add(new ParameterTypeCategory("mutation_type", "How individuals are mutated", MUTATION_TYPES, GAUSSIAN_MUTATION, false));
		types.add(new ParameterTypeCategory("selection_type", "How parents are selected", SELECTION_TYPES, TOURNAMENT_SELECTION, false));
		types.add(new ParameterTypeDouble("tournament_fraction", "Share of the population in a tournament", 0, 1, 0.25));
		types.add(new ParameterTypeDouble("crossover_prob", "Probability of crossing two parents", 0, 1, 0.9));
		types.add(new ParameterTypeBoolean("show_convergence_plot", "Log each generation's best fitness", false));
		return types;
	}
}
