/* Stand-in for the host platform (not rebuilt): a view of some or all rows of a table under a set of attributes. */
package com.solrevex.example;

import com.solrevex.example.table.ExampleTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ExampleSet implements Iterable<Example> {

	private final ExampleTable table;
	private final Attributes attributes;
	/** Table rows seen by this set, null for all of them. */
	private final int[] rows;
	private final Map<Attribute, double[]> statistics = new HashMap<Attribute, double[]>();

	public ExampleSet(ExampleTable table, Attributes attributes, int[] rows) {
		this.table = table;
		this.attributes = attributes;
		this.rows = rows;
	}

	public int size() {
		return rows == null ? table.size() : rows.length;
	}

	public Example getExample(int index) {
		return new Example(table, getTableRow(index), attributes);
	}

	public int getTableRow(int index) {
		return rows == null ? index : rows[index];
	}

	@Override
	public Iterator<Example> iterator() {
		return new Iterator<Example>() {

			private int next = 0;

			@Override
			public boolean hasNext() {
				return next < size();
			}

			@Override
			public Example next() {
				return getExample(next++);
			}
		};
	}

	public Attributes getAttributes() {
		return attributes;
	}

	public ExampleTable getExampleTable() {
		return table;
	}

	/** Minimum, maximum and average of every attribute over this set's rows. */
	public void recalculateAllAttributeStatistics() {
		for (Attribute attribute : attributes.allAttributes()) {
			double min = Double.POSITIVE_INFINITY;
			double max = Double.NEGATIVE_INFINITY;
			double sum = 0;
			for (Example example : this) {
				double value = example.getValue(attribute);
				min = Math.min(min, value);
				max = Math.max(max, value);
				sum += value;
			}
			statistics.put(attribute, new double[] { min, max, sum / size() });
		}
	}

	public double getStatistics(Attribute attribute, String statisticsName) {
		double[] values = statistics.get(attribute);
		switch (statisticsName) {
		case Statistics.MINIMUM:
			return values[0];
		case Statistics.MAXIMUM:
			return values[1];
		case Statistics.AVERAGE:
			return values[2];
		default:
			return Double.NaN;
		}
	}
}
