/*
 * Holds the full setting of one filter. It has general criteria (species type, life stage, active
 * and inactive species, analysed state and breeding), a list of condition groups that are ORed
 * together, and an inverted flag. The compact constructor replaces null enums and lists with
 * defaults, trims the life stage and enforces the size limits by throwing
 * IllegalArgumentException. The with* methods return new instances, so every edit passes through
 * the same checks.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public record GeneticsFilterConfig(
        @Nullable ResourceLocation speciesType,
        @Nullable String lifeStage,
        @Nullable ResourceLocation activeSpecies,
        @Nullable ResourceLocation inactiveSpecies,
        TriState analyzed,
        BreedingState breeding,
        boolean inverted,
        List<ConditionGroup> groups
) {
    /**
     * FilterConfigCodec checks these limits too before construction. Since 32 groups of 128
     * conditions would be 4,096 conditions, the 512 total is the limit that binds first.
     */
    public static final int MAX_GROUPS = 32;
    public static final int MAX_CONDITIONS_PER_GROUP = 128;
    public static final int MAX_TOTAL_CONDITIONS = 512;
    public static final int MAX_LIFE_STAGE_LENGTH = 128;

    public static final GeneticsFilterConfig MATCH_ALL = new GeneticsFilterConfig(
            null, null, null, null, TriState.ANY, BreedingState.ANY, false, List.of()
    );

    public GeneticsFilterConfig {
        lifeStage = normalizeLifeStage(lifeStage);
        analyzed = Objects.requireNonNullElse(analyzed, TriState.ANY);
        breeding = Objects.requireNonNullElse(breeding, BreedingState.ANY);
        // The list is copied into an ArrayList first so that a null list becomes empty. Each group
        // must be non-null, or requireNonNull throws NullPointerException.
        var safeGroups = new ArrayList<>(Objects.requireNonNullElse(groups, List.<ConditionGroup>of()));
        if (safeGroups.size() > MAX_GROUPS) {
            throw new IllegalArgumentException("Too many Forestry genetics OR groups: " + safeGroups.size());
        }
        int totalConditions = 0;
        for (var group : safeGroups) {
            Objects.requireNonNull(group, "group");
            int size = group.conditions().size();
            if (size > MAX_CONDITIONS_PER_GROUP) {
                throw new IllegalArgumentException(
                        "Too many Forestry genetics conditions in one group: " + size
                );
            }
            totalConditions += size;
            if (totalConditions > MAX_TOTAL_CONDITIONS) {
                throw new IllegalArgumentException(
                        "Too many Forestry genetics conditions: " + totalConditions
                );
            }
        }
        // Stores an unmodifiable copy, so later changes to the caller's list do not reach this
        // record.
        groups = List.copyOf(safeGroups);
    }

    @Nullable
    private static String normalizeLifeStage(@Nullable String value) {
        if (value == null || value.isBlank()) {
            return null;
        }

        String normalized = value.trim();
        if (normalized.length() > MAX_LIFE_STAGE_LENGTH) {
            throw new IllegalArgumentException("Forestry life-stage id is too long");
        }
        return normalized;
    }

    /**
     * Sums the condition counts across all groups. Empty groups add zero.
     */
    public int conditionCount() {
        return groups.stream().mapToInt(group -> group.conditions().size()).sum();
    }

    @Nullable
    public BreedingState impliedBreeding() {
        if (activeSpecies == null || inactiveSpecies == null) return null;
        return activeSpecies.equals(inactiveSpecies)
                ? BreedingState.PUREBRED
                : BreedingState.HYBRID;
    }

    /**
     * Returns this unchanged when nothing is implied or breeding already matches. Otherwise it
     * returns a copy with only breeding replaced.
     */
    public GeneticsFilterConfig withImpliedBreeding() {
        var implied = impliedBreeding();
        return implied == null || implied == breeding
                ? this
                : withGeneral(speciesType, lifeStage, activeSpecies, inactiveSpecies,
                analyzed, implied, inverted);
    }

    public boolean canAddGroup() {
        return groups.size() < MAX_GROUPS;
    }

    /**
     * An out-of-range index returns false instead of throwing. Both caps must have room: a group
     * of 127 conditions in a config with 511 in total returns true, and 512 in total returns
     * false.
     */
    public boolean canAddCondition(int groupIndex) {
        return groupIndex >= 0
                && groupIndex < groups.size()
                && groups.get(groupIndex).conditions().size() < MAX_CONDITIONS_PER_GROUP
                && conditionCount() < MAX_TOTAL_CONDITIONS;
    }

    public GeneticsFilterConfig withGeneral(
            @Nullable ResourceLocation newSpeciesType,
            @Nullable String newLifeStage,
            @Nullable ResourceLocation newActiveSpecies,
            @Nullable ResourceLocation newInactiveSpecies,
            TriState newAnalyzed,
            BreedingState newBreeding,
            boolean newInverted
    ) {
        return new GeneticsFilterConfig(
                newSpeciesType, newLifeStage, newActiveSpecies, newInactiveSpecies,
                newAnalyzed, newBreeding, newInverted, groups
        );
    }

    public GeneticsFilterConfig withGroups(List<ConditionGroup> newGroups) {
        return new GeneticsFilterConfig(
                speciesType, lifeStage, activeSpecies, inactiveSpecies,
                analyzed, breeding, inverted, newGroups
        );
    }
}
