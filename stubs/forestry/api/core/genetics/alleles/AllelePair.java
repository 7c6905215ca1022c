// Stand-in for Forestry's AllelePair: the active and the inactive allele of one chromosome.
package forestry.api.core.genetics.alleles;

public record AllelePair<V>(Allele<V> active, Allele<V> inactive) {
}
