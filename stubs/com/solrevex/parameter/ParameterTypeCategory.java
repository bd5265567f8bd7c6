/* Stand-in for the host platform (not rebuilt): a choice of named categories; its value is the category's name. */
package com.solrevex.parameter;

public class ParameterTypeCategory extends ParameterType {

	private final String[] categories;

	public ParameterTypeCategory(String key, String description, String[] categories, int defaultValue, boolean expert) {
		super(key, description, categories[defaultValue]);
		this.categories = categories;
	}

	public String[] getCategories() {
		return categories;
	}
}
