/* Stand-in for the host platform (not rebuilt): a column of an example set. */
package com.solrevex.example;

public class Attribute {

	private final String name;
	private final int valueType;
	private int tableIndex;

	public Attribute(String name, int valueType) {
		this.name = name;
		this.valueType = valueType;
	}

	public String getName() {
		return name;
	}

	public int getValueType() {
		return valueType;
	}

	public int getTableIndex() {
		return tableIndex;
	}

	public void setTableIndex(int tableIndex) {
		this.tableIndex = tableIndex;
	}
}
