/* Stand-in for the host platform (not rebuilt): creates attributes. */
package com.solrevex.example.table;

import com.solrevex.example.Attribute;

public class AttributeFactory {

	public static Attribute createAttribute(String name, int valueType) {
		return new Attribute(name, valueType);
	}
}
