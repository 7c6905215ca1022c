/*
 * Lists the seven comparisons a trait condition can use, each with a one-character sign for
 * condition rows and a translated display name.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum ComparisonOperator {
    EQUALS("="),
    NOT_EQUALS("≠"),
    GREATER_THAN(">"),
    GREATER_OR_EQUAL("≥"),
    LESS_THAN("<"),
    LESS_OR_EQUAL("≤"),
    CONTAINS("∋");

    private final String symbol;

    ComparisonOperator(String symbol) {
        this.symbol = symbol;
    }

    /**
     * The short sign shown between chromosome and value in a condition row.
     */
    public String symbol() {
        return symbol;
    }

    public Component displayName() {
        // The key comes from the constant name in Locale.ROOT lower case, so NOT_EQUALS looks up
        // gui.forestrygeneticsfilters.operator.not_equals, and renaming a constant changes its
        // key.
        return Component.translatable("gui.forestrygeneticsfilters.operator." + name().toLowerCase(Locale.ROOT));
    }
}
