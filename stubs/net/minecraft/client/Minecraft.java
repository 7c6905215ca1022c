// Stand-in for the Minecraft client: a window of a fixed size that shows one screen, with the player and a font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;

import org.jetbrains.annotations.Nullable;

public final class Minecraft {
    private static Minecraft instance;

    public final Font font = new Font();
    public final int width;
    public final int height;
    public @Nullable LocalPlayer player;
    public @Nullable Screen screen;

    public Minecraft(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Shows the screen at the window size; showing a screen again rebuilds its widgets. */
    public void setScreen(@Nullable Screen newScreen) {
        screen = newScreen;
        if (newScreen != null) newScreen.init(this, width, height);
    }

    /** Draws one frame of the current screen with the pointer at the given place. */
    public GuiGraphics render(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics(width, height);
        if (screen != null) screen.render(graphics, mouseX, mouseY, 0);
        return graphics;
    }

    /** A frame is drawn with the pointer there, as the game does between clicks, then the screen takes the click. */
    public boolean click(int mouseX, int mouseY) {
        render(mouseX, mouseY);
        return screen != null && screen.mouseClicked(mouseX, mouseY, 0);
    }

    public void type(String text) {
        for (char character : text.toCharArray()) {
            if (screen != null) screen.charTyped(character, 0);
        }
    }
}
