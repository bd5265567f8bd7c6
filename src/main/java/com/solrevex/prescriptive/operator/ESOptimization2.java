/*
 * Runs a real-valued evolution strategy in which the subclass supplies the scoring. optimize
 * builds a first population, either from start or drawn uniformly inside the bounds. Each later
 * generation is made of children built by select, crossover and mutate, and each child is clipped
 * into the bounds. The best individual and its fitness are tracked across generations. The bounds
 * and the per-variable sigma are fixed at construction and shared by every step. Every random draw
 * comes from the one generator passed in, so a seeded generator repeats a run.
 */
package com.solrevex.prescriptive.operator;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.tools.LoggingHandler;
import com.solrevex.tools.RandomGenerator;
import com.solrevex.tools.math.optimization.ec.es.ESOptimization;
import com.solrevex.tools.math.optimization.ec.es.Individual;

import java.util.Arrays;

/**
 * Evolution strategy over individuals of real values within [min, max]. Each generation selects
 * parents, crosses and mutates them, clips the children into the bounds and scores them through
 * {@link #evaluateIndividual(Individual)}; a higher main-criterion fitness is better.
 */
public abstract class ESOptimization2 {

	/** Init type that seeds the population from the start values; any other draws uniformly. */
	public static final int INIT_TYPE_START_VALUES = 5;

	/**
	 * One bound per variable, kept by reference. clip holds each value between them.
	 */
	private final double[] minValues;
	private final double[] maxValues;
	/**
	 * Standard deviation of the Gaussian mutation step, one per variable.
	 */
	private final double[] sigma;
	private final int populationSize;
	private final int individualSize;
	private final int initType;
	private final int maxGenerations;
	/**
	 * At 0 or below, early stopping is off and all maxGenerations run.
	 */
	private final int generationsWithoutImprovement;
	private final int selectionType;
	private final double tournamentFraction;
	private final boolean keepBest;
	private final int mutationType;
	private final double crossoverProb;
	/**
	 * In this class the flag only switches the per-generation log line.
	 */
	private final boolean showConvergencePlot;
	private final RandomGenerator random;
	private final LoggingHandler logging;
	/**
	 * Must be set through setStart before optimize when initType is INIT_TYPE_START_VALUES;
	 * otherwise start.clone() throws a NullPointerException.
	 */
	private double[] start;

	/**
	 * Same bounds for every variable, sigma taken from the range.
	 */
	public ESOptimization2(double minValue, double maxValue, int populationSize, int individualSize, int initType,
			int maxGenerations, int generationsWithoutImprovement, int selectionType, double tournamentFraction, boolean keepBest,
			int mutationType, double crossoverProb, boolean showConvergencePlot, boolean showPopulationPlot, RandomGenerator random,
			LoggingHandler logging, Operator executingOperator) {
		// filled repeats each scalar bound for every variable. Passing NaN as defaultSigma makes
		// each sigma derive from its range.
		this(filled(individualSize, minValue), filled(individualSize, maxValue), populationSize, individualSize, initType,
				maxGenerations, generationsWithoutImprovement, selectionType, tournamentFraction, keepBest, mutationType, Double.NaN,
				crossoverProb, showConvergencePlot, showPopulationPlot, random, logging);
	}

	/**
	 * The executing operator is taken for the callers' sake; the strategy does not need it.
	 */
	public ESOptimization2(double[] minValues, double[] maxValues, int populationSize, int individualSize, int initType,
			int maxGenerations, int generationsWithoutImprovement, int selectionType, double tournamentFraction, boolean keepBest,
			int mutationType, double defaultSigma, double crossoverProb, boolean showConvergencePlot, boolean showPopulationPlot,
			RandomGenerator random, LoggingHandler logging, Operator executingOperator) {
		this(minValues, maxValues, populationSize, individualSize, initType, maxGenerations, generationsWithoutImprovement,
				selectionType, tournamentFraction, keepBest, mutationType, defaultSigma, crossoverProb, showConvergencePlot,
				showPopulationPlot, random, logging);
	}

	/**
	 * A defaultSigma of NaN gives each variable a tenth of its range as sigma, or 1 where the range
	 * is not finite. The population plot of the host is not drawn; the convergence is logged.
	 */
	public ESOptimization2(double[] minValues, double[] maxValues, int populationSize, int individualSize, int initType,
			int maxGenerations, int generationsWithoutImprovement, int selectionType, double tournamentFraction, boolean keepBest,
			int mutationType, double defaultSigma, double crossoverProb, boolean showConvergencePlot, boolean showPopulationPlot,
			RandomGenerator random, LoggingHandler logging) {
		this.minValues = minValues;
		this.maxValues = maxValues;
		this.populationSize = populationSize;
		this.individualSize = individualSize;
		this.initType = initType;
		this.maxGenerations = maxGenerations;
		this.generationsWithoutImprovement = generationsWithoutImprovement;
		this.selectionType = selectionType;
		this.tournamentFraction = tournamentFraction;
		this.keepBest = keepBest;
		this.mutationType = mutationType;
		this.crossoverProb = crossoverProb;
		this.showConvergencePlot = showConvergencePlot;
		this.random = random;
		this.logging = logging;
		sigma = new double[individualSize];
		for (int i = 0; i < individualSize; i++) {
			double range = maxValues[i] - minValues[i];
			// For example, bounds -5 and 5 give a range of 10 and a sigma of 1. An infinite bound
			// makes the range infinite or NaN, and the sigma falls back to 1. A non-NaN
			// defaultSigma is used for every variable.
			sigma[i] = !Double.isNaN(defaultSigma) ? defaultSigma : Double.isFinite(range) ? range / 10 : 1;
		}
	}

	private static double[] filled(int size, double value) {
		double[] values = new double[size];
		Arrays.fill(values, value);
		return values;
	}

	public void setStart(double[] start) {
		this.start = start;
	}

	/**
	 * Scores one individual; called once for every new individual.
	 */
	public abstract PerformanceVector evaluateIndividual(Individual individual) throws OperatorException;

	/**
	 * Runs maxGenerations generations, the first one the initial population, or fewer when
	 * generationsWithoutImprovement (above 0) generations in a row bring no better best.
	 */
	public void optimize() throws OperatorException {
		double[][] population = new double[populationSize][];
		for (int i = 0; i < populationSize; i++) {
			if (initType == INIT_TYPE_START_VALUES) {
				// Individual 0 is the clipped start. The others are mutated copies, so with a
				// mutation type other than Gaussian every one of them equals the clipped start.
				population[i] = i == 0 ? clip(start.clone()) : mutate(start.clone());
			} else {
				population[i] = new double[individualSize];
				for (int j = 0; j < individualSize; j++) {
					// A uniform draw scaled into the variable's range.
					population[i][j] = minValues[j] + random.nextDouble() * (maxValues[j] - minValues[j]);
				}
			}
		}
		double[] fitness = new double[populationSize];
		double[] best = null;
		// Because best is null at first, the first fitness scored becomes the best even if it is
		// -infinity or NaN.
		double bestFitness = Double.NEGATIVE_INFINITY;
		int generationsSinceImprovement = 0;
		for (int generation = 0; generation < maxGenerations; generation++) {
			// Scoring starts at firstNew. With keepBest, the carried-over best occupies index 0
			// and is not scored again.
			int firstNew = 0;
			if (generation > 0) {
				double[][] next = new double[populationSize][];
				if (keepBest) {
					// The elite is shared by reference. This holds because crossover clones its
					// first parent before mutate changes anything, so stored arrays are never
					// altered.
					next[firstNew++] = best;
				}
				for (int i = firstNew; i < populationSize; i++) {
					// Both parents come from the previous generation and its fitness values. These
					// are still intact, because fitness is overwritten only in the scoring loop
					// below.
					next[i] = mutate(crossover(select(population, fitness), select(population, fitness)));
				}
				population = next;
				if (keepBest) {
					// Restores the elite's fitness at index 0 so the next generation's selection
					// sees its true score.
					fitness[0] = bestFitness;
				}
			}
			boolean improved = false;
			for (int i = firstNew; i < populationSize; i++) {
				// The subclass gets a clone, so whatever it does to the individual cannot touch
				// the population. Only the main criterion's fitness counts.
				fitness[i] = evaluateIndividual(new Individual(population[i].clone())).getMainCriterion().getFitness();
				// The comparison is strict, so a tie keeps the earlier best and does not count as
				// an improvement.
				if (best == null || fitness[i] > bestFitness) {
					best = population[i];
					bestFitness = fitness[i];
					improved = true;
				}
			}
			if (showConvergencePlot) {
				logging.log("Generation " + generation + ": best fitness " + bestFitness);
			}
			// Generation 0 always counts as improved, since best starts null. For example, with a
			// limit of 3, three generations in a row with no strictly better best end the loop.
			generationsSinceImprovement = improved ? 0 : generationsSinceImprovement + 1;
			if (generationsWithoutImprovement > 0 && generationsSinceImprovement >= generationsWithoutImprovement) {
				break;
			}
		}
	}

	private double[] select(double[][] population, double[] fitness) {
		// Without tournament selection this is one uniform draw. With it, the tournament size is
		// round(fraction × populationSize), at least 1. For example, 0.25 × 10 rounds to 3, so the
		// fittest of three draws with repeats wins, and ties keep the earlier draw.
		int chosen = random.nextInt(populationSize);
		if (selectionType == ESOptimization.TOURNAMENT_SELECTION) {
			int tournamentSize = Math.max(1, (int) Math.round(tournamentFraction * populationSize));
			for (int i = 1; i < tournamentSize; i++) {
				int contender = random.nextInt(populationSize);
				if (fitness[contender] > fitness[chosen]) {
					chosen = contender;
				}
			}
		}
		return population[chosen];
	}

	private double[] crossover(double[] first, double[] second) {
		double[] child = first.clone();
		// With probability crossoverProb, each gene comes from either parent with equal chance.
		// Otherwise the child is a plain copy of the first parent.
		if (random.nextDouble() < crossoverProb) {
			for (int j = 0; j < individualSize; j++) {
				if (random.nextBoolean()) {
					child[j] = second[j];
				}
			}
		}
		return child;
	}

	private double[] mutate(double[] values) {
		if (mutationType == ESOptimization.GAUSSIAN_MUTATION) {
			for (int j = 0; j < individualSize; j++) {
				// Any other mutation type leaves values unchanged, so only clipping applies.
				values[j] += random.nextGaussian() * sigma[j];
			}
		}
		return clip(values);
	}

	private double[] clip(double[] values) {
		for (int j = 0; j < individualSize; j++) {
			// Values outside the range move to the nearer bound. For example, 6.3 within [-5, 5]
			// becomes 5.
			values[j] = Math.min(maxValues[j], Math.max(minValues[j], values[j]));
		}
		return values;
	}
}
