package com.lordarix.forestrygeneticsfilters.genetics;

import com.lordarix.forestrygeneticsfilters.filter.ValueKind;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * What the filter reads of one Forestry individual. Chromosomes are keyed by chromosome id in
 * karyotype order; the species chromosome is keyed by the species type id.
 */
public record GeneticProfile(
        ResourceLocation speciesType,
        String lifeStage,
        ResourceLocation activeSpecies,
        ResourceLocation inactiveSpecies,
        boolean analyzed,
        Map<ResourceLocation, AllelePairValue> chromosomes
) {
    /**
     * Purebred when the active and inactive species are the same.
     */
    public boolean purebred() {
        return activeSpecies.equals(inactiveSpecies);
    }

    public record AllelePairValue(AlleleValue active, AlleleValue inactive) {
    }

    /**
     * An allele as the matcher compares it: a Boolean, a Double (read back from the serialized
     * text), a Vec3i, or the serialized text for references, enums and text.
     */
    public record AlleleValue(Object value, String serialized, ValueKind kind) {
        public static AlleleValue of(Object raw, boolean reference) {
            String serialized = GeneticValueCodec.serialize(raw);
            ValueKind kind = GeneticValueCodec.inferKind(raw, reference);
            Object value = switch (kind) {
                case BOOLEAN, VECTOR -> raw;
                case NUMBER -> Double.parseDouble(serialized);
                case REFERENCE, ENUM, TEXT -> serialized;
            };
            return new AlleleValue(value, serialized, kind);
        }
    }
}
