// Stand-in for FTB Filter System's CustomSelectionList: a scrolling list of rows built by its subclass, one of them selected.
package dev.ftb.mods.ftbfiltersystem.client.gui.widget;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public abstract class CustomSelectionList<E extends CustomSelectionList.Entry<E>> extends AbstractWidget {
    protected final Minecraft minecraft;
    private final int itemHeight;
    private final List<E> children = new ArrayList<>();
    private @Nullable E selected;
    private @Nullable E lastClicked;
    private double scrollAmount;

    protected CustomSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height, Component.empty());
        this.minecraft = minecraft;
        this.itemHeight = itemHeight;
        addChildren();
    }

    protected abstract List<E> buildChildrenList();

    /** Rebuilds the rows; a selection that is no longer among them is dropped. */
    public void addChildren() {
        children.clear();
        children.addAll(buildChildrenList());
        if (!children.contains(selected)) selected = null;
        lastClicked = null;
        setScrollAmount(scrollAmount);
    }

    public List<E> children() {
        return children;
    }

    public @Nullable E getSelected() {
        return selected;
    }

    public void setSelected(@Nullable E entry) {
        selected = entry;
    }

    public void selectAndCenter(E entry) {
        setSelected(entry);
        setScrollAmount(children.indexOf(entry) * itemHeight + itemHeight / 2.0 - height / 2.0);
    }

    public double getScrollAmount() {
        return scrollAmount;
    }

    public void setScrollAmount(double amount) {
        scrollAmount = Math.max(0, Math.min(amount, getMaxScroll()));
    }

    public int getMaxScroll() {
        return Math.max(0, children.size() * itemHeight - height);
    }

    protected void renderListBackground(GuiGraphics graphics) {
        graphics.fill(getX(), getY(), getX() + width, getY() + height, 0x80000000);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderListBackground(graphics);
        for (int index = 0; index < children.size(); index++) {
            int top = rowTop(index);
            if (top < getY() || top + itemHeight > getY() + height) continue;
            E entry = children.get(index);
            boolean hovered = isMouseOver(mouseX, mouseY) && mouseY >= top && mouseY < top + itemHeight;
            if (entry == selected) graphics.renderOutline(getX(), top, width, itemHeight, 0xFFFFFFFF);
            entry.render(graphics, index, top, getX(), width, itemHeight, mouseX, mouseY, hovered, partialTick);
        }
    }

    private int rowTop(int index) {
        return getY() + index * itemHeight - (int) scrollAmount;
    }

    /** The row under the pointer gets the click; the same row clicked twice in a row is a double-click. */
    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!isMouseOver(mouseX, mouseY)) return false;
        int index = (int) Math.floor((mouseY - getY() + scrollAmount) / itemHeight);
        if (index < 0 || index >= children.size()) return false;
        E entry = children.get(index);
        boolean doubleClick = entry == lastClicked;
        lastClicked = doubleClick ? null : entry;
        return entry.onMouseClick(mouseX, mouseY, button, doubleClick);
    }

    public abstract static class Entry<E extends Entry<E>> {
        public abstract void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick);

        protected boolean onMouseClick(double x, double y, int button, boolean doubleClick) {
            return false;
        }

        public abstract Component getNarration();
    }
}
