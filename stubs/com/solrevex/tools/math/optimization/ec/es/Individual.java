/* Stand-in for the host platform (not rebuilt): one individual of an evolution strategy, its values. */
package com.solrevex.tools.math.optimization.ec.es;

public class Individual {

	private final double[] values;

	public Individual(double[] values) {
		this.values = values;
	}

	public double[] getValues() {
		return values;
	}
}
