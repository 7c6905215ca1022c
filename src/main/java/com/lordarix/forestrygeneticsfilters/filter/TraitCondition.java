/*
 * One trait test, made of the allele side, chromosome id, comparison operator and value text. The
 * constructor throws NullPointerException for a null side, chromosome or operator, and it requires
 * a trimmed value between 1 and 512 characters long.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

public record TraitCondition(
        AlleleSide side,
        ResourceLocation chromosome,
        ComparisonOperator operator,
        String value
) {
    public static final int MAX_VALUE_LENGTH = 512;

    public TraitCondition {
        side = Objects.requireNonNull(side, "side");
        chromosome = Objects.requireNonNull(chromosome, "chromosome");
        operator = Objects.requireNonNull(operator, "operator");
        // A null value is treated as "" and then rejected as empty. Otherwise the trimmed text is
        // stored, so "  x " becomes "x", and the length limit applies after trimming.
        value = Objects.requireNonNullElse(value, "").trim();
        if (value.isEmpty()) {
            throw new IllegalArgumentException("Forestry genetics condition value cannot be empty");
        }
        if (value.length() > MAX_VALUE_LENGTH) {
            throw new IllegalArgumentException("Forestry genetics condition value is too long");
        }
    }
}
