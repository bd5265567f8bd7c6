/*
 * Evolution strategy whose fitness comes from an ESOptimizeOperator. The second constructor takes
 * the bounds, the individual length, the log and the starting points from that operator and keeps
 * a reference to it. evaluateIndividual passes each individual's values to that operator's
 * evaluateSingleExample. The first constructor only forwards its explicit arguments to the
 * superclass.
 */
package com.solrevex.prescriptive.operator;

import com.solrevex.operator.OperatorException;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.tools.LoggingHandler;
import com.solrevex.tools.RandomGenerator;
import com.solrevex.tools.math.optimization.ec.es.Individual;

/**
 * Evolution strategy optimizer that evaluates its individuals through an {@link ESOptimizeOperator}.
 * 
 * @deprecated
 *
 */
@Deprecated
public class PrescriptiveESOptimizer extends ESOptimization2 {

	private ESOptimizeOperator esOptimizeOperator;
	
	private int populationSize;
	private double[] startValues;
	
	

	public PrescriptiveESOptimizer(double[] minValues,
			double[] maxValues, int populationSize, int individualSize,
			int initType, int maxGenerations,
			int generationsWithoutImprovement, int selectionType,
			double tournamentFraction, boolean keepBest, int mutationType,
			double defaultSigma, double crossoverProb,
			boolean showConvergencePlot, boolean showPopulationPlot,
			RandomGenerator random, LoggingHandler logging) {
		super(minValues, maxValues, populationSize, individualSize, initType, maxGenerations,
				generationsWithoutImprovement, selectionType, tournamentFraction,
				keepBest, mutationType, defaultSigma, crossoverProb,
				showConvergencePlot, showPopulationPlot, random, logging);
		
		
	}
	
	public PrescriptiveESOptimizer(
			ESOptimizeOperator esOptimizeOperator, int populationSize,
			int initType, int maxGenerations,
			int generationsWithoutImprovement, int selectionType,
			double tournamentFraction, boolean keepBest, int mutationType,
			double defaultSigma, double crossoverProb,
			boolean showConvergencePlot, boolean showPopulationPlot,
			RandomGenerator random) {
		// The individual length equals the number of minimum bounds, one gene per bound. The
		// operator is also handed to the superclass as its final argument.
		super(esOptimizeOperator.minBounds, esOptimizeOperator.maxBounds,
				populationSize,
				esOptimizeOperator.minBounds.length, // individualSize
				initType, maxGenerations,
				generationsWithoutImprovement, selectionType, tournamentFraction,
				keepBest, mutationType, defaultSigma, crossoverProb,
				showConvergencePlot,
				showPopulationPlot, random,
				esOptimizeOperator.getLog(),
				esOptimizeOperator);
		this.esOptimizeOperator = esOptimizeOperator;
		// Stored separately from the value given to the superclass.
		this.populationSize = populationSize;
		// Starting points are applied after the superclass has been set up with the bounds.
		setStart(esOptimizeOperator.startingPoints);
	}
	
	// this is the method during which the "actual" work is done.
	@Override
	public PerformanceVector evaluateIndividual(Individual individual) throws OperatorException
	{
		// Each individual's values become one run of the operator's nested process, and the
		// resulting performance vector is its fitness.
		return esOptimizeOperator.evaluateSingleExample(individual.getValues());
	}


}
