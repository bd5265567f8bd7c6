/* Stand-in for the host platform (not rebuilt): appends example sets under the first set's columns, matched by name. */
package com.solrevex.operator.preprocessing.join;

import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.preprocessing.MaterializeDataInMemory;

import java.util.List;

public class ExampleSetMerge {

	public ExampleSetMerge(OperatorDescription description) {
	}

	public ExampleSet merge(List<ExampleSet> exampleSets) throws OperatorException {
		ExampleSet merged = MaterializeDataInMemory.materializeExampleSet(exampleSets.get(0));
		List<Attribute> columns = merged.getAttributes().allAttributes();
		for (ExampleSet exampleSet : exampleSets.subList(1, exampleSets.size())) {
			for (Example example : exampleSet) {
				double[] row = new double[columns.size()];
				for (Attribute column : columns) {
					row[column.getTableIndex()] = example.getValue(example.getAttributes().get(column.getName()));
				}
				merged.getExampleTable().addDataRow(row);
			}
		}
		return merged;
	}
}
