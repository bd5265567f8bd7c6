package com.solrevex.prescriptive.helpers;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.example.utils.ExampleSetBuilder;
import com.solrevex.example.utils.ExampleSets;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.prescriptive.operator.CandidateOptimizationOperator;
import com.solrevex.tools.Ontology;
import com.solrevex.tools.RandomGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Class designed to contain a (x Steps,ySteps) matrix of candidate solution points.
 * Each cell of the array is a different combination of discretized inputs and stores their space of possible solutions in the current data set.
 */

public class MatrixOfCandidates {
	
	//x by y array of candidate solutions for each space at the point
	private CandidateSolutions[][] candidateMatrix;
	
	//mappings from double to int index
	private HashMap<Double,Integer> xMapping;
	/**
	 * Keys are exact double coordinates compared through Double.equals, so a lookup value must
	 * match bit for bit; e.g. 0.0 and -0.0 are different keys.
	 */
	private HashMap<Double,Integer> yMapping;
	
	//Variables utilized for logging, passed on from the operator using this object.
	private CandidateOptimizationOperator callingOperator;	
	private ExampleSetBuilder optimizationLog;
	/**
	 * Constructor for the matrix holding the individual candidate point points with a known xName and yName.
	 * @param xMapping the mapping of discretized x values to the actual x coordinates
	 * @param yMapping the mapping of discretized y values to the actual y coordinates
	 * @param xName The name of the first of the two inputs.
	 * @param yName The name of the second of the two inputs.
	 * @param caller The operator using this matrix.
	 */
	public MatrixOfCandidates(HashMap xMapping, HashMap yMapping, String xName, String yName, CandidateOptimizationOperator caller) {

		//Save the given mappings
		this.xMapping = xMapping;
		// The matrix below is sized from the map sizes, so the mapped indices must run from 0 to
		// size-1.
		this.yMapping = yMapping;
		
		//instantiate the candidate matrix.
		candidateMatrix = new CandidateSolutions[xMapping.size()][yMapping.size()];
		
		//for each entry, instantiate the required object with the correct parameters
		for (int xi = 0; xi < xMapping.size(); xi++){
			for (int yi = 0; yi < yMapping.size(); yi++){
				// Every cell gets its own holder up front; a cell that never receives a point
				// stays empty, and getCurrentBestSolution then throws UserError for it.
				candidateMatrix[xi][yi] = new CandidateSolutions(xName, yName, caller);
			}
		}
		//Save the caller object for later use
		callingOperator = caller;
		
		//Initialize the log output
		List<Attribute> atts = new ArrayList<Attribute>();
		//Add all of our attributes to said list
		atts.add(AttributeFactory.createAttribute("iteration", Ontology.NUMERICAL));
		atts.add(AttributeFactory.createAttribute("fitnessChange", Ontology.NUMERICAL));
		atts.add(AttributeFactory.createAttribute("penaltyChange", Ontology.NUMERICAL));
		atts.add(AttributeFactory.createAttribute("tradeoffChange", Ontology.NUMERICAL));
		// Columns are iteration, fitnessChange, penaltyChange and tradeoffChange; the rows written
		// below fill only the first three, so tradeoffChange is always 0.
		optimizationLog = ExampleSets.from(atts);
		
	}
	
	/**
	 * Adds a new candidate dataPoint to the data structure
	 * @param p the datapoint to be added
	 */
	public void addDataPoint(DataPoint p) {
		//create indices
		int xi = xMapping.get(p.getxValue());
		// A coordinate missing from the mapping yields null, and unboxing it to int throws
		// NullPointerException.
		int yi = yMapping.get(p.getyValue());
		//add the solution
		candidateMatrix[xi][yi].addPoint(p);
	}
	
	/**
	 * Calculate the penality for the current best solution at the given cell with respect to its neighbours.
	 * @param xi index of the x value of the point where we want to get the penalty
	 * @param yi index of the y value of the point where we want to get the penalty
	 * @return value of the penality at this point.
	 * @throws OperatorException 
	 */
	public double calcPenality(int xi, int yi) throws OperatorException {
		// Throws UserError if this cell or any of its neighbours has no candidates.
		return callingOperator.calculatePenality(candidateMatrix[xi][yi].getCurrentBestSolution(), getNeighbours(xi,yi));
	
	}
	
	/**
	 * Perform a greedy substitution, in which we substitute the point which holds the worst fitness to trade off ratio with another point. 
	 * Ensures that working on the same point twice in a row is disabled.
	 * Performs automatic logging.
	 * @param iterations The number of iterations in which we do greedy substitutions.
 	 * @param iterationBlock number of iterations one cell needs to rest after a substitution before it can be traded off with neighbours again.
	 * @throws OperatorException 
	 */
	public void greedyChange(int iterations, int iterationBlock) throws OperatorException {
		// Each iteration scans the whole matrix, so the cost is iterations times cells times one
		// trade-off evaluation per eligible cell.
		for (int i = 0; i < iterations; i++) {
			//store index of current worst point
			double worstTradeOff = Double.MAX_VALUE;
			int worstXi = 0;
			int worstYi = 0;
			//find the point that is currently doing the worst in fitness to penality ratio
			for (int xi = 0; xi <xMapping.size(); xi++) {
				for (int yi = 0; yi <yMapping.size(); yi++) {
					//no point trying to update a point that just ran through this calculation routine.
					// Computed in long, so an untouched cell (lastTouch Integer.MIN_VALUE) is always eligible.
					if ((long) i-candidateMatrix[xi][yi].lastTouch >= iterationBlock) {
						List <DataPoint> neighbours = getNeighbours(xi, yi);
						double tradeoff = callingOperator.getPenalityFitnessTradeOff(candidateMatrix[xi][yi].getCurrentBestSolution(), neighbours);
						// Strict comparison keeps the first worst cell in x-then-y scan order on
						// ties.
						if (tradeoff < worstTradeOff) {
							worstXi = xi;
							worstYi = yi;
							worstTradeOff = tradeoff;						
						}
					}
				}
			}
			
			//substitute said value with less penality and more fitness...
			List <DataPoint> neighbours = getNeighbours(worstXi, worstYi);
			// Passing i stores it as the cell's lastTouch, which drives the rest check above.
			candidateMatrix[worstXi][worstYi].GreedyMinimizeByReplacing(neighbours, i, callingOperator.getLog());
			//...then log the change 
			double[] row = new double[4];
			row[0] = i;
			row[1] = candidateMatrix[worstXi][worstYi].lastFitnessChange;
			row[2] = candidateMatrix[worstXi][worstYi].lastPenalityChange;
			optimizationLog.addRow(row);
		}
	}
	
	/**
	 * Perform a random change, in which we pick a random point and possibly substitute its current solution with another candidate. 
	 * Doesn't do any checks, so chances are that we touch the same point each iteration for optimization is pretty low if our grid is big enough.
	 * Performs automatic logging.
	 * @param iterations The number of iterations in which we do random substitutions.
	 * @throws OperatorException 
	 */
	public void randomChange(int iterations) throws OperatorException {
		for (int i = 0; i < iterations; i++) {
			//randomly select a point to change.
			int xi = RandomGenerator.getGlobalRandomGenerator().nextIntInRange(0, xMapping.size());
			int yi = RandomGenerator.getGlobalRandomGenerator().nextIntInRange(0, yMapping.size());
			
			//perform the possibly replacement
			candidateMatrix[xi][yi].GreedyMinimizeByReplacing(getNeighbours(xi,yi), i, callingOperator.getLog());
			//...then log the change 
			double[] row = new double[4];
			row[0] = i;
			row[1] = candidateMatrix[xi][yi].lastFitnessChange;
			row[2] = candidateMatrix[xi][yi].lastPenalityChange;
			optimizationLog.addRow(row);
		}
	}
	
	/**
	 * Get the list of a specific datapoint's neighbours (at most 4) in the current matrix and returns them in a list.
	 * @param xi x-index of the item we want to get the neighbours from.
	 * @param yi y-index of the item we want to get the neighbours from.
	 * @return list of all direct neighbours up, down, left and right in the matrix.
	 * @throws UserError 
	 */
	private List<DataPoint> getNeighbours(int xi, int yi) throws UserError{
		// Order is left, up, right, down; edge cells get 3 neighbours, corners get 2, and a 1x1
		// matrix gets none.
		List<DataPoint> neigbours = new ArrayList<DataPoint>();
		
		//Any left neighbours at all?
		if (xi != 0) {
			neigbours.add(candidateMatrix[xi-1][yi].getCurrentBestSolution());
		}
		//any upper neighbours?
		if (yi != 0) {
			neigbours.add(candidateMatrix[xi][yi-1].getCurrentBestSolution()); 
		}
		//Any right neighbours?
		if (xi < xMapping.size()-1) {
			neigbours.add(candidateMatrix[xi+1][yi].getCurrentBestSolution());
		}
		//any down neighbours?
		if (yi < yMapping.size()-1) {
			neigbours.add(candidateMatrix[xi][yi+1].getCurrentBestSolution());
		}
		return neigbours;
	
	}
	
	/**
	 * Returns an example set with the actual best possible solutions currently registered at the datapoints. Works better if we just did some optimizations.
	 * @return examplesets with the best solution we currently deem possible at each discretized coordinate in our matrix.
	 * @throws OperatorException 
	 */
	public ExampleSet getResultMap() throws OperatorException{
		
		//Create an Example Set Builder based on the known attribute names from the datapoints
		String performanceName = candidateMatrix[0][0].getCurrentBestSolution().getPerformanceName();
		String xName = candidateMatrix[0][0].getCurrentBestSolution().getxName();
		String yName = candidateMatrix[0][0].getCurrentBestSolution().getyName();
		
		//create a list of attributes 
		List<Attribute> atts = new ArrayList<Attribute>();
		//Add all of our attributes to said list
		atts.add(AttributeFactory.createAttribute(xName, Ontology.NUMERICAL));
		atts.add(AttributeFactory.createAttribute(yName, Ontology.NUMERICAL));
		atts.add(AttributeFactory.createAttribute(performanceName, Ontology.NUMERICAL));
		atts.add(AttributeFactory.createAttribute("penalty", Ontology.NUMERICAL));

		//Get the attribute names of the additional attributes that have been set for the best published solution and add them
		Set<String> additionalAttributeNames = candidateMatrix[0][0].getCurrentBestSolution().getAdditionalValues().keySet();
		
		for (String name : additionalAttributeNames) {
			atts.add(AttributeFactory.createAttribute(name, Ontology.NUMERICAL));
		}
		
		//initialize the examplesetbuilder
		ExampleSetBuilder builder = ExampleSets.from(atts);
		
		// Rows are written x-major: every y for the first x, then the next x.
		for (int xi = 0; xi < xMapping.size(); xi++){
			for (int yi = 0; yi < yMapping.size(); yi++){
				//store the datapoint in a variable (so it doesn't have to be reevaluated at each step of the getter chain)
				DataPoint p = candidateMatrix[xi][yi].getCurrentBestSolution();
				//create an array to store the instances
				double[] row;
				//instantiate our array to be big enough to store our values
				row = new double[4+ additionalAttributeNames.size()];
				
				row[0] = p.getxValue();
				row[1] = p.getyValue();
				row[2] = p.getPerformance();
				// Penalty is recomputed against the current neighbours, so it reflects the matrix
				// at the time of this call.
				row[3] = calcPenality(xi,yi);
				//copy our additional values to be stored in our examplesetbuilder
				int i = 4;
				for (String name : additionalAttributeNames) {
					row[i] = p.getAdditionalValue(name);
					i++;
				}
				//add the row
				builder.addRow(row);
			}
		}
		//return our newly created set of best matching inputs
		return builder.build();
	}
	
	/**
	 * Get an example set with the log of the optimization runs performed so far.
	 * @return an example set which functions as an optimization log, keeping track of improvements etc.
	 */
	public ExampleSet getLog() {
		// Each call builds from all rows logged so far.
		return optimizationLog.build();
	}

}
