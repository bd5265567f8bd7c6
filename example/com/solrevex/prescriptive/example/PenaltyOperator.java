/*
 * Scores one matrix cell against its surroundings. It reads a single-row point set and a
 * neighbours set, averages the neighbours' "fitness", and delivers minus the squared gap to that
 * mean on port "per" as the only criterion, "penalty".
 */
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

/**
 * The user's part of a Candidate Optimization process: penalises a point whose fitness differs from
 * the mean fitness of its neighbours, by minus the squared difference.
 */
public class PenaltyOperator extends Operator {

	private final InputPort pointInput = getInputPorts().createPort("point");
	private final InputPort neighboursInput = getInputPorts().createPort("neighbours");
	private final OutputPort perfOutput = getOutputPorts().createPort("per");

	public PenaltyOperator() {
		super(new OperatorDescription());
	}

	@Override
	public void doWork() throws OperatorException {
		ExampleSet point = pointInput.getData(ExampleSet.class);
		ExampleSet neighbours = neighboursInput.getData(ExampleSet.class);
		double mean = 0;
		for (Example neighbour : neighbours) {
			// Dividing each term by the set size makes the sum the mean. For example, eight
			// neighbours of fitness 1 give a mean of 1. An empty neighbours set runs no iteration,
			// so the mean stays 0.
			mean += neighbour.getValue(neighbours.getAttributes().get("fitness")) / neighbours.size();
		}
		// Only the first row of point is read. A fitness of 5 against a mean of 1 gives a
		// difference of 4 and a penalty of -16. A fitness of 1.2 gives 0.2 and -0.04.
		double difference = point.getExample(0).getValue(point.getAttributes().get("fitness")) - mean;
		PerformanceVector penalty = new PerformanceVector();
		penalty.addCriterion(new PerformanceCriterion("penalty", -difference * difference));
		perfOutput.deliver(penalty);
	}
}
