/*
 * Tests matching by turning each config into a four-character string, one 0 or 1 per example item.
 * Helpers build general-field configs and condition groups, and onHybrid reads only the princess's
 * character. The cases cover general fields, OR between groups and AND inside one, allele sides,
 * operators for each kind, values that never match, and inversion.
 */
package com.lordarix.forestrygeneticsfilters;

import static com.lordarix.forestrygeneticsfilters.filter.AlleleSide.ACTIVE;
import static com.lordarix.forestrygeneticsfilters.filter.AlleleSide.BOTH;
import static com.lordarix.forestrygeneticsfilters.filter.AlleleSide.EITHER;
import static com.lordarix.forestrygeneticsfilters.filter.AlleleSide.INACTIVE;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.CONTAINS;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.EQUALS;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.GREATER_OR_EQUAL;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.GREATER_THAN;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.LESS_OR_EQUAL;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.NOT_EQUALS;
import static example.ExampleContent.id;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lordarix.forestrygeneticsfilters.filter.AlleleSide;
import com.lordarix.forestrygeneticsfilters.filter.BreedingState;
import com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator;
import com.lordarix.forestrygeneticsfilters.filter.ConditionGroup;
import com.lordarix.forestrygeneticsfilters.filter.GeneticsFilterConfig;
import com.lordarix.forestrygeneticsfilters.filter.TraitCondition;
import com.lordarix.forestrygeneticsfilters.filter.TriState;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Each result reads the example items in order: forest drone, forest/meadows princess, birch sapling, dirt. */
class MatchTest {
    private static String matches(GeneticsFilterConfig config) {
        var filter = TestHost.filter(config);
        // test is called once for each item in TestHost.items order, so character i is the result
        // for item i.
        return TestHost.items().stream().map(item -> filter.test(item) ? "1" : "0").collect(Collectors.joining());
    }

    private static GeneticsFilterConfig general(ResourceLocation type, String stage, ResourceLocation active, ResourceLocation inactive, TriState analyzed, BreedingState breeding) {
        // Inversion is off and there are no groups, so only the general fields decide.
        return new GeneticsFilterConfig(type, stage, active, inactive, analyzed, breeding, false, List.of());
    }

    private static TraitCondition condition(AlleleSide side, String chromosome, ComparisonOperator operator, String value) {
        return new TraitCondition(side, id(chromosome), operator, value);
    }

    private static GeneticsFilterConfig groups(List<?>... groups) {
        // Each argument list becomes one group, and the cast turns its raw elements into
        // conditions.
        return GeneticsFilterConfig.MATCH_ALL.withGroups(Arrays.stream(groups)
                .map(group -> new ConditionGroup(group.stream().map(TraitCondition.class::cast).toList())).toList());
    }

    /** On the hybrid princess only: speed is 1.0 active and 0.8 inactive. */
    private static boolean onHybrid(TraitCondition condition) {
        // Index 1 is the second example item.
        return matches(groups(List.of(condition))).charAt(1) == '1';
    }

    @Test
    void matchesGeneticItemsByTheirGeneralFields() {
        // 1110: every genetic item matches, and dirt, which has no profile, does not.
        assertEquals("1110", matches(GeneticsFilterConfig.MATCH_ALL));
        assertEquals("1100", matches(general(id("bee"), null, null, null, TriState.ANY, BreedingState.ANY)));
        assertEquals("1000", matches(general(null, "drone", null, null, TriState.ANY, BreedingState.ANY)));
        assertEquals("1100", matches(general(null, null, id("forest"), null, TriState.ANY, BreedingState.ANY)));
        assertEquals("0100", matches(general(null, null, null, id("meadows"), TriState.ANY, BreedingState.ANY)));
        // YES picks only the drone, and NO picks the other two genetic items but still not dirt.
        assertEquals("1000", matches(general(null, null, null, null, TriState.YES, BreedingState.ANY)));
        assertEquals("0110", matches(general(null, null, null, null, TriState.NO, BreedingState.ANY)));
        // PUREBRED matches the drone and the sapling, whose two species are equal; HYBRID matches
        // only the princess.
        assertEquals("1010", matches(general(null, null, null, null, TriState.ANY, BreedingState.PUREBRED)));
        assertEquals("0100", matches(general(null, null, null, null, TriState.ANY, BreedingState.HYBRID)));
    }

    @Test
    void groupsAreOrdAndTheirConditionsAndd() {
        var fast = condition(EITHER, "speed", GREATER_OR_EQUAL, "2");
        var longLived = condition(BOTH, "lifespan", EQUALS, "20");
        var sleeps = condition(BOTH, "never_sleeps", EQUALS, "false");
        var regenerates = condition(INACTIVE, "effect", EQUALS, "regeneration");
        // fast matches nothing (0000 below), so each result comes from the second group alone.
        // Replacing sleeps with regenerates drops the drone, whose inactive effect is not
        // regeneration.
        assertEquals("1100", matches(groups(List.of(fast), List.of(longLived, sleeps))));
        assertEquals("0100", matches(groups(List.of(fast), List.of(longLived, regenerates))));
        assertEquals("0000", matches(groups(List.of(fast))));
    }

    @Test
    void sidesChooseWhichAllelesMustMatch() {
        // The active 1.0 equals "1" once both are compared as doubles; the inactive 0.8 does not.
        assertEquals(true, onHybrid(condition(ACTIVE, "speed", EQUALS, "1")));
        assertEquals(false, onHybrid(condition(INACTIVE, "speed", EQUALS, "1")));
        assertEquals(true, onHybrid(condition(EITHER, "speed", EQUALS, "0.8")));
        // BOTH with = 0.8 fails on the active 1.0, but with >= both 1.0 and 0.8 pass.
        assertEquals(false, onHybrid(condition(BOTH, "speed", EQUALS, "0.8")));
        assertEquals(true, onHybrid(condition(BOTH, "speed", GREATER_OR_EQUAL, "0.8")));
    }

    @Test
    void operatorsCompareByTheAllelesKind() {
        // Vectors order on every axis; the territory is 9,6,9.
        assertEquals(true, onHybrid(condition(BOTH, "territory", GREATER_THAN, "8,5,8")));
        // y is 6 on both sides, so strict > fails on that axis even though x and z pass.
        assertEquals(false, onHybrid(condition(BOTH, "territory", GREATER_THAN, "8,6,8")));
        assertEquals(true, onHybrid(condition(BOTH, "territory", LESS_OR_EQUAL, "9, 6, 9")));
        // Text ignores case and an id equals its path.
        assertEquals(true, onHybrid(condition(INACTIVE, "effect", EQUALS, "Forestry:Regeneration")));
        // Folds to "regeneration", which matches the part after the first ':' of the actual value.
        assertEquals(true, onHybrid(condition(INACTIVE, "effect", EQUALS, "REGENERATION")));
        // false, so the active effect equals none once case is ignored.
        assertEquals(false, onHybrid(condition(ACTIVE, "effect", NOT_EQUALS, "none")));
        assertEquals(true, onHybrid(condition(EITHER, "effect", CONTAINS, "GENER")));
        assertEquals(true, onHybrid(condition(BOTH, "temperature_tolerance", EQUALS, "none")));
        assertEquals(true, onHybrid(condition(BOTH, "never_sleeps", NOT_EQUALS, "TRUE")));
        // CONTAINS never holds for numbers.
        assertEquals(false, onHybrid(condition(BOTH, "speed", CONTAINS, "1")));
    }

    @Test
    void missingChromosomesAndUnparsableValuesNeverMatch() {
        // Bees have no height chromosome and dirt has no profile, so only the sapling can match.
        assertEquals("0010", matches(groups(List.of(condition(BOTH, "height", GREATER_THAN, "1")))));
        // NOT_EQUALS would hold for any real mismatch, so each false here shows a value that
        // failed to parse: fast and NaN as numbers, yes as a boolean, and a two-part vector.
        assertEquals(false, onHybrid(condition(BOTH, "speed", NOT_EQUALS, "fast")));
        assertEquals(false, onHybrid(condition(BOTH, "speed", NOT_EQUALS, "NaN")));
        assertEquals(false, onHybrid(condition(BOTH, "never_sleeps", NOT_EQUALS, "yes")));
        assertEquals(false, onHybrid(condition(BOTH, "territory", NOT_EQUALS, "1,2")));
    }

    @Test
    void inversionFlipsGeneticItemsOnly() {
        var trees = general(id("tree"), null, null, null, TriState.ANY, BreedingState.ANY);
        // withGeneral sets the same fields again with inversion turned on.
        var notTrees = trees.withGeneral(id("tree"), null, null, null, TriState.ANY, BreedingState.ANY, true);
        assertEquals("0010", matches(trees));
        // Inverted, the two bees match but dirt still does not, so items without a profile stay
        // unmatched either way.
        assertEquals("1100", matches(notTrees));
        // Inverted MATCH_ALL matches nothing, dirt included.
        assertEquals("0000", matches(GeneticsFilterConfig.MATCH_ALL.withGeneral(null, null, null, null, TriState.ANY, BreedingState.ANY, true)));
    }
}
