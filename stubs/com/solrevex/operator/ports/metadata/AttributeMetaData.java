/* Stand-in for the host platform (not rebuilt): the name and value type a column will have. */
package com.solrevex.operator.ports.metadata;

public class AttributeMetaData {

	private final String name;
	private final int valueType;

	public AttributeMetaData(String name, int valueType) {
		this.name = name;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public int getValueType() {
		return valueType;
	}
}
