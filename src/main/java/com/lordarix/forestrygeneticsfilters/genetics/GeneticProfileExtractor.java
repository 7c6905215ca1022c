/*
 * Turns an item stack into a GeneticProfile by asking Forestry for the individual it carries. It
 * reads the type, life stage, both species and the analyzed flag, plus the allele pair of each
 * chromosome in the karyotype. Each allele goes through AlleleValue.of, which serializes it and
 * infers its kind. isGenetic runs the same lookup only to test for an individual.
 */
package com.lordarix.forestrygeneticsfilters.genetics;

import forestry.api.core.genetics.IGenome;
import forestry.api.core.genetics.IIndividual;
import forestry.api.core.genetics.IIndividualHandlerItem;
import forestry.api.core.genetics.alleles.AllelePair;
import forestry.api.core.genetics.alleles.IChromosome;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Reads the Forestry individual that an item carries.
 */
public final class GeneticProfileExtractor {
    private GeneticProfileExtractor() {
    }

    /**
     * Null when the stack carries no individual.
     */
    public static @Nullable GeneticProfile extract(ItemStack stack) {
        // A null stack is handled like a stack with no individual and is never passed to Forestry.
        IIndividualHandlerItem handler = stack == null ? null : IIndividualHandlerItem.get(stack);
        if (handler == null) {
            return null;
        }
        IIndividual individual = handler.individual();
        // LinkedHashMap keeps the karyotype order that the profile's chromosome map promises.
        Map<ResourceLocation, GeneticProfile.AllelePairValue> chromosomes = new LinkedHashMap<>();
        for (IChromosome<?> chromosome : individual.getType().getKaryotype().getChromosomes()) {
            chromosomes.put(chromosome.id(), pair(individual.getGenome(), chromosome));
        }
        return new GeneticProfile(
                individual.getType().id(),
                handler.stage().getSerializedName(),
                individual.getSpecies().id(),
                individual.getInactiveSpecies().id(),
                individual.isAnalyzed(),
                chromosomes);
    }

    public static boolean isGenetic(ItemStack stack) {
        return stack != null && IIndividualHandlerItem.get(stack) != null;
    }

    private static <V> GeneticProfile.AllelePairValue pair(IGenome genome, IChromosome<V> chromosome) {
        AllelePair<V> pair = genome.getAllelePair(chromosome);
        // A resolver makes both alleles REFERENCE whatever their raw type, because inferKind
        // checks this flag before anything else.
        boolean reference = chromosome.resolver() != null;
        return new GeneticProfile.AllelePairValue(
                GeneticProfile.AlleleValue.of(pair.active().value(), reference),
                GeneticProfile.AlleleValue.of(pair.inactive().value(), reference));
    }
}
