/* Stand-in for the host platform (not rebuilt): one row of an example set, read and written in its table. */
package com.solrevex.example;

import com.solrevex.example.table.ExampleTable;

public class Example {

	private final ExampleTable table;
	private final int row;
	private final Attributes attributes;

	public Example(ExampleTable table, int row, Attributes attributes) {
		this.table = table;
		this.row = row;
		this.attributes = attributes;
	}

	public double getValue(Attribute attribute) {
		return table.getDataRow(row)[attribute.getTableIndex()];
	}

	public void setValue(Attribute attribute, double value) {
		table.getDataRow(row)[attribute.getTableIndex()] = value;
	}

	public Attributes getAttributes() {
		return attributes;
	}
}
