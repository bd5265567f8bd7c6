/*
 * Maximizes the inherited objective with Commons Math's PowellOptimizer, without bounds, starting
 * from the inherited startingPoints. The constructor builds the optimizer once from the builder's
 * relative and absolute thresholds. optimize runs it with the evaluation cap and this instance as
 * the objective function. getParameters adds these three settings to the unbounded base list.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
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
 * This class is the adapter for {@link PowellOptimizer}
 */
public class PowellOptimizerAdapter extends UnboundedOptimizer implements MultivariateFunction {

    /**
     * Built once in the constructor and reused by every optimize call.
     */
    private PowellOptimizer powell;
    private int maxEval;
    private double relThreshold;
    private double absThreshold;

    public static final String PARAMETER_MAX_EVALUATIONS = "max_evaluations";
    public static final String PARAMETER_RELATIVE_STOPPING_TRHESHOLD = "relative_stopping_threshold";
    public static final String PARAMETER_ABSOLUTE_STOPPING_TRHESHOLD = "stopping_threshold";

    public PowellOptimizerAdapter(PowellOptimizerAdapterBuilder builder){
        super(builder);
        this.relThreshold = builder.relativeThreshold;
        this.absThreshold = builder.absoluteThreshold;
        this.maxEval = builder.maxEval;

        // Commons Math rejects a relative threshold below twice machine epsilon, so a value of 0
        // fails here. It also rejects an absolute threshold of 0, which is passed as the smallest
        // positive double instead, leaving convergence to the relative threshold.
        this.powell = new PowellOptimizer(relThreshold, Math.max(absThreshold, Double.MIN_VALUE));
    }

    @Override
    public void optimize() throws OperatorException {
        try {
            // No SimpleBounds is passed, because PowellOptimizer rejects bound constraints; only
            // the initial guess and the evaluation cap shape the search.
            powell.optimize(new MaxEval(maxEval), new ObjectiveFunction(this), GoalType.MAXIMIZE,
                    new InitialGuess(startingPoints));
        } catch (RuntimeException e) {
            // A UserError recorded during evaluation is rethrown ahead of the wrapped library
            // exception.
            if (thrownUserError != null) throw thrownUserError;
            throw new OperatorException(e.getMessage());
        }
    }

    public static List<ParameterType> getParameters(Operator handler, boolean includeSuper){
        List<ParameterType> types;
        // The base list is fetched with includeSuper passed on, unlike the one-argument call in
        // the bounded adapters.
        if (includeSuper) types = UnboundedOptimizer.getParameters(handler, includeSuper);
        else types = new ArrayList<>();

        // This setting is declared without a default value, unlike the two thresholds; the
        // relative threshold defaults to 1e-3 and the absolute one to 0.
        types.add(new ParameterTypeInt(PARAMETER_MAX_EVALUATIONS, "max_evaluations", 1, Integer.MAX_VALUE));
        types.add(new ParameterTypeDouble(PARAMETER_ABSOLUTE_STOPPING_TRHESHOLD, "stopping_threshold", 0, Double.MAX_VALUE, 0d));
        types.add(new ParameterTypeDouble(PARAMETER_RELATIVE_STOPPING_TRHESHOLD, "relative_stopping_threshold", 0, Double.MAX_VALUE, 1e-3));


        return types;
    }

    public static String getName(){
        return "Powell";
    }
}
