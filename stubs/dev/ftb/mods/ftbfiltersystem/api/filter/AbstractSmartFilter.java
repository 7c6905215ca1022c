// Stand-in for FTB Filter System's AbstractSmartFilter: a filter that knows its parent.
package dev.ftb.mods.ftbfiltersystem.api.filter;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractSmartFilter implements SmartFilter {
    private final @Nullable SmartFilter.Compound parent;

    protected AbstractSmartFilter(@Nullable SmartFilter.Compound parent) {
        this.parent = parent;
    }

    @Override
    public @Nullable SmartFilter.Compound getParent() {
        return parent;
    }
}
