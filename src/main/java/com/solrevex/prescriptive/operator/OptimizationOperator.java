/*
 * Runs a numeric optimization in which a nested subprocess acts as the objective function for one
 * example's attributes. doWork takes the first row of the input, the selected numerical attributes
 * and the configured bounds, then picks and configures an optimizer builder according to the
 * chosen method. It builds the optimizer, initializes its starting points and runs it with this
 * operator set as caller. evaluateSingleExample feeds one candidate set into the inner "training
 * set" port, runs the subprocess and returns the performance vector it produces. getParameterTypes
 * merges the parameters of all optimizers and shows each one only for the methods that declare it.
 */
package com.solrevex.prescriptive.operator;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.set.MappedExampleSet;
import com.solrevex.operator.OperatorChain;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.PortPairExtender;
import com.solrevex.operator.ports.metadata.AttributeMetaData;
import com.solrevex.operator.ports.metadata.ExampleSetMetaData;
import com.solrevex.operator.ports.metadata.ExampleSetPassThroughRule;
import com.solrevex.operator.ports.metadata.SetRelation;
import com.solrevex.operator.ports.metadata.SubprocessTransformRule;
import com.solrevex.operator.preprocessing.MaterializeDataInMemory;
import com.solrevex.operator.tools.AttributeSubsetSelector;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeInt;
import com.solrevex.parameter.ParameterTypeTupel;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.parameter.conditions.ParameterCondition;
import com.solrevex.prescriptive.helpers.ExtendableEqualStringCondition;
import com.solrevex.prescriptive.optimizer.BYOBAOptimizer;
import com.solrevex.prescriptive.optimizer.BYOBAOptimizerBuilder;
import com.solrevex.prescriptive.optimizer.CMAESOptimizerAdapter;
import com.solrevex.prescriptive.optimizer.CMAESOptimizerAdapterBuilder;
import com.solrevex.prescriptive.optimizer.ESOptimizer;
import com.solrevex.prescriptive.optimizer.ESOptimizerBuilder;
import com.solrevex.prescriptive.optimizer.GridOptimizer;
import com.solrevex.prescriptive.optimizer.GridOptimizerBuilder;
import com.solrevex.prescriptive.optimizer.PowellOptimizerAdapter;
import com.solrevex.prescriptive.optimizer.PowellOptimizerAdapterBuilder;
import com.solrevex.prescriptive.optimizer.SimpleBoundsOptimizer;
import com.solrevex.prescriptive.optimizer.SimpleOptimizer;
import com.solrevex.prescriptive.optimizer.SimpleOptimizerBuilder;
import com.solrevex.tools.Ontology;
import com.solrevex.tools.RandomGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OptimizationOperator extends OperatorChain {

	// Optimization Method
	public static String optimizers[] = {BYOBAOptimizer.getName() , ESOptimizer.getName() ,GridOptimizer.getName(), CMAESOptimizerAdapter.getName(), PowellOptimizerAdapter.getName()};
	/**
	 * Category parameter whose selected entry from optimizers is matched by literal string in
	 * doWork's switch, and is the key that setParameterDependencyOrAdd ties every
	 * optimizer-specific parameter to.
	 */
	public static String PARAMETER_OPTIMIZATION_METHOD = "optimization_method";


	/**
	 * Holds one of PARAMETER_START_METHODS, and doWork compares it against those literals. The
	 * reference example, average, minimum and maximum methods require the ref port to be
	 * connected.
	 */
	public static final String PARAMTER_INIT_START_VALUES = "method_for_start_values"; 
	/**
	 * Row of the reference example set used as the start point when the start method is "reference
	 * example".
	 */
	public static final String PARAMETER_REFERENCE_INPUT_INDEX = "reference_example_index";
	public static final String[] PARAMETER_START_METHODS = {"input example", "reference example", "random", "average", "minimum", "maximum"};


	/**
	 * List parameter whose rows pair an attribute name with a tuple string;
	 * getHashConstraintsHashmap turns these rows into the bounds map.
	 */
	public static final String PARAMETER_BOUNDS_CONFIG = "configure_bounds";
	public static final String PARAMETER_ATT_NAME = "attribute_name";
	public static final String PARAMETER_BOUNDS_CONFIG_MIN = "bounds_min";
	public static final String PARAMETER_BOUNDS_CONFIG_MAX = "bounds_max";
	public static final String PARAMETER_NUMBER_CANDIDATES = "number_of_candidates";
	public static final String PARAMETER_MAX_EVALUATIONS = "max_evaluations";
	public static final String PARAMETER_ABSOLUTE_STOPPING_TRHESHOLD = "stopping_threshold";
	public static final String PARAMETER_RELATIVE_STOPPING_TRHESHOLD = "relative_stopping_threshold";
	public static final String PARAMETER_INITIAL_RADIUS = "initial_radius";
	public static final String PARMETER_STOPPING_RADIUS = "stopping_radius";
	public static final String PARAMETER_NUMBER_INTERPOLATION_POINTS = "number_of_interpolation_points";
	public static final String PARAMETER_USE_INTERPOLATION_POINTS_DEFAULT = "use_interpolation_points_default";
	public static final String PARAMETER_MAX_GENERATIONS = "max_generations";
	public static final String PARAMETER_USE_EARLY_STOPPING = "use_early_stopping";
	public static final String PARAMETER_GENERATIONS_WITHOUT_IMPROVAL = "generations_without_improval";
	public static final String PARAMETER_TOURNAMENT_FRACTION = "tournament_fraction";
	public static final String PARAMETER_KEEP_BEST = "keep_best";
	public static final String PARAMETER_MUTATION_TYPE = "mutation_type";
	public static final String PARAMETER_SELECTION_TYPE = "selection_type";
	public static final String PARAMETER_CROSSOVER_PROB = "crossover_prob";
	public static final String PARAMETER_SHOW_CONVERGENCE_PLOT = "show_convergence_plot";
	public static final String PARAMETER_SPECIFIY_POPULATION_SIZE = "specify_population_size";
	public static final String PARAMETER_STEPS = "steps";
	public static final String PARAMETER_SIGMA = "sigma_factor";
	public static final String PARAMETER_POP_SIZE = "population_size";
	public static final String PARAMETER_IS_ACTIVE_CMA = "active_cma";
	public static final String PARAMETER_NUMBER_OF_DIAGONAL_ITERATIONS = "number_of_diagonal_iterations";



	//	#################
	//	#################
	//	###   PORTS   ###
	//	#################
	//	#################
	protected InputPort exaInput = getInputPorts().createPort("example set input");
	/**
	 * Optional reference example set, read only when connected; otherwise refExa stays null.
	 */
	protected InputPort refInput = getInputPorts().createPort("ref");

	/**
	 * Inner source through which each candidate example set reaches the subprocess on every
	 * evaluation.
	 */
	protected final OutputPort innerExampleSource = getSubprocess(0).getInnerSources().createPort("training set");

	/** input and output of the inner operator chain */
	protected final InputPort innerPerformanceOutput = getSubprocess(0).getInnerSinks().createPort("Performance Vector", PerformanceVector.class);
	/**
	 * Receives the optimizer's candidate example set; the metadata rule below announces an extra
	 * real "fitness" attribute on it.
	 */
	protected OutputPort exaOutput = getOutputPorts().createPort("exa");


	protected OutputPort perfOutput = getOutputPorts().createPassThroughPort("per");
	/**
	 * Extra port pairs that hand further inputs unchanged into the subprocess; passDataThrough is
	 * repeated before each evaluation.
	 */
	protected PortPairExtender inputExtender = new PortPairExtender("in", getInputPorts(), getSubprocess(0).getInnerSources());


	/** Selects the numerical attributes to optimize. */
	protected final AttributeSubsetSelector attributeSelector = new AttributeSubsetSelector(this, exaInput, new int[]{Ontology.NUMERICAL});

	public OptimizationOperator(OperatorDescription description) {
		this(description, "Nested Process");
	}


	protected OptimizationOperator(OperatorDescription description, String subProcessName){


		super(description, subProcessName);


		// Creates the first free port pair so additional inputs can be connected at design time.
		inputExtender.start();

		getTransformer().addRule(inputExtender.makePassThroughRule());
		// The subprocess sees the input set's metadata on its training set port, because
		// candidates are built from that input's first row.
		getTransformer().addPassThroughRule(exaInput, innerExampleSource);


		// Output metadata equals the input metadata plus a real attribute named "fitness".
		getTransformer().addRule(new ExampleSetPassThroughRule(exaInput, exaOutput, SetRelation.EQUAL) {
			public ExampleSetMetaData modifyExampleSet(ExampleSetMetaData metaData) throws UndefinedParameterError {
				metaData.addAttribute(new AttributeMetaData("fitness", Ontology.REAL));
				return metaData;
			}
		});

		getTransformer().addRule(new SubprocessTransformRule(getSubprocess(0)));
		getTransformer().addGenerationRule(perfOutput, PerformanceVector.class);

	}

	/**
	 * The method where the actual work of the operator is done.  Will be invoked automatically during
	 * process execution and replaces apply.
	 */
	@Override
	public void doWork() throws OperatorException{

		// Only "input example" and "random" may run without a connected ref port; in those cases
		// refExa stays null.
		ExampleSet refExa = null;
		if(refInput.isConnected()) {
			refExa =  refInput.getData(ExampleSet.class);
		}else 
			if(getParameterAsString(PARAMTER_INIT_START_VALUES).equals("reference example") || getParameterAsString(PARAMTER_INIT_START_VALUES).equals("average") || getParameterAsString(PARAMTER_INIT_START_VALUES).equals("maximum") || getParameterAsString(PARAMTER_INIT_START_VALUES).equals("minimum")) {
				throw new UserError(this, "prescriptive_analytics.RefExaMissing");


			}
		// Keeps only row 0 of the input and copies it into memory, so the optimizer works on a
		// single-row set.
		ExampleSet optimizationSet = MaterializeDataInMemory.materializeExampleSet( new MappedExampleSet( exaInput.getData(ExampleSet.class), new int[]{0}));

		HashMap<String, HashMap<String, Double>> boundsMap = getHashConstraintsHashmap();
		ArrayList<String> attsToConsider = getAttributes();

		String optimizationMethod = getParameterAsString(PARAMETER_OPTIMIZATION_METHOD);
		SimpleOptimizerBuilder builder = null;
		switch(optimizationMethod) {
		case "BYOBA" : 
			builder = new BYOBAOptimizerBuilder();
			int numberOfInterpolationPoints;
			// The default number of interpolation points is the attribute count plus 2; for
			// example, 3 attributes give 5 points.
			if(getParameterAsBoolean(PARAMETER_USE_INTERPOLATION_POINTS_DEFAULT)) numberOfInterpolationPoints = attsToConsider.size() + 2;
			else numberOfInterpolationPoints = getParameterAsInt(PARAMETER_NUMBER_INTERPOLATION_POINTS);
			builder = ((BYOBAOptimizerBuilder) builder)
					.numberOfInterpolationPoints(numberOfInterpolationPoints)
					.initialRadius(getParameterAsDouble(PARAMETER_INITIAL_RADIUS))
					.stoppingRadius(getParameterAsDouble(PARMETER_STOPPING_RADIUS))
					.maxEval(getParameterAsInt(PARAMETER_MAX_EVALUATIONS))				
					.boundsmap(boundsMap);
			break;
		case "Evolutionary Optimization" :
			builder = new ESOptimizerBuilder();
			// Uses the global generator unless a local seed is set. seed shares the switch block's
			// scope, so the CMA-ES case assigns it again and uses it there.
			RandomGenerator generator = RandomGenerator.getGlobalRandomGenerator();
			int seed = getProcess().getRootOperator().getParameterAsInt("random_seed");
			if(getParameterAsBoolean("use_local_random_seed")) {
				seed = getParameterAsInt("local_random_seed");
				generator = new RandomGenerator(seed);
			}

			// The population defaults to one individual per optimized attribute, so 4 attributes
			// give 4 individuals. The chain below passes 0 generations without improvement when
			// early stopping is off.
			int populationSize = attsToConsider.size();
			if(getParameterAsBoolean(PARAMETER_SPECIFIY_POPULATION_SIZE))
				populationSize = getParameterAsInt(PARAMETER_POP_SIZE);
			((ESOptimizerBuilder) builder)				 
			.maxGenerations(getParameterAsInt(PARAMETER_MAX_GENERATIONS))
			.populationSize(populationSize)
			.selectionType(getParameterAsInt(PARAMETER_SELECTION_TYPE))
			.tournementFraction(getParameterAsDouble(PARAMETER_TOURNAMENT_FRACTION))
			.keepBest(getParameterAsBoolean(PARAMETER_KEEP_BEST))
			.mutationType(getParameterAsInt(PARAMETER_MUTATION_TYPE))
			.crossOverProb(getParameterAsDouble(PARAMETER_CROSSOVER_PROB))
			.showConvergencePlot(getParameterAsBoolean(PARAMETER_SHOW_CONVERGENCE_PLOT))
			.generationsWithoutImprovement(getParameterAsBoolean(PARAMETER_USE_EARLY_STOPPING) ? getParameterAsInt(PARAMETER_GENERATIONS_WITHOUT_IMPROVAL) : 0)
			.generator(generator)
			.boundsmap(boundsMap);
			break;
		case "Grid" :
			builder = new GridOptimizerBuilder();
			builder =((GridOptimizerBuilder) builder)
					.steps(getParameterAsInt(PARAMETER_STEPS))
					.boundsmap(boundsMap);
					
			break;
		case "CMA-ES" :
			// CMA-ES receives an integer seed rather than a generator: the root process's
			// random_seed, or the local seed when that option is set.
			seed = getProcess().getRootOperator().getParameterAsInt("random_seed");
			if(getParameterAsBoolean("use_local_random_seed")) {
				seed = getParameterAsInt("local_random_seed");

			}
			
			
			builder = new CMAESOptimizerAdapterBuilder();
			builder = ((CMAESOptimizerAdapterBuilder) builder)
					.maxEval(getParameterAsInt(PARAMETER_MAX_EVALUATIONS))
					.sigma(getParameterAsDouble(PARAMETER_SIGMA))
					.popSize(getParameterAsInt(PARAMETER_POP_SIZE))
					.absoluteThreshold(getParameterAsDouble(PARAMETER_ABSOLUTE_STOPPING_TRHESHOLD))
					.isActiveCMA(getParameterAsBoolean(PARAMETER_IS_ACTIVE_CMA))
					.numberOfDiagonalOnlyIterations(getParameterAsInt(PARAMETER_NUMBER_OF_DIAGONAL_ITERATIONS))
					.seed(seed)
					.boundsmap(boundsMap);
			break;
		case "Powell" : 
			// Powell is configured with the evaluation limit and the absolute and relative
			// thresholds only.
			builder = new PowellOptimizerAdapterBuilder();
			builder = ((PowellOptimizerAdapterBuilder) builder)
					.maxEval(getParameterAsInt(PARAMETER_MAX_EVALUATIONS))
					.absoluteThreshold(getParameterAsDouble(PARAMETER_ABSOLUTE_STOPPING_TRHESHOLD))
					.relativeThreshold(getParameterAsDouble(PARAMETER_RELATIVE_STOPPING_TRHESHOLD));
			break;
		}
		

		// "input example" starts from row 0 of the input, and "reference example" from the ref row
		// at reference_example_index. The other methods reach the builder only through startMethod
		// below.
		if(getParameterAsString(PARAMTER_INIT_START_VALUES).equals("input example")) {
			builder = builder.startExample(exaInput.getData(ExampleSet.class).getExample(0));
		}
		if(getParameterAsString(PARAMTER_INIT_START_VALUES).equals("reference example")) {
			builder = builder.startExample(refExa.getExample(getParameterAsInt(PARAMETER_REFERENCE_INPUT_INDEX)));
		}

		// Settings shared by every method are applied after the method-specific ones, on the same
		// builder.
		builder = builder
				.refExa(refExa)
				.attsToConsider(attsToConsider)
				.EStoOptimize(optimizationSet)
				.caller(this)
				.numberOfCandidates(getParameterAsInt(PARAMETER_NUMBER_CANDIDATES))
				.startMethod(getParameterAsString(PARAMTER_INIT_START_VALUES));


		// Starting points are initialized first; the bounds check, done only for bounded
		// optimizers, follows, and optimize runs last.
		SimpleOptimizer optimizer = builder.build();
		optimizer.initializeStartingPoints();
		if(optimizer.isBounded()) ((SimpleBoundsOptimizer)optimizer).checkBounds();
		optimizer.optimize();
		// bestPerformance is read after optimize has finished.
		perfOutput.deliver(optimizer.bestPerformance);
		exaOutput.deliver(optimizer.getCandidates());


	}






	/**
	 * Runs the nested subprocess once on the given example set and returns the performance vector
	 * it sinks. The optimizer can reach this method because this operator is passed to the builder
	 * as caller.
	 */
	public PerformanceVector evaluateSingleExample(ExampleSet es) throws OperatorException {


		// The candidate must be delivered before the subprocess runs; otherwise the subprocess
		// would read the previous candidate.
		innerExampleSource.deliver(es);

		// The extra inputs are passed again on each call, so every evaluation sees them.
		inputExtender.passDataThrough();

		// OperatorChain.doWork executes the subprocess; it is not this class's doWork, which would
		// restart the optimization.
		super.doWork();
		return innerPerformanceOutput.getData(PerformanceVector.class);
	}




	/**
	 * Builds a map from attribute name to {"min", "max"}. Each row's tuple string is split by
	 * transformString2Tupel, and its first two entries are parsed as doubles. An empty list gives
	 * an empty map, a later row with the same name replaces an earlier one, and non-numeric
	 * entries throw NumberFormatException.
	 */
	private HashMap<String, HashMap<String , Double>> getHashConstraintsHashmap() throws UndefinedParameterError {

		List<String[]> atts = getParameterList(PARAMETER_BOUNDS_CONFIG);

		HashMap<String, HashMap<String, Double >> boundsMap = new  HashMap<String, HashMap<String,Double>>(atts.size());

		for(String[] values : atts){
			String[] settings = ParameterTypeTupel.transformString2Tupel(values[1]);

			HashMap<String,Double> tuple = new HashMap<String,Double>(3);
			tuple.put("min", Double.parseDouble(settings[0]));
			tuple.put("max", Double.parseDouble(settings[1]));
			boundsMap.put(values[0], tuple);
		}
		return boundsMap;

	}

	/**
	 * Returns the names of the numerical attributes chosen by the subset selector, in the
	 * selector's order. It re-reads the input port on each call and uses a single-row view of that
	 * input.
	 */
	public ArrayList<String> getAttributes() throws UserError {

		ExampleSet EStoOptimize = new MappedExampleSet( exaInput.getData(ExampleSet.class), new int[]{0});

		ArrayList<String> attsToConsider = new ArrayList<String>();

		for (Attribute attribute : attributeSelector.getAttributeSubset(EStoOptimize,false, true)) {

			attsToConsider.add(attribute.getName());
		}
		return attsToConsider;
	}

	@Override
	public List<ParameterType> getParameterTypes() {
		// Order matters: subset-selection parameters come first, then the method category, then
		// the per-optimizer parameters, and the random-seed parameters last.
		List<ParameterType> types = super.getParameterTypes();
		types.addAll(attributeSelector.getParameterTypes());

		types.add(new ParameterTypeCategory(PARAMETER_OPTIMIZATION_METHOD,
				".", 
				optimizers, 
				0,
				false));	

		// Number of candidate solutions, at least 1 and default 1.
		types.add(new ParameterTypeInt(PARAMETER_NUMBER_CANDIDATES, "number of candidate solutions", 1, Integer.MAX_VALUE, 1));
		// The shared bounds parameters are registered under BYOBA first. Any later optimizer
		// declaring the same key only extends that entry's visibility condition.
		for(ParameterType t :SimpleBoundsOptimizer.getParameters(this)) {
			setParameterDependencyOrAdd(t, types, BYOBAOptimizer.getName());
		}
		for(ParameterType t : BYOBAOptimizer.getParameters(this, true)) {
			setParameterDependencyOrAdd(t, types, BYOBAOptimizer.getName());
		}
		for(ParameterType t : ESOptimizer.getParameters(this, true)) {
			setParameterDependencyOrAdd(t, types, ESOptimizer.getName());
		}
		for(ParameterType t : GridOptimizer.getParameters(this , true)) {
			setParameterDependencyOrAdd(t, types, GridOptimizer.getName());
		}
		for(ParameterType t :CMAESOptimizerAdapter.getParameters(this , true)) {
			setParameterDependencyOrAdd(t, types, CMAESOptimizerAdapter.getName());
		}
		for(ParameterType t :PowellOptimizerAdapter.getParameters(this , true)) {
			setParameterDependencyOrAdd(t, types, PowellOptimizerAdapter.getName());
		}


		types.addAll(RandomGenerator.getRandomGeneratorParameters(this));
		return types;
	}


	/**
	 * When a parameter with the same key already exists, adds this method to its
	 * ExtendableEqualStringCondition, so one entry is shown for several methods. For example, a
	 * key declared by both BYOBA and Powell becomes one entry visible for either. Otherwise the
	 * new parameter gets a fresh condition for this method and is appended.
	 */
	private void setParameterDependencyOrAdd(ParameterType newParam, List<ParameterType> types, String method) {
		boolean isIn = false;
		for(ParameterType oldParam : types) {
			if(oldParam.getKey().equals(newParam.getKey())) {
				for(ParameterCondition c : oldParam.getConditions()) {
					if(c instanceof ExtendableEqualStringCondition) {
						ExtendableEqualStringCondition p = null;
						try{
							p = (ExtendableEqualStringCondition) c;
						}catch(Exception e) {
							getLog().log("cannot add "+ method, 5);
							e.printStackTrace();
						}
						p.addType(method);
					}

				}

				// Set for any matching key, even one without an extendable condition, so the same
				// key is never added twice.
				isIn = true;
			}
		}
		if(!isIn) {
			newParam.registerDependencyCondition(new ExtendableEqualStringCondition(this, PARAMETER_OPTIMIZATION_METHOD, false, method));
			types.add(newParam);
		}

	}
}
