/* Stand-in for the host platform (not rebuilt): a view on some rows of another example set; writes go through to it. */
package com.solrevex.example.set;

import com.solrevex.example.ExampleSet;

public class MappedExampleSet extends ExampleSet {

	public MappedExampleSet(ExampleSet parent, int[] rows) {
		super(parent.getExampleTable(), parent.getAttributes().copy(), tableRows(parent, rows));
	}

	private static int[] tableRows(ExampleSet parent, int[] rows) {
		int[] tableRows = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			tableRows[i] = parent.getTableRow(rows[i]);
		}
		return tableRows;
	}
}
