/*
 * Turns a genetic profile into a new filter config based on the current one, replacing the general
 * fields, the condition groups, or both, according to the import mode. importStack extracts the
 * profile from an item stack and returns the current config untouched when no profile is found.
 * Trait import builds a single group of EQUALS conditions, one or two per chromosome, capped by
 * the config's per-group and total limits.
 */
package com.lordarix.forestrygeneticsfilters.client;

import com.lordarix.forestrygeneticsfilters.filter.AlleleSide;
import com.lordarix.forestrygeneticsfilters.filter.BreedingState;
import com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator;
import com.lordarix.forestrygeneticsfilters.filter.ConditionGroup;
import com.lordarix.forestrygeneticsfilters.filter.GeneticsFilterConfig;
import com.lordarix.forestrygeneticsfilters.filter.TraitCondition;
import com.lordarix.forestrygeneticsfilters.filter.TriState;
import com.lordarix.forestrygeneticsfilters.genetics.GeneticProfile;
import com.lordarix.forestrygeneticsfilters.genetics.GeneticProfileExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Converts a Forestry genetic sample into editable filter state.
 */
public final class SampleImportBuilder {
    private SampleImportBuilder() {
    }

    /**
     * A null profile returns the same current instance, so callers can detect that nothing was
     * imported.
     */
    public static GeneticsFilterConfig importStack(GeneticsFilterConfig current, ItemStack stack, SampleImportMode mode) {
        GeneticProfile profile = GeneticProfileExtractor.extract(stack);
        return profile == null ? current : importProfile(current, profile, mode);
    }

    public static GeneticsFilterConfig importProfile(GeneticsFilterConfig current, GeneticProfile profile, SampleImportMode mode) {
        Objects.requireNonNull(current, "current");
        Objects.requireNonNull(profile, "profile");
        Objects.requireNonNull(mode, "mode");

        // The steps chain on result, so FULL_GENOME applies the general fields first and then the
        // groups, both on top of current.
        GeneticsFilterConfig result = current;
        if (mode == SampleImportMode.GENERAL || mode == SampleImportMode.FULL_GENOME) {
            // Analyzed maps only to YES or NO, and purebred only to PUREBRED or HYBRID; the
            // existing inverted flag is carried over.
            result = result.withGeneral(
                    profile.speciesType(),
                    profile.lifeStage(),
                    profile.activeSpecies(),
                    profile.inactiveSpecies(),
                    profile.analyzed() ? TriState.YES : TriState.NO,
                    profile.purebred() ? BreedingState.PUREBRED : BreedingState.HYBRID,
                    current.inverted());
        }

        if (mode == SampleImportMode.TRAITS || mode == SampleImportMode.FULL_GENOME) {
            List<TraitCondition> conditions = new ArrayList<>();
            for (Map.Entry<ResourceLocation, GeneticProfile.AllelePairValue> entry : profile.chromosomes().entrySet()) {
                // The chromosome keyed by the species type id is skipped, matching
                // traitChromosomes in the catalog.
                if (entry.getKey().equals(profile.speciesType())) {
                    continue;
                }
                GeneticProfile.AllelePairValue pair = entry.getValue();
                // Matching sides give one BOTH condition; active "a" with inactive "b" gives two
                // conditions, ACTIVE = a and INACTIVE = b.
                if (pair.active().serialized().equals(pair.inactive().serialized())) {
                    addIfRoom(conditions, new TraitCondition(AlleleSide.BOTH, entry.getKey(),
                            ComparisonOperator.EQUALS, pair.active().serialized()));
                } else {
                    addIfRoom(conditions, new TraitCondition(AlleleSide.ACTIVE, entry.getKey(),
                            ComparisonOperator.EQUALS, pair.active().serialized()));
                    addIfRoom(conditions, new TraitCondition(AlleleSide.INACTIVE, entry.getKey(),
                            ComparisonOperator.EQUALS, pair.inactive().serialized()));
                }
            }
            // Replaces every existing group; a profile with no usable chromosomes clears the
            // groups entirely.
            result = result.withGroups(conditions.isEmpty() ? List.of() : List.of(new ConditionGroup(conditions)));
        }

        return result;
    }

    /**
     * Stops adding once the list reaches either limit, so chromosomes later in map order are
     * dropped silently. A split pair may keep only its ACTIVE condition if the cap is hit between
     * the two adds.
     */
    private static void addIfRoom(List<TraitCondition> conditions, TraitCondition condition) {
        if (conditions.size() >= GeneticsFilterConfig.MAX_CONDITIONS_PER_GROUP
                || conditions.size() >= GeneticsFilterConfig.MAX_TOTAL_CONDITIONS) {
            return;
        }
        conditions.add(condition);
    }
}
