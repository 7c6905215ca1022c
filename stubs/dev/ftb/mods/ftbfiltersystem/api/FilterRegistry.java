// Stand-in for FTB Filter System's filter registry: builds filters by id, from a string or by default.
package dev.ftb.mods.ftbfiltersystem.api;

import dev.ftb.mods.ftbfiltersystem.api.filter.SmartFilter;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class FilterRegistry {
    public static final FilterRegistry INSTANCE = new FilterRegistry();

    private final Map<ResourceLocation, StringFactory<?>> stringFactories = new HashMap<>();
    private final Map<ResourceLocation, DefaultFactory<?>> defaultFactories = new HashMap<>();

    public <T extends SmartFilter> void register(ResourceLocation id, StringFactory<T> fromString, DefaultFactory<T> byDefault) {
        stringFactories.put(id, fromString);
        defaultFactories.put(id, byDefault);
    }

    public boolean isRegistered(ResourceLocation id) {
        return stringFactories.containsKey(id);
    }

    public SmartFilter createFromString(ResourceLocation id, @Nullable SmartFilter.Compound parent, String value, HolderLookup.Provider registryAccess) {
        StringFactory<?> factory = stringFactories.get(id);
        if (factory == null) throw new FilterException("Unknown filter id: " + id);
        return factory.create(parent, value, registryAccess);
    }

    public SmartFilter createDefault(ResourceLocation id, @Nullable SmartFilter.Compound parent) {
        DefaultFactory<?> factory = defaultFactories.get(id);
        if (factory == null) throw new FilterException("Unknown filter id: " + id);
        return factory.create(parent);
    }

    public interface StringFactory<T extends SmartFilter> {
        T create(@Nullable SmartFilter.Compound parent, String value, HolderLookup.Provider registryAccess);
    }

    public interface DefaultFactory<T extends SmartFilter> {
        T create(@Nullable SmartFilter.Compound parent);
    }
}
