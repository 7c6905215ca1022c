// Stand-in for FTB Filter System's filter editing screen: it holds the filter being edited and opens its config screen.
package dev.ftb.mods.ftbfiltersystem.api.client.gui;

import dev.ftb.mods.ftbfiltersystem.api.client.FTBFilterSystemClientAPI;
import dev.ftb.mods.ftbfiltersystem.api.filter.SmartFilter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;

public abstract class AbstractFilterScreen extends net.minecraft.client.gui.screens.Screen {
    private SmartFilter filter;

    protected AbstractFilterScreen(Component title, SmartFilter filter) {
        super(title);
        this.filter = filter;
    }

    public SmartFilter getFilter() {
        return filter;
    }

    /** A config screen's Done hands its new filter here in place of the old one. */
    public void replaceFilter(SmartFilter oldFilter, SmartFilter newFilter) {
        if (filter == oldFilter) filter = newFilter;
    }

    /** Opens the registered config screen of the filter; false when none is registered. */
    public boolean editFilter() {
        var screen = FTBFilterSystemClientAPI.INSTANCE.createConfigScreen(filter, this);
        if (screen != null) minecraft.setScreen(screen);
        return screen != null;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, filter.getDisplayArg(new HolderLookup.Provider() { }), width / 2, height / 2, 0xFFFFFFFF);
    }
}
