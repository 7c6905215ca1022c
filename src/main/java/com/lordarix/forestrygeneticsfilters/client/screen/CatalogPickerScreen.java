/*
 * Lets the player pick one value from a fixed list of labelled choices, narrowed by a search box,
 * and hands the pick to a callback before returning to the parent screen. The choices are copied
 * once in the constructor. Each edit of the search text makes the list rebuild its rows from the
 * choices that match the query. A row is picked with Done or with a double click, and either one
 * returns its value. Cancel or closing the screen returns to the parent without calling the
 * callback.
 */
package com.lordarix.forestrygeneticsfilters.client.screen;

import dev.ftb.mods.ftbfiltersystem.client.gui.widget.CustomSelectionList;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public final class CatalogPickerScreen<T> extends Screen {
    private static final int PANEL_WIDTH = 340;
    private static final int PANEL_HEIGHT = 280;

    private final Screen parent;
    private final List<Choice<T>> choices;
    private final Consumer<T> callback;
    private final T initial;

    private int leftPos;
    private int topPos;
    private EditBox search;
    private ChoiceList list;

    public CatalogPickerScreen(
            Screen parent,
            Component title,
            List<Choice<T>> choices,
            @Nullable T initial,
            Consumer<T> callback
    ) {
        super(title);
        this.parent = parent;
        this.choices = List.copyOf(choices);
        this.initial = initial;
        this.callback = callback;
    }

    @Override
    protected void init() {
        // Centres the fixed panel; for example, a screen 480 wide gives leftPos (480 - 340) / 2 =
        // 70.
        this.leftPos = (this.width - PANEL_WIDTH) / 2;
        this.topPos = (this.height - PANEL_HEIGHT) / 2;

        this.search = this.addRenderableWidget(new EditBox(
                this.font,
                this.leftPos + 10,
                this.topPos + 24,
                PANEL_WIDTH - 20,
                18,
                Component.translatable("gui.forestrygeneticsfilters.search")
        ));
        // Every change to the text rebuilds the rows, so the list always reflects the current
        // query.
        this.search.setResponder(ignored -> this.refresh());

        // The list starts 48 below the panel top and is 280 - 86 = 194 high, so it ends at topPos
        // + 242, above the buttons at topPos + 252. It is added with addWidget only, so it takes
        // input but render must draw it.
        this.list = new ChoiceList(this.minecraft, this.topPos + 48, PANEL_WIDTH - 20, PANEL_HEIGHT - 86);
        this.list.setX(this.leftPos + 10);
        this.addWidget(this.list);

        // Preselects the first row whose value equals initial by Objects.equals. A null initial
        // matches a choice whose value is null, and if no value matches, nothing is selected.
        this.list.children().stream()
                .filter(entry -> Objects.equals(entry.choice.value(), this.initial))
                .findFirst()
                .ifPresent(this.list::selectAndCenter);

        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), ignored -> this.accept())
                .bounds(this.leftPos + 88, this.topPos + PANEL_HEIGHT - 28, 76, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), ignored -> this.onClose())
                .bounds(this.leftPos + 176, this.topPos + PANEL_HEIGHT - 28, 76, 20)
                .build());

        this.setInitialFocus(this.search);
    }

    private void refresh() {
        // Skips the rebuild while no list has been created yet.
        if (this.list != null) this.list.addChildren();
    }

    private void accept() {
        ChoiceEntry selected = this.list.getSelected();
        // With no selected row, Done does nothing and the screen stays open.
        if (selected != null) {
            this.callback.accept(selected.choice.value());
            this.minecraft.setScreen(this.parent);
        }
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The list is not a renderable widget, so it is drawn here, after the buttons and search
        // box.
        this.list.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, this.topPos + 8, 0xFFFFFFFF);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(this.leftPos, this.topPos, this.leftPos + PANEL_WIDTH, this.topPos + PANEL_HEIGHT, 0xF0101010);
        graphics.renderOutline(this.leftPos, this.topPos, PANEL_WIDTH, PANEL_HEIGHT, 0xFFB0B0B0);
    }

    public record Choice<T>(T value, Component label, @Nullable Component detail) {
        public Choice(T value, Component label) {
            this(value, label, null);
        }

        /**
         * A blank query matches every choice. Otherwise it is a case-insensitive substring test on
         * the label, the detail and the value's string form. For example, "oak" matches a label
         * "Oak Leaves", and it also matches a value whose toString contains "OAK".
         */
        boolean matches(String query) {
            if (query.isBlank()) return true;
            String normalized = query.toLowerCase(Locale.ROOT);
            return this.label.getString().toLowerCase(Locale.ROOT).contains(normalized)
                    || (this.detail != null && this.detail.getString().toLowerCase(Locale.ROOT).contains(normalized))
                    || String.valueOf(this.value).toLowerCase(Locale.ROOT).contains(normalized);
        }
    }

    private final class ChoiceList extends CustomSelectionList<ChoiceEntry> {
        ChoiceList(Minecraft minecraft, int y, int width, int height) {
            super(minecraft, width, height, y, 24);
        }

        @Override
        protected List<ChoiceEntry> buildChildrenList() {
            // A missing search box counts as an empty query, which keeps every choice.
            String query = CatalogPickerScreen.this.search == null ? "" : CatalogPickerScreen.this.search.getValue();
            return CatalogPickerScreen.this.choices.stream()
                    .filter(choice -> choice.matches(query))
                    .map(ChoiceEntry::new)
                    .toList();
        }

        @Override
        protected void renderListBackground(GuiGraphics graphics) {
            // The screen draws the panel background itself.
        }
    }

    private final class ChoiceEntry extends CustomSelectionList.Entry<ChoiceEntry> {
        private final Choice<T> choice;

        ChoiceEntry(Choice<T> choice) {
            this.choice = choice;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // The label is drawn on the first line of the 24-pixel row, and the optional detail 11
            // pixels lower.
            graphics.drawString(CatalogPickerScreen.this.font, choice.label, left + 3, top + 2, 0xFF404040, false);
            if (choice.detail != null) {
                graphics.drawString(CatalogPickerScreen.this.font, choice.detail, left + 3, top + 13, 0xFF686868, false);
            }
        }

        @Override
        protected boolean onMouseClick(double x, double y, int button, boolean doubleClick) {
            // Any mouse button selects the row. A double click also confirms, and returning true
            // consumes the click.
            list.setSelected(this);
            if (doubleClick) CatalogPickerScreen.this.accept();
            return true;
        }

        @Override
        public Component getNarration() {
            return Component.translatable("narrator.select", this.choice.label);
        }
    }
}
