/*
 * Holds the CMA-ES settings that CMAESOptimizerAdapter's constructor reads directly from these
 * package-private fields. Each setter stores one value and returns the builder for chaining, and
 * build passes the builder on.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.UserError;

public class CMAESOptimizerAdapterBuilder extends SimpleBoundsOptimizerBuilder {
    int maxEval;
    /**
     * This is a factor, not an absolute sigma: the adapter multiplies it by each attribute's bound
     * range.
     */
    double sigma;
    int popSize;
    double absoluteThreshold;
    boolean isActiveCMA;
    int numberOfDiagonalOnlyIterations;
    /**
     * If never set, seed stays 0 and gives a fixed-seed generator; only seed(-1) makes the adapter
     * use an unseeded one.
     */
    int seed;

    @Override
    public CMAESOptimizerAdapter build() throws UserError{
        return new CMAESOptimizerAdapter(this);
    }

    public CMAESOptimizerAdapterBuilder maxEval(int maxEval){
        this.maxEval=maxEval;
        return this;
    }

    public CMAESOptimizerAdapterBuilder sigma(double sigma){
        this.sigma=sigma;
        return this;
    }

    public CMAESOptimizerAdapterBuilder popSize(int popSize){
        this.popSize=popSize;
        return this;
    }

    public CMAESOptimizerAdapterBuilder absoluteThreshold(double absoluteThreshold){
        this.absoluteThreshold=absoluteThreshold;
        return this;
    }

    public CMAESOptimizerAdapterBuilder isActiveCMA(boolean isActiveCMA){
        this.isActiveCMA=isActiveCMA;
        return this;
    }

    public CMAESOptimizerAdapterBuilder numberOfDiagonalOnlyIterations(int numberOfDiagonalOnlyIterations){
        this.numberOfDiagonalOnlyIterations=numberOfDiagonalOnlyIterations;
        return this;
    }

    public CMAESOptimizerAdapterBuilder seed(int seed){
        this.seed=seed;
        return this;
    }
}
