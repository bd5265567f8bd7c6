/* Stand-in for the host platform (not rebuilt): copies an example set into a table of its own, roles kept. */
package com.solrevex.operator.preprocessing;

import com.solrevex.example.Attribute;
import com.solrevex.example.Attributes;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.example.table.ExampleTable;

import java.util.List;

public class MaterializeDataInMemory {

	public static ExampleSet materializeExampleSet(ExampleSet exampleSet) {
		Attributes attributes = exampleSet.getAttributes();
		List<Attribute> sourceAttributes = attributes.allAttributes();
		ExampleTable table = new ExampleTable();
		ExampleSet copy = new ExampleSet(table, new Attributes(), null);
		Attribute[] copied = new Attribute[sourceAttributes.size()];
		for (int i = 0; i < copied.length; i++) {
			Attribute source = sourceAttributes.get(i);
			copied[i] = AttributeFactory.createAttribute(source.getName(), source.getValueType());
			table.addAttribute(copied[i]);
			copy.getAttributes().addRegular(copied[i]);
			if (attributes.getRole(source) != null) {
				copy.getAttributes().setSpecialAttribute(copied[i], attributes.getRole(source));
			}
		}
		for (Example example : exampleSet) {
			double[] row = new double[copied.length];
			for (int i = 0; i < copied.length; i++) {
				row[i] = example.getValue(sourceAttributes.get(i));
			}
			table.addDataRow(row);
		}
		return copy;
	}
}
