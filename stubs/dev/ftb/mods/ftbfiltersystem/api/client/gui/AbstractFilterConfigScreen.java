// Stand-in for FTB Filter System's config screen base: a centred panel whose first two buttons are Done and Cancel.
package dev.ftb.mods.ftbfiltersystem.api.client.gui;

import dev.ftb.mods.ftbfiltersystem.api.filter.SmartFilter;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public abstract class AbstractFilterConfigScreen<T extends SmartFilter> extends Screen {
    protected final T filter;
    protected final AbstractFilterScreen parentScreen;
    protected final int guiWidth;
    protected final int guiHeight;
    protected int leftPos;
    protected int topPos;

    protected AbstractFilterConfigScreen(T filter, AbstractFilterScreen parentScreen, int guiWidth, int guiHeight) {
        super(Component.translatable("filter." + filter.getId().getNamespace() + "." + filter.getId().getPath() + ".name"));
        this.filter = filter;
        this.parentScreen = parentScreen;
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** The filter that Done puts in place of the one being edited. */
    protected abstract T makeNewFilter();

    @Override
    protected void init() {
        leftPos = (width - guiWidth) / 2;
        topPos = (height - guiHeight) / 2;
        addRenderableWidget(Button.builder(Component.translatable("gui.done"), ignored -> {
            parentScreen.replaceFilter(filter, makeNewFilter());
            minecraft.setScreen(parentScreen);
        }).bounds(leftPos + guiWidth / 2 - 64, topPos + guiHeight - 25, 60, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), ignored -> onClose())
                .bounds(leftPos + guiWidth / 2 + 4, topPos + guiHeight - 25, 60, 20).build());
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parentScreen);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(leftPos, topPos, leftPos + guiWidth, topPos + guiHeight, 0xFFC6C6C6);
        graphics.renderOutline(leftPos, topPos, guiWidth, guiHeight, 0xFF373737);
        graphics.drawString(font, title, leftPos + 8, topPos + 6, 0xFF404040, false);
    }
}
