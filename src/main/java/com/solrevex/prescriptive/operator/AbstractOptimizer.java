package com.solrevex.prescriptive.operator;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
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
import com.solrevex.operator.ports.metadata.SubprocessTransformRule;
import com.solrevex.operator.preprocessing.MaterializeDataInMemory;
import com.solrevex.operator.tools.AttributeSubsetSelector;
import com.solrevex.parameter.ParameterType;
import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.List;

/**
 * Superclass for all Optimizers containing the base functionality, parameters and Input/Output
 * Ports.
 *
 *
 */
@Deprecated
public abstract class AbstractOptimizer extends OperatorChain {

	// Ports
	protected InputPort exaInput = getInputPorts().createPort("exa");
	// The internals (Operators inside the process are connected to this port)
	protected final OutputPort innerExampleSource = getSubprocess(0).getInnerSources().createPort("training set");
	// Internal Performance VectorInCaseYouWantToOutputIt; Optionnal!
	protected final InputPort innerPerformanceOutput = getSubprocess(0).getInnerSinks()
			.createPort("Performance Vector", PerformanceVector.class);

	// Main Output
	protected OutputPort exaOutput = getOutputPorts().createPort("exa");
	protected OutputPort perfOutput = getOutputPorts().createPassThroughPort("per");

	// In and Output Extenders
	protected PortPairExtender inputExtender = new PortPairExtender("in", getInputPorts(),
			getSubprocess(0).getInnerSources());

	// Instance Variables to store the best case example
	protected ExampleSet EStoOptimize;
	protected ExampleSet bestES;
	protected ArrayList<String> attsToConsider;
	protected PerformanceVector bestPerformance;

	// AttributesSubsetSelector to select attributes
	protected final AttributeSubsetSelector attributeSelector = new AttributeSubsetSelector(this, exaInput,
			Ontology.NUMERICAL);

	/**
	 * Constructor using the default subprocess name.
	 */
	public AbstractOptimizer(OperatorDescription description) {
		this(description, "Nested Process");
	}

	/**
	 * 
	 * Constructor calling the super constructor with the subProcessName.
	 * 
	 * @param subProcessName
	 */
	protected AbstractOptimizer(OperatorDescription description, String subProcessName) {
		super(description, new String[] { subProcessName });
		// Starts with no best result, so the first evaluation in evaluateSingleExample becomes the
		// best.
		bestPerformance = null;
		// Transformation routine; Standard Routines, default ones i think
		inputExtender.start();
		getTransformer().addRule(inputExtender.makePassThroughRule());
		getTransformer().addPassThroughRule(exaInput, innerExampleSource);
		getTransformer().addPassThroughRule(exaInput, exaOutput);
		getTransformer().addRule(new SubprocessTransformRule(getSubprocess(0)));
		getTransformer().addGenerationRule(perfOutput, PerformanceVector.class);

	}

	/**
	 * Executes the nested process.
	 */
	@Override
	public void doWork() throws OperatorException {
		super.doWork();
	}

	/**
	 * We need to initialize some variables; this will also be used in the simpleBound.
	 * 
	 * @throws UserError
	 */
	public void init() throws UserError {
		// Every run starts with no best result, so a run of the same operator keeps nothing of the
		// one before.
		bestPerformance = null;
		bestES = null;
		// Only example 0 of the input is kept, so every candidate point overwrites the values of
		// that one row. The view is built once per init and reused by every evaluation.
		EStoOptimize = new MappedExampleSet(exaInput.getData(ExampleSet.class), new int[] { 0 });
		attsToConsider = new ArrayList<String>();
		// Only attributes picked by the selector are optimized. Their order here fixes the order
		// of the values array passed to evaluateSingleExample and of the bounds arrays.
		for (Attribute attribute : attributeSelector.getAttributeSubset(EStoOptimize, false, true)) {
			attsToConsider.add(attribute.getName());
		}
	}

	/**
	 * Method to evaluate a single single point, returns the performance vector.
	 * 
	 * @param values
	 *            the values for the new candidate
	 * @return The PerformanceVector for the new candidate
	 * @throws OperatorException
	 */
	public PerformanceVector evaluateSingleExample(double[] values) throws OperatorException {
		// Writes into the shared mapped example in place. values[k] goes to attsToConsider[k], so
		// a values array longer than the list fails on the lookup.
		Example example = EStoOptimize.getExample(0);
		int counter = 0;
		for (double value : values) {
			example.setValue(example.getAttributes().get(attsToConsider.get(counter)), value);
			counter++;
		}
		innerExampleSource.deliver(EStoOptimize);
		inputExtender.passDataThrough();
		// Runs the nested process once for this candidate. The inner sources must be delivered
		// before this call.
		super.doWork();
		PerformanceVector perf = innerPerformanceOutput.getData(PerformanceVector.class);
		// The first evaluation always becomes the best. After that, only a strictly higher
		// main-criterion fitness replaces it, so ties keep the earlier point.
		if (bestPerformance == null) {
			bestPerformance = perf;
			// A materialized copy is taken because EStoOptimize is overwritten by the next
			// candidate.
			bestES = MaterializeDataInMemory.materializeExampleSet(EStoOptimize);
		} else {
			if (perf.getMainCriterion().getFitness() > bestPerformance.getMainCriterion().getFitness()) {
				bestPerformance = perf;
				bestES = MaterializeDataInMemory.materializeExampleSet(EStoOptimize);
			}
		}
		return perf;
	}

	/**
	 * add the AttributeSelector parameters.
	 */
	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = super.getParameterTypes();
		types.addAll(attributeSelector.getParameterTypes());
		return types;
	}

}
