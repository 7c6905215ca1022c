/*
 * Defines which allele copy a trait condition checks, and builds each constant's translatable
 * label from its lowercased name.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum AlleleSide {
    ACTIVE,
    INACTIVE,
    EITHER,
    BOTH;

    public Component displayName() {
        return Component.translatable("gui.forestrygeneticsfilters.side." + name().toLowerCase(Locale.ROOT));
    }
}
