/* Stand-in for the host platform (not rebuilt): applies the metadata rules of a subprocess's operators. */
package com.solrevex.operator.ports.metadata;

import com.solrevex.operator.ExecutionUnit;
import com.solrevex.operator.Operator;

public class SubprocessTransformRule implements MDTransformationRule {

	private final ExecutionUnit subprocess;

	public SubprocessTransformRule(ExecutionUnit subprocess) {
		this.subprocess = subprocess;
	}

	@Override
	public void transformMD() {
		for (Operator operator : subprocess.getOperators()) {
			operator.getTransformer().transformMetaData();
		}
	}
}
