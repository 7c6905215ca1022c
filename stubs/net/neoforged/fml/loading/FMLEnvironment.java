// Stand-in for NeoForge's FMLEnvironment: the loader sets the dist it runs on before it constructs mods.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
