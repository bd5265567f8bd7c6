/* Stand-in for the host platform (not rebuilt): passes a copy of an example set's metadata on, changed by modifyExampleSet. */
package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.parameter.UndefinedParameterError;

public class ExampleSetPassThroughRule implements MDTransformationRule {

	private final InputPort input;
	private final OutputPort output;

	public ExampleSetPassThroughRule(InputPort input, OutputPort output, SetRelation relation) {
		this.input = input;
		this.output = output;
	}

	public ExampleSetMetaData modifyExampleSet(ExampleSetMetaData metaData) throws UndefinedParameterError {
		return metaData;
	}

	@Override
	public void transformMD() {
		if (!(input.getMetaData() instanceof ExampleSetMetaData)) {
			return;
		}
		ExampleSetMetaData metaData = (ExampleSetMetaData) input.getMetaData();
		ExampleSetMetaData copy = new ExampleSetMetaData(metaData.getObjectClass());
		for (AttributeMetaData attribute : metaData.getAllAttributes()) {
			copy.addAttribute(attribute);
		}
		try {
			output.deliverMD(modifyExampleSet(copy));
		} catch (UndefinedParameterError e) {
			output.deliverMD(copy);
		}
	}
}
