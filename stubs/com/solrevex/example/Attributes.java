/* Stand-in for the host platform (not rebuilt): the regular and special (role) attributes of an example set. */
package com.solrevex.example;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Attributes implements Iterable<Attribute> {

	private final List<Attribute> regular = new ArrayList<Attribute>();
	private final Map<Attribute, String> roles = new LinkedHashMap<Attribute, String>();

	/** Regular attributes only. */
	@Override
	public Iterator<Attribute> iterator() {
		return regular.iterator();
	}

	/** Regular and special attributes, or null. */
	public Attribute get(String name) {
		for (Attribute attribute : allAttributes()) {
			if (attribute.getName().equals(name)) {
				return attribute;
			}
		}
		return null;
	}

	public void addRegular(Attribute attribute) {
		regular.add(attribute);
	}

	public void setSpecialAttribute(Attribute attribute, String role) {
		regular.remove(attribute);
		roles.put(attribute, role);
	}

	/** The role of a special attribute, null for a regular one. */
	public String getRole(Attribute attribute) {
		return roles.get(attribute);
	}

	public List<Attribute> allAttributes() {
		List<Attribute> all = new ArrayList<Attribute>(regular);
		all.addAll(roles.keySet());
		return all;
	}

	public Attributes copy() {
		Attributes copy = new Attributes();
		copy.regular.addAll(regular);
		copy.roles.putAll(roles);
		return copy;
	}
}
