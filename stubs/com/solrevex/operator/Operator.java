/* Stand-in for the host platform (not rebuilt): an operator with ports, parameters and a log, run inside a process. */
package com.solrevex.operator;

import com.solrevex.Process;
import com.solrevex.operator.ports.InputPorts;
import com.solrevex.operator.ports.OutputPorts;
import com.solrevex.operator.ports.metadata.MDTransformer;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.tools.LoggingHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Operator {

	private final OperatorDescription description;
	private final InputPorts inputPorts = new InputPorts(this);
	private final OutputPorts outputPorts = new OutputPorts(this);
	private final MDTransformer transformer = new MDTransformer();
	private final LoggingHandler log = new LoggingHandler();
	/** Set values: a String, or a List of String[] for a list parameter. */
	private final Map<String, Object> parameters = new HashMap<String, Object>();
	ExecutionUnit enclosingUnit;

	public Operator(OperatorDescription description) {
		this.description = description;
	}

	public abstract void doWork() throws OperatorException;

	public InputPorts getInputPorts() {
		return inputPorts;
	}

	public OutputPorts getOutputPorts() {
		return outputPorts;
	}

	public MDTransformer getTransformer() {
		return transformer;
	}

	public LoggingHandler getLog() {
		return log;
	}

	public OperatorDescription getOperatorDescription() {
		return description;
	}

	/** The process this operator sits in, null while it sits in none. */
	public Process getProcess() {
		return enclosingUnit == null ? null : enclosingUnit.getEnclosingOperator().getProcess();
	}

	public List<ParameterType> getParameterTypes() {
		return new ArrayList<ParameterType>();
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void setListParameter(String key, List<String[]> value) {
		parameters.put(key, value);
	}

	private Object getParameter(String key) throws UndefinedParameterError {
		if (parameters.containsKey(key)) {
			return parameters.get(key);
		}
		ParameterType type = getParameterType(key);
		if (type == null || type.getDefaultValue() == null) {
			throw new UndefinedParameterError(this, key);
		}
		return type.getDefaultValue();
	}

	private ParameterType getParameterType(String key) {
		for (ParameterType type : getParameterTypes()) {
			if (type.getKey().equals(key)) {
				return type;
			}
		}
		return null;
	}

	public String getParameterAsString(String key) throws UndefinedParameterError {
		return String.valueOf(getParameter(key));
	}

	/** A category's index, otherwise the value as a number. */
	public int getParameterAsInt(String key) throws UndefinedParameterError {
		String value = getParameterAsString(key);
		ParameterType type = getParameterType(key);
		if (type instanceof ParameterTypeCategory) {
			return Arrays.asList(((ParameterTypeCategory) type).getCategories()).indexOf(value);
		}
		return Integer.parseInt(value);
	}

	public double getParameterAsDouble(String key) throws UndefinedParameterError {
		return Double.parseDouble(getParameterAsString(key));
	}

	public boolean getParameterAsBoolean(String key) throws UndefinedParameterError {
		return Boolean.parseBoolean(getParameterAsString(key));
	}

	@SuppressWarnings("unchecked")
	public List<String[]> getParameterList(String key) throws UndefinedParameterError {
		return (List<String[]>) getParameter(key);
	}
}
