// Stand-in for Forestry's Allele: a value and whether it is dominant.
package forestry.api.core.genetics.alleles;

public record Allele<V>(V value, boolean dominant) {
}
