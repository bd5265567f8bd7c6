/*
 * Drives OptimizationOperator through whole process runs. The optimize helper builds a new Process
 * that wraps the operator around an inner ScoreOperator, which is given a scoring function. The
 * run and start helpers then execute that process and read the per fitness or the exa candidates.
 * Most tests score with parabola, so a best fitness near 0 means the operator found (1, 2). The
 * process field links the helpers: run, start and assertUserError act on the process built by the
 * latest optimize call.
 */
package com.solrevex.prescriptive.operator;

import static com.solrevex.prescriptive.example.PrescriptiveExample.exampleSet;
import static com.solrevex.prescriptive.example.PrescriptiveExample.handIn;
import static com.solrevex.prescriptive.example.PrescriptiveExample.nest;
import static com.solrevex.prescriptive.example.PrescriptiveExample.output;
import static com.solrevex.prescriptive.example.PrescriptiveExample.value;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.solrevex.Process;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.metadata.AttributeMetaData;
import com.solrevex.operator.ports.metadata.ExampleSetMetaData;
import com.solrevex.operator.ports.metadata.MetaData;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.conditions.ParameterCondition;
import com.solrevex.prescriptive.example.ScoreOperator;
import com.solrevex.tools.Ontology;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class OptimizationOperatorTest {

	/**
	 * Each optimize call replaces this field, and run and assertUserError run whatever it holds. A
	 * test must therefore call them before its next optimize call, or the earlier process is lost.
	 */
	private Process process;

	/** -((a-1)^2 + (b-2)^2), highest at a = 1, b = 2. */
	static double parabola(Example example) {
		// The fitness is never positive, so tests compare the best fitness with 0. For example,
		// the start a = 0, b = 0 scores -(1 + 4) = -5.
		return -(Math.pow(value(example, "a") - 1, 2) + Math.pow(value(example, "b") - 2, 2));
	}

	/**
	 * Optimize in a new process around the inner operator, on the input a = 0, b = 0 with both in
	 * [-5, 5]; parameters as key, value pairs.
	 */
	private OptimizationOperator optimize(Operator inner, String... parameters) {
		// The process is new on each call, so no seed or setting carries over from an earlier run
		// in the same test.
		process = new Process();
		OptimizationOperator optimize = nest(process, new OptimizationOperator(new OperatorDescription()), "example set input",
				exampleSet(new String[] { "a", "b" }, new double[] { 0, 0 }), inner);
		// Both ranges contain the start (0, 0) and the optimum (1, 2), so a bounded method can
		// reach fitness 0.
		optimize.setListParameter("configure_bounds", Arrays.asList(new String[] { "a", "-5,5" }, new String[] { "b", "-5,5" }));
		// The parameters are read as key, value pairs, so an odd count throws
		// ArrayIndexOutOfBoundsException at parameters[i + 1].
		for (int i = 0; i < parameters.length; i += 2) {
			optimize.setParameter(parameters[i], parameters[i + 1]);
		}
		return optimize;
	}

	/** Runs the process; the main-criterion fitness on per. */
	private double run(OptimizationOperator optimize) throws OperatorException {
		process.run();
		// This reads the first criterion of the per output; with parabola, 0 is the best possible
		// value.
		return output(optimize, "per", PerformanceVector.class).getMainCriterion().getFitness();
	}

	private static double[] values(Example example) {
		return new double[] { value(example, "a"), value(example, "b") };
	}

	@Test
	public void gridFindsTheOptimumAndDeliversTheCandidates() throws OperatorException {
		OptimizationOperator optimize = optimize(new ScoreOperator(OptimizationOperatorTest::parabola), "optimization_method", "Grid",
				"steps", "10", "number_of_candidates", "3");
		process.run();
		ExampleSet exa = output(optimize, "exa", ExampleSet.class);
		assertEquals(3, exa.size());
		assertNotNull(exa.getAttributes().get("fitness"));
		Example best = exa.getExample(0);
		// The test scans for the highest fitness instead of trusting the row order, so it holds
		// whatever order exa has.
		for (Example example : exa) {
			if (value(example, "fitness") > value(best, "fitness")) {
				best = example;
			}
		}
		// Matching (1, 2) within 1e-9 needs grid points exactly there. Ten equal steps over [-5,
		// 5] give -5, -4, …, 5, which contain both values.
		assertArrayEquals(new double[] { 1, 2 }, values(best), 1e-9);
		assertEquals(0, value(best, "fitness"), 1e-9);
	}

	@Test
	public void byobaWithItsOwnNumberOfInterpolationPoints() throws OperatorException {
		assertEquals(0, run(optimize(new ScoreOperator(OptimizationOperatorTest::parabola), "optimization_method", "BYOBA",
				"use_interpolation_points_default", "false", "number_of_interpolation_points", "6")), 1e-6);
	}

	@Test
	public void evolutionaryOptimizationFollowsTheLocalSeed() throws OperatorException {
		String[] parameters = { "optimization_method", "Evolutionary Optimization", "population_size", "10", "max_generations", "40",
				"selection_type", "uniform", "crossover_prob", "0.5", "use_local_random_seed", "true", "local_random_seed", "5" };
		// The loose tolerance of 0.1 allows a stochastic search that does not land exactly on (1,
		// 2).
		double fitness = run(optimize(new ScoreOperator(OptimizationOperatorTest::parabola), parameters));
		assertEquals(0, fitness, 0.1);
		OptimizationOperator again = optimize(new ScoreOperator(OptimizationOperatorTest::parabola), parameters);
		// The global seed changes between the two runs, but the fitness must match with delta 0.
		// This shows that only local_random_seed decides the evolution.
		process.getRootOperator().setParameter("random_seed", "77");
		assertEquals(fitness, run(again), 0);
	}

	@Test
	public void cmaesGivesOneResultForOneSeed() throws OperatorException {
		double fitness = run(optimize(new ScoreOperator(OptimizationOperatorTest::parabola), "optimization_method", "CMA-ES"));
		assertEquals(0, fitness, 0.1);
		// The second run is in a new process with the same settings, and its fitness must equal
		// the first exactly.
		assertEquals(fitness, run(optimize(new ScoreOperator(OptimizationOperatorTest::parabola), "optimization_method", "CMA-ES")), 0);
	}

	@Test
	public void powellIgnoresTheBounds() throws OperatorException {
		OptimizationOperator optimize = optimize(new ScoreOperator(OptimizationOperatorTest::parabola), "optimization_method", "Powell");
		// These bounds of [-5, 0] exclude the optimum (1, 2), so reaching fitness 0 shows that
		// Powell does not keep to them.
		optimize.setListParameter("configure_bounds", Arrays.asList(new String[] { "a", "-5,0" }, new String[] { "b", "-5,0" }));
		assertEquals(0, run(optimize), 1e-6);
		// An absolute threshold of 0 leaves convergence to the relative one.
		assertEquals(0, run(optimize(new ScoreOperator(OptimizationOperatorTest::parabola), "optimization_method", "Powell",
				"stopping_threshold", "0")), 1e-6);
	}

	/**
	 * An evolution of one individual in one generation scores only its start values, so exa shows
	 * them.
	 */
	private double[] start(String method, ExampleSet ref, String... parameters) throws OperatorException {
		// The caller's parameters are set first, so the four settings below override any of the
		// same keys.
		OptimizationOperator optimize = optimize(new ScoreOperator(OptimizationOperatorTest::parabola), parameters);
		optimize.setParameter("optimization_method", "Evolutionary Optimization");
		optimize.setParameter("population_size", "1");
		optimize.setParameter("max_generations", "1");
		optimize.setParameter("method_for_start_values", method);
		// A ref set is handed in only when given. The "input example" and "random" methods need
		// none, while "average" without one gives a user error (see userErrorsReachTheUser).
		if (ref != null) {
			handIn(process, optimize.getInputPorts().getPortByName("ref"), ref);
		}
		process.run();
		// With one individual in one generation, the first row of exa holds the start values.
		return values(output(optimize, "exa", ExampleSet.class).getExample(0));
	}

	@Test
	public void startValuesFollowTheMethodAndBoundsFallBackOnTheRefSet() throws OperatorException {
		// For a, the rows give minimum 1, maximum 3 and average (1+2+3)/3 = 2. For b, they give 1,
		// 5 and (1+3+5)/3 = 3. Row index 1 is (2, 3), which is why "reference example" and
		// "average" expect the same values.
		ExampleSet ref = exampleSet(new String[] { "a", "b" }, new double[] { 1, 1 }, new double[] { 2, 3 }, new double[] { 3, 5 });
		assertArrayEquals(new double[] { 0, 0 }, start("input example", null), 0);
		assertArrayEquals(new double[] { 2, 3 }, start("reference example", ref, "reference_example_index", "1"), 0);
		assertArrayEquals(new double[] { 2, 3 }, start("average", ref), 0);
		assertArrayEquals(new double[] { 1, 1 }, start("minimum", ref), 0);
		assertArrayEquals(new double[] { 3, 5 }, start("maximum", ref), 0);
		double[] random = start("random", null);
		// A random start must differ from the input (0, 0) and stay within the [-5, 5] bounds.
		assertTrue(random[0] != 0 && Math.abs(random[0]) <= 5 && random[1] != 0 && Math.abs(random[1]) <= 5);

		List<double[]> scored = new ArrayList<double[]>();
		// The scorer records every candidate it scores, so the first entry is the start point.
		run(optimize(new ScoreOperator(example -> {
			scored.add(values(example));
			return parabola(example);
		}), "optimization_method", "Powell", "method_for_start_values", "random"));
		// Unlike the evolution's random start, which spans the bounds, Powell's random start is
		// expected to lie in [0, 1) for both a and b.
		assertTrue(scored.get(0)[0] >= 0 && scored.get(0)[0] < 1 && scored.get(0)[1] >= 0 && scored.get(0)[1] < 1);

		// b has no configure_bounds entry, so the grid runs over the ref set's [1, 5].
		OptimizationOperator grid = optimize(new ScoreOperator(OptimizationOperatorTest::parabola), "optimization_method", "Grid",
				"steps", "1", "number_of_candidates", "4", "method_for_start_values", "minimum");
		grid.setListParameter("configure_bounds", Arrays.<String[]> asList(new String[] { "a", "-5,5" }));
		handIn(process, grid.getInputPorts().getPortByName("ref"), ref);
		process.run();
		// A single step puts only the two ends of each range on the grid, so the four candidates
		// are the corners, with a = ±5 and b = 1 or 5.
		for (Example corner : output(grid, "exa", ExampleSet.class)) {
			assertTrue(Math.abs(value(corner, "a")) == 5 && (value(corner, "b") == 1 || value(corner, "b") == 5));
		}
	}

	private void assertUserError(String key) {
		// The check relies on UserError messages that start with the key and a space. A message
		// that only starts with a longer key containing this one will not match.
		UserError error = assertThrows(UserError.class, process::run);
		assertTrue(error.getMessage(), error.getMessage().startsWith(key + " "));
	}

	@Test
	public void userErrorsReachTheUser() {
		// The "average" start needs a ref set, and none is handed in.
		optimize(new ScoreOperator(OptimizationOperatorTest::parabola), "method_for_start_values", "average");
		assertUserError("prescriptive_analytics.RefExaMissing");
		// An empty bounds list leaves Grid with no range to search.
		optimize(new ScoreOperator(OptimizationOperatorTest::parabola), "optimization_method", "Grid")
				.setListParameter("configure_bounds", new ArrayList<String[]>());
		assertUserError("prescriptive_analytics.NoBoundsSet");
		optimize(new ScoreOperator(OptimizationOperatorTest::parabola))
				.setListParameter("configure_bounds", Arrays.asList(new String[] { "a", "5,-5" }, new String[] { "b", "-5,5" }));
		assertUserError("prescriptive_analytics.MinMaxBounds");
		// The input a = 0 lies below the range [1, 5]. In the next case it lies above [-5, -1],
		// which gives ValueTooBig.
		optimize(new ScoreOperator(OptimizationOperatorTest::parabola))
				.setListParameter("configure_bounds", Arrays.asList(new String[] { "a", "1,5" }, new String[] { "b", "-5,5" }));
		assertUserError("prescriptive_analytics.ValueTooSmall");
		optimize(new ScoreOperator(OptimizationOperatorTest::parabola))
				.setListParameter("configure_bounds", Arrays.asList(new String[] { "a", "-5,-1" }, new String[] { "b", "-5,5" }));
		assertUserError("prescriptive_analytics.ValueTooBig");
		// For each of these methods, a UserError thrown by the inner operator must reach
		// process.run unchanged. The anonymous subclass makes every evaluation throw one.
		for (String method : new String[] { "BYOBA", "CMA-ES", "Powell" }) {
			optimize(new ScoreOperator(example -> 0) {

				@Override
				public void doWork() throws OperatorException {
					throw new UserError(this, "nested.Error");
				}
			}, "optimization_method", method);
			assertUserError("nested.Error");
		}
	}

	/**
	 * A parameter counts as shown only when each of its conditions is fulfilled. A key that is not
	 * declared fails the test instead of returning false.
	 */
	private static boolean shown(Operator operator, String key) {
		for (ParameterType type : operator.getParameterTypes()) {
			if (type.getKey().equals(key)) {
				for (ParameterCondition condition : type.getConditions()) {
					if (!condition.isConditionFullfilled()) {
						return false;
					}
				}
				return true;
			}
		}
		throw new AssertionError("no parameter " + key);
	}

	@Test
	public void eachMethodShowsTheParametersItOffers() {
		OptimizationOperator optimize = new OptimizationOperator(new OperatorDescription());
		// Each row gives a parameter key first and then the methods that show it. Every other
		// method must hide that key.
		List<List<String>> shownFor = Arrays.asList(Arrays.asList("steps", "Grid"),
				Arrays.asList("max_evaluations", "BYOBA", "CMA-ES", "Powell"),
				Arrays.asList("configure_bounds", "BYOBA", "Evolutionary Optimization", "Grid", "CMA-ES"),
				Arrays.asList("method_for_start_values", "BYOBA", "Evolutionary Optimization", "Grid", "CMA-ES", "Powell"),
				Arrays.asList("relative_stopping_threshold", "Powell"), Arrays.asList("stopping_threshold", "CMA-ES", "Powell"),
				Arrays.asList("population_size", "Evolutionary Optimization", "CMA-ES"), Arrays.asList("sigma_factor", "CMA-ES"));
		// The loop checks each row against every method in optimizers, so a newly added method
		// must fit all rows.
		for (String method : OptimizationOperator.optimizers) {
			optimize.setParameter("optimization_method", method);
			for (List<String> parameter : shownFor) {
				assertEquals(parameter + " with " + method, parameter.contains(method), shown(optimize, parameter.get(0)));
			}
		}
		optimize.setParameter("optimization_method", "BYOBA");
		// This parameter stays hidden until the interpolation-point default is switched off.
		// reference_example_index likewise appears only for the "reference example" start.
		assertFalse(shown(optimize, "number_of_interpolation_points"));
		optimize.setParameter("use_interpolation_points_default", "false");
		assertTrue(shown(optimize, "number_of_interpolation_points"));
		assertFalse(shown(optimize, "reference_example_index"));
		optimize.setParameter("method_for_start_values", "reference example");
		assertTrue(shown(optimize, "reference_example_index"));
	}

	/** Hands real-valued columns of these names to the port as metadata and applies the rules. */
	static void handInMetaData(Operator operator, String port, String... names) {
		// Every column is declared REAL, so the output metadata can be compared with real-valued
		// columns.
		ExampleSetMetaData metaData = new ExampleSetMetaData(ExampleSet.class);
		for (String name : names) {
			metaData.addAttribute(new AttributeMetaData(name, Ontology.REAL));
		}
		// A throwaway process supplies an output port to connect from; the operator under test is
		// not placed in that process.
		OutputPort source = new Process().getRootOperator().getSubprocess(0).getInnerSources().createPort("input");
		source.connectTo(operator.getInputPorts().getPortByName(port));
		source.deliverMD(metaData);
		// Metadata reaches the output ports only through this transformation, so columns and the
		// tests read nothing before it runs.
		operator.getTransformer().transformMetaData();
	}

	static List<String> columns(Operator operator, String port) {
		List<String> names = new ArrayList<String>();
		// The cast assumes the port holds ExampleSetMetaData and throws ClassCastException
		// otherwise.
		for (AttributeMetaData attribute : ((ExampleSetMetaData) operator.getOutputPorts().getPortByName(port).getMetaData())
				.getAllAttributes()) {
			names.add(attribute.getName());
		}
		return names;
	}

	@Test
	public void metaDataDescribesTheCandidatesAndThePerformance() {
		OptimizationOperator optimize = new OptimizationOperator(new OperatorDescription());
		handInMetaData(optimize, "example set input", "a", "b");
		assertEquals(Arrays.asList("a", "b", "fitness"), columns(optimize, "exa"));
		MetaData exa = optimize.getOutputPorts().getPortByName("exa").getMetaData();
		assertEquals(Ontology.REAL, ((ExampleSetMetaData) exa).getAllAttributes().get(2).getValueType());
		assertEquals(PerformanceVector.class, optimize.getOutputPorts().getPortByName("per").getMetaData().getObjectClass());
	}

	@Test
	public void earlyStoppingEndsTheEvolutionBeforeMaxGenerations() throws OperatorException {
		// A one-element array lets the lambda increment the count, since a captured local variable
		// must be effectively final.
		int[] evaluations = { 0 };
		// A constant score means no generation improves on the first, so early stopping ends the
		// run after three generations.
		run(optimize(new ScoreOperator(example -> {
			evaluations[0]++;
			return 0;
		}), "optimization_method", "Evolutionary Optimization",
				"max_generations", "100", "population_size", "4", "use_early_stopping", "true", "generations_without_improval", "3"));
		// The first generation scores 4 individuals, each of the 3 without improval 3 beside the
		// kept best.
		assertEquals(4 + 3 * 3, evaluations[0]);
	}
}
