package com.solrevex.prescriptive.helpers;

import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.prescriptive.operator.CandidateOptimizationOperator;
import com.solrevex.tools.LoggingHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Class that keeps a list of all possible solutions at a specific position of the solution matrix that is being traversed by the candidate optimization operator.
 * Keeps track of the current solutions fitness and the currently best possible solution.
 */
public class CandidateSolutions {
	
	//list of all your candidates for this point
	private List<DataPoint> solutions;
	
	//current best solution and its actual fitness
	private double currentBestFitness;
	/**
	 * Stays null until the first addPoint; getCurrentBestSolution guards this through
	 * hasCandidates.
	 */
	private DataPoint currentBestSolution;
	
	//do we currently store any candidates at this point?
	boolean hasCandidates;
	
	private String xName;
	private String yName;

	CandidateOptimizationOperator caller;
	
	//required for logging optimization progress to one of the outputs
	public double lastFitnessChange;
	public double lastPenalityChange;
	public int lastTouch;
	
	public CandidateSolutions(String xName, String yName, CandidateOptimizationOperator operator) {
		//Initialize the fields
		solutions = new ArrayList<DataPoint>();
		hasCandidates = false;
		this.xName = xName;
		this.yName = yName;
	
		caller = operator;
		
		lastFitnessChange = 0;
		lastPenalityChange = 0;
		// Integer.MIN_VALUE marks a cell that no replacement has touched yet.
		lastTouch = Integer.MIN_VALUE;
	}
	
	public void addPoint(DataPoint point) {
		//Add a new point to your list of possible solutions.
		solutions.add(point);
		//Sort the List by fitness in increasing order
		Collections.sort(solutions);

		//Check if we have a new best guess at this spot or whether we didn't have candidates before this was initalized
		if (point.getFitness() > currentBestFitness || !hasCandidates) {

			// The !hasCandidates test lets the first point win whatever its fitness, because
			// currentBestFitness starts at 0 and a minimized fitness is negative, e.g. -3.5 < 0.
			currentBestFitness = point.getFitness();
			currentBestSolution = point;
		}
		//reset state to account for the fact that we have candidates. 
		hasCandidates = true;
	}
	
	/**
	 * Replaces the current best solution with the candidate that has the highest penality/fitness trade off.
	 * @param neighbours the current best solutions of the neighbouring cells, required for calculating the penality at this point.
	 * @param iterationCounter current number of iterations so far, required for implementing the waiting period on places which were somewhat recently changed.
	 * @param logger Log for people to figure out what happened.
	 * @throws OperatorException
	 */
	void GreedyMinimizeByReplacing(List<DataPoint> neighbours, int iterationCounter, LoggingHandler logger) throws OperatorException {
		// Expects addPoint to have run at least once; otherwise currentBestSolution is still null
		// here.
		double currentTadeOff = caller.getPenalityFitnessTradeOff(currentBestSolution, neighbours);
		
		double tradeOffBeforeReplacement = currentTadeOff;
		double penalityBeforeReplacement = caller.calculatePenality(currentBestSolution, neighbours);
		
		double fitnessBeforeReplacement = currentBestSolution.getFitness();
		
		for (DataPoint p : solutions) {
			double thisTradeOff = caller.getPenalityFitnessTradeOff(p,  neighbours);
			// Strict comparison keeps the current best on ties, so a replacement happens only for
			// a strictly higher trade-off.
			if (currentTadeOff < thisTradeOff) {
				currentBestFitness = p.getFitness();
				currentBestSolution = p;
				currentTadeOff = thisTradeOff;
				
			}
		}

		//logging stuff
		lastTouch = iterationCounter;
		// Positive values mean the value went down; e.g. fitness 5 replaced by 7 gives -2. Both
		// stay 0 when no candidate beat the current one.
		lastFitnessChange = fitnessBeforeReplacement - currentBestFitness;
		lastPenalityChange = penalityBeforeReplacement - caller.calculatePenality(currentBestSolution, neighbours);
		//log what happened
		logger.log("Replaced a value with fitness "  +Double.toString(fitnessBeforeReplacement) + " and penality " +Double.toString(tradeOffBeforeReplacement) + "with a new candidate with fitness " + Double.toString(currentBestFitness)+ "and penality  " +caller.getPenalityFitnessTradeOff(currentBestSolution, neighbours),4);
		
	}
	/**
	 * helper function to prevent tempering with currentBestFitness variable.
	 * @return currentBestFitness of this candidate solution
	 */
	public double getCurrentBestFitness() {
		return currentBestFitness;
	}
	/**
	 * helper function to prevent tempering with the currentBestSolution datapoint.
	 * @return the current best solution at this point
	 * @throws UserError if there are no candidates at this point
	 */
	public DataPoint getCurrentBestSolution() throws UserError {
		if (hasCandidates) {
			return currentBestSolution;
		} 
		throw new UserError(caller,"error.prescriptive_analytics.NoCandidates.name");
	}

}
