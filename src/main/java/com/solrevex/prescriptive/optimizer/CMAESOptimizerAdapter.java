/*
 * Maximizes the inherited objective with Commons Math CMA-ES inside the inherited bounds. The
 * constructor turns the builder's settings into a CMAESOptimizer with a value checker and a random
 * source. optimize then supplies the evaluation cap, the population size, per-attribute sigma from
 * getSigma, the bounds and startingPoints, with this instance as the objective function.
 * getParameters declares the matching operator settings.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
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
 * Adapter for {@link CMAESOptimizer}.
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

    private int maxEval;
    private int popSize;
    private double sigma;
    private double absoluteThreshold;
    private boolean isActiveCMA;
    private int numberOfDiagonalOnlyIterations;
    private int seed;


    public CMAESOptimizerAdapter(CMAESOptimizerAdapterBuilder builder) throws UserError {
        super(builder);

        this.maxEval = builder.maxEval;
        this.sigma = builder.sigma;
        this.popSize = builder.popSize;
        this.absoluteThreshold = builder.absoluteThreshold;
        this.isActiveCMA = builder.isActiveCMA;
        this.numberOfDiagonalOnlyIterations = builder.numberOfDiagonalOnlyIterations;
        this.seed = builder.seed;

        // A negative relative threshold keeps the relative test of SimpleValueChecker from ever
        // deciding on its own, so convergence rests on the absolute change between iterations.
        SimpleValueChecker checker= new SimpleValueChecker(-1, absoluteThreshold);
        MersenneTwister mersenneTwister = null;
        // A seed of -1 selects an unseeded generator; any other value, including the builder's
        // default of 0, gives a repeatable run.
        if (seed!=-1) {
            mersenneTwister = new MersenneTwister(seed);
        }else{
            mersenneTwister = new MersenneTwister();
        }

        // maxEval also serves as the iteration cap. The zero stop fitness, the zero
        // feasibility-check count and the false statistics flag are passed by position.
        optim = new CMAESOptimizer(maxEval, 0, isActiveCMA, numberOfDiagonalOnlyIterations, 0, mersenneTwister, false, checker);
    }

    @Override
    public void optimize() throws OperatorException {
        try {
            optim.optimize(new MaxEval(maxEval), new CMAESOptimizer.PopulationSize(popSize), new CMAESOptimizer.Sigma(getSigma()), new ObjectiveFunction(this),
                    GoalType.MAXIMIZE, new SimpleBounds(minBounds, maxBounds), new InitialGuess(startingPoints));
        } catch (RuntimeException e) {
            // As in the other adapters, a recorded UserError takes priority over wrapping the
            // library exception's message.
            if (thrownUserError != null) throw thrownUserError;
            throw new OperatorException(e.getMessage());
        }
    }

    /**
     * Helper function. Calculates sigma, given on the max and min Bounds for each atribute
     *
     * @return the sigma for each attribute, the sigma factor times the range of its bounds
     */
    public double[] getSigma() {
        // Example: bounds 0 to 10 with a factor of 0.5 give a sigma of 5. The parameter caps the
        // factor at 1, so each sigma is at most its attribute's range. The array length follows
        // minBounds, so maxBounds must be at least as long.
        double[] sigma = new double[minBounds.length];
        for (int i = 0; i < sigma.length; i++) {
            sigma[i] = (maxBounds[i] - minBounds[i]) * this.sigma;
        }
        return sigma;
    }

    public static final List<ParameterType> getParameters(Operator parameterHandler, boolean withSuper) {
        List<ParameterType> types;

        if (withSuper) types = SimpleBoundsOptimizer.getParameters(parameterHandler);
        else types = new ArrayList<>();

        types.add(new ParameterTypeInt(PARAMETER_MAX_EVAL, "maximal evaluations", 1, Integer.MAX_VALUE, 10000));
        types.add(new ParameterTypeDouble(PARAMETER_SIGMA, "Intial variation for each variable. The set sigma is factor*(UpperBound-LowerBound) for each variable.", 0, 1, 1d, false));
        // The minimum of 1 keeps the population size positive, as CMAESOptimizer.PopulationSize
        // requires.
        types.add(new ParameterTypeInt(PARAMETER_POP_SIZE, "population_size", 1, Integer.MAX_VALUE, 5));
        types.add(new ParameterTypeDouble(PARAMETER_ABSOLUTE_STOPPING_TRHESHOLD, "Absolute threshold to stop", 0, Double.MAX_VALUE, 1e-3));
        types.add(new ParameterTypeBoolean(PARAMETER_IS_ACTIVE_CMA, "Use Active CMA technique", true));
        // With the default of zero diagonal-only iterations, the full covariance matrix is adapted
        // from the first iteration.
        types.add(new ParameterTypeInt(PARAMETER_NUMBER_OF_DIAGONAL_ITERATIONS, "Number of iterations in the beginning," +
                " which only use the diagonal elements.", 0, Integer.MAX_VALUE, 0));

        return types;
    }

    public static String getName() {
        return "CMA-ES";
    }

}
