/*
 * Adds the per-attribute min/max bounds map, which SimpleBoundsOptimizer's constructor copies into
 * boundsMap before it derives its bound arrays.
 */
package com.solrevex.prescriptive.optimizer;

import java.util.HashMap;

public class SimpleBoundsOptimizerBuilder extends SimpleOptimizerBuilder
{
	HashMap<String, HashMap<String, Double>>	boundsmap;

	public SimpleOptimizerBuilder boundsmap(HashMap<String, HashMap<String, Double>> boundsmap)
	{
		this.boundsmap = boundsmap;
		return this;
	}

	public boolean isBounded()
	{
		return true;
	}

}
