/* Stand-in for the host platform (not rebuilt): the rows of data behind example sets, one column per attribute. */
package com.solrevex.example.table;

import com.solrevex.example.Attribute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExampleTable {

	private final List<double[]> rows = new ArrayList<double[]>();
	private int columns = 0;

	/** A new column, 0 in every row. */
	public void addAttribute(Attribute attribute) {
		attribute.setTableIndex(columns++);
		for (int i = 0; i < rows.size(); i++) {
			rows.set(i, Arrays.copyOf(rows.get(i), columns));
		}
	}

	public void addDataRow(double[] row) {
		rows.add(Arrays.copyOf(row, columns));
	}

	public double[] getDataRow(int index) {
		return rows.get(index);
	}

	public int size() {
		return rows.size();
	}
}
