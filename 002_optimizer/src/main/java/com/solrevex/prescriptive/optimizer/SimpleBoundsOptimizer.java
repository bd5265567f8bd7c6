/*
 * Provides the shared bound handling for optimizers that search within a box. After the base
 * setup, the constructor takes a map of manually set min/max bounds per attribute and fills
 * minBounds and maxBounds, one entry per attribute to consider. Any attribute without a manual
 * entry gets its bounds from the reference example set's statistics. It then rejects manual
 * entries whose minimum exceeds their maximum. Subclasses pass these arrays to their library
 * optimizer, and setRandomStartingPoints can draw starting values inside them.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.Statistics;
import com.solrevex.operator.Operator;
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
import com.solrevex.tools.RandomGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract class for optimization with simple bounds. Inherits from {@link SimpleOptimizer}. It extends the base class
 * by a hashmap mapping the names of the named attributes to their min and max bounds. (bounds map)
 * 
 */
public abstract class SimpleBoundsOptimizer extends SimpleOptimizer {

	public static final String PARAMETER_ATT_NAME = "attribute_name";
	public static final String PARAMETER_BOUNDS_CONFIG_MIN = "bounds_min";
	public static final String PARAMETER_BOUNDS_CONFIG_MAX = "bounds_max";
	public static final String PARAMETER_BOUNDS_CONFIG = "configure_bounds";

	/**
	 * Index i of minBounds and maxBounds refers to the i-th name in attsToConsider.
	 */
	protected double[] minBounds;
	protected double[] maxBounds;

	/**
	 * The map is keyed by attribute name. Each inner map must hold both a "min" and a "max" entry.
	 */
	protected HashMap<String, HashMap<String, Double>> boundsMap;

	public SimpleBoundsOptimizer(SimpleBoundsOptimizerBuilder builder) throws UserError {
		super(builder);

		// boundsMap has to be set before initBounds, which reads it. checkBounds runs last and
		// validates only the manual entries.
		boundsMap = builder.boundsmap;
		initBounds(refExa);
		checkBounds();
	}

	/**
	 * routine to set the boundaries, taken from the reference example set if they are not set manually
	 * 
	 * @throws UserError
	 * 
	 */
	public void initBounds(ExampleSet refExa) throws UserError {
		minBounds = new double[attsToConsider.size()];
		maxBounds = new double[attsToConsider.size()];

		ArrayList<String> refAtts = new ArrayList<String>();

		if (refExa != null) {
			// Statistics are recalculated first so that the minimum and maximum read below reflect
			// the current data.
			refExa.recalculateAllAttributeStatistics();

			for (Attribute a : refExa.getAttributes()) {
				refAtts.add(a.getName());
			}
		}

		int i = 0;
		for (String attName : attsToConsider) {
			// A manual bound takes precedence over the data, even when the attribute also exists
			// in the reference set.
			if (boundsMap.containsKey(attName)) {
				minBounds[i] = boundsMap.get(attName).get("min");
				maxBounds[i] = boundsMap.get(attName).get("max");
				// bounds are set manually
			} else {
				// bounds are not set manually
				if (refExa == null || !refAtts.contains(attName)) {
					// An attribute with neither a manual bound nor a column in the reference set
					// cannot be bounded, so construction fails with this error.
					throw new UserError(this.getCaller(), "prescriptive_analytics.NoBoundsSet",
							new Object[] { attName });
				} else {
					Attribute a = refExa.getAttributes().get(attName);
					minBounds[i] = refExa.getStatistics(a, Statistics.MINIMUM);
					maxBounds[i] = refExa.getStatistics(a, Statistics.MAXIMUM);

					caller.getLog().log(startMethod);
				}
			}
			i++;
		}
	}

	@Override
	public void setRandomStartingPoints() throws OperatorException {
		if (minBounds == null || maxBounds == null) {
			throw new OperatorException("Trying to set random startvalues in SimpleBoundsOptimizer while bounds are"
					+ " not set");
		} else {
			for (int i = 0; i < minBounds.length; i++) {
				// Starting values are replaced only when the start method is "random". Otherwise
				// the existing values stay. For example, min 2, max 6 and a draw of 0.25 give 2 +
				// 0.25 * 4 = 3. startingPoints must already be allocated with at least
				// minBounds.length entries.
				RandomGenerator rnd = RandomGenerator.getGlobalRandomGenerator();

				if (startMethod.equals("random")) {
					startingPoints[i] = minBounds[i] + rnd.nextDouble() * (maxBounds[i] - minBounds[i]);
				}
			}
		}
	}

	public void checkBounds() throws UserError {
		for (String key : boundsMap.keySet()) {
			// A minimum equal to its maximum is accepted. Bounds taken from data statistics are
			// not checked here.
			if (boundsMap.get(key).get("min") > boundsMap.get(key).get("max")) {
				throw new UserError(caller, "prescriptive_analytics.MinMaxBounds", new Object[] { key });
			}
		}
	}

	private void setConstraintsHashMap(HashMap<String, HashMap<String, Double>> map) throws UndefinedParameterError {
		boundsMap = map;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Bound Optimizer with these bounds: \n");
		for (int i = 0; i < this.minBounds.length; i++) {
			sb.append(attsToConsider.get(i) + ":\t");

			sb.append("Min: " + minBounds[i] + " ");
			sb.append("Max: " + maxBounds[i] + " ");

			if (startingPoints != null) {
				sb.append("Start: " + startingPoints[i] + " ");
			}

			sb.append("\n");
		}

		sb.append("StartingMethod: " + this.startMethod + "\n");

		return sb.toString();
	}

	public static List<ParameterType> getParameters(Operator parameterHandler) {

		List<ParameterType> types = SimpleOptimizer.getParameters(parameterHandler);

		// Each list entry pairs a numerical attribute, chosen from the "example set input" port,
		// with a (min, max) tuple of doubles. The handler must have that port for the attribute
		// chooser to work.
		types.add(new ParameterTypeList(PARAMETER_BOUNDS_CONFIG,
				"Advanced parameters that can be set.",
				new ParameterTypeAttribute(PARAMETER_ATT_NAME, PARAMETER_ATT_NAME, (InputPort) parameterHandler
						.getInputPorts().getPortByName("example set input"), new int[] { Ontology.NUMERICAL }),
				new ParameterTypeTupel("values (Min, Max)", "(Min,Max)", new ParameterType[] {
						new ParameterTypeDouble(PARAMETER_BOUNDS_CONFIG_MIN, PARAMETER_BOUNDS_CONFIG_MIN,
								-Double.MAX_VALUE, Double.MAX_VALUE, false),
						new ParameterTypeDouble(PARAMETER_BOUNDS_CONFIG_MAX, PARAMETER_BOUNDS_CONFIG_MAX,
								-Double.MAX_VALUE, Double.MAX_VALUE, false) }), true));

		return types;
	}

	public static String getName() {
		return "Simple Bounds";
	}
}
