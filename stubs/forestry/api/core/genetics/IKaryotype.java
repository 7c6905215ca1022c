// Stand-in for Forestry's IKaryotype: a species type's chromosomes in order, each with its default allele.
package forestry.api.core.genetics;

import forestry.api.core.genetics.alleles.Allele;
import forestry.api.core.genetics.alleles.AllelePair;
import forestry.api.core.genetics.alleles.IChromosome;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class IKaryotype {
    private final IChromosome<ResourceLocation> speciesChromosome;
    private final Map<IChromosome<?>, Allele<?>> defaults;

    private IKaryotype(IChromosome<ResourceLocation> speciesChromosome, Map<IChromosome<?>, Allele<?>> defaults) {
        this.speciesChromosome = speciesChromosome;
        this.defaults = defaults;
    }

    public static Builder builder(IChromosome<ResourceLocation> speciesChromosome, ResourceLocation defaultSpecies) {
        return new Builder(speciesChromosome).set(speciesChromosome, defaultSpecies);
    }

    public IChromosome<ResourceLocation> getSpeciesChromosome() {
        return speciesChromosome;
    }

    public List<IChromosome<?>> getChromosomes() {
        return List.copyOf(defaults.keySet());
    }

    @SuppressWarnings("unchecked")
    public <V> Allele<V> getDefaultAllele(IChromosome<V> chromosome) {
        return (Allele<V>) defaults.get(chromosome);
    }

    /** A genome that holds the default allele on both sides of every chromosome. */
    public IGenome.Builder genomeBuilder() {
        Map<IChromosome<?>, AllelePair<?>> pairs = new LinkedHashMap<>();
        defaults.forEach((chromosome, allele) -> pairs.put(chromosome, pair(allele)));
        return new IGenome.Builder(pairs);
    }

    private static <V> AllelePair<V> pair(Allele<V> allele) {
        return new AllelePair<>(allele, allele);
    }

    public static final class Builder {
        private final IChromosome<ResourceLocation> speciesChromosome;
        private final Map<IChromosome<?>, Allele<?>> defaults = new LinkedHashMap<>();

        private Builder(IChromosome<ResourceLocation> speciesChromosome) {
            this.speciesChromosome = speciesChromosome;
        }

        public <V> Builder set(IChromosome<V> chromosome, V defaultValue) {
            defaults.put(chromosome, new Allele<>(defaultValue, true));
            return this;
        }

        public IKaryotype build() {
            return new IKaryotype(speciesChromosome, new LinkedHashMap<>(defaults));
        }
    }
}
