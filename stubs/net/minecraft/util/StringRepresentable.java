// Stand-in for Minecraft's StringRepresentable: the game provides the real interface.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
