/* Stand-in for the host platform (not rebuilt): the columns an example set will have. */
package com.solrevex.operator.ports.metadata;

import java.util.ArrayList;
import java.util.List;

public class ExampleSetMetaData extends MetaData {

	private final List<AttributeMetaData> attributes = new ArrayList<AttributeMetaData>();

	public ExampleSetMetaData(Class<?> objectClass) {
		super(objectClass);
	}

	public void addAttribute(AttributeMetaData attribute) {
		attributes.add(attribute);
	}

	public List<AttributeMetaData> getAllAttributes() {
		return attributes;
	}
}
