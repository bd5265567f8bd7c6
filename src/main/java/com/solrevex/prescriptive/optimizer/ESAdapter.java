/*
 * Connects the evolution strategy to a SimpleBoundsOptimizer. The second constructor sizes and
 * bounds the strategy from the optimizer's minBounds and maxBounds and runs it under the
 * optimizer's calling operator. evaluateIndividual sends each candidate's values to the
 * optimizer's evaluateSingleExample. Selection, mutation and crossover stay inherited, so only the
 * fitness calculation is redirected.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.prescriptive.operator.ESOptimization2;
import com.solrevex.tools.LoggingHandler;
import com.solrevex.tools.RandomGenerator;
import com.solrevex.tools.math.optimization.ec.es.Individual;

/**
 * Adapter for the {@link ESOptimization2}.
 */
public class ESAdapter extends ESOptimization2 {
    /**
     * Adapter that lets the SolreVex evolution strategy score individuals through a
     * SimpleBoundsOptimizer rather than through its own fitness code.
     */
    public SimpleBoundsOptimizer simpleBoundsOptimizer;
    /**
     * Kept as given to the constructor; the strategy receives the same value through super.
     */
    int populationSize;

    /**
     * Passes every argument unchanged to the scalar-bound strategy constructor and sets neither
     * field of this class.
     */
    public ESAdapter(double minValue, double maxValue, int populationSize, int individualSize, int initType, int maxGenerations, int generationsWithoutImprovement, int selectionType, double tournamentFraction, boolean keepBest, int mutationType, double crossoverProb, boolean showConvergencePlot, boolean showPopulationPlot, RandomGenerator random, LoggingHandler logging, Operator executingOperator) {
        super(minValue, maxValue, populationSize, individualSize, initType, maxGenerations, generationsWithoutImprovement, selectionType, tournamentFraction, keepBest, mutationType, crossoverProb, showConvergencePlot, showPopulationPlot, random, logging, executingOperator);
    }

    public ESAdapter(SimpleBoundsOptimizer simpleBoundsOptimizer, int populationSize, int initType, int maxGenerations, int generationsWithoutImprovement,
                     int selectionType, double tournamentFraction, boolean keepBest, int mutationType, double defaultSigma, double crossoverProb,
                     boolean showConvergencePlot, boolean showPopulationPlot, RandomGenerator random, LoggingHandler log) {

        // The individual length equals the number of bounds, so each gene lines up with one
        // attribute's min and max.
        super(simpleBoundsOptimizer.minBounds, simpleBoundsOptimizer.maxBounds, populationSize, simpleBoundsOptimizer.minBounds.length, initType
                , maxGenerations, generationsWithoutImprovement, selectionType, tournamentFraction, keepBest, mutationType, defaultSigma,
                crossoverProb, showConvergencePlot, showPopulationPlot, random, log, simpleBoundsOptimizer.getCaller());

        this.simpleBoundsOptimizer = simpleBoundsOptimizer;
        this.populationSize = populationSize;
    }

    @Override
    public PerformanceVector evaluateIndividual(Individual individual) throws OperatorException {
        // The performance vector returned for the built example is used directly as the
        // individual's fitness.
        return simpleBoundsOptimizer.evaluateSingleExample(individual.getValues());
    }
}
