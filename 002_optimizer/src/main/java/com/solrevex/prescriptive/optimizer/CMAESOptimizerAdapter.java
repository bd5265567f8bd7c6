/*
 * Adapts the Commons Math CMA-ES optimizer to the bounded optimizer base class so that it can
 * maximize a model's main fitness over the chosen variables. The constructor copies the builder's
 * settings and builds the random source and convergence checker. It then creates the
 * CMAESOptimizer. optimize() supplies the population size and per-variable step sizes, which
 * getSigma derives from the bounds. The library then calls value() for every sampled point, and
 * value() scores it through evaluateSingleExample. getParameters declares the matching operator
 * parameters.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeDouble;
import com.solrevex.parameter.ParameterTypeInt;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.SimpleBounds;
import org.apache.commons.math3.optim.SimpleValueChecker;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.CMAESOptimizer;
import org.apache.commons.math3.random.MersenneTwister;

/**
 * Convenience adapter to make the apache-commons implementation {@link CMAESOptimizer} fit to our needs.
 * 
 * 
 */
public class CMAESOptimizerAdapter extends SimpleBoundsOptimizer implements MultivariateFunction {

	public static final String PARAMETER_SIGMA = "sigma_factor";
	public static final String PARAMETER_POP_SIZE = "population_size";
	public static final String PARAMETER_MAX_EVAL = "max_evaluations";
	public static final String PARAMETER_ABSOLUTE_STOPPING_TRHESHOLD = "stopping_threshold";
	public static final String PARAMETER_IS_ACTIVE_CMA = "active_cma";
	public static final String PARAMETER_NUMBER_OF_DIAGONAL_ITERATIONS = "number_of_diagonal_iterations";
	public static final String PARAMETER_RELATIVE_STOPPING_TRHESHOLD = "relative_stopping_threshold";

	CMAESOptimizer optim;

	/**
	 * These settings are copied from the builder. sigma is a factor of each variable's range, not
	 * an absolute step size.
	 */
	private int maxEval;
	private int popSize;
	private double sigma;
	private double absoluteThreshold;
	private boolean isActiveCMA;
	private int numberOfDiagonalOnlyIterations;
	private int seed;


	public CMAESOptimizerAdapter(CMAESOptimizerAdapterBuilder builder) throws UserError {
		super(builder);

		maxEval = builder.maxEval;
		sigma = builder.sigma;
		popSize = builder.popSize;
		absoluteThreshold = builder.absoluteThreshold;
		isActiveCMA = builder.isActiveCMA;
		numberOfDiagonalOnlyIterations = builder.numberOfDiagonalOnlyIterations;
		seed = builder.seed;

		// A relative threshold of -1 can never be met, so convergence is decided by the absolute
		// threshold alone: two successive best values differing by at most absoluteThreshold stop
		// the run.
		SimpleValueChecker checker = new SimpleValueChecker(-1, absoluteThreshold);

		MersenneTwister mersenneTwister = null;
		// A seed of -1 means no fixed seed, so the MersenneTwister seeds itself and runs are not
		// repeatable. Any other value makes the sampling reproducible.
		if(seed != -1){
			mersenneTwister = new MersenneTwister(seed);
		}
		else{
			mersenneTwister = new MersenneTwister();
		}

		// maxEval also serves as the iteration limit. The stop fitness is 0, no feasibility
		// re-checks are done and no statistics are collected.
		optim = new CMAESOptimizer(maxEval, 0, isActiveCMA, numberOfDiagonalOnlyIterations, 0, mersenneTwister, false, checker);
	}

	@Override
	public void optimize() {

		// (initialstepsize has to be between 0 and 1 then makes it sigma*(max-min))
		this.optim.optimize(
				new MaxEval(maxEval), 
				new CMAESOptimizer.PopulationSize(this.popSize),
				new CMAESOptimizer.Sigma(this.getSigma()), 
				new ObjectiveFunction(this), 
				GoalType.MAXIMIZE, 
				new SimpleBounds(
						minBounds, maxBounds), new InitialGuess(startingPoints));
	}

	public double[] getSigma() {
		// Each variable's step size is the factor times the width of its bounds. For example,
		// bounds [2, 12] with a factor of 0.3 give a step size of 3. A factor of at most 1 keeps
		// each step no wider than its range, which CMAESOptimizer requires.
		double[] sigma = new double[this.minBounds.length];
		for (int i = 0; i < sigma.length; i++) {
			sigma[i] = (maxBounds[i] - minBounds[i]) * this.sigma;
		}

		return sigma;
	}

	@Override
	public double value(double[] point) {

		PerformanceVector myPerf = null;

		// The best before this point, so that a better point is logged as the new best.
		PerformanceVector bestPerformance = this.bestPerformance;
		try {
			// An OperatorException from the evaluation surfaces to the library as a
			// RuntimeException. The returned fitness is the value CMA-ES maximizes.
			myPerf = super.evaluateSingleExample(point);
		} catch (OperatorException e) {
			// value cannot throw checked exceptions, so the error goes on as the cause.
			throw new RuntimeException(e);
		}

		if (bestPerformance == null) {
			bestPerformance = myPerf;
		} else if (myPerf.compareTo(bestPerformance) == 1) {
			caller.getLog().log(
					"New Best Performance: "
							+ Double.toString(myPerf
									.getMainCriterion().getFitness()));
		}

		return myPerf.getMainCriterion().getFitness();
	}

	public static final List<ParameterType> getParameters(
			Operator parameterHandler, boolean withSuper) {

		List<ParameterType> types;
		// When withSuper is set, the bounds and base parameters are placed first in the list.
		if(withSuper){
			types = SimpleBoundsOptimizer.getParameters(parameterHandler);
		}
		else{
			types = new ArrayList<ParameterType>();
		}

		types.add(new ParameterTypeInt(PARAMETER_MAX_EVAL, "maximal evaluations", 1, Integer.MAX_VALUE, 10000));


		// The factor is limited to [0, 1] with a default of 1.0, which makes the initial step size
		// the full width of each range.
		types.add(new ParameterTypeDouble(PARAMETER_SIGMA, "Intial variation for each variable. The set sigma is factor*(UpperBound-LowerBound) for each variable.", 0.0,
				1.0, 1.0, false));

		// The minimum of 1 keeps the population size positive.
		types.add(new ParameterTypeInt(PARAMETER_POP_SIZE, "population_size", 1, Integer.MAX_VALUE, 5));
		types.add(new ParameterTypeDouble(PARAMETER_ABSOLUTE_STOPPING_TRHESHOLD, "Absolute threshold to stop", 0,
				Double.MAX_VALUE, 0.001));
		types.add(new ParameterTypeBoolean(PARAMETER_IS_ACTIVE_CMA, "Use Active CMA technique", true));
		types.add(new ParameterTypeInt(PARAMETER_NUMBER_OF_DIAGONAL_ITERATIONS,
				"Number of iterations in the beginning, which only use the diagonal elements.", 0, Integer.MAX_VALUE,
				0));

		return types;

	}

	public static String getName() {
		return "CMA-ES";
	}

}
