/*
 * Tests the deprecated bounded optimizers: BYOBA, random search and the evolution strategy. Each
 * is nested around a ScoreOperator that scores a three-variable paraboloid. optimizer builds a
 * fresh Process, stored in the process field, with the input a = b = c = 0. It also turns the
 * argument pairs into the configure_bounds list. After run, assertBest reads exa and per and
 * requires per's fitness to equal the paraboloid of exa's row exactly.
 */
package com.solrevex.prescriptive.operator;

import static com.solrevex.prescriptive.example.PrescriptiveExample.exampleSet;
import static com.solrevex.prescriptive.example.PrescriptiveExample.handIn;
import static com.solrevex.prescriptive.example.PrescriptiveExample.nest;
import static com.solrevex.prescriptive.example.PrescriptiveExample.output;
import static com.solrevex.prescriptive.example.PrescriptiveExample.value;
import static org.junit.Assert.assertEquals;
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
import com.solrevex.prescriptive.example.ScoreOperator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.ToDoubleFunction;

import org.junit.Test;

@SuppressWarnings("deprecation")
public class DeprecatedOptimizersTest {

	/** -((a-1)^2 + (b-2)^2 + (c+1)^2), highest at a = 1, b = 2, c = -1. */
	private static double paraboloid(Example example) {
		return OptimizationOperatorTest.parabola(example) - Math.pow(value(example, "c") + 1, 2);
	}

	private Process process;

	/** The operator in a new process around the scorer, on the input a = b = c = 0. */
	private <T extends AbstractSimpleBoundsOptimizer> T optimizer(T optimizer, ToDoubleFunction<Example> score, String... bounds) {
		return optimizer(optimizer, new ScoreOperator(score), bounds);
	}

	private <T extends AbstractSimpleBoundsOptimizer> T optimizer(T optimizer, Operator inner, String... bounds) {
		process = new Process();
		// The chain takes its input on "exa". Each bounds value is a triple of start, min and max,
		// as the ES test's first scored point (4, -4, 3) shows.
		nest(process, optimizer, "exa", exampleSet(new String[] { "a", "b", "c" }, new double[] { 0, 0, 0 }), inner);
		List<String[]> configured = new ArrayList<String[]>();
		// bounds alternates attribute names and triples.
		for (int i = 0; i < bounds.length; i += 2) {
			configured.add(new String[] { bounds[i], bounds[i + 1] });
		}
		optimizer.setListParameter("configure_bounds", configured);
		return optimizer;
	}

	private static void assertBest(AbstractSimpleBoundsOptimizer optimizer, double a, double b, double c, double tolerance)
			throws OperatorException {
		Example best = output(optimizer, "exa", ExampleSet.class).getExample(0);
		assertEquals(a, value(best, "a"), tolerance);
		assertEquals(b, value(best, "b"), tolerance);
		assertEquals(c, value(best, "c"), tolerance);
		// Exact equality, so per must be the score of the very row delivered on exa.
		assertEquals(paraboloid(best), output(optimizer, "per", PerformanceVector.class).getMainCriterion().getFitness(), 0);
	}

	@Test
	public void bobyqaOperatorFindsTheOptimumWithinTheConfiguredBounds() throws OperatorException {
		// A one-element array, so the lambda reads a value changed between runs.
		double[] offset = { 0 };
		BYOBAOptimizeOperator byoba = optimizer(new BYOBAOptimizeOperator(new OperatorDescription()),
				example -> paraboloid(example) + offset[0], "a", "0,-5,5", "b", "0,-5,5", "c", "0,-5,5");
		process.run();
		assertBest(byoba, 1, 2, -1, 1e-3);
		// A second run of the same operator keeps nothing of the first.
		offset[0] = -10;
		process.run();
		// With the offset at -10, the best reachable score is 0 - 10 = -10. A result kept from the
		// first run would score near 0.
		assertEquals(-10, output(byoba, "per", PerformanceVector.class).getMainCriterion().getFitness(), 1e-6);

		// Two attributes, with the default number of interpolation points.
		byoba = optimizer(new BYOBAOptimizeOperator(new OperatorDescription()), DeprecatedOptimizersTest::paraboloid, "a", "0,-5,5",
				"b", "0,-5,5");
		byoba.setParameter("attribute_filter_type", "subset");
		// Only a and b are optimised. c keeps its input value 0, so the best expected is (1, 2,
		// 0).
		byoba.setParameter("attributes", "a|b");
		process.run();
		assertBest(byoba, 1, 2, 0, 1e-3);
	}

	@Test
	public void randomSearchDeliversTheBestOfAHundredCandidates() throws OperatorException {
		List<Double> scores = new ArrayList<Double>();
		RandomSimpleBoundsOptimizer random = optimizer(new RandomSimpleBoundsOptimizer(new OperatorDescription()), example -> {
			// Every candidate must stay within a's [2, 3] and b's [-5, -4].
			assertTrue(value(example, "a") >= 2 && value(example, "a") <= 3 && value(example, "b") >= -5 && value(example, "b") <= -4);
			scores.add(paraboloid(example));
			return scores.get(scores.size() - 1);
		}, "a", "0,2,3", "b", "0,-5,-4");
		process.run();
		// Exactly a hundred scorings, and per must equal the largest of them.
		assertEquals(100, scores.size());
		assertEquals(Collections.max(scores), output(random, "per", PerformanceVector.class).getMainCriterion().getFitness(), 0);
	}

	@Test
	public void evolutionStrategyOperatorImprovesOnTheStartValues() throws OperatorException {
		List<double[]> scored = new ArrayList<double[]>();
		ESOptimizeOperator es = optimizer(new ESOptimizeOperator(new OperatorDescription()), example -> {
			scored.add(new double[] { value(example, "a"), value(example, "b"), value(example, "c") });
			return paraboloid(example);
		}, "a", "4,-5,5", "b", "-4,-5,5", "c", "3,-5,5");
		es.setParameter("population_size", "10");
		process.run();
		// The first individual scored is the start itself, which already lies inside its bounds
		// and so is unchanged by clipping.
		assertEquals(Arrays.toString(new double[] { 4, -4, 3 }), Arrays.toString(scored.get(0)));
		// A loose tolerance, since the strategy draws random values.
		assertBest(es, 1, 2, -1, 0.5);
	}

	@Test
	public void boundsFromTheRefSetAndMinAboveMax() throws OperatorException {
		ExampleSet ref = exampleSet(new String[] { "a", "b", "c" }, new double[] { 2, 0, -1 }, new double[] { 3, 1, 0 });
		BYOBAOptimizeOperator byoba = optimizer(new BYOBAOptimizeOperator(new OperatorDescription()), DeprecatedOptimizersTest::paraboloid,
				"c", "0,-5,5");
		handIn(process, byoba.getInputPorts().getPortByName("ref"), ref);
		process.run();
		// a and b are held within the ref set's [2, 3] and [0, 1].
		assertBest(byoba, 2, 1, -1, 1e-3);

		// The bounds "5,-5" put a's minimum above its maximum, which run must reject with the
		// MinMaxBounds user error key.
		optimizer(new BYOBAOptimizeOperator(new OperatorDescription()), DeprecatedOptimizersTest::paraboloid, "a", "0,5,-5", "b", "0,-5,5",
				"c", "0,-5,5");
		UserError error = assertThrows(UserError.class, process::run);
		assertTrue(error.getMessage().startsWith("prescriptive_analytics.MinMaxBounds "));

		// An error of the nested process reaches the user as it was.
		optimizer(new BYOBAOptimizeOperator(new OperatorDescription()), new ScoreOperator(example -> 0) {

			@Override
			public void doWork() throws OperatorException {
				throw new UserError(this, "nested.Error");
			}
		}, "a", "0,-5,5", "b", "0,-5,5", "c", "0,-5,5");
		error = assertThrows(UserError.class, process::run);
		assertTrue(error.getMessage().startsWith("nested.Error "));
	}
}
