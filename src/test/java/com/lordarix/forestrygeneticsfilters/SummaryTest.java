/*
 * Checks the one-line summary that the mod's filter shows for a config. Each case builds a config,
 * encodes it and reads it back through the registered string factory, then renders its display
 * argument as plain text. The cases show that summaries join their parts with " · ", name species
 * by their registry path, and are cut to 48 characters with an ellipsis.
 */
package com.lordarix.forestrygeneticsfilters;

import static com.lordarix.forestrygeneticsfilters.filter.AlleleSide.BOTH;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.EQUALS;
import static example.ExampleContent.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lordarix.forestrygeneticsfilters.filter.BreedingState;
import com.lordarix.forestrygeneticsfilters.filter.ConditionGroup;
import com.lordarix.forestrygeneticsfilters.filter.GeneticsFilterConfig;
import com.lordarix.forestrygeneticsfilters.filter.TraitCondition;
import com.lordarix.forestrygeneticsfilters.filter.TriState;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class SummaryTest {
    /**
     * Takes the eight config values in the record's order. Because the config goes through
     * TestHost.filter, the string codec round trip is part of every summary checked here.
     */
    private static String summary(ResourceLocation type, String stage, ResourceLocation active, ResourceLocation inactive,
                                  TriState analyzed, BreedingState breeding, boolean inverted, List<ConditionGroup> groups) {
        var config = new GeneticsFilterConfig(type, stage, active, inactive, analyzed, breeding, inverted, groups);
        return TestHost.filter(config).getDisplayArg(TestHost.PROVIDER).getString();
    }

    private static ConditionGroup group(String... chromosomes) {
        // Each path becomes one BOTH/EQUALS "1" condition, so group("speed", "lifespan") counts as
        // two traits.
        return new ConditionGroup(List.of(chromosomes).stream().map(path -> new TraitCondition(BOTH, id(path), EQUALS, "1")).toList());
    }

    @Test
    void summarisesTheConfigWithRegistryNames() {
        // Worked case: 2 + 1 conditions over two groups gives "3 traits/2 groups", and an equal
        // active and inactive species is named only once.
        assertEquals("Forest · Drone · Analyzed · 3 traits/2 groups",
                summary(null, "drone", id("forest"), id("forest"), TriState.YES, BreedingState.ANY, false,
                        List.of(group("speed", "lifespan"), group("territory"))));
        // A config with no restriction at all reads as the fixed text rather than as an empty
        // string.
        assertEquals("Any genetic item", summary(null, null, null, null, TriState.ANY, BreedingState.ANY, false, List.of()));
        // Inverted puts "NOT" first. One trait in one group shows no group count.
        assertEquals("NOT Bee · Unanalyzed · Hybrid · 1 trait",
                summary(id("bee"), null, null, null, TriState.NO, BreedingState.HYBRID, true, List.of(group("speed"))));
        // Different species join with "/". This expected text holds no breeding part, although
        // breeding is HYBRID here.
        assertEquals("Forest/Meadows", summary(null, null, id("forest"), id("meadows"), TriState.ANY, BreedingState.HYBRID, false, List.of()));
        assertEquals("Carried Birch", summary(null, null, null, id("birch"), TriState.ANY, BreedingState.ANY, false, List.of()));
    }

    @Test
    void cutsLongSummariesWithAnEllipsis() {
        String summary = summary(null, "a_very_long_life_stage_name", id("industrious"), null, TriState.NO, BreedingState.PUREBRED, true, List.of());
        // The stage path's underscores become title-cased words. The text runs on past the stage,
        // so it is cut and "…" ends it, making 48 characters in all.
        assertEquals("NOT Industrious · A Very Long Life Stage Name ·…", summary);
        assertEquals(48, summary.length());
    }
}
