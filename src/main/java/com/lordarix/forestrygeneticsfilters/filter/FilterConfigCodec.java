/*
 * Converts a GeneticsFilterConfig to and from a compact string. For encoding, the config is mapped
 * onto plain DTO classes, written as JSON with Gson, Base64url-encoded without padding and given a
 * "v1." prefix. Decoding runs the same steps in reverse. It checks sizes before and after Base64
 * and rejects any payload whose version field is not 1. It then rebuilds the config through
 * RootDto.toConfig, GroupDto.toGroup and ConditionDto.toCondition, which check the group and
 * condition limits before GeneticsFilterConfig checks them again. Failures are reported as
 * FilterException.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import dev.ftb.mods.ftbfiltersystem.api.FilterException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public final class FilterConfigCodec {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /**
     * Marks the format. decode strips the prefix when it is present but also accepts a bare Base64
     * payload.
     */
    private static final String PREFIX = "v1.";
    /**
     * Base64 turns each 3 bytes into 4 characters. A full 131,072-byte JSON payload therefore
     * becomes about 174,763 characters, plus the 3-character prefix, which is under this 196,608
     * limit.
     */
    private static final int MAX_ENCODED_LENGTH = 192 * 1024;
    private static final int MAX_JSON_BYTES = 128 * 1024;

    private FilterConfigCodec() {
    }

    public static String encode(GeneticsFilterConfig config) {
        Objects.requireNonNull(config, "config");
        // RootDto.from always sets v to 1, which is the only version decode accepts.
        byte[] json = GSON.toJson(RootDto.from(config)).getBytes(StandardCharsets.UTF_8);
        if (json.length > MAX_JSON_BYTES) {
            throw new FilterException("Forestry genetics filter data is too large");
        }
        // Uses the URL-safe alphabet with no '=' padding. The URL decoder used in decode accepts
        // this unpadded form.
        String encoded = PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(json);
        if (encoded.length() > MAX_ENCODED_LENGTH) {
            throw new FilterException("Forestry genetics filter data is too large");
        }
        return encoded;
    }

    public static GeneticsFilterConfig decode(String value) {
        // A null or blank argument produces the default config, in which no criteria are set.
        if (value == null || value.isBlank()) {
            return GeneticsFilterConfig.MATCH_ALL;
        }
        // The string length is checked before any Base64 work, so oversized input is rejected
        // before the payload is decoded.
        if (value.length() > MAX_ENCODED_LENGTH) {
            throw new FilterException("Forestry genetics filter data is too large");
        }
        try {
            String payload = value.startsWith(PREFIX) ? value.substring(PREFIX.length()) : value;
            // Characters outside the URL-safe Base64 alphabet make the decoder throw
            // IllegalArgumentException, which is wrapped below.
            byte[] decoded = Base64.getUrlDecoder().decode(payload);
            if (decoded.length > MAX_JSON_BYTES) {
                throw new FilterException("Forestry genetics filter data is too large");
            }
            String json = new String(decoded, StandardCharsets.UTF_8);
            RootDto dto = GSON.fromJson(json, RootDto.class);
            // Gson returns null for empty JSON. For example, "v1." decodes to zero bytes and fails
            // here. A payload without a "v" key leaves v at 0 and also fails.
            if (dto == null || dto.v != 1) {
                throw new FilterException("Unsupported Forestry genetics filter version");
            }
            return dto.toConfig();
        } catch (FilterException error) {
            throw error;
        } catch (IllegalArgumentException | JsonParseException | NullPointerException error) {
            throw new FilterException("Invalid Forestry genetics filter data", error);
        }
    }

    /**
     * A blank or missing id means "no constraint" and yields null. Text that
     * ResourceLocation.tryParse rejects becomes a FilterException that names the field.
     */
    private static ResourceLocation parseNullable(String value, String field) {
        if (value == null || value.isBlank()) {
            return null;
        }

        ResourceLocation id = ResourceLocation.tryParse(value);
        if (id == null) {
            throw new FilterException("Invalid resource location in " + field + ": " + value);
        }
        return id;
    }

    /**
     * Matching is by exact, case-sensitive constant name, because encode writes name(). A missing
     * value takes the fallback; an unknown name is an error.
     */
    private static <E extends Enum<E>> E parseEnum(Class<E> type, String value, E fallback, String field) {
        if (value == null || value.isBlank()) {
            return fallback;
        }

        try {
            return Enum.valueOf(type, value);
        } catch (IllegalArgumentException error) {
            throw new FilterException("Invalid enum value in " + field + ": " + value, error);
        }
    }

    /**
     * The field names are the JSON keys, so renaming a field changes the stored format. The
     * no-argument constructor runs the field initialisers, so a key absent from the JSON keeps its
     * default. An explicit JSON null still sets the field to null, which is why toConfig checks
     * groups for null.
     */
    private static final class RootDto {
        int v;
        String type;
        String stage;
        String activeSpecies;
        String inactiveSpecies;
        String analyzed;
        String breeding;
        String mated;
        boolean inverted;
        List<GroupDto> groups = List.of();

        static RootDto from(GeneticsFilterConfig config) {
            RootDto dto = new RootDto();
            dto.v = 1;
            // ResourceLocation.toString produces the "namespace:path" form that parseNullable
            // reads back.
            dto.type = config.speciesType() == null ? null : config.speciesType().toString();
            dto.stage = config.lifeStage();
            dto.activeSpecies = config.activeSpecies() == null ? null : config.activeSpecies().toString();
            dto.inactiveSpecies = config.inactiveSpecies() == null ? null : config.inactiveSpecies().toString();
            dto.analyzed = config.analyzed().name();
            dto.breeding = config.breeding().name();
            dto.inverted = config.inverted();
            dto.groups = config.groups().stream().map(GroupDto::from).toList();
            return dto;
        }

        GeneticsFilterConfig toConfig() {
            // The limit applies to the raw list, empty groups included, before any group is
            // parsed.
            if (groups != null && groups.size() > GeneticsFilterConfig.MAX_GROUPS) {
                throw new FilterException("Too many Forestry genetics OR groups");
            }

            var parsedGroups = new ArrayList<ConditionGroup>();
            int totalConditions = 0;
            if (groups != null) {
                for (var group : groups) {
                    if (group == null) {
                        throw new FilterException("Null Forestry genetics condition group");
                    }
                    var parsed = group.toGroup();
                    // Groups with no conditions are dropped and do not count toward the total. For
                    // example, raw groups of sizes 0, 2 and 5 become two groups with 7 conditions
                    // in total.
                    if (!parsed.conditions().isEmpty()) {
                        totalConditions += parsed.conditions().size();
                        if (totalConditions > GeneticsFilterConfig.MAX_TOTAL_CONDITIONS) {
                            throw new FilterException("Too many Forestry genetics conditions");
                        }
                        parsedGroups.add(parsed);
                    }
                }
            }

            // The constructor checks the limits again, and it also trims lifeStage and rejects one
            // longer than 128 characters. The IllegalArgumentException it throws is wrapped by
            // decode.
            return new GeneticsFilterConfig(
                    parseNullable(type, "type"),
                    stage,
                    parseNullable(activeSpecies, "activeSpecies"),
                    parseNullable(inactiveSpecies, "inactiveSpecies"),
                    parseEnum(TriState.class, analyzed, TriState.ANY, "analyzed"),
                    parseEnum(BreedingState.class, breeding, BreedingState.ANY, "breeding"),
                    inverted,
                    parsedGroups
            );
        }
    }

    private static final class GroupDto {
        List<ConditionDto> conditions = List.of();

        static GroupDto from(ConditionGroup group) {
            GroupDto dto = new GroupDto();
            dto.conditions = group.conditions().stream().map(ConditionDto::from).toList();
            return dto;
        }

        ConditionGroup toGroup() {
            // The per-group limit is checked on the raw list before any condition is converted.
            if (conditions != null && conditions.size() > GeneticsFilterConfig.MAX_CONDITIONS_PER_GROUP) {
                throw new FilterException("Too many Forestry genetics conditions in one group");
            }
            var parsed = new ArrayList<TraitCondition>();
            if (conditions != null) {
                for (var condition : conditions) {
                    if (condition == null) {
                        throw new FilterException("Null Forestry genetics condition");
                    }
                    parsed.add(condition.toCondition());
                }
            }
            return new ConditionGroup(parsed);
        }
    }

    private static final class ConditionDto {
        String side;
        String chromosome;
        String operator;
        String value;

        static ConditionDto from(TraitCondition condition) {
            ConditionDto dto = new ConditionDto();
            dto.side = condition.side().name();
            dto.chromosome = condition.chromosome().toString();
            dto.operator = condition.operator().name();
            dto.value = condition.value();
            return dto;
        }

        /**
         * A missing side defaults to EITHER and a missing operator to EQUALS. A chromosome is
         * required. The TraitCondition constructor then trims the value and requires it to be 1 to
         * 512 characters long.
         */
        TraitCondition toCondition() {
            var chromosomeId = parseNullable(chromosome, "chromosome");
            if (chromosomeId == null) {
                throw new FilterException("Missing chromosome in Forestry genetics condition");
            }

            return new TraitCondition(
                    parseEnum(AlleleSide.class, side, AlleleSide.EITHER, "side"),
                    chromosomeId,
                    parseEnum(ComparisonOperator.class, operator, ComparisonOperator.EQUALS, "operator"),
                    value
            );
        }
    }
}
