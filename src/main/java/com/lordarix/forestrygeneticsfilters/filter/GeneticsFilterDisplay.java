/*
 * Builds a one-line label for a filter config. It collects text parts for species, life stage,
 * analysed state, breeding and trait counts, joins them with " · ", puts "NOT " in front when the
 * config is inverted, and cuts the result to 48 characters. Species and species-type names come
 * from Forestry's genetic manager. When a name is not found, or the lookup throws a runtime or
 * linkage error, the label falls back to the id's path in title case.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import forestry.api.IForestryApi;

import java.util.ArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

final class GeneticsFilterDisplay {
    private GeneticsFilterDisplay() {
    }

    static Component describe(GeneticsFilterConfig config) {
        // An explicit species type wins. Otherwise the type is taken from the first species that
        // any registered type recognises.
        var resolvedType = config.speciesType() != null
                ? config.speciesType()
                : findSpeciesType(config.activeSpecies(), config.inactiveSpecies());

        var parts = new ArrayList<String>();

        // An equal active and inactive pair shows a single name, while an unequal pair shows
        // "Active/Inactive". A lone inactive species is shown as "Carried X".
        if (config.activeSpecies() != null && config.activeSpecies().equals(config.inactiveSpecies())) {
            parts.add(speciesName(resolvedType, config.activeSpecies()).getString());
        } else if (config.activeSpecies() != null && config.inactiveSpecies() != null) {
            parts.add(speciesName(resolvedType, config.activeSpecies()).getString()
                    + "/" + speciesName(resolvedType, config.inactiveSpecies()).getString());
        } else if (config.activeSpecies() != null) {
            parts.add(speciesName(resolvedType, config.activeSpecies()).getString());
        } else if (config.inactiveSpecies() != null) {
            parts.add("Carried " + speciesName(resolvedType, config.inactiveSpecies()).getString());
        } else if (resolvedType != null) {
            parts.add(speciesTypeName(resolvedType).getString());
        }

        if (config.lifeStage() != null) {
            parts.add(stageName(config.lifeStage()).getString());
        }

        if (config.analyzed() == TriState.YES) {
            parts.add("Analyzed");
        } else if (config.analyzed() == TriState.NO) {
            parts.add("Unanalyzed");
        }

        // Breeding is shown only when the two species do not already imply it. When both species
        // are set, the breeding value is left out even if it disagrees with the pair.
        if (config.impliedBreeding() == null) {
            if (config.breeding() == BreedingState.PUREBRED) {
                parts.add("Purebred");
            } else if (config.breeding() == BreedingState.HYBRID) {
                parts.add("Hybrid");
            }
        }

        int conditionCount = config.conditionCount();
        // Only non-empty groups are counted. For example, 3 conditions spread over 2 groups read
        // "3 traits/2 groups", while 1 condition in one group reads "1 trait".
        long groupCount = config.groups().stream().filter(group -> !group.conditions().isEmpty()).count();
        if (conditionCount > 0) {
            parts.add(conditionCount + " trait" + (conditionCount == 1 ? "" : "s")
                    + (groupCount > 1 ? "/" + groupCount + " groups" : ""));
        }

        String summary = parts.isEmpty() ? "Any genetic item" : String.join(" · ", parts);

        if (config.inverted()) {
            summary = "NOT " + summary;
        }

        int maxCharacters = 48;
        if (summary.length() > maxCharacters) {
            // Keeps the first 47 characters, removes trailing whitespace and appends "…", so the
            // result is at most 48 characters long.
            summary = summary.substring(0, maxCharacters - 1).stripTrailing() + "…";
        }

        return Component.literal(summary);
    }

    private static Component speciesTypeName(ResourceLocation typeId) {
        try {
            var type = IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypeSafe(typeId);
            if (type != null) {
                // If the translation key has no entry, the title-cased path of the type id is used
                // instead.
                return Component.translatableWithFallback(type.getTranslationKey(), titleCase(typeId.getPath()));
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
        return Component.literal(titleCase(typeId.getPath()));
    }

    /**
     * Looks in the preferred type first, then scans every registered type, and the first type that
     * knows the species supplies its translation key.
     */
    private static Component speciesName(@Nullable ResourceLocation preferredType, ResourceLocation speciesId) {
        try {
            if (preferredType != null) {
                var type = IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypeSafe(preferredType);
                if (type != null) {
                    var species = type.getSpeciesSafe(speciesId);
                    if (species != null) {
                        return Component.translatableWithFallback(species.getTranslationKey(), titleCase(speciesId.getPath()));
                    }
                }
            }
            for (var type : IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypes()) {
                var species = type.getSpeciesSafe(speciesId);
                if (species != null) {
                    return Component.translatableWithFallback(species.getTranslationKey(), titleCase(speciesId.getPath()));
                }
            }
        } catch (RuntimeException | LinkageError ignored) {
        }
        return Component.literal(titleCase(speciesId.getPath()));
    }

    @Nullable
    private static ResourceLocation findSpeciesType(@Nullable ResourceLocation first, @Nullable ResourceLocation second) {
        for (var candidate : new ResourceLocation[]{first, second}) {
            if (candidate == null) continue;
            try {
                for (var type : IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypes()) {
                    if (type.getSpeciesSafe(candidate) != null) return type.id();
                }
            } catch (RuntimeException | LinkageError ignored) {
                // The loop stops at the first failure, so the second candidate is not checked once
                // the genetic manager has thrown.
                break;
            }
        }
        return null;
    }

    private static Component stageName(String stage) {
        // Uses the mod's stage translation key, with the title-cased stage id as fallback.
        return Component.translatableWithFallback("gui.forestrygeneticsfilters.stage." + stage, titleCase(stage));
    }

    /**
     * Turns '_' and '-' into spaces and upper-cases the first letter after the start and after
     * each space, leaving other characters unchanged. For example, "sub_adult-form" becomes "Sub
     * Adult Form", and in "2nd_stage" the first letter, not the digit, is capitalised, giving "2Nd
     * Stage".
     */
    private static String titleCase(String value) {
        var normalized = value.replace('_', ' ').replace('-', ' ');
        if (normalized.isEmpty()) return value;

        var result = new StringBuilder(normalized.length());
        boolean upper = true;
        for (int index = 0; index < normalized.length(); index++) {
            char character = normalized.charAt(index);
            if (upper && Character.isLetter(character)) {
                result.append(Character.toUpperCase(character));
                upper = false;
            } else {
                result.append(character);
            }
            if (character == ' ') {
                upper = true;
            }
        }
        return result.toString();
    }
}
