/*
 * Checks how the mod loads on each side. The first test boots the client test host and opens the
 * edit screen of a default filter. The second loads the classpath afresh in an isolated loader,
 * sets the environment to dedicated server, constructs the mod and fires the registration event
 * through reflection. It then asserts that the filter is registered and that no client class was
 * loaded.
 */
package com.lordarix.forestrygeneticsfilters;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordarix.forestrygeneticsfilters.client.screen.ForestryGeneticsFilterScreen;
import com.lordarix.forestrygeneticsfilters.filter.ForestryGeneticsFilter;
import com.lordarix.forestrygeneticsfilters.filter.GeneticsFilterConfig;

import dev.ftb.mods.ftbfiltersystem.api.FilterRegistry;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

class LoadTest {
    @Test
    void clientRegistersTheFilterAndItsConfigScreen() {
        TestHost.boot();
        var filter = FilterRegistry.INSTANCE.createDefault(ForestryGeneticsFilter.ID, null);
        assertEquals(GeneticsFilterConfig.MATCH_ALL, assertInstanceOf(ForestryGeneticsFilter.class, filter).config());
        TestHost.edit(filter);
        assertInstanceOf(ForestryGeneticsFilterScreen.class, Minecraft.getInstance().screen);
    }

    @Test
    void dedicatedServerRegistersTheFilterAndLoadsNoClientClass() throws Exception {
        // Turns the test classpath into URLs so the same classes can be loaded again in a loader
        // that shares none of the test's classes.
        URL[] classpath = Arrays.stream(System.getProperty("java.class.path").split(File.pathSeparator))
                .map(entry -> {
                    try {
                        return Path.of(entry).toUri().toURL();
                    } catch (Exception error) {
                        throw new IllegalStateException(error);
                    }
                })
                .toArray(URL[]::new);
        try (var loader = new IsolatedLoader(classpath)) {
            Class<?> dist = loader.loadClass("net.neoforged.api.distmarker.Dist");
            // dist is set before the mod constructor runs so that construction takes the server
            // path. The field is static, so set gets a null target.
            loader.loadClass("net.neoforged.fml.loading.FMLEnvironment").getField("dist").set(null, dist.getField("DEDICATED_SERVER").get(null));
            loader.loadClass(ForestryGeneticsFilters.class.getName()).getConstructor().newInstance();

            Object registry = loader.loadClass(FilterRegistry.class.getName()).getField("INSTANCE").get(null);
            Object event = loader.loadClass("dev.ftb.mods.ftbfiltersystem.api.event.FilterRegistrationEvent").getField("REGISTER").get(null);
            // Classes from the isolated loader are distinct from the test's own types and cannot
            // be cast to them, so every call goes through reflection.
            event.getClass().getMethod("invoke", Object.class).invoke(event, registry);
            Object id = loader.loadClass(ForestryGeneticsFilter.class.getName()).getField("ID").get(null);
            assertTrue((Boolean) registry.getClass().getMethod("isRegistered", id.getClass()).invoke(registry, id));

            // findLoadedClass reports only classes this loader has loaded, so these checks show
            // whether server startup pulled in any client code.
            assertFalse(loader.loaded("com.lordarix.forestrygeneticsfilters.client.ClientBootstrap"));
            assertFalse(loader.loaded(ForestryGeneticsFilterScreen.class.getName()));
            assertFalse(loader.loaded("net.minecraft.client.Minecraft"));
        }
    }

    private static final class IsolatedLoader extends URLClassLoader {
        IsolatedLoader(URL[] urls) {
            // With the platform loader as parent, the mod, Minecraft and the libraries can only
            // come from this loader's URLs, never from the test's loader.
            super(urls, ClassLoader.getPlatformClassLoader());
        }

        boolean loaded(String name) {
            return findLoadedClass(name) != null;
        }
    }
}
