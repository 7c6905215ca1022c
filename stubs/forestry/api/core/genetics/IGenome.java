// Stand-in for Forestry's IGenome: the allele pair of every chromosome of a karyotype.
package forestry.api.core.genetics;

import forestry.api.core.genetics.alleles.Allele;
import forestry.api.core.genetics.alleles.AllelePair;
import forestry.api.core.genetics.alleles.IChromosome;

import java.util.LinkedHashMap;
import java.util.Map;

public record IGenome(Map<IChromosome<?>, AllelePair<?>> pairs) {
    public IGenome {
        pairs = Map.copyOf(pairs);
    }

    @SuppressWarnings("unchecked")
    public <V> AllelePair<V> getAllelePair(IChromosome<V> chromosome) {
        AllelePair<V> pair = (AllelePair<V>) pairs.get(chromosome);
        if (pair == null) throw new IllegalArgumentException("No chromosome " + chromosome + " in this genome");
        return pair;
    }

    public Builder toBuilder() {
        return new Builder(pairs);
    }

    public static final class Builder {
        private final Map<IChromosome<?>, AllelePair<?>> pairs;

        Builder(Map<IChromosome<?>, AllelePair<?>> pairs) {
            this.pairs = new LinkedHashMap<>(pairs);
        }

        public <V> Builder set(IChromosome<V> chromosome, V active, V inactive) {
            pairs.put(chromosome, new AllelePair<>(new Allele<>(active, true), new Allele<>(inactive, false)));
            return this;
        }

        public <V> Builder set(IChromosome<V> chromosome, V value) {
            return set(chromosome, value, value);
        }

        public IGenome build() {
            return new IGenome(pairs);
        }
    }
}
