/* Stand-in for the host platform (not rebuilt): an operator's metadata rules, applied in the order added. */
package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;

import java.util.ArrayList;
import java.util.List;

public class MDTransformer {

	private final List<MDTransformationRule> rules = new ArrayList<MDTransformationRule>();

	public void addRule(MDTransformationRule rule) {
		rules.add(rule);
	}

	public void addPassThroughRule(final InputPort input, final OutputPort output) {
		addRule(new MDTransformationRule() {

			@Override
			public void transformMD() {
				output.deliverMD(input.getMetaData());
			}
		});
	}

	public void addGenerationRule(final OutputPort output, final Class<?> generatedClass) {
		addRule(new MDTransformationRule() {

			@Override
			public void transformMD() {
				output.deliverMD(new MetaData(generatedClass));
			}
		});
	}

	public void transformMetaData() {
		for (MDTransformationRule rule : rules) {
			rule.transformMD();
		}
	}
}
