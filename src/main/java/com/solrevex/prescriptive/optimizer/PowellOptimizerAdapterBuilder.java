/*
 * Collects settings for a PowellOptimizerAdapter through chained setters that each return this,
 * then build hands the whole builder, inherited fields included, to the adapter's constructor.
 */
package com.solrevex.prescriptive.optimizer;

public class PowellOptimizerAdapterBuilder extends UnboundedOptimizerBuilder
{
	/**
	 * Left unset, absoluteThreshold and maxEval stay at Java's default of zero; only
	 * relativeThreshold has a default.
	 */
	public double		absoluteThreshold;
	public double		relativeThreshold	= 0.001;
	public int			maxEval;

	@Override
	public PowellOptimizerAdapter build()
	{
		return new PowellOptimizerAdapter(this);
	}


	public PowellOptimizerAdapterBuilder absoluteThreshold(double absoluteThreshold)
	{
		this.absoluteThreshold = absoluteThreshold;
		return this;
	}

	public PowellOptimizerAdapterBuilder relativeThreshold(double relativeThreshold)
	{
		this.relativeThreshold = relativeThreshold;
		return this;
	}

	public PowellOptimizerAdapterBuilder maxEval(int maxEval)
	{
		this.maxEval = maxEval;
		return this;
	}
}
