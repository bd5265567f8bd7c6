/* Stand-in for the host platform (not rebuilt): picks the regular attributes of given value types, all or a named subset. */
package com.solrevex.operator.tools;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.Operator;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.metadata.AttributeMetaData;
import com.solrevex.operator.ports.metadata.ExampleSetMetaData;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AttributeSubsetSelector {

	public static final String PARAMETER_FILTER_TYPE = "attribute_filter_type";
	/** Attribute names separated by '|', read with the filter type subset. */
	public static final String PARAMETER_ATTRIBUTES = "attributes";
	public static final String[] FILTER_TYPES = { "all", "subset" };

	private final Operator operator;
	private final int[] valueTypes;

	public AttributeSubsetSelector(Operator operator, InputPort inPort, int... valueTypes) {
		this.operator = operator;
		this.valueTypes = valueTypes;
	}

	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = new ArrayList<ParameterType>();
		types.add(new ParameterTypeCategory(PARAMETER_FILTER_TYPE, "Which attributes to use", FILTER_TYPES, 0, false));
		types.add(new ParameterTypeString(PARAMETER_ATTRIBUTES, "Names of the attributes to use, separated by '|'", ""));
		return types;
	}

	public Set<Attribute> getAttributeSubset(ExampleSet exampleSet, boolean keepSpecialIfNotIncluded) {
		return getAttributeSubset(exampleSet, keepSpecialIfNotIncluded, false);
	}

	public Set<Attribute> getAttributeSubset(ExampleSet exampleSet, boolean keepSpecialIfNotIncluded, boolean failOnMissing) {
		Set<Attribute> subset = new LinkedHashSet<Attribute>();
		for (Attribute attribute : exampleSet.getAttributes()) {
			if (isChosen(attribute.getName(), attribute.getValueType())) {
				subset.add(attribute);
			}
		}
		return subset;
	}

	public ExampleSetMetaData getMetaDataSubset(ExampleSetMetaData metaData, boolean keepSpecialIfNotIncluded) {
		ExampleSetMetaData subset = new ExampleSetMetaData(metaData.getObjectClass());
		for (AttributeMetaData attribute : metaData.getAllAttributes()) {
			if (isChosen(attribute.getName(), attribute.getValueType())) {
				subset.addAttribute(attribute);
			}
		}
		return subset;
	}

	private boolean isChosen(String name, int valueType) {
		boolean ofValueType = false;
		for (int type : valueTypes) {
			ofValueType |= Ontology.isA(valueType, type);
		}
		try {
			return ofValueType && (operator.getParameterAsInt(PARAMETER_FILTER_TYPE) == 0
					|| Arrays.asList(operator.getParameterAsString(PARAMETER_ATTRIBUTES).split("\\|")).contains(name));
		} catch (UndefinedParameterError e) {
			return false;
		}
	}
}
