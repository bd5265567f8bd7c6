/*
 * Tests the Candidate Optimization operator on a small fitness matrix, using the example's wiring
 * helpers. Each test builds a fresh Process through candidates, runs it, and checks the result
 * port exa, the log port, or the meta data derived for both. candidates stores the Process in a
 * field, so every test calls it before using process.
 */
package com.solrevex.prescriptive.operator;

import static com.solrevex.prescriptive.example.PrescriptiveExample.candidateOptimization;
import static com.solrevex.prescriptive.example.PrescriptiveExample.exampleSet;
import static com.solrevex.prescriptive.example.PrescriptiveExample.handIn;
import static com.solrevex.prescriptive.example.PrescriptiveExample.output;
import static com.solrevex.prescriptive.example.PrescriptiveExample.value;
import static com.solrevex.prescriptive.operator.OptimizationOperatorTest.columns;
import static com.solrevex.prescriptive.operator.OptimizationOperatorTest.handInMetaData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.solrevex.Process;
import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;

import java.util.Arrays;

import org.junit.Test;

public class CandidateOptimizationOperatorTest {

	/**
	 * A 3 x 3 matrix of fitness 1, but for cell (1, 1): fitness 5 (dose 14), which its neighbours
	 * penalise by -16, and fitness 1.2 (dose 15), penalised by -0.04.
	 */
	private static double[][] matrix() {
		// The rows are ordered by x, then y, with (1, 1) appearing twice. The last row is
		// therefore the only candidate for (2, 2).
		return new double[][] { { 0, 0, 1, 10 }, { 0, 1, 1, 11 }, { 0, 2, 1, 12 }, { 1, 0, 1, 13 }, { 1, 1, 5, 14 },
				{ 1, 1, 1.2, 15 }, { 1, 2, 1, 16 }, { 2, 0, 1, 17 }, { 2, 1, 1, 18 }, { 2, 2, 1, 19 } };
	}

	private Process process;

	private CandidateOptimizationOperator candidates(double[][] rows, String... parameters) {
		process = new Process();
		CandidateOptimizationOperator candidates = candidateOptimization(process,
				exampleSet(new String[] { "x", "y", "fitness", "dose" }, rows));
		// parameters alternates names and values. An odd count makes the last name read past the
		// array's end.
		for (int i = 0; i < parameters.length; i += 2) {
			candidates.setParameter(parameters[i], parameters[i + 1]);
		}
		return candidates;
	}

	/** exa's row of cell (1, 1), after checking that exa holds one row per cell. */
	private Example center(CandidateOptimizationOperator candidates) throws OperatorException {
		ExampleSet exa = output(candidates, "exa", ExampleSet.class);
		// Nine rows, one per cell, so only one of the two (1, 1) candidates survives. Index 4 is
		// expected to be the middle cell.
		assertEquals(9, exa.size());
		// At run time, the penalty column is expected between fitness and dose.
		assertEquals(Arrays.asList("x", "y", "fitness", "penalty", "dose"), Arrays.asList(name(exa, 0), name(exa, 1), name(exa, 2),
				name(exa, 3), name(exa, 4)));
		Example center = exa.getExample(4);
		assertEquals(1, value(center, "x"), 0);
		assertEquals(1, value(center, "y"), 0);
		return center;
	}

	private static String name(ExampleSet exampleSet, int column) {
		return exampleSet.getAttributes().allAttributes().get(column).getName();
	}

	@Test
	public void randomGreedRunsEveryReplacement() throws OperatorException {
		CandidateOptimizationOperator candidates = candidates(matrix(), "replacement_strategy", "Random Greed", "number_of_replacements",
				"5");
		process.run();
		center(candidates);
		ExampleSet log = output(candidates, "log", ExampleSet.class);
		// Five replacements give five log rows. Iterations are counted from 0, so the last row's
		// iteration is 4.
		assertEquals(5, log.size());
		assertEquals(4, value(log.getExample(4), "iteration"), 0);
	}

	@Test
	public void maximumGreedTakesTheCandidateThePenaltyFavours() throws OperatorException {
		CandidateOptimizationOperator candidates = candidates(matrix(), "replacement_strategy", "Maximum Greed", "number_of_replacements",
				"1");
		ExampleSet extra = exampleSet(new String[] { "weight" }, new double[] { 1 });
		// An extra input on "in 1" must reach the inner source of the same name as the same
		// object, which is checked by assertSame below.
		handIn(process, candidates.getInputPorts().getPortByName("in 1"), extra);
		process.run();
		Example center = center(candidates);
		// Fitness 5 costs a penalty of -16 and fitness 1.2 only -0.04, so the greedy replacement
		// picks dose 15.
		assertEquals(1.2, value(center, "fitness"), 0);
		assertEquals(15, value(center, "dose"), 0);
		assertEquals(-0.04, value(center, "penalty"), 1e-9);
		Example change = output(candidates, "log", ExampleSet.class).getExample(0);
		// The log records old minus new: 5 - 1.2 = 3.8 for fitness, and -16 - (-0.04) = -15.96 for
		// penalty.
		assertEquals(5 - 1.2, value(change, "fitnessChange"), 1e-9);
		assertEquals(-16 + 0.04, value(change, "penaltyChange"), 1e-9);
		assertSame(extra, candidates.getSubprocess(0).getInnerSources().getPortByName("in 1").getData(ExampleSet.class));
		// out must carry the very example set handed in on exa.
		assertSame(output(candidates, "out", ExampleSet.class), candidates.getInputPorts().getPortByName("exa").getData(ExampleSet.class));
	}

	@Test
	public void minimizeMakesTheLowestPerformanceBest() throws OperatorException {
		// With zero replacements only the initial choice per cell remains. By default that is the
		// highest fitness (5); under minimize it is the lowest (1.2).
		CandidateOptimizationOperator candidates = candidates(matrix(), "number_of_replacements", "0");
		process.run();
		assertEquals(5, value(center(candidates), "fitness"), 0);
		candidates = candidates(matrix(), "number_of_replacements", "0", "performance_optimization_direction", "minimize");
		process.run();
		assertEquals(1.2, value(center(candidates), "fitness"), 0);
	}

	@Test
	public void aCellWithoutCandidatesIsAUserError() {
		// Dropping the tenth row leaves cell (2, 2) without candidates. run must then fail with
		// the NoCandidates user error key.
		candidates(Arrays.copyOf(matrix(), 9));
		UserError error = assertThrows(UserError.class, process::run);
		assertTrue(error.getMessage().startsWith("error.prescriptive_analytics.NoCandidates.name "));
	}

	@Test
	public void metaDataDescribesTheResultAndTheLog() {
		CandidateOptimizationOperator candidates = candidates(matrix());
		handInMetaData(candidates, "exa", "x", "y", "fitness", "dose");
		// The meta data lists dose first and penalty second, an order that differs from the
		// run-time columns that center checks.
		assertEquals(Arrays.asList("dose", "penalty", "x", "y", "fitness"), columns(candidates, "exa"));
		assertEquals(Arrays.asList("fitnessChange", "penaltyChange", "tradeoffChange"), columns(candidates, "log"));
	}
}
