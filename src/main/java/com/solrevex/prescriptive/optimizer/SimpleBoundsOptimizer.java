package com.solrevex.prescriptive.optimizer;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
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
import java.util.Iterator;
import java.util.List;

/**
 * Optimizer whose every variable gets a [min, max] range, taken from the configured bounds or else
 * from the reference set's statistics.
 */
public abstract class SimpleBoundsOptimizer extends SimpleOptimizer
{
	
	/**
	 * The parameter name for the attribute whose bounds are configured.
	 */
	public static final String					PARAMETER_ATT_NAME							= "attribute_name";

	/**
	 * The parameter name for &quot;Sets a lower bound for the values that can be optimized.&quot;
	 */
	public static final String					PARAMETER_BOUNDS_CONFIG_MIN					= "bounds_min";

	/**
	 * The parameter name for &quot;Sets an upper bound for the values that can be optimized.&quot;
	 */
	public static final String					PARAMETER_BOUNDS_CONFIG_MAX					= "bounds_max";

	/**
	 * The parameter name for &quot;Bounds for values of an attribute.&quot;
	 */
	public static final String					PARAMETER_BOUNDS_CONFIG						= "configure_bounds";

	protected double[]							minBounds;
	protected double[]							maxBounds;
	protected HashMap<String, HashMap<String, Double>>	boundsMap;



	/**
	 * The bounds map must be set on the builder before build; initBounds runs here and reads
	 * boundsMap directly.
	 */
	public SimpleBoundsOptimizer(SimpleBoundsOptimizerBuilder builder) throws UserError
	{
		super(builder);
		boundsMap = builder.boundsmap;
		initBounds(refExa);
	}

	/**
	 * Fills minBounds and maxBounds in the order of attsToConsider. Parameter bounds take priority
	 * over reference statistics. An attribute with neither raises NoBoundsSet, so construction
	 * fails on it.
	 */
	public void initBounds(ExampleSet refExa) throws UserError
	{
		minBounds = new double[attsToConsider.size()];
		maxBounds = new double[attsToConsider.size()];
		ArrayList<String> refAtts = new ArrayList<String>();

		if (refExa != null)
		{
			// Statistics must be recomputed before minimum and maximum are read below, or they may
			// be stale.
			refExa.recalculateAllAttributeStatistics();
			Iterator<Attribute> allatts = refExa.getAttributes().iterator();
			while (allatts.hasNext())
			{
				Attribute currAtt = allatts.next();
				refAtts.add(currAtt.getName());
			}
		}

		int i = 0;
		for (String attName : attsToConsider)
		{
			if (boundsMap.containsKey(attName))
			{
				// if bounds have been defined in the parameters, take these
				minBounds[i] = boundsMap.get(attName).get("min");
				// Each inner map needs both "min" and "max" keys; if one is missing, the unboxing
				// of the null value fails.
				maxBounds[i] = boundsMap.get(attName).get("max");
			}
			else
			{
				// if no bounds were defined, try to take bounds from the reference set

				if (refExa != null && refAtts.contains(attName))
				{
					// if a reference exists, set bounds according to the bounds of that reference set
					Attribute attribute = refExa.getAttributes().get(attName);
					minBounds[i] = refExa.getStatistics(attribute, "minimum");
					maxBounds[i] = refExa.getStatistics(attribute, "maximum");
					caller.getLog().log(startMethod);
				}
				else
				{
					// otherwise it is not possible to continue, as bounds for the current attribute can not be found
					throw new UserError(getCaller(), "prescriptive_analytics.NoBoundsSet",new Object[] {attName });
				}

			}
			// i stays aligned with the position in attsToConsider, so the index of a bound matches
			// the index of its attribute.
			i++;
		}
	}

	/**
	 * Sets starting points by taking uniform distributed random values from between the bounds.
	 * Uses the SolreVex global random generator.
	 * 
	 * @throws OperatorException
	 */
	@Override
	public void setRandomStartingPoints() throws OperatorException
	{
		// Guards against being called before initBounds has run.
		if (minBounds == null || maxBounds == null)
		{
			throw new OperatorException("Trying to set random startvalues in SimpleBoundsOptimizer while bounds are not set");
		}
		for (int i = 0; i < minBounds.length; i++)
		{
			RandomGenerator rnd = RandomGenerator.getGlobalRandomGenerator();
			// Only the "random" method writes here. For example, min 2, max 6 and a draw of 0.25
			// give a start of 2 + 0.25*4 = 3.
			if (startMethod.equals("random")) startingPoints[i] = minBounds[i] + rnd.nextDouble() * (maxBounds[i] - minBounds[i]);
		}
	}

	/**
	 * Validates the configured bounds first, then checks that each starting point lies within its
	 * bound. startingPoints must already be initialized.
	 */
	public void checkBounds() throws UserError
	{
		Iterator<String> iter = boundsMap.keySet().iterator();
		while (iter.hasNext())
		{
			String key = iter.next();
			if (boundsMap.get(key).get("min") > boundsMap.get(key).get("max"))
			{
				throw new UserError(caller, "prescriptive_analytics.MinMaxBounds", key);
			}
		}
		for (int i = 0; i < startingPoints.length; i++)
		{
			// Equality with a bound is allowed, so the range is inclusive at both ends.
			if (startingPoints[i] < minBounds[i]) throw new UserError(caller, "prescriptive_analytics.ValueTooSmall", attsToConsider.get(i));
			if (startingPoints[i] > maxBounds[i]) throw new UserError(caller, "prescriptive_analytics.ValueTooBig", attsToConsider.get(i));
		}
	}

	private void setConstraintsHashMap(HashMap<String, HashMap<String, Double>> map) throws UndefinedParameterError
	{
		boundsMap = map;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("Bound Optimizer with these bounds: \n");
		for (int i = 0; i < minBounds.length; i++)
		{
			sb.append(attsToConsider.get(i) + ":\t");
			sb.append("Min: " + minBounds[i] + " ");
			sb.append("Max: " + maxBounds[i] + " ");
			if (startingPoints != null)
			{
				sb.append("Start: " + startingPoints[i] + " ");
			}
			sb.append("\n");
		}
		sb.append("StartingMethod: " + startMethod + "\n");
		return sb.toString();

	}

	/**
	 * Bounded optimizers always report true, whatever the builder says.
	 */
	@Override
	public boolean isBounded()
	{
		return true;
	}

	/**
	 * Extends the base parameters with an optional list that maps an attribute name to a (Min,
	 * Max) pair of doubles.
	 */
	public static List<ParameterType> getParameters(Operator parameterHandler)
	{
		List<ParameterType> types = SimpleOptimizer.getParameters(parameterHandler);
		ParameterType advancedParameters = new ParameterTypeList(
				PARAMETER_BOUNDS_CONFIG,
				"Advanced parameters that can be set.",
				new ParameterTypeAttribute(PARAMETER_ATT_NAME, PARAMETER_ATT_NAME,
						(InputPort) parameterHandler.getInputPorts().getPortByName("example set input"), new int[]
				{ Ontology.NUMERICAL }),
				new ParameterTypeTupel("values (Min, Max)", "(Min,Max)",
						new ParameterType[]
				{
								new ParameterTypeDouble(PARAMETER_BOUNDS_CONFIG_MIN, PARAMETER_BOUNDS_CONFIG_MIN,
										-Double.MAX_VALUE, Double.MAX_VALUE, true),
								new ParameterTypeDouble(PARAMETER_BOUNDS_CONFIG_MAX, PARAMETER_BOUNDS_CONFIG_MAX,
										-Double.MAX_VALUE, Double.MAX_VALUE, true) }));
		advancedParameters.setOptional(true);
		types.add(advancedParameters);
		return types;
	}

	public static String getName()
	{
		return "Simple Bounds";
	}


}
