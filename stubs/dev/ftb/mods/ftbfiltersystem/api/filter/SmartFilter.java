// Stand-in for FTB Filter System's SmartFilter: one filter of a filter tree.
package dev.ftb.mods.ftbfiltersystem.api.filter;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public interface SmartFilter {
    ResourceLocation getId();

    boolean test(ItemStack stack);

    String getStringArg(HolderLookup.Provider registryAccess);

    Component getDisplayArg(HolderLookup.Provider registryAccess);

    @Nullable Compound getParent();

    /** A filter that holds other filters. */
    interface Compound extends SmartFilter {
    }
}
