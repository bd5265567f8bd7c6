/* Stand-in for the host platform (not rebuilt): one named performance value; higher fitness is better. */
package com.solrevex.operator.performance;

public class PerformanceCriterion {

	private final String name;
	private final double value;

	public PerformanceCriterion(String name, double value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public double getAverage() {
		return value;
	}

	public double getFitness() {
		return value;
	}
}
