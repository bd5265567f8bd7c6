package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeInt;

import java.util.ArrayList;
import java.util.List;

/**
 * Exhaustive search over an evenly spaced grid with steps+1 points per attribute, which gives
 * (steps+1)^n evaluations.
 */
public class GridOptimizer extends SimpleBoundsOptimizer {
    int steps;
    public static final String PARAMETER_STEPS = "steps";

    public GridOptimizer(GridOptimizerBuilder builder) throws UserError {
        super(builder);
        steps = builder.steps;
    }

    @Override
    public void optimize() throws OperatorException {
        // Sized by attsToConsider, which must match the bounds length.
        double[] values = new double[attsToConsider.size()];
        // Iterating to steps inclusive includes both bounds. Example: steps 5 on [0, 10] gives 0,
        // 2, 4, 6, 8, 10.
        for (int i = 0; i < steps + 1; i++) {
            eval(0, values, i);
        }
    }

    /**
     * Sets the attribute number <b>attCounter</b> to min+(max-min)*currentStep/steps.
     *
     * For that it will call itself to set all following attributes, and when all values of
     * an example are set it asks the caller to evaluate that example. This will recursively
     * evaluate all possible combinations of attributes with the step size set from the user.
     * @param attCounter index of the attribute to set
     * @param values the values of the example being built
     * @param currentStep the grid step for this attribute
     * @throws OperatorException if the evaluation fails
     */
    public void eval(int attCounter, double[] values, int currentStep) throws OperatorException{

        double min=minBounds[attCounter];
        double max=maxBounds[attCounter];

        // Evaluated at the current step: step 2 of 5 on [0, 10] gives 4.
        values[attCounter]= min +(max-min)*currentStep/steps;
        // The last attribute ends the recursion. Recursion depth equals the number of attributes.
        if(attCounter< attsToConsider.size()-1){
            for (int i = 0; i < steps + 1; i++) {
                eval(attCounter+1, values, i);
            }
        }else{

            // The values array is reused and overwritten in place, so any evaluation that needs
            // the values later must copy them first.
            evaluateSingleExample(values);
        }
    }

    public static final List<ParameterType> getParameters(Operator parameterHandler, boolean withSuper) {
        List<ParameterType> types;

        if (withSuper) types = SimpleBoundsOptimizer.getParameters(parameterHandler);
        else types = new ArrayList<>();

        // At least one step is required, because steps is used as a divisor.
        types.add(new ParameterTypeInt(PARAMETER_STEPS, "Number of Steps", 1, Integer.MAX_VALUE, 5));
        return types;
    }

    public static String getName() {
        return "Grid";
    }
}
