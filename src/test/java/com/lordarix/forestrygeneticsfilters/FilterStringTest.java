/*
 * Tests that filter strings restore their configs and that bad strings are refused with
 * FilterException. A string is "v1." followed by unpadded URL-safe Base64 of a JSON object. encode
 * builds such strings so the tests can feed in hand-written JSON.
 */
package com.lordarix.forestrygeneticsfilters;

import static com.lordarix.forestrygeneticsfilters.TestHost.filter;
import static example.ExampleContent.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.lordarix.forestrygeneticsfilters.filter.AlleleSide;
import com.lordarix.forestrygeneticsfilters.filter.BreedingState;
import com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator;
import com.lordarix.forestrygeneticsfilters.filter.ConditionGroup;
import com.lordarix.forestrygeneticsfilters.filter.GeneticsFilterConfig;
import com.lordarix.forestrygeneticsfilters.filter.TraitCondition;
import com.lordarix.forestrygeneticsfilters.filter.TriState;

import dev.ftb.mods.ftbfiltersystem.api.FilterException;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;

class FilterStringTest {
    private static String encode(String json) {
        return "v1." + Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void restoresBlankAsMatchAllAndAValidStringAsItsConfig() {
        // Blank input, here two spaces, restores MATCH_ALL instead of failing.
        assertEquals(GeneticsFilterConfig.MATCH_ALL, filter("  ").config());
        // The JSON leaves out inactiveSpecies, breeding and inversion and adds an empty second
        // group. The expected config has null, BreedingState.ANY, false and a single group. So
        // parsing fills those defaults, drops the empty group and trims " 1.0 " to "1.0".
        var config = filter(encode("""
                {"v":1,"type":"forestry:bee","stage":"drone","activeSpecies":"forestry:forest","analyzed":"YES",
                 "groups":[{"conditions":[{"side":"BOTH","chromosome":"forestry:speed","operator":"GREATER_OR_EQUAL","value":" 1.0 "}]},
                           {"conditions":[]}]}""")).config();
        assertEquals(new GeneticsFilterConfig(id("bee"), "drone", id("forest"), null, TriState.YES, BreedingState.ANY, false,
                List.of(new ConditionGroup(List.of(new TraitCondition(AlleleSide.BOTH, id("speed"), ComparisonOperator.GREATER_OR_EQUAL, "1.0"))))), config);
    }

    @Test
    void savedStringRestoresAnEqualConfig() {
        // Sets every field and uses two groups and a value with non-ASCII and markup characters,
        // so the save and load path has to keep all of them.
        var config = new GeneticsFilterConfig(id("tree"), "sapling", id("oak"), id("birch"), TriState.NO, BreedingState.HYBRID, true,
                List.of(new ConditionGroup(List.of(new TraitCondition(AlleleSide.EITHER, id("height"), ComparisonOperator.LESS_THAN, "2"),
                        new TraitCondition(AlleleSide.INACTIVE, id("fireproof"), ComparisonOperator.EQUALS, "true"))),
                        new ConditionGroup(List.of(new TraitCondition(AlleleSide.ACTIVE, id("effect"), ComparisonOperator.CONTAINS, "ü & <x>")))));
        // getStringArg gives the saved string, which filter(saved) parses again.
        var saved = filter(config).getStringArg(TestHost.PROVIDER);
        assertEquals(config, filter(saved).config());
    }

    @Test
    void refusesEveryMalformedString() {
        // Reused to build the oversized inputs at the end of the list.
        String condition = "{\"chromosome\":\"forestry:speed\",\"value\":\"1\"}";
        // Each entry breaks one rule: not Base64, a 200,000-character payload, version 2, no
        // version, a JSON array, a lower-case TriState name, an unknown operator, an id with
        // upper-case letters, a condition without a chromosome, a blank value, a null group, 33
        // groups, one group of 129 conditions, and five groups holding 513 conditions in all.
        List<String> malformed = List.of(
                "v1.not*base64",
                "v1." + "A".repeat(200_000),
                encode("{\"v\":2}"),
                encode("{}"),
                encode("[1,2]"),
                encode("{\"v\":1,\"analyzed\":\"yes\"}"),
                encode("{\"v\":1,\"groups\":[{\"conditions\":[{\"chromosome\":\"forestry:speed\",\"operator\":\"ABOVE\",\"value\":\"1\"}]}]}"),
                encode("{\"v\":1,\"type\":\"Forestry:Bee\"}"),
                encode("{\"v\":1,\"groups\":[{\"conditions\":[{\"value\":\"1\"}]}]}"),
                encode("{\"v\":1,\"groups\":[{\"conditions\":[{\"chromosome\":\"forestry:speed\",\"value\":\" \"}]}]}"),
                encode("{\"v\":1,\"groups\":[null]}"),
                encode("{\"v\":1,\"groups\":[" + "{},".repeat(32) + "{}]}"),
                encode("{\"v\":1,\"groups\":[{\"conditions\":[" + (condition + ",").repeat(128) + condition + "]}]}"),
                encode("{\"v\":1,\"groups\":[" + ("{\"conditions\":[" + (condition + ",").repeat(127) + condition + "]},").repeat(4) + "{\"conditions\":[" + condition + "]}]}"));
        for (String value : malformed) {
            // The failure message cuts long inputs to 80 characters.
            assertThrows(FilterException.class, () -> filter(value), value.length() > 80 ? value.substring(0, 80) : value);
        }
    }
}
