/*
 * Holds the step count for GridOptimizer, which tries steps+1 evenly spaced values per attribute;
 * build hands the builder to its constructor.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.UserError;

public class GridOptimizerBuilder extends SimpleBoundsOptimizerBuilder {
    public int steps;

    @Override
    public GridOptimizer build() throws UserError {
        return new GridOptimizer(this);
    }

    public GridOptimizerBuilder steps(int steps){
        this.steps=steps;
        return this;
    }
}
