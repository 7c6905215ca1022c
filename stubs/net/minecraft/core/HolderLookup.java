// Stand-in for Minecraft's HolderLookup: the game provides the real registry access.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {
    }
}
