package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeDouble;
import com.solrevex.parameter.ParameterTypeInt;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.analysis.MultivariateFunction;
import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.PowellOptimizer;

/**
 * Convenience adapter to make the apache-commons implementation {@link PowellOptimizer} fit to our needs.
 * 
 * 
 */
public class PowellOptimizerAdapter extends UnboundedOptimizer implements MultivariateFunction {

	private PowellOptimizer powell;

	private int maxEval;

	private double relThreshold;
	private double absThreshold;

	public static final String PARAMETER_MAX_EVALUATIONS = "max_evaluations";
	public static final String PARAMETER_RELATIVE_STOPPING_TRHESHOLD = "relative_stopping_threshold";
	public static final String PARAMETER_ABSOLUTE_STOPPING_TRHESHOLD = "stopping_threshold";


	public PowellOptimizerAdapter(PowellOptimizerAdapterBuilder builder) {
		super(builder);

		relThreshold = builder.relativeThreshold;
		absThreshold = builder.absoluteThreshold;
		maxEval = builder.maxEval;
		// Powell ignores bounds, which is why this class extends UnboundedOptimizer and passes no
		// SimpleBounds. An absolute threshold of 0, which Commons Math rejects, is passed as the
		// smallest positive double.
		powell = new PowellOptimizer(relThreshold, Math.max(absThreshold, Double.MIN_VALUE));

	}

	@Override
	public void optimize() throws OperatorException {

		// With the default absolute threshold of 0, convergence relies on the relative threshold
		// alone.
		powell.optimize(new MaxEval(maxEval), new ObjectiveFunction(this), GoalType.MAXIMIZE,
				new InitialGuess(this.startingPoints));

	}

	@Override
	public double value(double[] point) {

		PerformanceVector myPerf = null;
		// The best before this point, so that a better point is logged as the new best.
		PerformanceVector bestPerformance = this.bestPerformance;
		try {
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

	public static List<ParameterType> getParameters(Operator handler, boolean includeSuper) {

		List<ParameterType> types;
		if(includeSuper){
			types = UnboundedOptimizer.getParameters(handler, includeSuper);
		}
		else{
			types = new ArrayList<ParameterType>();
		}

		// This parameter has no default, so it must be set explicitly.
		types.add(new ParameterTypeInt(PARAMETER_MAX_EVALUATIONS, "max_evaluations", 1, Integer.MAX_VALUE));


		// 0 disables the absolute stopping test.
		types.add(new ParameterTypeDouble(PARAMETER_ABSOLUTE_STOPPING_TRHESHOLD, "stopping_threshold", 0,
				Double.MAX_VALUE, 0));
		types.add(new ParameterTypeDouble(PARAMETER_RELATIVE_STOPPING_TRHESHOLD, "relative_stopping_threshold", 0,
				Double.MAX_VALUE, 1e-3));


		return types;
	}

	public static String getName() {
		return "Powell";
	}

}
