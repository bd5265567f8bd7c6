/*
 * Gathers the evolution-strategy settings that ESOptimizer's constructor reads from these fields
 * and passes to ESAdapter. The constructor sets the random generator to the global one and turns
 * the population plot off. The other fields stay at Java's zero values until their setter runs,
 * and each setter returns the builder for chaining.
 */
package com.solrevex.prescriptive.optimizer;

import com.solrevex.operator.UserError;
import com.solrevex.tools.RandomGenerator;

public class ESOptimizerBuilder extends SimpleBoundsOptimizerBuilder {
    public int maxGenerations;
    public int selectionType;
    /**
     * Selection and mutation types are plain ints passed unchanged to the strategy, so their valid
     * codes are those its constructor accepts.
     */
    public int mutationType;
    public int populationSize;
    /**
     * Unlike the other settings, this field is package-private, so code outside the package can
     * set it only through generationsWithoutImprovement.
     */
    int generationsWithoutImprovement;
    public double tournementFraction;
    public double crossOverProb;
    public boolean keepBest;
    public boolean showConvergencePlot;
    public boolean showPopulationPlot;
    /**
     * Defaults to the global generator, so runs draw from shared random state unless a separate
     * generator is passed in.
     */
    public RandomGenerator generator;

    public ESOptimizerBuilder(){
        this.generator= RandomGenerator.getGlobalRandomGenerator();
        showPopulationPlot=false;
    }

    @Override
    public ESOptimizer build() throws UserError {
        return new ESOptimizer(this);
    }

    public ESOptimizerBuilder maxGenerations(int maxGenerations){
        this.maxGenerations=maxGenerations;
        return this;
    }

    public ESOptimizerBuilder mutationType(int mutationType){
        this.mutationType=mutationType;
        return this;
    }

    public ESOptimizerBuilder selectionType(int selectionType){
        this.selectionType=selectionType;
        return this;
    }

    public ESOptimizerBuilder populationSize(int populationSize){
        this.populationSize=populationSize;
        return this;
    }

    public ESOptimizerBuilder generationsWithoutImprovement(int generationsWithoutImprovement){
        this.generationsWithoutImprovement=generationsWithoutImprovement;
        return this;
    }

    public ESOptimizerBuilder tournementFraction(double tournementFraction){
        this.tournementFraction=tournementFraction;
        return this;
    }

    public ESOptimizerBuilder crossOverProb(double crossOverProb){
        this.crossOverProb=crossOverProb;
        return this;
    }

    public ESOptimizerBuilder keepBest(boolean keepBest){
        this.keepBest=keepBest;
        return this;
    }

    public ESOptimizerBuilder showConvergencePlot(boolean showConvergencePlot){
        this.showConvergencePlot=showConvergencePlot;
        return this;
    }

    public ESOptimizerBuilder showPopulationPlot(boolean showPopulationPlot){
        this.showPopulationPlot=showPopulationPlot;
        return this;
    }

    public ESOptimizerBuilder generator(RandomGenerator generator){
        this.generator=generator;
        return this;
    }

}
