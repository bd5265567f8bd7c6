package com.solrevex.prescriptive.operator;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.OperatorChain;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.PortPairExtender;
import com.solrevex.operator.ports.metadata.AttributeMetaData;
import com.solrevex.operator.ports.metadata.ExampleSetMetaData;
import com.solrevex.operator.ports.metadata.MDTransformationRule;
import com.solrevex.operator.preprocessing.join.ExampleSetMerge;
import com.solrevex.operator.tools.AttributeSubsetSelector;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeAttribute;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeDouble;
import com.solrevex.parameter.ParameterTypeInt;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.prescriptive.helpers.DataPoint;
import com.solrevex.prescriptive.helpers.MatrixOfCandidates;
import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

/**
 * Operator taking as an input a XY space. The XY space may contain candidates multiple times. In
 * this case, optimizing this matrix means replacing candidates with candidates until an equilibrum
 * is reached. In each step the algorithm:
 * <ul>
 * <li>Chooses the candidates to change</li>
 * <li>Replaces these candidates with another candidate, using a subprocess</li>
 * <li>If the new fitness surpassed the old fitness, keep the new candidate.</li>
 * </ul>
 * 
 *
 */
public class CandidateOptimizationOperator extends OperatorChain {

	// Parameter Strings
	public static final String PARAMETER_X_ATT = "x_attribute";
	public static final String PARAMETER_Y_ATT = "y_attribute";
	public static final String PARAMETER_PERFORMANCE_ATT = "performance_attribute";

	public static final String PARAMETER_NUMBER_OF_REPLACEMENTS = "number_of_replacements";

	public static final String PARAMETER_OPTIMIZATION_DIRECTION = "performance_optimization_direction";
	public static String[] DIRECTION_TYPES = new String[] { "maximize", "minimize" };

	public static final String PARAMETER_PERFORMANCE_PENALITY_TRADEOFF = "performance_penality_tradeoff";

	public static final String PARAMETER_REPLACEMENT_STRATEGY = "replacement_strategy";
	public static String[] REPLACEMENT_STRATEGIES = new String[] { "Random Greed", "Maximum Greed" };

	public static final String PARAMETER_ITERATION_BLOCK = "iteration_block";

	// Input/Output parameters.
	/* The input example set containing the matrix; Can be any attribute as long as its numeric */
	public InputPort exaInput = getInputPorts().createPort("exa", ExampleSet.class);
	/* The output example set containing the same candidates as the input */
	public OutputPort exaOutput = getOutputPorts().createPort("exa");
	/* Simple pass through of the Input */
	public OutputPort oriOutput = getOutputPorts().createPort("out");
	/* The Log is a simple example set containing statistics about the optimization process */
	public OutputPort logOutput = getOutputPorts().createPort("log");

	// Internals
	protected final OutputPort innerPointSource = getSubprocess(0).getInnerSources().createPort("point");
	protected final OutputPort innerNeigbourSource = getSubprocess(0).getInnerSources().createPort("neighbours");

	protected PortPairExtender inputExtender = new PortPairExtender("in", getInputPorts(),
			getSubprocess(0).getInnerSources());

	protected final InputPort innerPerformanceOutput = getSubprocess(0).getInnerSinks()
			.createPort("Performance Vector", PerformanceVector.class);

	private final AttributeSubsetSelector attributeSelector = new AttributeSubsetSelector(this, exaInput,
			Ontology.REAL, Ontology.INTEGER, Ontology.NUMERICAL);

	/**
	 * Constructor using the default subprocess name.
	 */
	public CandidateOptimizationOperator(OperatorDescription description) {
		this(description, "Penalty Process");
	}

	/**
	 * Constructor setting up the meta data transformation rules.
	 */
	public CandidateOptimizationOperator(OperatorDescription description, String subProcessName) {
		super(description, new String[] { subProcessName });
		inputExtender.start();
		getTransformer().addRule(inputExtender.makePassThroughRule());

		getTransformer().addRule(new MDTransformationRule() {

			@Override
			public void transformMD() {
				// Output metadata is the selected numeric subset plus penalty, x, y and
				// performance columns.
				ExampleSetMetaData md = (ExampleSetMetaData) exaInput.getMetaData();
				md = attributeSelector.getMetaDataSubset(md, true);
				md.addAttribute(new AttributeMetaData("penalty", Ontology.NUMERICAL));
				try {
					md.addAttribute(new AttributeMetaData(getParameterAsString(PARAMETER_X_ATT), Ontology.NUMERICAL));
					md.addAttribute(new AttributeMetaData(getParameterAsString(PARAMETER_Y_ATT), Ontology.NUMERICAL));
					md.addAttribute(new AttributeMetaData(getParameterAsString(PARAMETER_PERFORMANCE_ATT), Ontology.NUMERICAL));
				} catch (UndefinedParameterError undefinedParameterError) {
					undefinedParameterError.printStackTrace();
				}
				exaOutput.deliverMD(md);

			}
		});

		getTransformer().addRule(new MDTransformationRule() {

			@Override
			public void transformMD() {
				// The log metadata is built from scratch and does not depend on the input. It
				// holds three change columns.
				ExampleSetMetaData md = new ExampleSetMetaData(ExampleSet.class);
				md.addAttribute(new AttributeMetaData("fitnessChange", Ontology.NUMERICAL));
				md.addAttribute(new AttributeMetaData("penaltyChange", Ontology.NUMERICAL));
				md.addAttribute(new AttributeMetaData("tradeoffChange", Ontology.NUMERICAL));
				logOutput.deliverMD(md);
			}
		});
	}

	/**
	 * Performs the optimization step and creates the optionnal log.
	 */
	@Override
	public void doWork() throws OperatorException {
		ExampleSet inputSet = exaInput.getData(ExampleSet.class);
		// The unmodified input is delivered before any change, on a port of its own.
		oriOutput.deliver(inputSet);
		Attribute xAtt = inputSet.getAttributes().get(getParameterAsString(PARAMETER_X_ATT));
		Attribute yAtt = inputSet.getAttributes().get(getParameterAsString(PARAMETER_Y_ATT));
		Attribute performanceAtt = inputSet.getAttributes().get(getParameterAsString(PARAMETER_PERFORMANCE_ATT));
		TreeSet<Double> xValues = new TreeSet<Double>();
		TreeSet<Double> yValues = new TreeSet<Double>();
		boolean minimizePerformance = true;
		// Category index 0 ("maximize") turns minimization off. Any other index minimizes.
		if (getParameterAsInt(PARAMETER_OPTIMIZATION_DIRECTION) == 0) {
			minimizePerformance = false;
		}
		List<DataPoint> dataPoints = new ArrayList<DataPoint>(inputSet.size());
		for (Example example : inputSet) {
			double xValue = example.getValue(xAtt);
			double yValue = example.getValue(yAtt);
			double performance = example.getValue(performanceAtt);
			DataPoint dp = new DataPoint(xValue, yValue, performance, xAtt.getName(), yAtt.getName(), performanceAtt.getName(),
					minimizePerformance);
			// Every selected attribute is copied onto the point by name, so the point keeps the
			// extra columns when it is turned back into an example set.
			for (Attribute att : attributeSelector.getAttributeSubset(inputSet, false)) {
				dp.addValue(att.getName(), example.getValue(att));
			}
			dataPoints.add(dp);
			xValues.add(xValue);
			yValues.add(yValue);
		}
		// Distinct x and y values are ranked in ascending order, because the TreeSet is sorted,
		// and those ranks become matrix indices. For example, x values {2.0, 5.0, 9.0} map to 0,
		// 1, 2. Equal doubles share one cell index.
		HashMap<Double, Integer> xMapping = new HashMap<Double, Integer>(xValues.size());
		HashMap<Double, Integer> yMapping = new HashMap<Double, Integer>(yValues.size());
		int xi = 0;
		for (Double x : xValues) {
			xMapping.put(x, xi);
			xi++;
		}
		int yi = 0;
		for (Double y : yValues) {
			yMapping.put(y, yi);
			yi++;
		}
		MatrixOfCandidates matrixOfCandidates = new MatrixOfCandidates(xMapping, yMapping, xAtt.getName(), yAtt.getName(), this);
		for (DataPoint point : dataPoints) {
			matrixOfCandidates.addDataPoint(point);
		}

		// Index 0 is Random Greed and index 1 is Maximum Greed. Any other index makes no change,
		// and the result equals the input matrix.
		if (getParameterAsInt(PARAMETER_REPLACEMENT_STRATEGY) == 0) {
			matrixOfCandidates.randomChange(getParameterAsInt(PARAMETER_NUMBER_OF_REPLACEMENTS));
		} else if (getParameterAsInt(PARAMETER_REPLACEMENT_STRATEGY) == 1) {
			matrixOfCandidates.greedyChange(getParameterAsInt(PARAMETER_NUMBER_OF_REPLACEMENTS),
					getParameterAsInt(PARAMETER_ITERATION_BLOCK));
		}

		exaOutput.deliver(matrixOfCandidates.getResultMap());
		logOutput.deliver(matrixOfCandidates.getLog());
	}

	/**
	 * method that evaluates the point and its restricted environment.
	 * 
	 * @param point
	 *            the point to evaluate
	 * @param neighbours
	 *            the restricted enviorment of the point
	 * @return the fitness returned by the penalty process.
	 * @throws OperatorException
	 */
	public double calculatePenality(DataPoint point, List<DataPoint> neighbours) throws OperatorException {
		// Point and neighbours are delivered as separate example sets, each with the x, y and
		// fitness roles that the penalty subprocess expects.
		ExampleSet pointSet = setRoles(point.toExampleSet(), point);
		ExampleSetMerge merger = new ExampleSetMerge(getOperatorDescription());
		List<ExampleSet> esList = new ArrayList<ExampleSet>(neighbours.size());
		for (DataPoint neighbour : neighbours) {
			esList.add(neighbour.toExampleSet());
		}
		ExampleSet neighbourSet = merger.merge(esList);
		// Roles are set using the names from the first neighbour, so an empty neighbour list
		// throws at this call.
		neighbourSet = setRoles(neighbourSet, neighbours.get(0));
		// All inner sources are filled before the subprocess runs. Each call runs the whole
		// penalty process once.
		inputExtender.passDataThrough();
		innerNeigbourSource.deliver(neighbourSet);
		innerPointSource.deliver(pointSet);
		super.doWork();
		PerformanceVector perf = innerPerformanceOutput.getData(PerformanceVector.class);
		return perf.getMainCriterion().getFitness();
	}

	/**
	 * method that adds the weighted penality to the fitness of the point.
	 * 
	 * @param point
	 * @param neighbours
	 * @return the fitness plus the weighted penality
	 * @throws OperatorException
	 */
	public double getPenalityFitnessTradeOff(DataPoint point, List<DataPoint> neighbours) throws OperatorException {
		// The penalty is scaled by a tradeoff of at least 0. For example, fitness 0.8, tradeoff 2
		// and penalty -0.1 give 0.6. A tradeoff of 0 still runs the subprocess but leaves the
		// fitness unchanged.
		return point.getFitness() + getParameterAsDouble(PARAMETER_PERFORMANCE_PENALITY_TRADEOFF)
				* calculatePenality(point, neighbours);
	}

	/**
	 * helper method setting the roles for the penalty process. It presumes that there is and x, y
	 * and fitness attribute.
	 * 
	 * @param es
	 *            the ExampleSet
	 * @param p
	 *            A datapoint having the appropriate naming.
	 * @return the example set with the roles set
	 */
	private ExampleSet setRoles(ExampleSet es, DataPoint p) {
		es.getAttributes().setSpecialAttribute(es.getAttributes().get(p.getxName()), "x");
		es.getAttributes().setSpecialAttribute(es.getAttributes().get(p.getyName()), "y");
		// Expects a column literally named "fitness", independent of the performance_attribute
		// parameter.
		es.getAttributes().setSpecialAttribute(es.getAttributes().get("fitness"), "fitness");
		return es;
	}

	/**
	 * add the AttributeSelector parameters.
	 */
	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = super.getParameterTypes();
		types.addAll(attributeSelector.getParameterTypes());

		types.add(new ParameterTypeCategory(PARAMETER_REPLACEMENT_STRATEGY, ".", REPLACEMENT_STRATEGIES, 0, false));

		types.add(new ParameterTypeAttribute(PARAMETER_X_ATT, "x dimension of the matrix", exaInput, Ontology.NUMERICAL));

		types.add(new ParameterTypeAttribute(PARAMETER_Y_ATT, "y dimension of the matrix", exaInput, Ontology.NUMERICAL));

		types.add(new ParameterTypeAttribute(PARAMETER_PERFORMANCE_ATT, "Fitness", exaInput, Ontology.NUMERICAL));

		types.add(new ParameterTypeDouble(PARAMETER_PERFORMANCE_PENALITY_TRADEOFF, "trade_off", 0, Double.MAX_VALUE, 1.0));

		types.add(new ParameterTypeInt(PARAMETER_NUMBER_OF_REPLACEMENTS, "number of replacements", 0, Integer.MAX_VALUE, 1));

		// 0 means a cell may be changed again right away. The value is passed only to
		// greedyChange.
		types.add(new ParameterTypeInt(PARAMETER_ITERATION_BLOCK, "number of iterations until the same cell can be changed", 0,
				Integer.MAX_VALUE, 0));

		types.add(new ParameterTypeCategory(PARAMETER_OPTIMIZATION_DIRECTION, ".", DIRECTION_TYPES, 0, false));
		return types;

	}
}
