/*
 * Runs a bounded, derivative-free maximization of the inherited objective with the Commons Math
 * BOBYQAOptimizer, which the constructor sets up once from the builder's interpolation count and
 * trust-region radii. optimize passes the optimizer instance itself as the ObjectiveFunction,
 * along with the inherited minBounds, maxBounds and startingPoints, so these must be filled before
 * it is called. getParameters declares the operator settings that feed the builder, and getName
 * gives this optimizer's label.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeDouble;
import com.solrevex.parameter.ParameterTypeInt;
import com.solrevex.parameter.conditions.BooleanParameterCondition;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.optim.InitialGuess;
import org.apache.commons.math3.optim.MaxEval;
import org.apache.commons.math3.optim.SimpleBounds;
import org.apache.commons.math3.optim.nonlinear.scalar.GoalType;
import org.apache.commons.math3.optim.nonlinear.scalar.ObjectiveFunction;
import org.apache.commons.math3.optim.nonlinear.scalar.noderiv.BOBYQAOptimizer;

public class BYOBAOptimizer extends SimpleBoundsOptimizer {

    public static final String PARAMETER_MAX_EVALUATIONS = "max_evaluations";
    public static final String PARAMETER_INITIAL_RADIUS = "initial_radius";
    public static final String PARMETER_STOPPING_RADIUS = "stopping_radius";
    public static final String PARAMETER_NUMBER_INTERPOLATION_POINTS = "number_of_interpolation_points";
    public static final String PARAMETER_USE_INTERPOLATION_POINTS_DEFAULT = "use_interpolation_points_default";

    BOBYQAOptimizer optim;
    int numberOfInterpolationPoints;
    double initialRadius;
    double stoppingRadius;
    int maxEval;

    public BYOBAOptimizer(BYOBAOptimizerBuilder byobaOptimizerBuilder) throws UserError {
        super(byobaOptimizerBuilder);
        this.numberOfInterpolationPoints = byobaOptimizerBuilder.numberOfInterpolationPoints;
        this.initialRadius = byobaOptimizerBuilder.initialRadius;
        this.stoppingRadius = byobaOptimizerBuilder.stoppingRadius;
        this.maxEval = byobaOptimizerBuilder.maxEval;

        // Commons Math checks these settings only when optimize runs. It needs at least two
        // variables and a point count in [n+2, (n+1)(n+2)/2]; for n=3 that is 5 to 10. Each bound
        // range must also be at least twice the initial radius, so the default radius of 10 needs
        // ranges of 20 or more.
        optim = new BOBYQAOptimizer(numberOfInterpolationPoints, initialRadius, stoppingRadius);

    }

    @Override
    public void optimize() throws OperatorException {
        try {
            optim.optimize(new MaxEval(maxEval), new ObjectiveFunction(this), GoalType.MAXIMIZE, new SimpleBounds(minBounds, maxBounds),
                    new InitialGuess(startingPoints));
        } catch (RuntimeException e) {
            // A UserError recorded in thrownUserError during evaluation is rethrown in place of
            // the library exception; otherwise the library exception is wrapped by its message
            // only.
            if (thrownUserError != null) throw thrownUserError;
            throw new OperatorException(e.getMessage());
        }
    }

    public static final List<ParameterType> getParameters(Operator parameterHandler, boolean withSuper) {
        List<ParameterType> types;

        // withSuper puts the shared bound parameters first; without it, only the settings below
        // are returned, in a new list.
        if (withSuper) types = SimpleBoundsOptimizer.getParameters(parameterHandler);
        else types = new ArrayList<>();


        types.add(new ParameterTypeBoolean(PARAMETER_USE_INTERPOLATION_POINTS_DEFAULT, "If activated a #Attributes+2 is used for " +
                "number of interpolation points.", true, false));
        ParameterTypeInt pnip = new ParameterTypeInt(PARAMETER_NUMBER_INTERPOLATION_POINTS, "Number of Interpolation points." +
                " Should be in [n+2, (n+1)(n+2)/2]}. n is the number of variables.", 0, Integer.MAX_VALUE, 10);
        // The count setting depends on the default toggle with condition value false, so it
        // applies once the +2 default is switched off; the constructor always uses whatever count
        // the builder holds.
        pnip.registerDependencyCondition(new BooleanParameterCondition(parameterHandler, PARAMETER_USE_INTERPOLATION_POINTS_DEFAULT,
                true, false));
        types.add(pnip);

        types.add(new ParameterTypeInt(PARAMETER_MAX_EVALUATIONS, "Maximal Evaluations for the algorithm", 0, Integer.MAX_VALUE, 10000));

        types.add(new ParameterTypeDouble(PARAMETER_INITIAL_RADIUS, "initial radius of the optimization algorithm", 0d, Double.MAX_VALUE,
                10d));

        types.add(new ParameterTypeDouble(PARMETER_STOPPING_RADIUS, "Default Stopping Raidus radius of the optimization algorithm",
                0d, Double.MAX_VALUE, 1e-8));
        return types;
    }

    public static String getName() {
        return "BYOBA";
    }
}
