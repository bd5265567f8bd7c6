/* Stand-in for the host platform (not rebuilt): entry point for building example sets. */
package com.solrevex.example.utils;

import com.solrevex.example.Attribute;

import java.util.List;

public class ExampleSets {

	public static ExampleSetBuilder from(List<Attribute> attributes) {
		return new ExampleSetBuilder(attributes);
	}
}
