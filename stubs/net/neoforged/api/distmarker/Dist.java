// Stand-in for NeoForge's Dist: the loader provides the real enum.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
