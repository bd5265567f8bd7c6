package com.solrevex.prescriptive.optimizer;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.operator.preprocessing.MaterializeDataInMemory;
import com.solrevex.operator.preprocessing.join.ExampleSetMerge;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeInt;
import com.solrevex.parameter.conditions.EqualStringCondition;
import com.solrevex.prescriptive.operator.OptimizationOperator;
import com.solrevex.tools.Ontology;
import com.solrevex.tools.RandomGenerator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.math3.analysis.MultivariateFunction;

/**
 * The SimpleOptimizer class is the base for the optimization methods. It evaluates points through
 * the calling operator, remembers the best performance and keeps the best candidate example sets.
 */
public abstract class SimpleOptimizer implements MultivariateFunction
{
	/**
	 * The parameter name for &quot;Values are created to initialize the iteration process.&quot;
	 */
	public static final String			PARAMTER_INIT_START_VALUES			= "method_for_start_values";

	/**
	 * The parameter name for &quot;Determines which of the input_examples is used for start
	 * values.&quot;
	 */
	public static final String			PARAMETER_REFERENCE_INPUT_INDEX		= "reference_example_index";

	/**
	 * The order matters: the category parameter stores an index into this array, and its default
	 * of 0 is "input example".
	 */
	public static String[]				startMethods						= new String[]
																			{
																					"input example",
																					"reference example",
																					"random",
																					"average",
																					"minimum",
																					"maximum"	};


	public String						startMethod; // one of the startMethods specified above

	protected ExampleSet				refExa;
	public OptimizationOperator			caller;
	public ExampleSet					EStoOptimize;
	protected Example					startExample; // contains starting example for the operator
	public List<String>					attsToConsider;
	public PerformanceVector			bestPerformance;
	protected ExampleSet				bestES;
	protected List<Tuple>				topEs; // contains the best examplesets and their performances
	protected double					minimalfitness; // stores the minimum fitness of the best optimized values

	protected double[]					startingPoints; // stores the startingValues for the Optimizer

	public class Tuple implements Comparable
	{ // class for scoring top k examplesets

		public final ExampleSet	es;
		public final PerformanceVector			perf;

		public Tuple(ExampleSet es, PerformanceVector perf)
		{
			this.es = es;
			this.perf = perf;
		}

		/**
		 * Ascending by fitness, so index 0 is the worst stored candidate. Two tuples never compare
		 * as equal.
		 */
		@Override
		public int compareTo(Object o)
		{
			Tuple otherTuple = (Tuple) o;

			if (otherTuple.perf.getMainCriterion().getFitness() > perf.getMainCriterion().getFitness()) return -1;
			else return 1;
		}

	}

	private boolean				startingPointsAreSet	= false;

	protected UserError			thrownUserError			= null;
	private int					numberOfCandidates;

	/**
	 * Constructor for the SimpleOptimizer class.
	 */
	public SimpleOptimizer(SimpleOptimizerBuilder builder)
	{
		this.refExa = builder.refExa;
		this.caller = builder.caller;
		this.EStoOptimize = builder.EStoOptimize;
		this.startExample = builder.startExample;
		this.attsToConsider = builder.attsToConsider;
		this.startMethod = builder.startMethod;
		this.numberOfCandidates = builder.numberOfCandidates;
		// Only a capacity hint; the list is trimmed to numberOfCandidates in
		// evaluateSingleExample.
		topEs = new ArrayList<Tuple>(5);
	}

	public void optimize() throws OperatorException
	{
		throw new OperatorException("trying to call optimize of SimpleOptimizer, which is just an interface.");
	}

	/**
	 * evaluateSingleExample shortly uses the caller just to do the calculation. It is wrapped in
	 * simpleOptimizer to take the best value calculated. It also remembers the top (numCandidates)
	 * examplesets.
	 */
	public PerformanceVector evaluateSingleExample(double values[]) throws OperatorException
	{
		// Only the first example is overwritten in place. values must follow the order of
		// attsToConsider and be no longer than it.
		Example e = EStoOptimize.getExample(0);
		int counter = 0;
		for (double v : values)
		{
			e.setValue(e.getAttributes().get(attsToConsider.get(counter)), v);
			counter++;
		}
		PerformanceVector perf = caller.evaluateSingleExample(EStoOptimize);

		if (bestPerformance == null)
		{ // sets parameters at first run
			bestPerformance = perf;
			minimalfitness = perf.getMainCriterion().getFitness();
			// The set is materialized so that later evaluations, which mutate the same example, do
			// not change the stored best.
			bestES = MaterializeDataInMemory.materializeExampleSet(EStoOptimize);
		}

		else if (perf.getMainCriterion().getFitness() > bestPerformance.getMainCriterion().getFitness())
		{
			bestPerformance = perf;
			bestES = MaterializeDataInMemory.materializeExampleSet(EStoOptimize);
		}

		// keep the candidate if it is at least as good as the worst stored one
		if (perf.getMainCriterion().getFitness() >= minimalfitness)
		{

			topEs.add(new Tuple(MaterializeDataInMemory.materializeExampleSet(EStoOptimize), perf));

			Collections.sort(topEs);

			// After the sort, removing index 0 drops the lowest fitness. With numberOfCandidates
			// 0, every candidate is dropped at once and the get below fails on the empty list.
			if (topEs.size() > numberOfCandidates) topEs.remove(0);
			// Raises the entry threshold to the worst fitness still kept.
			minimalfitness = topEs.get(0).perf.getMainCriterion().getFitness();

		}

		for (Tuple t : topEs)
		{
			caller.getLog().log(Double.toString(t.perf.getMainCriterion().getFitness()), 5);
		}

		return perf;
	}

	/**
	 * This is a getter for the list of good Examplesets. It takes the topEs set of Examplesets and
	 * their fitness and combines them, gluing them together and returning the overall set
	 * 
	 * @return final Examplset
	 * @throws OperatorException
	 */
	public ExampleSet getCandidates() throws OperatorException
	{
		ExampleSetMerge merger = new ExampleSetMerge(caller.getOperatorDescription());
		List<ExampleSet> es = new ArrayList<ExampleSet>();
		Iterator<Tuple> iter = topEs.iterator();
		while (iter.hasNext())
		{
			Tuple t = iter.next();
			es.add(t.es);
		}

		ExampleSet resultSet = merger.merge(es);
		Attribute fitnessatt = AttributeFactory.createAttribute("fitness", Ontology.REAL);
		resultSet.getExampleTable().addAttribute(fitnessatt);
		resultSet.getAttributes().addRegular(fitnessatt);

		iter = topEs.iterator();
		int i = 0;
		while (iter.hasNext())
		{
			Tuple t = iter.next();
			resultSet.getExample(i).setValue(fitnessatt, t.perf.getMainCriterion().getAverage());
			i++;
		}

		return resultSet;
	}

	/**
	 * Sets starting values, depending on the starting method given by the user.
	 * 
	 * @throws OperatorException
	 */
	public void initializeStartingPoints() throws OperatorException
	{
		caller.getLog().log(startMethod, 5);
		startingPoints = new double[attsToConsider.size()];

		if (startMethod.equals("average") || startMethod.equals("maximum") || startMethod.equals("minimum"))
		{
			caller.getLog().log("starting to set from reference", 5);
			setStartingPointFromReference();
		}

		if (startMethod.equals("random")) setRandomStartingPoints();

		if (startMethod.equals("input example") || startMethod.equals("reference example"))
		{
			if (startExample == null) throw new OperatorException("Tried to initialize input example which does not exist");
			setStartingPointfromExample(startExample);
		}

	}

	/**
	 * Adapter for the MultivariateFunction used by the optimizer libraries. A UserError is stored
	 * in thrownUserError for the caller to rethrow. Other operator errors are rethrown as a
	 * RuntimeException, because value cannot throw checked exceptions.
	 */
	public double value(double point[])
	{
		PerformanceVector myPerf = null;
		// The best before this point, so that a better point is logged as the new best.
		PerformanceVector bestPerformance = this.bestPerformance;
		try
		{
			// evaluates the point and stores it among the candidates if it is good enough
			myPerf = this.evaluateSingleExample(point);

		}
		catch (UserError e)
		{
			thrownUserError = e;
			throw new RuntimeException(e.getMessage());
		}
		catch (OperatorException e)
		{
			throw new RuntimeException(e.getMessage());
		}

		if (bestPerformance == null)
		{
			bestPerformance = myPerf;
		}
		else
		{
			if (myPerf.compareTo(bestPerformance) == 1)
			{
				caller.getLog().log("New Best Performance: " + Double.toString(myPerf.getMainCriterion().getFitness()));
			}
		}
		return myPerf.getMainCriterion().getFitness();
	}

	protected void setRandomStartingPoints() throws OperatorException
	{
		for (int i = 0; i < startingPoints.length; i++)
		{
			// Draws values in [0, 1), because the unbounded version has no range to scale into.
			startingPoints[i] = RandomGenerator.getGlobalRandomGenerator().nextDouble();
		}
	}

	protected void setStartingPointFromReference() throws OperatorException
	{
		if (refExa == null) throw new OperatorException("Tried to set start values from non-existing reference");
		refExa.recalculateAllAttributeStatistics();
		int i = 0;
		for (String aName : attsToConsider)
		{ // the statistic named by startMethod is taken as start value
			Attribute a = refExa.getAttributes().get(aName);
			// startMethod is passed as the name of the statistic, so only "average", "minimum" and
			// "maximum" reach this point.
			this.startingPoints[i] = refExa.getStatistics(a, startMethod);
			getCaller().getLog().log(Double.toString(startingPoints[i]), 5);
			i++;
		}
	}

	protected void setZeroStartingPoints()
	{
		for (int i = 0; i < attsToConsider.size(); i++)
		{
			startingPoints[i] = 0.0d;
		}
	}

	protected void setStartingPointfromExample(Example e)
	{
		startingPoints = exampleToArray(e);
		startingPointsAreSet = true;
	}

	public void setStartingExample(Example e)
	{
		startExample = e;
	}

	public void setNumberOfCandidates(int numberOfCandidates)
	{
		this.numberOfCandidates = numberOfCandidates;
	}

	/**
	 * Transforms any example into a double array.
	 */
	private double[] exampleToArray(Example e)
	{
		double values[] = new double[attsToConsider.size()];
		int i = 0;
		for (String aName : attsToConsider)
		{
			values[i] = e.getValue(e.getAttributes().get(aName));
			i++;
		}
		return values;
	}

	public abstract boolean isBounded();

	public static List<ParameterType> getParameters(Operator parameterHandler)
	{
		List<ParameterType> types = new ArrayList<ParameterType>();

		// Default index 0 selects "input example".
		types.add(new ParameterTypeCategory(PARAMTER_INIT_START_VALUES, ".", startMethods, 0, false));

		ParameterTypeInt referenceIndexType = new ParameterTypeInt(
				PARAMETER_REFERENCE_INPUT_INDEX,
				"Which example of the reference set should be used as start value",
				0,
				Integer.MAX_VALUE,
				0, false);

		referenceIndexType.registerDependencyCondition(new EqualStringCondition(parameterHandler, PARAMTER_INIT_START_VALUES, true, new String[]
		{ "reference example" }));

		types.add(referenceIndexType);

		return types;
	}

	public OptimizationOperator getCaller()
	{
		return caller;
	}

	public static String getName()
	{
		return "Simple Optimizer";
	}

}
