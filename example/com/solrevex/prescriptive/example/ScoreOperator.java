package com.solrevex.prescriptive.example;

import com.solrevex.example.Example;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.performance.PerformanceCriterion;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.operator.ports.InputPort;
import com.solrevex.operator.ports.OutputPort;

import java.util.function.ToDoubleFunction;

/**
 * The user's part of an Optimize process: scores the candidate on its input port "exa" and delivers
 * the score as a performance vector on "per".
 */
public class ScoreOperator extends Operator {

	private final InputPort exaInput = getInputPorts().createPort("exa");
	private final OutputPort perfOutput = getOutputPorts().createPort("per");
	private final ToDoubleFunction<Example> score;

	public ScoreOperator(ToDoubleFunction<Example> score) {
		super(new OperatorDescription());
		this.score = score;
	}

	@Override
	public void doWork() throws OperatorException {
		PerformanceVector performance = new PerformanceVector();
		// Only example 0 of the input is scored. A new vector each run means no criterion carries
		// over from the previous candidate.
		performance.addCriterion(new PerformanceCriterion("score", score.applyAsDouble(exaInput.getData(ExampleSet.class).getExample(0))));
		perfOutput.deliver(performance);
	}
}
