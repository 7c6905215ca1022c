/*
 * A smart filter registered as forestrygeneticsfilters:forestry_genetics that wraps one
 * GeneticsFilterConfig for the filter framework. test extracts a genetic profile from the stack
 * and passes it to GeneticsFilterMatcher. getStringArg and fromString convert the config to and
 * from text through FilterConfigCodec. getDisplayArg supplies a short summary built by
 * GeneticsFilterDisplay.
 */
package com.lordarix.forestrygeneticsfilters.filter;

import com.lordarix.forestrygeneticsfilters.genetics.GeneticProfileExtractor;

import dev.ftb.mods.ftbfiltersystem.api.filter.AbstractSmartFilter;
import dev.ftb.mods.ftbfiltersystem.api.filter.SmartFilter;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class ForestryGeneticsFilter extends AbstractSmartFilter {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath(
            "forestrygeneticsfilters", "forestry_genetics");

    private final GeneticsFilterConfig config;

    public ForestryGeneticsFilter(@Nullable SmartFilter.Compound parent) {
        this(parent, GeneticsFilterConfig.MATCH_ALL);
    }

    public ForestryGeneticsFilter(@Nullable SmartFilter.Compound parent, GeneticsFilterConfig config) {
        super(parent);
        // A null config is replaced with MATCH_ALL, so config() never returns null.
        this.config = config == null ? GeneticsFilterConfig.MATCH_ALL : config;
    }

    public GeneticsFilterConfig config() {
        return config;
    }

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public boolean test(ItemStack stack) {
        // When the extractor returns null, the matcher returns false, and this holds even when the
        // config is inverted.
        return GeneticsFilterMatcher.test(config, GeneticProfileExtractor.extract(stack));
    }

    @Override
    public String getStringArg(HolderLookup.Provider registryAccess) {
        return FilterConfigCodec.encode(config);
    }

    @Override
    public Component getDisplayArg(HolderLookup.Provider registryAccess) {
        return GeneticsFilterDisplay.describe(config);
    }

    /**
     * registryAccess is not used. Malformed or oversized text makes FilterConfigCodec.decode throw
     * FilterException, so no filter is created.
     */
    public static ForestryGeneticsFilter fromString(SmartFilter.Compound parent, String value, HolderLookup.Provider registryAccess) {
        return new ForestryGeneticsFilter(parent, FilterConfigCodec.decode(value));
    }
}
