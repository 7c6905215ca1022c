/*
 * A three-way choice where ANY accepts any boolean, YES only true and NO only false, each with a
 * translated name.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public enum TriState {
    ANY,
    YES,
    NO;

    public boolean test(boolean value) {
        return this == ANY || (this == YES) == value;
    }

    public Component displayName() {
        return Component.translatable("gui.forestrygeneticsfilters.tristate." + name().toLowerCase(Locale.ROOT));
    }
}
