/*
 * Runs the evolution strategy as a SimpleBoundsOptimizer. The constructor builds an ESAdapter from
 * the builder and the inherited bounds. optimize hands it the starting points and then runs it,
 * with fitness coming back through evaluateSingleExample. getParameters reuses the evolution
 * strategy's own parameter list.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.parameter.ParameterType;
import com.solrevex.prescriptive.operator.ESOptimization2;
import com.solrevex.tools.math.optimization.ec.es.ESOptimization;

import java.util.ArrayList;
import java.util.List;

public class ESOptimizer extends SimpleBoundsOptimizer {
    ESAdapter esOptimization;

    public ESOptimizer(ESOptimizerBuilder builder) throws UserError {
        super(builder);

        esOptimization = new ESAdapter(this, builder.populationSize, ESOptimization2.INIT_TYPE_START_VALUES, builder.maxGenerations, builder.generationsWithoutImprovement,
                builder.selectionType, builder.tournementFraction, builder.keepBest, builder.mutationType,
                Double.NaN, builder.crossOverProb, builder.showConvergencePlot, builder.showPopulationPlot, builder.generator, getCaller().getLog());
    }

    @Override
    public void optimize() throws OperatorException {
        // startingPoints is read on each call, not at construction, so changes made to it before
        // optimize take effect in that run.
        esOptimization.setStart(startingPoints);
        esOptimization.optimize();
    }

    public static final List<ParameterType> getParameters(Operator parameterHandler, boolean withSuper) {
        List<ParameterType> types;

        if (withSuper) types = SimpleBoundsOptimizer.getParameters(parameterHandler);
        else types = new ArrayList<>();

        // The parameter list comes from ESOptimization, while the strategy that actually runs is
        // ESAdapter, a subclass of ESOptimization2.
        types.addAll(ESOptimization.getParameterTypes(parameterHandler));
        return types;
    }

    public static String getName() {
        return "Evolutionary Optimization";
    }
}
