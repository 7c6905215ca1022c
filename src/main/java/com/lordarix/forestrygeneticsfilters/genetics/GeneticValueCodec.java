package com.lordarix.forestrygeneticsfilters.genetics;

import com.lordarix.forestrygeneticsfilters.filter.ValueKind;

import java.util.Locale;

import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

/**
 * The text form of allele values: what conditions compare against and what the catalog lists.
 */
public final class GeneticValueCodec {
    private GeneticValueCodec() {
    }

    /**
     * Ids as namespace:path, booleans as true/false, numbers as Double.parseDouble reads them,
     * vectors as x,y,z, and named and enum values by their serialized name.
     */
    public static String serialize(Object value) {
        if (value instanceof Vec3i vector) {
            return vector.getX() + "," + vector.getY() + "," + vector.getZ();
        }
        if (value instanceof StringRepresentable named) {
            return named.getSerializedName();
        }
        if (value instanceof Enum<?> constant) {
            return constant.name().toLowerCase(Locale.ROOT);
        }
        // ResourceLocation, Boolean and Number print in the forms above.
        return String.valueOf(value);
    }

    /**
     * Reads "x,y,z". Throws IllegalArgumentException when the text is not three integers.
     */
    public static Vec3i parseVector(String text) {
        String[] parts = text.split(",", -1);
        if (parts.length != 3) {
            throw new IllegalArgumentException("A vector needs three comma-separated integers: " + text);
        }
        return new Vec3i(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
    }

    /**
     * Order matters here. A resolver or a ResourceLocation wins over everything, and an Enum or
     * StringRepresentable value gives ENUM. Anything unmatched is TEXT.
     */
    public static ValueKind inferKind(Object value, boolean reference) {
        if (reference || value instanceof ResourceLocation) {
            return ValueKind.REFERENCE;
        }
        if (value instanceof Boolean) {
            return ValueKind.BOOLEAN;
        }
        if (value instanceof Number) {
            return ValueKind.NUMBER;
        }
        if (value instanceof Vec3i) {
            return ValueKind.VECTOR;
        }
        if (value instanceof Enum<?> || value instanceof StringRepresentable) {
            return ValueKind.ENUM;
        }
        return ValueKind.TEXT;
    }

}
