/*
 * Decides whether a genetic profile passes a config. Every general field set in the config must
 * equal the profile's value, and null fields act as wildcards. If there are any non-empty
 * condition groups, at least one of them must have all its conditions pass TraitConditionMatcher.
 * The inverted flag flips this combined result, but a null profile is rejected before inversion.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import com.lordarix.forestrygeneticsfilters.genetics.GeneticProfile;

import java.util.List;

public final class GeneticsFilterMatcher {
    private GeneticsFilterMatcher() {
    }

    public static boolean test(GeneticsFilterConfig config, GeneticProfile profile) {
        if (profile == null) {
            return false;
        }

        var matched = matchesGeneral(config, profile) && matchesGroups(config, profile);
        // An exclusive or: a non-matching profile passes when inverted, and a matching profile
        // fails when inverted.
        return config.inverted() != matched;
    }

    private static boolean matchesGeneral(GeneticsFilterConfig config, GeneticProfile profile) {
        // Each set field is compared with equals, so a null value on the profile side fails any
        // field the config sets.
        return (config.speciesType() == null || config.speciesType().equals(profile.speciesType()))
                && (config.lifeStage() == null || config.lifeStage().equals(profile.lifeStage()))
                && (config.activeSpecies() == null || config.activeSpecies().equals(profile.activeSpecies()))
                && (config.inactiveSpecies() == null || config.inactiveSpecies().equals(profile.inactiveSpecies()))
                && config.analyzed().test(profile.analyzed())
                && config.breeding().test(profile.purebred());
    }

    private static boolean matchesGroups(GeneticsFilterConfig config, GeneticProfile profile) {
        List<ConditionGroup> nonEmptyGroups = config.groups().stream()
                .filter(group -> !group.conditions().isEmpty())
                .toList();

        // With no non-empty groups, the trait part imposes no constraint and passes.
        if (nonEmptyGroups.isEmpty()) {
            return true;
        }

        // Groups are ORed and the conditions inside each group are ANDed. Evaluation stops at the
        // first group whose conditions all pass.
        return nonEmptyGroups.stream().anyMatch(group -> group.conditions().stream()
                .allMatch(condition -> TraitConditionMatcher.test(condition, profile)));
    }
}
