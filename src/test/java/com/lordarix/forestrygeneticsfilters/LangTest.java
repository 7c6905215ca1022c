/*
 * Checks that every translation key the mod uses has English text. Keys come from two fixed filter
 * keys, from each quoted gui. or filter. key literal found by scanning the main source tree, and
 * from tooltip keys built from enum names. Display names of several enums are resolved as well,
 * because a component with no text shows its own key.
 */
package com.lordarix.forestrygeneticsfilters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.lordarix.forestrygeneticsfilters.client.SampleImportMode;
import com.lordarix.forestrygeneticsfilters.filter.AlleleSide;
import com.lordarix.forestrygeneticsfilters.filter.BreedingState;
import com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator;
import com.lordarix.forestrygeneticsfilters.filter.TriState;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

class LangTest {
    /**
     * Captures the key without its quotes. The last character must be a letter, digit or
     * underscore, so a prefix literal ending in a dot, like those joined to enum names, is not
     * taken as a key.
     */
    private static final Pattern KEY = Pattern.compile("\"((?:gui|filter)\\.forestrygeneticsfilters\\.[a-z0-9_.]*[a-z0-9_])\"");

    @Test
    void everyKeyTheCodeUsesHasEnglishText() throws IOException {
        List<String> keys = new ArrayList<>(List.of(
                "filter.forestrygeneticsfilters.forestry_genetics.name",
                "filter.forestrygeneticsfilters.forestry_genetics.tooltip"));
        // The path is relative, so the test must run with the project root as its working
        // directory.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                KEY.matcher(Files.readString(file)).results().map(match -> match.group(1)).forEach(keys::add);
            }
        }
        // A display name without text resolves to its own key.
        List<Component> names = new ArrayList<>();
        for (AlleleSide side : AlleleSide.values()) {
            names.add(side.displayName());
            keys.add("gui.forestrygeneticsfilters.side." + side.name().toLowerCase(Locale.ROOT) + ".tooltip");
        }
        for (ComparisonOperator operator : ComparisonOperator.values()) {
            names.add(operator.displayName());
            keys.add("gui.forestrygeneticsfilters.operator." + operator.name().toLowerCase(Locale.ROOT) + ".tooltip");
        }
        for (SampleImportMode mode : SampleImportMode.values()) {
            names.add(mode.displayName());
            keys.add("gui.forestrygeneticsfilters.sample.mode." + mode.name().toLowerCase(Locale.ROOT) + ".tooltip");
        }
        Stream.of(BreedingState.values()).map(BreedingState::displayName).forEach(names::add);
        Stream.of(TriState.values()).map(TriState::displayName).forEach(names::add);
        // distinct keeps a key that appears in several files from being reported more than once.
        List<String> missing = new ArrayList<>(keys.stream().filter(key -> !Language.getInstance().has(key)).distinct().toList());
        // A name that still starts with gui. was not translated. BreedingState and TriState add
        // only names here, with no tooltip keys.
        names.stream().map(Component::getString).filter(text -> text.startsWith("gui.")).forEach(missing::add);
        assertEquals(List.of(), missing);
    }
}
