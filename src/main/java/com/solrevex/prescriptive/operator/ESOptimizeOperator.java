package com.solrevex.prescriptive.operator;

import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.parameter.ParameterType;
import com.solrevex.tools.RandomGenerator;
import com.solrevex.tools.math.optimization.ec.es.ESOptimization;

import java.util.List;

/**
 * An Operator optimizing an arbitrary subprocess with an evolution strategy, seeded from the
 * configured starting points. The subprocess needs to return a performance vector, which the
 * strategy maximizes.
 *
 *
 */
@Deprecated
public class ESOptimizeOperator extends AbstractSimpleBoundsOptimizer {

	public ESOptimizeOperator(OperatorDescription description) {
		super(description);
	}

	/**
	 * Runs the evolution strategy over the bounds and starting points set by init.
	 */
	@Override
	public void doWork() throws OperatorException {
		// init must run first: attsToConsider, the bounds and the starting points read below and
		// in the optimizer constructor all come from it.
		init();

		// The default population equals the attribute count, e.g. 3 attributes give 3 individuals,
		// unless specify_population_size is set.
		int populationSize = attsToConsider.size();
		if (getParameterAsBoolean("specify_population_size")) {
			populationSize = getParameterAsInt("population_size");
		}
		// Stays 0 when early stopping is off, and that 0 is passed on as
		// generationsWithoutImprovement.
		int generationsWithoutImprovement = 0;
		if (getParameterAsBoolean("use_early_stopping")) {
			generationsWithoutImprovement = getParameterAsInt("generations_without_improval");
		}
		// INIT_TYPE_START_VALUES matches the constructor's setStart call, so the population is
		// seeded from the operator's starting points.
		PrescriptiveESOptimizer optimizer = new PrescriptiveESOptimizer(this, populationSize, ESOptimization2.INIT_TYPE_START_VALUES,
				getParameterAsInt("max_generations"), generationsWithoutImprovement, getParameterAsInt("selection_type"),
				getParameterAsDouble("tournament_fraction"), getParameterAsBoolean("keep_best"), getParameterAsInt("mutation_type"),
				Double.NaN, getParameterAsDouble("crossover_prob"), getParameterAsBoolean("show_convergence_plot"), false,
				RandomGenerator.getGlobalRandomGenerator());
		optimizer.optimize();

		// Deliver the subprocess return values.
		perfOutput.deliver(bestPerformance);
		// bestES is the copy of the best row found across all evaluations.
		exaOutput.deliver(bestES);
	}

	/**
	 * add the evolution strategy parameters.
	 */
	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = super.getParameterTypes();
		// The evolution strategy parameters are appended after the base operator's parameters.
		types.addAll(ESOptimization.getParameterTypes(this));
		return types;
	}
}
