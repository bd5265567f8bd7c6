/* Stand-in for the host platform (not rebuilt): the names of the statistics an example set computes. */
package com.solrevex.example;

public class Statistics {

	public static final String MINIMUM = "minimum";
	public static final String MAXIMUM = "maximum";
	public static final String AVERAGE = "average";
}
