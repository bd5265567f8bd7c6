/* Stand-in for the host platform (not rebuilt): collects rows; every build() gives a new set of the rows added so far. */
package com.solrevex.example.utils;

import com.solrevex.example.Attribute;
import com.solrevex.example.Attributes;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.ExampleTable;

import java.util.ArrayList;
import java.util.List;

public class ExampleSetBuilder {

	private final List<Attribute> attributes;
	private final List<double[]> rows = new ArrayList<double[]>();

	public ExampleSetBuilder(List<Attribute> attributes) {
		this.attributes = attributes;
	}

	public ExampleSetBuilder addRow(double[] row) {
		rows.add(row.clone());
		return this;
	}

	public ExampleSet build() {
		ExampleTable table = new ExampleTable();
		Attributes regular = new Attributes();
		for (Attribute attribute : attributes) {
			table.addAttribute(attribute);
			regular.addRegular(attribute);
		}
		for (double[] row : rows) {
			table.addDataRow(row);
		}
		return new ExampleSet(table, regular, null);
	}
}
