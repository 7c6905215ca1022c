/*
 * Says whether a filter wants purebred items, hybrid items or either, and builds each constant's
 * label from its lowercased name.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum BreedingState {
    ANY,
    PUREBRED,
    HYBRID;

    public boolean test(boolean purebred) {
        // This reads as (this == PUREBRED) == purebred. PUREBRED therefore passes only purebred
        // profiles, and HYBRID passes only non-purebred ones.
        return this == ANY || this == PUREBRED == purebred;
    }

    public Component displayName() {
        return Component.translatable("gui.forestrygeneticsfilters.breeding." + name().toLowerCase(Locale.ROOT));
    }
}
