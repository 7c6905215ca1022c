package com.lordarix.forestrygeneticsfilters.filter;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum AlleleSide {
    ACTIVE,
    /**
     * Renaming a constant changes both its translation key and its encoded name.
     */
    INACTIVE,
    EITHER,
    BOTH;

    public Component displayName() {
        return Component.translatable("gui.forestrygeneticsfilters.side." + name().toLowerCase(Locale.ROOT));
    }
}
