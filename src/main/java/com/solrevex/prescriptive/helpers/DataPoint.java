package com.solrevex.prescriptive.helpers;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.example.utils.ExampleSetBuilder;
import com.solrevex.example.utils.ExampleSets;
import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Data Point class that stores the x and y coordinates and the performance of a point, plus any further attributes in an additionalValues Hashmap which maps String -> Double.
 */
public class DataPoint implements Comparable {
	
	//values that we specificly need a reference too
	private double xValue;
	private double yValue;
	/**
	 * Raw value as given; getFitness flips its sign when minimizing, so a larger fitness is always
	 * better in comparisons.
	 */
	private double performance;
	private String xName;
	private String yName;
	private String performanceName;

	//hashmap for keeping track of the n-dimensional values at this datapoint
	private HashMap<String, Double> additionalValues;
	
	//flag used for keeping track of wether we need to minimize or maximize our fitness function
	private boolean minimizeFitness;
	
	/**
	 * Creates a data point.
	 * @param xValue the x coordinate (Attribute 1) of this data point.
	 * @param yValue the y coordinate (Attribute 2) of this data point.
	 * @param performance the fitness that we are trying to max/min at this datapoint.
	 * @param xName the name of the first coordinate of our point.
	 * @param yName the name of the second coordinate of our point.
	 * @param performanceName the name of the fitness at our datapoint.
	 * @param minimizeFitness whether the fitness is to be minimized instead of maximized.
	 */
	public DataPoint(double xValue, double yValue, double performance, String xName, String yName, String performanceName, boolean minimizeFitness) {
		this.xValue = xValue;
		this.yValue = yValue;
		this.performance = performance;
		// A HashMap has no defined iteration order; toExampleSet relies on walking keySet twice
		// with no change in between, so attribute columns and row values line up.
		additionalValues = new HashMap<String, Double>();
		this.xName = xName;
		this.yName = yName;
		this.minimizeFitness = minimizeFitness;
		this.performanceName = performanceName;
	}
	/**
	 * Stores a value that isn't the x or y coordinate of this datapoint or the fitness of this point.
	 * @param name The name of the field we want to set.
	 * @param value The double Value of the field we want to set.
	 */
	public void addValue(String name, double value){
		additionalValues.put(name, value);
	}
	
	/**
	 * @return The yValue of this data point.
	 */
	public double getyValue() {
		return yValue;
	}
	
	/**
	 * @return The xValue of this data point.
	 */
	public double getxValue(){
		return xValue;
	}
	
	/**
	 * @return the fitness of this datapoint. Flips sign if we want to minimize fitness.
	 */
	public double getFitness(){
		if (minimizeFitness) {
			// E.g. performance 3.5 gives fitness -3.5 when minimizing, so the lowest error ranks
			// highest.
			return (-1*performance);
		}
		return performance;
	}

	/** 
	 * @param name Name of the field we want 
	 * @return value of the field with name name, or NaN if there is no such field.
	 */
	public double getAdditionalValue(String name){
		if (additionalValues.containsKey(name)) {
			// Only a missing name gives NaN here, but a stored NaN looks the same to the caller.
			return additionalValues.get(name);
		} else return Double.NaN;
		
	}
	
	/**
	 * @return a hashmap object with the names and the contents of the additional values at this point stored as doubles.
	 */
	public HashMap<String, Double> getAdditionalValues() {
		// Returns the map held by this point itself, so a caller's changes to it show up here.
		return additionalValues;
	}
	
	/**
	 * Implements the comparable interface to compare two elements based on fitness/in increasing order.
	 */
	public int compareTo(DataPoint o) {
		return Double.compare(getFitness(), o.getFitness());
	}

	/**
	 * @return returns the datapoint as a one row example set, so that it can be fed into a SolreVex model for performance prediction.
	 */
	public ExampleSet toExampleSet() {
		//create a list of attributes 
		List<Attribute> atts = new ArrayList<Attribute>();
		//Add all of our attributes to said list
		atts.add(AttributeFactory.createAttribute(xName, Ontology.NUMERICAL));
		atts.add(AttributeFactory.createAttribute(yName, Ontology.NUMERICAL));
		atts.add(AttributeFactory.createAttribute(performanceName, Ontology.NUMERICAL));
		
		Set<String> additionalAttributeNames = additionalValues.keySet();
		
		for (String name : additionalAttributeNames) {
			atts.add(AttributeFactory.createAttribute(name, Ontology.NUMERICAL));
		}
		
		//initialize the examplesetbuilder
		ExampleSetBuilder builder = ExampleSets.from(atts);
		
		//create an array to store the instances
		double[] row;
		//instantiate our array to be big enough to store our values
		row = new double[3+ additionalValues.size()];
		
		// Must follow the order of atts: x, y, the raw performance (not the sign-flipped fitness),
		// then the additional values in keySet order.
		row[0] = xValue;
		row[1] = yValue;
		row[2] = getPerformance();
		
		//copy our additional values to be stored in our examplesetbuilder
		int i = 3;
		for (String name : additionalValues.keySet()) {
			row[i] = getAdditionalValue(name);
			i++;
		}
		//add the row
		builder.addRow(row);
		//build the Examplesets
		ExampleSet result = builder.build();
		result.getAttributes().setSpecialAttribute(atts.get(0), "x");
		result.getAttributes().setSpecialAttribute(atts.get(1), "y");
		result.getAttributes().setSpecialAttribute(atts.get(2), performanceName);
		
		//return the dataset with its roles.
		return result;
	}
	/**
	 * Sets the xName of this point.
	 * @param xName new name of the x coordinate at this point.
	 */
	public void setxName(String xName) {
		this.xName = xName;
	}
	/**
	 * Sets the yName of this point.
	 * @param yName new name of the y coordinate at this point.
	 */
	public void setyName(String yName) {
		this.yName = yName;
	}
	/**
	 * @return String containing the xName of this datapoint.
	 */
	public String getxName() {
		return xName;
	}
	/**
	 * @return String containing the yName of this datapoint.
	 */
	public String getyName() {
		return yName;
	}
	/**
	 * @return String containing the performanceName of this datapoint.
	 */
	public String getPerformanceName() {
		return performanceName;
	}
	/**
	 * @return The actual fitness without adjusting the sign that gets changed for comparisons.
	 */
	public double getPerformance() {
		return performance;
	}
	
	/**
	 * Implements a generic compareTo to plug into our comparable interface.
	 */
	@Override
	public int compareTo(Object o) {
		// Casts to DataPoint, so any other argument throws ClassCastException.
		return compareTo((DataPoint) o);
	}
}
