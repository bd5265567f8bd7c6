/*
 * Random search: it draws 100 points uniformly inside the per-attribute bounds and evaluates each
 * one through the nested process. It keeps the best performance and delivers it on perfOutput.
 */
package com.solrevex.prescriptive.operator;

import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.performance.PerformanceVector;
import com.solrevex.tools.RandomGenerator;

/**
 * This class does random optimization.
 *
 */
@Deprecated
public class RandomSimpleBoundsOptimizer extends AbstractSimpleBoundsOptimizer {
   
	RandomGenerator randomGenerator = RandomGenerator.getRandomGenerator(false, 0) ;


    public RandomSimpleBoundsOptimizer(OperatorDescription description) {
        super(description);
    }



    @Override
    public void doWork() throws OperatorException {
        // init() is called before the loop, which reads attsToConsider, minBounds and maxBounds.
        init();

        // The sample count is fixed at 100 and is not exposed as a parameter.
        for(int i= 0 ; i<100; i++){
            double[] values = new double[attsToConsider.size()];
            for(int aCounter = 0; aCounter < attsToConsider.size(); aCounter++){
            	  // draw a random value within the attribute's bounds
            	double x = randomGenerator.nextDouble();
            	// Linear interpolation between the bounds: with x = 0.25, min 2 and max 6, the
            	// value is 0.75*2 + 0.25*6 = 3.0.
            	values[aCounter] = (1 - x) * minBounds[aCounter] + x * maxBounds[aCounter];
            }
            
            PerformanceVector myPerf  = evaluateSingleExample(values);

            // The first sample seeds the best performance. Later samples replace it only when
            // compareTo returns exactly 1, so ties keep the earlier one.
            if(i==0){
                bestPerformance = myPerf;
            }
            else if (myPerf.compareTo(bestPerformance) == 1){
                bestPerformance = myPerf;
                getLog().log("New Best Performance: " + Double.toString(bestPerformance.getMainCriterion().getFitness()));
            }

        }

        perfOutput.deliver(bestPerformance);
    }
}
