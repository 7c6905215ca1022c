// Stand-in for Minecraft's Component: literal and translatable text, resolved through the Language stand-in.
package net.minecraft.network.chat;

import org.jetbrains.annotations.Nullable;

public interface Component {
    String getString();

    MutableComponent copy();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, null, args);
    }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback) {
        return new MutableComponent(null, key, fallback, new Object[0]);
    }
}
