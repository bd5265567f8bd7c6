/* Stand-in for the host platform (not rebuilt): a tuple of values, stored joined by ','. */
package com.solrevex.parameter;

public class ParameterTypeTupel extends ParameterType {

	public ParameterTypeTupel(String key, String description, ParameterType... types) {
		super(key, description, null);
	}

	public static String[] transformString2Tupel(String tupelString) {
		return tupelString.split(",");
	}
}
