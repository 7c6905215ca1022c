/*
 * Lets the player import a genetic sample from their own inventory. It gathers each distinct
 * genetic stack as a one-item copy, shows them in a selectable list, and passes the chosen stack
 * together with an import mode to a callback. The import mode is kept in a field across
 * re-initialisation and is changed by a cycle button. The samples are gathered again on every
 * init. The import button is enabled only while a row is selected. Cancel returns to the parent
 * without calling the callback.
 */
package com.lordarix.forestrygeneticsfilters.client.screen;

import com.lordarix.forestrygeneticsfilters.client.SampleImportMode;
import com.lordarix.forestrygeneticsfilters.genetics.GeneticProfileExtractor;

import dev.ftb.mods.ftbfiltersystem.client.gui.widget.CustomSelectionList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

final class GeneticSamplePickerScreen extends Screen {
    private static final int PANEL_WIDTH = 400;
    private static final int PANEL_HEIGHT = 300;

    private final Screen parent;
    private final BiConsumer<ItemStack, SampleImportMode> callback;
    private final List<ItemStack> samples = new ArrayList<>();

    private int leftPos;
    private int topPos;
    private SampleList list;
    /**
     * Starts at FULL_GENOME and keeps the player's choice when init runs again, because the cycle
     * button is built from this field.
     */
    private SampleImportMode importMode = SampleImportMode.FULL_GENOME;
    private CycleButton<SampleImportMode> importModeButton;
    private Button importButton;

    GeneticSamplePickerScreen(Screen parent, BiConsumer<ItemStack, SampleImportMode> callback) {
        super(Component.translatable("gui.forestrygeneticsfilters.sample.import_title"));
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    protected void init() {
        this.leftPos = (this.width - PANEL_WIDTH) / 2;
        this.topPos = (this.height - PANEL_HEIGHT) / 2;

        // Rebuilds the sample list from the current inventory each time the screen is initialised
        // or resized.
        this.collectSamples();
        this.importModeButton = this.addRenderableWidget(CycleButton
                .builder(SampleImportMode::displayName)
                .withValues(SampleImportMode.values())
                .withInitialValue(this.importMode)
                .displayOnlyValue()
                .create(this.leftPos + 116, this.topPos + 30, PANEL_WIDTH - 136, 20, Component.empty(), (ignored, value) -> this.importMode = value));

        // The list spans topPos + 62 to topPos + 254 (300 - 108 = 192 high), which clears the
        // bottom buttons at topPos + 270. It is added with addWidget only, so render draws it
        // itself.
        this.list = new SampleList(this.minecraft, this.topPos + 62, PANEL_WIDTH - 20, PANEL_HEIGHT - 108);
        this.list.setX(this.leftPos + 10);
        this.addWidget(this.list);

        this.importButton = this.addRenderableWidget(Button.builder(Component.translatable("gui.forestrygeneticsfilters.sample.import_selected"), ignored -> this.accept())
                .bounds(this.leftPos + 10, this.topPos + PANEL_HEIGHT - 30, 150, 20)
                .build());
        this.addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), ignored -> this.onClose())
                .bounds(this.leftPos + PANEL_WIDTH - 86, this.topPos + PANEL_HEIGHT - 30, 76, 20)
                .build());

        // Runs after the list and the button both exist, so the button starts disabled unless a
        // row is already selected.
        updateImportButton();
    }

    private void collectSamples() {
        samples.clear();
        // With no player there is nothing to scan, and the list stays empty.
        if (this.minecraft.player == null) return;
        // Scans main inventory, offhand and armor slots, then the held items. The held items
        // usually repeat inventory slots, and the duplicate check drops them.
        for (ItemStack stack : this.minecraft.player.getInventory().items) addSample(stack);
        for (ItemStack stack : this.minecraft.player.getInventory().offhand) addSample(stack);
        for (ItemStack stack : this.minecraft.player.getInventory().armor) addSample(stack);
        addSample(this.minecraft.player.getMainHandItem());
        addSample(this.minecraft.player.getOffhandItem());
    }

    private void addSample(ItemStack stack) {
        if (!GeneticProfileExtractor.isGenetic(stack)) return;
        // Stacks count as duplicates when item and components match, whatever their counts. Only
        // the first is kept, as a one-item copy, so the list never holds a reference to a live
        // inventory stack.
        boolean duplicate = samples.stream().anyMatch(existing -> ItemStack.isSameItemSameComponents(existing, stack));
        if (!duplicate) samples.add(stack.copyWithCount(1));
    }

    private void accept() {
        SampleEntry selected = this.list.getSelected();
        if (selected != null) {
            // Passes a fresh one-item copy, so the receiver cannot change the stack held by the
            // list row.
            this.callback.accept(selected.stack.copyWithCount(1), this.importMode);
            this.minecraft.setScreen(this.parent);
        }
    }

    private void updateImportButton() {
        // Import is active only when a list exists and has a selection. The null checks cover
        // calls made before init has built both widgets.
        if (this.importButton != null) this.importButton.active = this.list != null && this.list.getSelected() != null;
    }

    @Override
    public void onClose() {
        this.minecraft.setScreen(this.parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        this.list.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, this.topPos + 9, 0xFFFFFFFF);
        graphics.drawString(this.font, Component.translatable("gui.forestrygeneticsfilters.sample.import_mode"), this.leftPos + 12, this.topPos + 36, 0xFFE0E0E0, false);
        if (this.samples.isEmpty()) {
            Component empty = Component.translatable("gui.forestrygeneticsfilters.sample.none");
            // Centres the empty-inventory message horizontally in the middle area of the panel.
            graphics.drawString(this.font, empty, this.width / 2 - this.font.width(empty) / 2, this.topPos + 145, 0xFFAAAAAA, false);
        }
        if (this.importModeButton != null && this.importModeButton.isMouseOver(mouseX, mouseY)) {
            // Builds the key from the lower-cased mode name; for example, FULL_GENOME gives
            // gui.forestrygeneticsfilters.sample.mode.full_genome.tooltip.
            Component tooltip = Component.translatable("gui.forestrygeneticsfilters.sample.mode." + this.importMode.name().toLowerCase(Locale.ROOT) + ".tooltip");
            // Wraps the text at 280 pixels, or narrower on small screens; a screen 300 wide gives
            // min(280, 260) = 260.
            graphics.renderTooltip(this.font, this.font.split(tooltip, Math.min(280, this.width - 40)), mouseX, mouseY);
        }
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        graphics.fill(this.leftPos, this.topPos, this.leftPos + PANEL_WIDTH, this.topPos + PANEL_HEIGHT, 0xF0101010);
        graphics.renderOutline(this.leftPos, this.topPos, PANEL_WIDTH, PANEL_HEIGHT, 0xFFB0B0B0);
    }

    private final class SampleList extends CustomSelectionList<SampleEntry> {
        SampleList(Minecraft minecraft, int y, int width, int height) {
            super(minecraft, width, height, y, 24);
        }

        @Override
        protected List<SampleEntry> buildChildrenList() {
            // Rows follow the order in which the samples were collected, with no filtering.
            return GeneticSamplePickerScreen.this.samples.stream()
                    .map(SampleEntry::new)
                    .toList();
        }

        @Override
        protected void renderListBackground(GuiGraphics graphics) {
            // The screen draws the panel background itself.
        }
    }

    private final class SampleEntry extends CustomSelectionList.Entry<SampleEntry> {
        private final ItemStack stack;

        SampleEntry(ItemStack stack) {
            this.stack = stack;
        }

        @Override
        public void render(GuiGraphics graphics, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float partialTick) {
            // Draws the 16-pixel item icon at the left, with the name 24 pixels in so it sits
            // beside the icon.
            graphics.renderItem(this.stack, left + 2, top + 3);
            graphics.drawString(GeneticSamplePickerScreen.this.font, this.stack.getHoverName(), left + 24, top + 7, 0xFFE0E0E0, false);
        }

        @Override
        protected boolean onMouseClick(double x, double y, int button, boolean doubleClick) {
            list.setSelected(this);
            // Refreshes the import button straight away so it becomes active once a row is chosen.
            updateImportButton();
            if (doubleClick) GeneticSamplePickerScreen.this.accept();
            return true;
        }

        @Override
        public Component getNarration() {
            return Component.translatable("narrator.select", this.stack.getHoverName());
        }
    }
}
