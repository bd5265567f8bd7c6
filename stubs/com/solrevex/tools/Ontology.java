/* Stand-in for the host platform (not rebuilt): value types of attributes and which is a kind of which. */
package com.solrevex.tools;

public class Ontology {

	public static final int NOMINAL = 1;
	public static final int NUMERICAL = 2;
	public static final int INTEGER = 3;
	public static final int REAL = 4;

	public static boolean isA(int valueType, int parentType) {
		return valueType == parentType || parentType == NUMERICAL && (valueType == INTEGER || valueType == REAL);
	}
}
