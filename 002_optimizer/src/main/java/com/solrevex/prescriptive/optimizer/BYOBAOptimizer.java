/*
 * Adapts the Commons Math BOBYQA optimizer to the bounded optimizer base class so that it can
 * maximize a model's main fitness over the chosen numeric variables. The builder's settings are
 * copied into fields and used to construct the BOBYQAOptimizer. optimize() then runs it inside
 * minBounds and maxBounds from startingPoints. The library calls value() back for each candidate
 * point, and value() scores the point through evaluateSingleExample. getParameters declares the
 * operator parameters that configure this optimizer.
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
import com.solrevex.parameter.conditions.BooleanParameterCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.SimpleBounds;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.BOBYQAOptimizer;

/**
 * Convenience adapter to make the apache-commons implementation {@link BOBYQAOptimizer} fit to our needs.
 * 
 * 
 */
public class BYOBAOptimizer extends SimpleBoundsOptimizer implements MultivariateFunction {

	public static final String PARAMETER_MAX_EVALUATIONS = "max_evaluations";
	public static final String PARAMETER_INITIAL_RADIUS = "initial_radius";
	public static final String PARMETER_STOPPING_RADIUS = "stopping_radius";
	public static final String PARAMETER_NUMBER_INTERPOLATION_POINTS = "number_of_interpolation_points";

	public static final String PARAMETER_USE_INTERPOLATION_POINTS_DEFAULT = "use_interpolation_points_default";

	BOBYQAOptimizer optim;

	/**
	 * These are copied from the builder. The first three configure the BOBYQAOptimizer, and
	 * maxEval caps the evaluations of each optimize call.
	 */
	int numberOfInterpolationPoints;
	double initialRadius;
	double stoppingRadius;
	int maxEval;


	public BYOBAOptimizer(BYOBAOptimizerBuilder byobaOptimizerBuilder) throws UserError {
		super(byobaOptimizerBuilder);
		numberOfInterpolationPoints = byobaOptimizerBuilder.numberOfInterpolationPoints;
		initialRadius = byobaOptimizerBuilder.initialRadius;
		stoppingRadius = byobaOptimizerBuilder.stoppingRadius;
		maxEval = byobaOptimizerBuilder.maxEval;

		// BOBYQA needs the interpolation-point count to lie in [n+2, (n+1)(n+2)/2] for n
		// variables. For example, 3 variables allow 5 to 10, so the parameter default of 10 fits
		// exactly. The trust region starts at initialRadius, and the search ends once it shrinks
		// to stoppingRadius.
		optim = new BOBYQAOptimizer(numberOfInterpolationPoints, initialRadius, stoppingRadius);
	}

	@Override
	public void optimize() {
		// minBounds, maxBounds and startingPoints must each hold one entry per variable. MaxEval
		// limits how many times value() is called.
		optim.optimize(new MaxEval(maxEval),
				new ObjectiveFunction(this), GoalType.MAXIMIZE, new SimpleBounds(
						minBounds, maxBounds), new InitialGuess(startingPoints));
	}

	@Override
	public double value(double[] point) {
		PerformanceVector myPerf = null;

		// The best before this point, so that a better point is logged as the new best.
		PerformanceVector bestPerformance = this.bestPerformance;
		try {
			// The main criterion's fitness of this performance is the number BOBYQA maximizes.
			myPerf = evaluateSingleExample(point);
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
		// When withSuper is set, the bounds and base parameters come first, so a single list can
		// serve the whole operator.
		if(withSuper){
			types = SimpleBoundsOptimizer.getParameters(parameterHandler);
		}
		else{
			types = new ArrayList<ParameterType>();
		}

		types.add(new ParameterTypeBoolean(PARAMETER_USE_INTERPOLATION_POINTS_DEFAULT,
				"If activated a #Attributes+2 is used for number of interpolation points.", true, false));

		ParameterTypeInt pnip = new ParameterTypeInt(PARAMETER_NUMBER_INTERPOLATION_POINTS,
				"Number of Interpolation points. Should be in [n+2, (n+1)(n+2)/2]}. n is the number of variables.",
				0, Integer.MAX_VALUE, 10 );
		// The interpolation-point count is registered with a condition on the default switch
		// above, so whether it applies depends on that boolean.
		pnip.registerDependencyCondition(new BooleanParameterCondition(parameterHandler,
				PARAMETER_USE_INTERPOLATION_POINTS_DEFAULT, true, false));
		types.add(pnip);

		types.add(new ParameterTypeInt(PARAMETER_MAX_EVALUATIONS, "Maximal Evaluations for the algorithm", 0,
				Integer.MAX_VALUE, 10000));
		types.add(new ParameterTypeDouble(PARAMETER_INITIAL_RADIUS,
				"initial radius of the optimization algorithm", 0.0, Double.MAX_VALUE,
				10.0));
		types.add(new ParameterTypeDouble(PARMETER_STOPPING_RADIUS,
				"Default Stopping Raidus radius of the optimization algorithm", 0.0, Double.MAX_VALUE,
				1e-8));


		return types;

	}

	public static String getName() {
		return "BYOBA";
	}

}
