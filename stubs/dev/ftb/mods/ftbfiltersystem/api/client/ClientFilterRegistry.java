// Stand-in for FTB Filter System's client registry: the config screen factory of each filter id.
package dev.ftb.mods.ftbfiltersystem.api.client;

import dev.ftb.mods.ftbfiltersystem.api.client.gui.AbstractFilterConfigScreen;
import dev.ftb.mods.ftbfiltersystem.api.client.gui.AbstractFilterScreen;
import dev.ftb.mods.ftbfiltersystem.api.filter.SmartFilter;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class ClientFilterRegistry {
    public static final ClientFilterRegistry INSTANCE = new ClientFilterRegistry();

    private final Map<ResourceLocation, ConfigScreenFactory<?>> screenFactories = new HashMap<>();

    public <T extends SmartFilter> void registerConfigScreen(ResourceLocation id, ConfigScreenFactory<T> factory) {
        screenFactories.put(id, factory);
    }

    /** Null when no screen is registered for the filter's id. */
    @SuppressWarnings("unchecked")
    public <T extends SmartFilter> @Nullable AbstractFilterConfigScreen<T> createConfigScreen(T filter, AbstractFilterScreen parent) {
        ConfigScreenFactory<T> factory = (ConfigScreenFactory<T>) screenFactories.get(filter.getId());
        return factory == null ? null : factory.create(filter, parent);
    }

    public interface ConfigScreenFactory<T extends SmartFilter> {
        AbstractFilterConfigScreen<T> create(T filter, AbstractFilterScreen parent);
    }
}
