/*
 * Drives the plug-in end to end from plain Java. main initialises it, wires two processes, runs
 * each, and prints what their ports hold afterwards. The static helpers carry all the wiring: nest
 * and candidateOptimization add operators to the root subprocess and connect inner sources and
 * sinks by port name. handIn feeds data in before run, and output reads a port after run. The
 * tests in this document import these helpers, so port names or parameter keys changed here change
 * what they exercise.
 */
package com.solrevex.prescriptive.example;

import com.solrevex.Process;
import com.solrevex.example.Attribute;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.example.utils.ExampleSetBuilder;
import com.solrevex.example.utils.ExampleSets;
import com.solrevex.gui.MainFrame;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorChain;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.prescriptive.PluginInitPrescriptiveAnalytics;
import com.solrevex.prescriptive.operator.CandidateOptimizationOperator;
import com.solrevex.prescriptive.operator.OptimizationOperator;
import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.ToDoubleFunction;

/**
 * Does the host's part: starts the plug-in through its four hooks, then builds and runs one process
 * with Optimize (the method named by the first argument, BYOBA by default) and one with Candidate
 * Optimization, and prints what comes out of their ports.
 */
public class PrescriptiveExample {

	public static void main(String[] args) throws OperatorException {
		PluginInitPrescriptiveAnalytics.initPlugin();
		PluginInitPrescriptiveAnalytics.initGui(new MainFrame());
		PluginInitPrescriptiveAnalytics.initFinalChecks();
		PluginInitPrescriptiveAnalytics.initPluginManager();

		String method = args.length > 0 ? args[0] : "BYOBA";
		Process process = new Process();
		// The score peaks at 0 at a = 1, b = 2. The chain receives the single row a = b = 0 on its
		// port "example set input".
		OptimizationOperator optimize = nest(process, new OptimizationOperator(new OperatorDescription()), "example set input",
				exampleSet(new String[] { "a", "b" }, new double[] { 0, 0 }), new ScoreOperator(
						example -> -(Math.pow(value(example, "a") - 1, 2) + Math.pow(value(example, "b") - 2, 2))));
		optimize.setParameter("optimization_method", method);
		optimize.setParameter("number_of_candidates", "3");
		// Each entry pairs an attribute with a "min,max" string. Both ranges, -5 to 5, contain the
		// optimum (1, 2).
		optimize.setListParameter("configure_bounds", Arrays.asList(new String[] { "a", "-5,5" }, new String[] { "b", "-5,5" }));
		// The input handed in by nest has already been delivered, so run finds it waiting on the
		// chain's port.
		process.run();
		System.out.println("Optimize (" + method + "), maximising -((a-1)^2 + (b-2)^2)");
		print("exa", output(optimize, "exa", ExampleSet.class));
		System.out.println("per: " + output(optimize, "per", PerformanceVector.class));

		// A new Process, so the second run shares no operators, ports or inputs with the first.
		process = new Process();
		// Cell (1, 1) has two rows: fitness 5 with dose 14, and fitness 1.2 with dose 15. Every
		// other cell has one row with fitness 1.
		ExampleSet matrix = exampleSet(new String[] { "x", "y", "fitness", "dose" },
				new double[] { 0, 0, 1, 10 }, new double[] { 0, 1, 1, 11 }, new double[] { 0, 2, 1, 12 },
				new double[] { 1, 0, 1, 13 }, new double[] { 1, 1, 5, 14 }, new double[] { 1, 1, 1.2, 15 },
				new double[] { 1, 2, 1, 16 }, new double[] { 2, 0, 1, 17 }, new double[] { 2, 1, 1, 18 },
				new double[] { 2, 2, 1, 19 });
		CandidateOptimizationOperator candidates = candidateOptimization(process, matrix);
		candidates.setParameter("replacement_strategy", "Maximum Greed");
		candidates.setParameter("number_of_replacements", "3");
		process.run();
		System.out.println("Candidate Optimization (Maximum Greed) on a 3 x 3 matrix");
		print("exa", output(candidates, "exa", ExampleSet.class));
		print("log", output(candidates, "log", ExampleSet.class));
	}

	/**
	 * Puts the chain into the process with the inner operator as its nested process (the inner
	 * operator's first input and output connected to the chain's inner source and sink), and
	 * hands the input in on the chain's named port.
	 */
	public static <T extends OperatorChain> T nest(Process process, T chain, String inputPort, ExampleSet input, Operator inner) {
		// Both operators go into the first subprocess of their parent: the chain into the root's,
		// the inner operator into the chain's.
		process.getRootOperator().getSubprocess(0).addOperator(chain);
		chain.getSubprocess(0).addOperator(inner);
		// Ports are found by name, so the chain must offer the inner source "training set" and the
		// sink "Performance Vector". The inner operator must offer "exa" and "per", as
		// ScoreOperator does.
		chain.getSubprocess(0).getInnerSources().getPortByName("training set").connectTo(inner.getInputPorts().getPortByName("exa"));
		inner.getOutputPorts().getPortByName("per").connectTo(chain.getSubprocess(0).getInnerSinks().getPortByName("Performance Vector"));
		// Data is handed in last, after the chain is in the process and wired.
		handIn(process, chain.getInputPorts().getPortByName(inputPort), input);
		return chain;
	}

	/**
	 * A Candidate Optimization with the penalty operator as its penalty process, reading the matrix
	 * by x, y, fitness and choosing the column dose.
	 */
	public static CandidateOptimizationOperator candidateOptimization(Process process, ExampleSet matrix) {
		CandidateOptimizationOperator candidates = new CandidateOptimizationOperator(new OperatorDescription());
		process.getRootOperator().getSubprocess(0).addOperator(candidates);
		PenaltyOperator penalty = new PenaltyOperator();
		candidates.getSubprocess(0).addOperator(penalty);
		// The point and its neighbours reach same-named ports on PenaltyOperator. Its "per" output
		// goes to the chain's "Performance Vector" sink.
		candidates.getSubprocess(0).getInnerSources().getPortByName("point").connectTo(penalty.getInputPorts().getPortByName("point"));
		candidates.getSubprocess(0).getInnerSources().getPortByName("neighbours")
				.connectTo(penalty.getInputPorts().getPortByName("neighbours"));
		penalty.getOutputPorts().getPortByName("per").connectTo(candidates.getSubprocess(0).getInnerSinks().getPortByName("Performance Vector"));
		handIn(process, candidates.getInputPorts().getPortByName("exa"), matrix);
		// The parameters are set by key after wiring. With the "subset" filter type, only the
		// attribute listed under "attributes" is selected.
		candidates.setParameter("x_attribute", "x");
		candidates.setParameter("y_attribute", "y");
		candidates.setParameter("performance_attribute", "fitness");
		candidates.setParameter("attribute_filter_type", "subset");
		candidates.setParameter("attributes", "dose");
		return candidates;
	}

	/** Connects a new input of the process to the port and hands the data in on it. */
	public static void handIn(Process process, InputPort port, Object data) {
		// The new root source is named "input " plus the target port's name, for example "input
		// exa". Delivering on it places the data where the connected port reads it when the
		// process runs.
		OutputPort input = process.getRootOperator().getSubprocess(0).getInnerSources().createPort("input " + port.getName());
		input.connectTo(port);
		input.deliver(data);
	}

	public static <T> T output(Operator operator, String port, Class<T> dataClass) throws OperatorException {
		// Reads what the operator delivered on the named port, requested as dataClass. It is
		// meaningful only after process.run.
		return operator.getOutputPorts().getPortByName(port).getData(dataClass);
	}

	/** An example set of real-valued columns. */
	public static ExampleSet exampleSet(String[] names, double[]... rows) {
		// Every column is REAL. Each row gives one value per name, in the order of names.
		List<Attribute> attributes = new ArrayList<Attribute>();
		for (String name : names) {
			attributes.add(AttributeFactory.createAttribute(name, Ontology.REAL));
		}
		ExampleSetBuilder builder = ExampleSets.from(attributes);
		for (double[] row : rows) {
			builder.addRow(row);
		}
		return builder.build();
	}

	public static double value(Example example, String attribute) {
		return example.getValue(example.getAttributes().get(attribute));
	}

	private static void print(String port, ExampleSet exampleSet) {
		// The header holds the port name, then each attribute name, separated by tabs.
		StringBuilder text = new StringBuilder(port + ":");
		for (Attribute attribute : exampleSet.getAttributes().allAttributes()) {
			text.append('\t').append(attribute.getName());
		}
		for (Example example : exampleSet) {
			text.append('\n');
			for (Attribute attribute : exampleSet.getAttributes().allAttributes()) {
				// Every value is printed as a number with four decimals, since getValue returns a
				// double for any attribute.
				text.append('\t').append(String.format("%.4f", example.getValue(attribute)));
			}
		}
		System.out.println(text);
	}
}
