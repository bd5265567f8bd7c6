package com.solrevex.prescriptive.operator;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.Statistics;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeAttribute;
import com.solrevex.parameter.ParameterTypeDouble;
import com.solrevex.parameter.ParameterTypeList;
import com.solrevex.parameter.ParameterTypeTupel;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Simple Operator for Optimization using JAVA implementations. Provides the capability to parse in
 * bounds. The operator includes the following parameters:
 * <ul>
 * <li>bounds_min: Lower bounds used for the Optimization</li>
 * <li>bounds_max: Upper bounds used for the Optimziation</li>
 * </ul>
 * 
 *
 */
@Deprecated
public abstract class AbstractSimpleBoundsOptimizer extends AbstractOptimizer {

	// Parameters
	public static final String PARAMETER_BOUNDS_CONFIG = "configure_bounds";
	public static final String PARAMETER_ATT_NAME = "attribute_name";
	public static final String PARAMETER_BOUNDS_CONFIG_MIN = "bounds_min";
	public static final String PARAMETER_BOUNDS_CONFIG_MAX = "bounds_max";
	public static final String PARAMETER_BOUNDS_CONFIG_START = "bounds_start";

	// Storage Containers for starting points, min and max bounds.
	protected double[] minBounds;
	protected double[] maxBounds;
	protected double[] startingPoints;

	protected HashMap<String, HashMap<String, Double>> boundsMap;

	// Optionnal Example Set Containing Bounds
	protected InputPort refInput = getInputPorts().createPort("ref");

	/**
	 * Constructor.
	 * 
	 * @param description
	 *            A suitable description.
	 */
	public AbstractSimpleBoundsOptimizer(OperatorDescription description) {
		super(description);
	}

	/**
	 * Method that executes the final procedure.
	 */
	@Override
	public void doWork() throws OperatorException {
		super.doWork();
	}

	/**
	 * Some input checks.
	 */
	@Override
	public void init() throws UserError {
		super.init();
		initBounds();
		checkBounds();
		// Logs the bounds through toString, which needs initBounds to have run first.
		getLog().log(toString(), 3);
	}

	/**
	 * a method that reads all the bounds parameteres and sets appropriate starting points. The
	 * priority is: parameters, reference example set, default. Default bounds are [-Double.MAX_VAL;
	 * Double.MAX_VAL].
	 */
	public void initBounds() throws UserError {
		initConstraintHashmap();
		int i = 0;
		// All three arrays are indexed like attsToConsider, which is what the optimizer and
		// toString rely on.
		minBounds = new double[attsToConsider.size()];
		maxBounds = new double[attsToConsider.size()];
		startingPoints = new double[attsToConsider.size()];
		ExampleSet refExa = null;
		ArrayList<String> refAtts = new ArrayList<String>();
		if (refInput.isConnected()) {
			refExa = refInput.getData(ExampleSet.class);
			// Statistics are recalculated so that min, max and average below reflect the reference
			// data as delivered.
			refExa.recalculateAllAttributeStatistics();
			for (Attribute attribute : refExa.getAttributes()) {
				refAtts.add(attribute.getName());
			}
		}
		for (String attName : attsToConsider) {
			// Priority is the explicit parameter first, then the reference set, then unbounded.
			// For example, an attribute with no entries gets [-Double.MAX_VALUE, Double.MAX_VALUE]
			// and starts at 0.
			if (boundsMap.containsKey(attName)) {
				minBounds[i] = boundsMap.get(attName).get("min");
				maxBounds[i] = boundsMap.get(attName).get("max");
				startingPoints[i] = boundsMap.get(attName).get("start");
			} else if (refExa != null && refAtts.contains(attName)) {
				Attribute attribute = refExa.getAttributes().get(attName);
				minBounds[i] = refExa.getStatistics(attribute, Statistics.MINIMUM);
				maxBounds[i] = refExa.getStatistics(attribute, Statistics.MAXIMUM);
				startingPoints[i] = refExa.getStatistics(attribute, Statistics.AVERAGE);
			} else {
				getLog().log("Found no bounds for " + attName, 4);
				minBounds[i] = -Double.MAX_VALUE;
				maxBounds[i] = Double.MAX_VALUE;
				startingPoints[i] = 0;
			}
			i++;
		}
	}

	/**
	 * A simply check ensuring that min < max.
	 * 
	 * @throws UserError
	 */
	private void checkBounds() throws UserError {
		// Only user-configured bounds are checked. Bounds taken from reference statistics or
		// defaults are not. min equal to max passes, and the start value is never compared with
		// min or max.
		for (String key : boundsMap.keySet()) {
			if (boundsMap.get(key).get("min") > boundsMap.get(key).get("max")) {
				throw new UserError(this, "prescriptive_analytics.MinMaxBounds", key);
			}
		}

	}

	/**
	 * Method that init the ConstraintsHashMap. This is done to read the parameters and avoid
	 * placing the complicated parameter retrieving code in the rest of the class.
	 */
	private void initConstraintHashmap() throws UndefinedParameterError {
		List<String[]> atts = getParameterList(PARAMETER_BOUNDS_CONFIG);

		boundsMap = new HashMap<String, HashMap<String, Double>>(atts.size());
		for (String[] values : atts) {
			// The tuple string is ordered (Start, Min, Max), so index 0 is start, 1 is min and 2
			// is max. This matches the ParameterTypeTupel in getParameterTypes.
			String[] settings = ParameterTypeTupel.transformString2Tupel(values[1]);
			HashMap<String, Double> tuple = new HashMap<String, Double>(3);
			tuple.put("min", Double.parseDouble(settings[1]));
			tuple.put("max", Double.parseDouble(settings[2]));
			tuple.put("start", Double.parseDouble(settings[0]));
			// A repeated attribute name replaces the earlier entry.
			boundsMap.put(values[0], tuple);
		}
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Bound Optimizer with these bounds: \n");
		// Reads minBounds, so calling this before initBounds throws a NullPointerException.
		for (int i = 0; i < minBounds.length; i++) {
			sb.append(attsToConsider.get(i) + ":\t");
			sb.append("Min: " + minBounds[i] + " ");
			sb.append("Max: " + maxBounds[i] + " ");
			sb.append("Start: " + startingPoints[i] + " ");
			sb.append("\n");
		}
		return sb.toString();

	}

	/**
	 * add the parameter Types needed for bounds configuration.
	 */
	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = super.getParameterTypes();

		ParameterType advancedParameters = new ParameterTypeList(PARAMETER_BOUNDS_CONFIG, "Advanced parameters that can be set.",
				new ParameterTypeAttribute(PARAMETER_ATT_NAME, PARAMETER_ATT_NAME, exaInput, Ontology.NUMERICAL),
				new ParameterTypeTupel("values (Start, Min, Max)", "(Start,Min,Max)",
						new ParameterType[] {
								new ParameterTypeDouble(PARAMETER_BOUNDS_CONFIG_START, PARAMETER_BOUNDS_CONFIG_START, -Double.MAX_VALUE,
										Double.MAX_VALUE, false),
								new ParameterTypeDouble(PARAMETER_BOUNDS_CONFIG_MIN, PARAMETER_BOUNDS_CONFIG_MIN, -Double.MAX_VALUE,
										Double.MAX_VALUE, false),
								new ParameterTypeDouble(PARAMETER_BOUNDS_CONFIG_MAX, PARAMETER_BOUNDS_CONFIG_MAX, -Double.MAX_VALUE,
										Double.MAX_VALUE, false) }),
				true);
		types.add(advancedParameters);
		return types;
	}

}
