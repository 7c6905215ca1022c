/*
 * Builds an unmodifiable snapshot of every Forestry species type that the genetic manager reports,
 * with each type's life stages, species and chromosomes, and the allele values found in the
 * karyotype defaults and in each species' default genome. create() walks the registry and calls
 * readType() per type, which fills one ChromosomeBuilder per chromosome. The constructor then
 * merges the per-type lists into cross-type lists. Lookups take a nullable type id, and a null or
 * unknown id falls back to those merged lists. A type or genome that throws while being read is
 * logged and skipped, and the rest of the catalog is still built.
 */
package com.lordarix.forestrygeneticsfilters.client;

import com.lordarix.forestrygeneticsfilters.ForestryGeneticsFilters;
import com.lordarix.forestrygeneticsfilters.filter.ValueKind;
import com.lordarix.forestrygeneticsfilters.genetics.GeneticValueCodec;

import forestry.api.IForestryApi;
import forestry.api.core.genetics.IGenome;
import forestry.api.core.genetics.ILifeStage;
import forestry.api.core.genetics.ISpecies;
import forestry.api.core.genetics.ISpeciesType;
import forestry.api.core.genetics.alleles.Allele;
import forestry.api.core.genetics.alleles.AllelePair;
import forestry.api.core.genetics.alleles.IChromosome;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side, runtime generated index of the Forestry species registry.
 */
public final class GeneticsCatalog {
    /**
     * Already sorted by display name, ignoring case, because create() sorts before calling the
     * constructor.
     */
    private final List<SpeciesTypeInfo> types;
    /**
     * Collectors.toUnmodifiableMap throws on duplicate keys, so two types sharing an id would make
     * construction fail.
     */
    private final Map<ResourceLocation, SpeciesTypeInfo> byType;
    /**
     * The merged lists below are deduplicated by id, and the first occurrence in sorted type order
     * wins.
     */
    private final List<StageInfo> allStages;
    private final List<SpeciesInfo> allSpecies;
    private final List<ChromosomeInfo> allChromosomes;

    private GeneticsCatalog(List<SpeciesTypeInfo> types) {
        this.types = List.copyOf(types);
        this.byType = types.stream().collect(Collectors.toUnmodifiableMap(SpeciesTypeInfo::id, value -> value));
        this.allStages = mergeStages(types);
        this.allSpecies = mergeSpecies(types);
        this.allChromosomes = mergeChromosomes(types);
    }

    /**
     * The outer try covers failure of the registry call itself; any types indexed before such a
     * failure are still kept.
     */
    public static GeneticsCatalog create() {
        List<SpeciesTypeInfo> values = new ArrayList<>();

        try {
            for (ISpeciesType<?, ?> type : IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypes()) {
                try {
                    values.add(readType(type));
                } catch (RuntimeException | LinkageError error) {
                    ForestryGeneticsFilters.LOGGER.error("Unable to index Forestry species type {} for the genetics filter", type.id(), error);
                }
            }
        } catch (RuntimeException | LinkageError error) {
            ForestryGeneticsFilters.LOGGER.error("Unable to build Forestry genetics filter catalog", error);
        }

        // Sorting resolves each translated name through getString(), ignoring case, so "Bee" sorts
        // before "butterfly".
        values.sort(Comparator.comparing(value -> value.displayName().getString(), String.CASE_INSENSITIVE_ORDER));
        return new GeneticsCatalog(values);
    }

    public List<SpeciesTypeInfo> types() {
        return types;
    }

    /**
     * The null check is needed because the unmodifiable map throws on a null key rather than
     * returning null.
     */
    public @Nullable SpeciesTypeInfo type(@Nullable ResourceLocation id) {
        return id == null ? null : byType.get(id);
    }

    /**
     * A null or unregistered type returns the merged stages of all types.
     */
    public List<StageInfo> stages(@Nullable ResourceLocation type) {
        SpeciesTypeInfo info = type(type);
        return info == null ? allStages : info.stages();
    }

    public List<SpeciesInfo> species(@Nullable ResourceLocation type) {
        SpeciesTypeInfo info = type(type);
        return info == null ? allSpecies : info.species();
    }

    /**
     * Scans the types in display order and returns the first one whose species list contains the
     * id, or null when no type does.
     */
    public @Nullable ResourceLocation typeForSpecies(@Nullable ResourceLocation speciesId) {
        if (speciesId == null) {
            return null;
        }
        for (SpeciesTypeInfo type : types) {
            if (type.species().stream().anyMatch(species -> species.id().equals(speciesId))) {
                return type.id();
            }
        }
        return null;
    }

    public List<ChromosomeInfo> chromosomes(@Nullable ResourceLocation type) {
        SpeciesTypeInfo info = type(type);
        return info == null ? allChromosomes : info.chromosomes();
    }

    /**
     * Drops the chromosome whose id equals the selected type id; with a null type, nothing is
     * dropped.
     */
    public List<ChromosomeInfo> traitChromosomes(@Nullable ResourceLocation type) {
        return chromosomes(type).stream()
                .filter(chromosome -> type == null || !chromosome.id().equals(type))
                .toList();
    }

    /**
     * Returns a type only when exactly one type lists a stage with this id; if types A and B both
     * list it, the result is null, as it is when none do.
     */
    public @Nullable ResourceLocation uniqueTypeForStage(@Nullable String stageId) {
        if (stageId == null) {
            return null;
        }
        ResourceLocation found = null;
        for (SpeciesTypeInfo type : types) {
            boolean owns = type.stages().stream().anyMatch(stage -> stage.id().equals(stageId));
            if (!owns) {
                continue;
            }
            // Type ids are unique in byType, so this effectively triggers on any second owning
            // type.
            if (found != null && !found.equals(type.id())) {
                return null;
            }
            found = type.id();
        }
        return found;
    }

    /**
     * Same rule as uniqueTypeForStage, applied to chromosome ids.
     */
    public @Nullable ResourceLocation uniqueTypeForChromosome(@Nullable ResourceLocation chromosomeId) {
        if (chromosomeId == null) {
            return null;
        }
        ResourceLocation found = null;
        for (SpeciesTypeInfo type : types) {
            boolean owns = type.chromosomes().stream().anyMatch(chromosome -> chromosome.id().equals(chromosomeId));
            if (!owns) {
                continue;
            }
            if (found != null && !found.equals(type.id())) {
                return null;
            }
            found = type.id();
        }
        return found;
    }

    /**
     * A null stage counts as valid for any type; a null type checks against the merged stages.
     */
    public boolean isStageForType(@Nullable ResourceLocation typeId, @Nullable String stageId) {
        return stageId == null || stages(typeId).stream().anyMatch(stage -> stage.id().equals(stageId));
    }

    public boolean isSpeciesForType(@Nullable ResourceLocation typeId, @Nullable ResourceLocation speciesId) {
        return speciesId == null || species(typeId).stream().anyMatch(species -> species.id().equals(speciesId));
    }

    /**
     * There is no null shortcut here, so a null chromosome id never matches and yields false.
     */
    public boolean isChromosomeForType(@Nullable ResourceLocation typeId, ResourceLocation chromosomeId) {
        return chromosomes(typeId).stream().anyMatch(chromosome -> chromosome.id().equals(chromosomeId));
    }

    /**
     * Searches the selected type first, then falls back to the merged list so that a chromosome
     * owned only by another type still resolves. The merged entry may carry alleles from several
     * types.
     */
    public @Nullable ChromosomeInfo chromosome(@Nullable ResourceLocation type, ResourceLocation chromosome) {
        for (ChromosomeInfo info : chromosomes(type)) {
            if (info.id().equals(chromosome)) {
                return info;
            }
        }
        for (ChromosomeInfo info : allChromosomes) {
            if (info.id().equals(chromosome)) {
                return info;
            }
        }
        return null;
    }

    /**
     * Stages and species are sorted by display name, but chromosomes keep karyotype order through
     * the LinkedHashMap.
     */
    private static SpeciesTypeInfo readType(ISpeciesType<?, ?> type) {
        List<StageInfo> stages = new ArrayList<>();
        for (ILifeStage stage : type.getLifeStages()) {
            String id = stage.getSerializedName();
            String fallback = titleCase(id);
            // The translation key is built from the serialized stage name, with a title-cased
            // fallback, e.g. "some_stage" gives "Some stage".
            stages.add(new StageInfo(id, Component.translatableWithFallback("gui.forestrygeneticsfilters.stage." + id, fallback)));
        }
        stages.sort(Comparator.comparing(value -> value.displayName().getString(), String.CASE_INSENSITIVE_ORDER));

        List<SpeciesInfo> species = new ArrayList<>();
        for (ISpecies<?> value : type.getAllSpecies()) {
            Component displayName = Component.translatableWithFallback(value.getTranslationKey(), titleCase(value.id().getPath()));
            species.add(new SpeciesInfo(value.id(), displayName, value.isSecret()));
        }
        species.sort(Comparator.comparing(value -> value.displayName().getString(), String.CASE_INSENSITIVE_ORDER));

        // Keyed by chromosome id, so the genome pass below can find each chromosome's builder.
        Map<ResourceLocation, ChromosomeBuilder> chromosomes = new LinkedHashMap<>();
        for (IChromosome<?> chromosome : type.getKaryotype().getChromosomes()) {
            ChromosomeBuilder builder = new ChromosomeBuilder(chromosome);
            chromosomes.put(chromosome.id(), builder);
            // The default allele is added before any species allele, so its AlleleInfo, including
            // its dominance flag, wins the putIfAbsent for that serialized value.
            addDefaultAllele(builder, type, chromosome);
        }

        // A species whose default genome throws contributes no alleles, but it stays in the
        // species list and the other species are still read.
        for (ISpecies<?> value : type.getAllSpecies()) {
            try {
                IGenome genome = value.getDefaultGenome();
                for (IChromosome<?> chromosome : type.getKaryotype().getChromosomes()) {
                    // Each lookup finds a builder because both loops iterate the same karyotype;
                    // addAllele still guards against null.
                    ChromosomeBuilder builder = chromosomes.get(chromosome.id());
                    addGenomeAlleles(builder, genome, chromosome);
                }
            } catch (RuntimeException | LinkageError error) {
                ForestryGeneticsFilters.LOGGER.warn("Unable to index default genome {} for Forestry genetics filters", value.id(), error);
            }
        }

        List<ChromosomeInfo> chromosomeInfos = chromosomes.values().stream()
                .map(ChromosomeBuilder::build)
                .toList();
        Component typeName = Component.translatableWithFallback(type.getTranslationKey(), titleCase(type.id().getPath()));
        return new SpeciesTypeInfo(type.id(), typeName, List.copyOf(stages), List.copyOf(species), chromosomeInfos);
    }

    /**
     * The type parameter V ties the chromosome to its default allele so the karyotype call
     * type-checks.
     */
    private static <V> void addDefaultAllele(ChromosomeBuilder builder, ISpeciesType<?, ?> type, IChromosome<V> chromosome) {
        addAllele(builder, type.getKaryotype().getDefaultAllele(chromosome));
    }

    /**
     * Both sides of the pair are recorded, so recessive values carried only as inactive alleles
     * also appear in the catalog.
     */
    private static <V> void addGenomeAlleles(ChromosomeBuilder builder, IGenome genome, IChromosome<V> chromosome) {
        AllelePair<V> pair = genome.getAllelePair(chromosome);
        addAllele(builder, pair.active());
        addAllele(builder, pair.inactive());
    }

    private static void addAllele(ChromosomeBuilder builder, Allele<?> allele) {
        // A null builder or allele is ignored, so a missing value adds nothing rather than
        // throwing.
        if (builder == null || allele == null) {
            return;
        }
        builder.add(allele.value(), allele.dominant());
    }

    /**
     * The stage from the first type in sorted order supplies the display name for a shared id.
     */
    private static List<StageInfo> mergeStages(List<SpeciesTypeInfo> types) {
        Map<String, StageInfo> merged = new LinkedHashMap<>();
        for (SpeciesTypeInfo type : types) {
            for (StageInfo stage : type.stages()) {
                merged.putIfAbsent(stage.id(), stage);
            }
        }
        return merged.values().stream().sorted(Comparator.comparing(value -> value.displayName().getString(), String.CASE_INSENSITIVE_ORDER)).toList();
    }

    private static List<SpeciesInfo> mergeSpecies(List<SpeciesTypeInfo> types) {
        Map<ResourceLocation, SpeciesInfo> merged = new LinkedHashMap<>();
        for (SpeciesTypeInfo type : types) {
            for (SpeciesInfo species : type.species()) {
                merged.putIfAbsent(species.id(), species);
            }
        }
        return merged.values().stream().sorted(Comparator.comparing(value -> value.displayName().getString(), String.CASE_INSENSITIVE_ORDER)).toList();
    }

    private static List<ChromosomeInfo> mergeChromosomes(List<SpeciesTypeInfo> types) {
        Map<ResourceLocation, MergedChromosomeBuilder> merged = new LinkedHashMap<>();
        for (SpeciesTypeInfo type : types) {
            for (ChromosomeInfo chromosome : type.chromosomes()) {
                // The first ChromosomeInfo seeds the id, name and kind, and is then merged itself
                // so that its alleles are included.
                merged.computeIfAbsent(chromosome.id(), ignored -> new MergedChromosomeBuilder(chromosome)).merge(chromosome);
            }
        }
        return merged.values().stream()
                .map(MergedChromosomeBuilder::build)
                .sorted(Comparator.comparing(value -> value.displayName().getString(), String.CASE_INSENSITIVE_ORDER))
                .toList();
    }

    /**
     * Replaces underscores and hyphens with spaces and upper-cases only the first character, e.g.
     * "high_yield" gives "High yield". An empty input is returned unchanged.
     */
    private static String titleCase(String value) {
        String normalized = value.replace('_', ' ').replace('-', ' ');
        if (normalized.isEmpty()) {
            return value;
        }
        return Character.toUpperCase(normalized.charAt(0)) + normalized.substring(1);
    }

    public record SpeciesTypeInfo(
            ResourceLocation id,
            Component displayName,
            List<StageInfo> stages,
            List<SpeciesInfo> species,
            List<ChromosomeInfo> chromosomes) {
    }

    public record StageInfo(String id, Component displayName) {
    }

    public record SpeciesInfo(ResourceLocation id, Component displayName, boolean secret) {
    }

    public record ChromosomeInfo(
            ResourceLocation id,
            Component displayName,
            ValueKind kind,
            List<AlleleInfo> knownAlleles) {
    }

    public record AlleleInfo(String serializedValue, Component displayName, boolean dominant) {
    }

    /**
     * Collects one chromosome's alleles keyed by serialized value and settles its value kind as
     * alleles arrive.
     */
    private static final class ChromosomeBuilder {
        private final IChromosome<?> chromosome;
        private final Map<String, AlleleInfo> alleles = new LinkedHashMap<>();
        private ValueKind kind;

        private ChromosomeBuilder(IChromosome<?> chromosome) {
            this.chromosome = chromosome;
            // A chromosome with a resolver starts as REFERENCE; add() never overwrites this,
            // because it only replaces a null or TEXT kind.
            if (chromosome.resolver() != null) {
                this.kind = ValueKind.REFERENCE;
            }
        }

        private void add(Object value, boolean dominant) {
            String raw = GeneticValueCodec.serialize(value);
            ValueKind inferred = GeneticValueCodec.inferKind(value, chromosome.resolver() != null);
            // The kind locks at the first non-TEXT inference, while a TEXT kind can still be
            // upgraded by a later allele.
            if (kind == null || kind == ValueKind.TEXT) {
                kind = inferred;
            }
            Component display = valueName(chromosome, value, raw);
            // When serialized values repeat, the first display name and dominance flag are kept.
            alleles.putIfAbsent(raw, new AlleleInfo(raw, display, dominant));
        }

        private ChromosomeInfo build() {
            List<AlleleInfo> values = alleles.values().stream()
                    .sorted(Comparator.comparing(value -> value.displayName().getString(), String.CASE_INSENSITIVE_ORDER))
                    .toList();
            // A chromosome that received no alleles keeps a null kind, which is reported as TEXT.
            return new ChromosomeInfo(
                    chromosome.id(),
                    Component.translatableWithFallback(chromosome.chromosomeTranslationKey(), titleCase(chromosome.id().getPath())),
                    kind == null ? ValueKind.TEXT : kind,
                    values);
        }
    }

    /**
     * Combines same-id chromosomes from several types into one entry with the union of their
     * alleles.
     */
    private static final class MergedChromosomeBuilder {
        private final ResourceLocation id;
        private final Component displayName;
        private ValueKind kind;
        private final Map<String, AlleleInfo> alleles = new LinkedHashMap<>();

        private MergedChromosomeBuilder(ChromosomeInfo initial) {
            this.id = initial.id();
            this.displayName = initial.displayName();
            this.kind = initial.kind();
        }

        private MergedChromosomeBuilder merge(ChromosomeInfo value) {
            // Only TEXT is upgraded; when types disagree on two non-TEXT kinds, the first one
            // stays.
            if (kind == ValueKind.TEXT && value.kind() != ValueKind.TEXT) {
                kind = value.kind();
            }
            for (AlleleInfo allele : value.knownAlleles()) {
                alleles.putIfAbsent(allele.serializedValue(), allele);
            }
            return this;
        }

        private ChromosomeInfo build() {
            return new ChromosomeInfo(id, displayName, kind, alleles.values().stream()
                    .sorted(Comparator.comparing(value -> value.displayName().getString(), String.CASE_INSENSITIVE_ORDER))
                    .toList());
        }
    }

    /**
     * Raw types let an arbitrary Object reach translationKey(); if that call throws, the raw
     * serialized value is shown as a literal.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static Component valueName(IChromosome chromosome, Object value, String fallback) {
        try {
            return Component.translatableWithFallback(chromosome.translationKey(value), fallback);
        } catch (RuntimeException error) {
            return Component.literal(fallback);
        }
    }
}
