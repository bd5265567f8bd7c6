/*
 * Holds every input that the SimpleOptimizer constructor copies, set through setters that each
 * return this so they can be chained in any order before build. Fields left unset stay null or
 * zero, except startMethod.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.UserError;
import com.solrevex.prescriptive.operator.OptimizationOperator;

import java.util.List;

public class SimpleOptimizerBuilder
{

	public ExampleSet				refExa;
	public OptimizationOperator		caller;
	public ExampleSet				EStoOptimize;
	public Example					startExample;
	public List<String>				attsToConsider;
	/**
	 * initializeStartingPoints picks its branch by exact string match, so this should be one of
	 * SimpleOptimizer.startMethods.
	 */
	public String					startMethod	= "random";
	/**
	 * Caps how many candidate example sets evaluateSingleExample keeps in topEs; it defaults to
	 * zero unless set.
	 */
	public int						numberOfCandidates;

	public SimpleOptimizer build() throws UserError
	{
		// The anonymous subclass only answers isBounded with false; its optimize is
		// SimpleOptimizer's, which just throws an OperatorException.
		return new SimpleOptimizer(this)
		{
			@Override
			public boolean isBounded()
			{
				return false;
			}
		};
	}

	public SimpleOptimizerBuilder refExa(ExampleSet refExa)
	{
		this.refExa = refExa;
		return this;
	}

	public SimpleOptimizerBuilder caller(OptimizationOperator caller)
	{
		this.caller = caller;
		return this;
	}

	public SimpleOptimizerBuilder EStoOptimize(ExampleSet EStoOptimize)
	{
		this.EStoOptimize = EStoOptimize;
		return this;
	}

	public SimpleOptimizerBuilder startExample(Example startExample)
	{
		this.startExample = startExample;
		return this;
	}

	public SimpleOptimizerBuilder attsToConsider(List<String> attsToConsider)
	{
		this.attsToConsider = attsToConsider;
		return this;
	}

	public SimpleOptimizerBuilder startMethod(String startMethod)
	{
		this.startMethod = startMethod;
		return this;
	}

	public SimpleOptimizerBuilder numberOfCandidates(int numberOfCandidates)
	{
		this.numberOfCandidates = numberOfCandidates;
		return this;
	}
}
