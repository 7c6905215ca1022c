package com.lordarix.forestrygeneticsfilters.client;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Parts of a sample that can be imported into a filter.
 */
public enum SampleImportMode {
    GENERAL,
    TRAITS,
    FULL_GENOME;

    public Component displayName() {
        // The key ends in the lower-cased constant name, e.g. "full_genome", so renaming a
        // constant changes its key.
        return Component.translatable("gui.forestrygeneticsfilters.sample_mode." + name().toLowerCase(Locale.ROOT));
    }
}
