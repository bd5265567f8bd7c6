package com.solrevex.prescriptive.operator;

import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeDouble;
import com.solrevex.parameter.ParameterTypeInt;

import java.util.List;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.OptimizationData;
import org.apache.commons.math3.optim.SimpleBounds;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.BOBYQAOptimizer;

/**
 * A SolreVex Operator using the Java Apache Commons Bound-Optimization by Quadratic Approximation
 * (BOBYQA) implementation to optimize an arbitrary subprocess. The subprocess needs to return a
 * performance vector, based on which the optimization will try to find a set of bounds to maximize
 * the performance vector.
 *
 *
 */
@Deprecated
public class BYOBAOptimizeOperator extends AbstractSimpleBoundsOptimizer implements MultivariateFunction {

	// Parameter Strings
	public static final String PARAMETER_MAX_EVALUATIONS = "max_evaluations";
	public static final String PARAMETER_INITIAL_RADIUS = "initial_radius";
	public static final String PARMETER_STOPPING_RADIUS = "stopping_radius";
	public static final String PARAMETER_NUMBER_INTERPOLATION_POINTS = "number_of_interpolation_points";

	/**
	 * Constructor.
	 * 
	 * @param description
	 *            A suitable description.
	 */
	public BYOBAOptimizeOperator(OperatorDescription description) {
		super(description);
	}

	/**
	 * Method that executes the method.
	 */
	@Override
	public void doWork() throws OperatorException {
		// init must run first: it fills the bounds and starting points, and it also fixes the
		// attribute order that value() receives.
		init();

		// A number of interpolation points above (n+1)(n+2)/2 for n attributes is lowered to it.
		BOBYQAOptimizer optim = new BOBYQAOptimizer(
				Math.min(getParameterAsInt(BYOBAOptimizeOperator.PARAMETER_NUMBER_INTERPOLATION_POINTS),
						(attsToConsider.size() + 1) * (attsToConsider.size() + 2) / 2),
				getParameterAsDouble(PARAMETER_INITIAL_RADIUS), getParameterAsDouble(PARMETER_STOPPING_RADIUS));
		// Each objective call runs the subprocess through value(). The best result is tracked by
		// evaluateSingleExample, not by the return value of optimize. The number of calls is
		// capped at max_evaluations.
		try {
			optim.optimize(
					new OptimizationData[] { new MaxEval(getParameterAsInt(PARAMETER_MAX_EVALUATIONS)), new ObjectiveFunction(this),
							GoalType.MAXIMIZE, new SimpleBounds(minBounds, maxBounds), new InitialGuess(startingPoints) });
		} catch (RuntimeException exception) {
			// An operator error of the subprocess comes back from value() as the cause.
			if (exception.getCause() instanceof OperatorException) {
				throw (OperatorException) exception.getCause();
			}
			throw exception;
		}

		// Deliver the subprocess return values.
		perfOutput.deliver(bestPerformance);
		// bestES is the copy of the best row found across all evaluations.
		exaOutput.deliver(bestES);

	}

	/**
	 * calls the super class method to evaluate the data point, compares the new value with the best
	 * value so far and returns the PerformanceVector.
	 */
	@Override
	public double value(double[] point) {
		PerformanceVector myPerf = null;
		try {
			myPerf = evaluateSingleExample(point);
		} catch (OperatorException exception) {
			// value cannot throw checked exceptions, so doWork takes the error back from the cause.
			throw new RuntimeException(exception);
		}
		if (bestPerformance == null) {
			bestPerformance = myPerf;
		} else {
			// Only logs. The tracking of the best result already happened inside
			// evaluateSingleExample. The value logged is the stored best, which may not be the new
			// perf.
			if (myPerf.compareTo(bestPerformance) == 1) {
				getLog().log("New Best Performance: " + Double.toString(bestPerformance.getMainCriterion().getFitness()));
			}
		}
		return myPerf.getMainCriterion().getFitness();
	}

	/**
	 * Configure additionnal parameters.
	 */
	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = super.getParameterTypes();
		// BOBYQA requires the number of interpolation points to lie in [n+2, (n+1)(n+2)/2], where
		// n is the number of optimized attributes. For example, n=3 allows 5 to 10. doWork lowers a
		// larger number to the maximum, so the default of 10 fits n from 2 to 8.
		types.add(new ParameterTypeInt(PARAMETER_NUMBER_INTERPOLATION_POINTS,
				"Number of Interpolation points. Should be in [n+2, (n+1)(n+2)/2]}. n is the number of variables.", 0,
				Integer.MAX_VALUE, 10));
		types.add(new ParameterTypeInt(PARAMETER_MAX_EVALUATIONS, "Maximal Evaluations for the algorithm", 0, Integer.MAX_VALUE,
				10000));
		types.add(new ParameterTypeDouble(PARAMETER_INITIAL_RADIUS, "initial radius of the optimization algorithm", 0,
				Double.MAX_VALUE, 10.0));
		types.add(
				new ParameterTypeDouble(PARMETER_STOPPING_RADIUS, "Default Stopping Raidus radius of the optimization algorithm", 0,
						Double.MAX_VALUE, 0.00000001));
		return types;
	}
}
