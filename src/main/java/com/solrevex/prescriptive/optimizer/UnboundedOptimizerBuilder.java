/*
 * build narrows the inherited builder's result to an UnboundedOptimizer.
 */
package com.solrevex.prescriptive.optimizer;

public class UnboundedOptimizerBuilder extends SimpleOptimizerBuilder
{
	@Override
	public UnboundedOptimizer build()
	{
		return new UnboundedOptimizer(this);
	}
}
