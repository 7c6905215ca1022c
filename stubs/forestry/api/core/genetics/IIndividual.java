// Stand-in for Forestry's IIndividual: one living thing of a species type, with its genome and whether it is analyzed.
package forestry.api.core.genetics;

import net.minecraft.resources.ResourceLocation;

public record IIndividual(ISpeciesType<?, ?> getType, IGenome getGenome, boolean isAnalyzed) {
    public ISpecies<?> getSpecies() {
        return species(getGenome.getAllelePair(getType.getKaryotype().getSpeciesChromosome()).active().value());
    }

    public ISpecies<?> getInactiveSpecies() {
        return species(getGenome.getAllelePair(getType.getKaryotype().getSpeciesChromosome()).inactive().value());
    }

    private ISpecies<?> species(ResourceLocation id) {
        ISpecies<?> species = getType.getSpeciesSafe(id);
        if (species == null) throw new IllegalStateException("Unknown species " + id);
        return species;
    }

    public IIndividual analyze() {
        return new IIndividual(getType, getGenome, true);
    }
}
