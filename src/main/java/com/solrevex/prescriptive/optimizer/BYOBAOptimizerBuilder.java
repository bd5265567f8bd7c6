/*
 * Carries the BOBYQA interpolation count, trust-region radii and evaluation cap to BYOBAOptimizer,
 * whose constructor reads these package-private fields directly. Each setter returns the builder
 * for chaining, and fields that are never set stay at Java's zero values.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.UserError;

public class BYOBAOptimizerBuilder extends SimpleBoundsOptimizerBuilder {
    int numberOfInterpolationPoints;
    double initialRadius;
    double stoppingRadius;
    int maxEval;

    @Override
    public BYOBAOptimizer build() throws UserError {
        return new BYOBAOptimizer(this);
    }

    public BYOBAOptimizerBuilder numberOfInterpolationPoints(int numberOfInterpolationPoints){
        this.numberOfInterpolationPoints=numberOfInterpolationPoints;
        return this;
    }

    public BYOBAOptimizerBuilder initialRadius(double initialRadius){
        this.initialRadius=initialRadius;
        return this;
    }

    public BYOBAOptimizerBuilder stoppingRadius(double stoppingRadius){
        this.stoppingRadius=stoppingRadius;
        return this;
    }

    public BYOBAOptimizerBuilder maxEval(int maxEval){
        this.maxEval=maxEval;
        return this;
    }





}
