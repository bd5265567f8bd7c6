/*
 * Acts as an unbounded optimizer base: it reports isBounded as false, and its optimize throws, so
 * a subclass must override optimize to run a search.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorException;
import com.solrevex.parameter.ParameterType;

import java.util.ArrayList;
import java.util.List;

public class UnboundedOptimizer extends SimpleOptimizer
{

	public UnboundedOptimizer(UnboundedOptimizerBuilder builder)
	{
		super(builder);
	}

	@Override
	public void optimize() throws OperatorException
	{
		throw new OperatorException("Trying to use optimize in UnboundedOptimizer, which acts an interface");
	}

	public static String getName()
	{
		return "Unbounded Optimization";
	}

	@Override
	public boolean isBounded()
	{
		return false;
	}

	/**
	 * With includeSuper true, the start-value parameters from SimpleOptimizer are returned;
	 * otherwise an empty mutable list is returned for callers to add their own.
	 */
	public static List<ParameterType> getParameters(Operator handler, boolean includeSuper)
	{
		List<ParameterType> types;
		if (includeSuper)
		{
			types = SimpleOptimizer.getParameters(handler);
		}
		else
		{
			types = new ArrayList<ParameterType>();
		}
		return types;
	}

}
