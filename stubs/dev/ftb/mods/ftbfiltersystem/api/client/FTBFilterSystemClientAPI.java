// Stand-in for FTB Filter System's client API: the config screen factory of each filter id.
package dev.ftb.mods.ftbfiltersystem.api.client;

import dev.ftb.mods.ftbfiltersystem.api.client.gui.AbstractFilterConfigScreen;
import dev.ftb.mods.ftbfiltersystem.api.client.gui.AbstractFilterScreen;
import dev.ftb.mods.ftbfiltersystem.api.filter.SmartFilter;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class FTBFilterSystemClientAPI {
    public static final FTBFilterSystemClientAPI INSTANCE = new FTBFilterSystemClientAPI();

    private final Map<ResourceLocation, FilterScreenFactory<?>> screenFactories = new HashMap<>();

    public <T extends SmartFilter> void registerFilterScreenFactory(ResourceLocation filterId, FilterScreenFactory<T> factory) {
        screenFactories.put(filterId, factory);
    }

    /** The host's lookup: null when no screen is registered for the filter's id. */
    @SuppressWarnings("unchecked")
    public <T extends SmartFilter> @Nullable AbstractFilterConfigScreen<T> createConfigScreen(T filter, AbstractFilterScreen parent) {
        FilterScreenFactory<T> factory = (FilterScreenFactory<T>) screenFactories.get(filter.getId());
        return factory == null ? null : factory.createScreen(filter, parent);
    }
}
