/* Stand-in for the host platform (not rebuilt): performance criteria, the first one the main criterion. */
package com.solrevex.operator.performance;

import java.util.ArrayList;
import java.util.List;

public class PerformanceVector implements Comparable<PerformanceVector> {

	private final List<PerformanceCriterion> criteria = new ArrayList<PerformanceCriterion>();

	public void addCriterion(PerformanceCriterion criterion) {
		criteria.add(criterion);
	}

	public PerformanceCriterion getMainCriterion() {
		return criteria.get(0);
	}

	/** -1, 0 or 1 by main-criterion fitness. */
	@Override
	public int compareTo(PerformanceVector other) {
		return Double.compare(getMainCriterion().getFitness(), other.getMainCriterion().getFitness());
	}

	@Override
	public String toString() {
		return getMainCriterion().getName() + ": " + getMainCriterion().getAverage();
	}
}
