/*
 * Edits one trait condition (allele side, chromosome, operator and value) for the condition slot
 * given by a group and condition index on the parent filter screen. The constructor seeds the
 * fields from an existing condition, or from the catalog's first trait chromosome for a new one,
 * and normalizes operator and value to fit that chromosome's value kind. init then builds one of
 * three value editors by kind: a yes/no cycle button, three coordinate boxes, or a text box with
 * an optional allele picker. Each widget writes into the shared value field and calls
 * updateSaveState, which asks the parent to validate and enables Done only when it passes. Save
 * validates again, stores the condition in the parent and returns to it; the chromosome and allele
 * pickers open as child screens whose callbacks only update fields.
 */
package com.lordarix.forestrygeneticsfilters.client.screen;

import com.lordarix.forestrygeneticsfilters.client.GeneticsCatalog;
import com.lordarix.forestrygeneticsfilters.filter.AlleleSide;
import com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator;
import com.lordarix.forestrygeneticsfilters.filter.TraitCondition;
import com.lordarix.forestrygeneticsfilters.filter.ValueKind;
import com.lordarix.forestrygeneticsfilters.genetics.GeneticValueCodec;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.Vec3i;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

final class TraitConditionEditorScreen extends Screen {
    /**
     * Size of the centred panel; leftPos and topPos are derived from it in init, and every widget
     * and label is placed relative to them.
     */
    private static final int PANEL_WIDTH = 440;
    private static final int PANEL_HEIGHT = 220;

    private final ForestryGeneticsFilterScreen parent;
    private final GeneticsCatalog catalog;
    private final ResourceLocation speciesType;
    /**
     * Both indices are passed unchanged to the parent's validateCondition and setCondition to
     * address the slot being edited.
     */
    private final int groupIndex;
    private final int conditionIndex;

    private AlleleSide side;
    private ResourceLocation chromosome;
    private ComparisonOperator operator;
    /**
     * Serialized value shared by all value editors; for vectors it has the form "x,y,z".
     */
    private String value;
    private int leftPos;
    private int topPos;
    private EditBox valueBox;
    private EditBox vectorX;
    private EditBox vectorY;
    private EditBox vectorZ;
    private CycleButton<AlleleSide> sideButton;
    private Button chromosomeButton;
    private CycleButton<ComparisonOperator> operatorButton;
    private CycleButton<Boolean> booleanButton;
    private Button allelePickerButton;
    private Button saveButton;
    private Component validationMessage;

    TraitConditionEditorScreen(
            ForestryGeneticsFilterScreen parent,
            GeneticsCatalog catalog,
            ResourceLocation speciesType,
            int groupIndex,
            int conditionIndex,
            TraitCondition existing
    ) {
        // A null existing condition means a new one, which picks the add title instead of the edit
        // title.
        super(Component.translatable(existing == null
                ? "gui.forestrygeneticsfilters.condition.add"
                : "gui.forestrygeneticsfilters.condition.edit"));
        this.parent = parent;
        this.catalog = catalog;
        this.speciesType = speciesType;
        this.groupIndex = groupIndex;
        this.conditionIndex = conditionIndex;
        List<GeneticsCatalog.ChromosomeInfo> chromosomes = catalog.traitChromosomes(speciesType);
        side = existing == null ? AlleleSide.EITHER : existing.side();
        // With no trait chromosomes for the species type the chromosome stays null, and both save
        // and updateSaveState refuse to proceed until one is chosen.
        chromosome = existing == null
                ? chromosomes.isEmpty() ? null : chromosomes.getFirst().id()
                : existing.chromosome();
        operator = existing == null ? ComparisonOperator.EQUALS : existing.operator();
        // chromosome must be assigned first, because defaultValue reads it through chromosomeInfo.
        value = existing == null ? defaultValue(chromosomeInfo()) : existing.value();
        // Runs for existing conditions too, so a stored value that no longer parses for the
        // chromosome's kind is replaced by the default.
        normalizeForChromosome();
    }

    @Override
    protected void init() {
        // For a screen 854 wide the panel starts at (854 - 440) / 2 = 207.
        leftPos = (width - PANEL_WIDTH) / 2;
        topPos = (height - PANEL_HEIGHT) / 2;

        // Rows sit 28 pixels apart from topPos + 34, and render draws each label 6 pixels lower at
        // 40, 68, 96 and 124 so text lines up with its widget.
        int x = leftPos + 118;
        int row = topPos + 34;
        sideButton = addRenderableWidget(CycleButton.builder(AlleleSide::displayName)
                .withValues(AlleleSide.values())
                .withInitialValue(side)
                .displayOnlyValue()
                .create(x, row, 190, 20, Component.empty(), (button, selected) -> { side = selected; updateSaveState(); }));

        row += 28;
        chromosomeButton = addRenderableWidget(Button.builder(chromosomeLabel(), ignored -> chooseChromosome())
                .bounds(x, row, 280, 20).build());
        chromosomeButton.setTooltip(Tooltip.create(Component.translatable("gui.forestrygeneticsfilters.chromosome.tooltip")));

        row += 28;
        // The initial operator must be among the offered values; normalizeForChromosome has
        // already reset one the kind does not accept to EQUALS.
        operatorButton = addRenderableWidget(CycleButton.builder(ComparisonOperator::displayName)
                .withValues(validOperators())
                .withInitialValue(operator)
                .displayOnlyValue()
                .create(x, row, 190, 20, Component.empty(), (button, selected) -> { operator = selected; updateSaveState(); }));

        row += 28;
        buildValueWidgets(x, row, currentKind());

        saveButton = addRenderableWidget(Button.builder(Component.translatable("gui.done"), ignored -> save())
                .bounds(leftPos + 132, topPos + PANEL_HEIGHT - 30, 80, 20).build());
        addRenderableWidget(Button.builder(Component.translatable("gui.cancel"), ignored -> onClose())
                .bounds(leftPos + 228, topPos + PANEL_HEIGHT - 30, 80, 20).build());
        // Sets the Done button's state and the validation message before the first frame;
        // callbacks that ran earlier skipped the button because it was still null.
        updateSaveState();
    }

    private void buildValueWidgets(int x, int y, ValueKind kind) {
        if (kind == ValueKind.BOOLEAN) {
            // parseBoolean is case-insensitive and returns false for anything other than "true".
            boolean initial = Boolean.parseBoolean(value);
            booleanButton = addRenderableWidget(CycleButton.builder((Boolean flag) -> Component.translatable(
                            flag ? "gui.forestrygeneticsfilters.yes" : "gui.forestrygeneticsfilters.no"))
                    .withValues(Boolean.TRUE, Boolean.FALSE)
                    .withInitialValue(initial)
                    .displayOnlyValue()
                    .create(x, y, 190, 20, Component.empty(), (button, selected) -> {
                        value = Boolean.toString(selected);
                        updateSaveState();
                    }));
            booleanButton.setTooltip(Tooltip.create(Component.translatable("gui.forestrygeneticsfilters.value.boolean.tooltip")));
            // Rewrites the value in canonical form, so a stored "TRUE" becomes "true".
            value = Boolean.toString(initial);
            return;
        }
        if (kind == ValueKind.VECTOR) {
            // An unparsable vector opens as 0, 0, 0 instead of failing.
            int[] values = parseVectorParts(value);
            vectorX = coordinateBox(x, y, values[0]);
            vectorY = coordinateBox(x + 68, y, values[1]);
            vectorZ = coordinateBox(x + 136, y, values[2]);
            return;
        }
        valueBox = addRenderableWidget(new EditBox(font, x, y, 230, 20, Component.translatable("gui.forestrygeneticsfilters.value")));
        valueBox.setMaxLength(TraitCondition.MAX_VALUE_LENGTH);
        // The value is set before the responder is attached, so this initial fill does not trigger
        // updateSaveState.
        valueBox.setValue(value);
        valueBox.setResponder(text -> {
            value = text;
            updateSaveState();
        });
        var info = chromosomeInfo();
        // The picker button appears only when the catalog lists alleles for this chromosome;
        // otherwise the value is typed freely.
        if (info != null && !info.knownAlleles().isEmpty()) {
            allelePickerButton = addRenderableWidget(Button.builder(Component.literal("…"), ignored -> chooseAllele())
                    .bounds(x + 236, y, 44, 20).build());
            allelePickerButton.setTooltip(Tooltip.create(Component.translatable("gui.forestrygeneticsfilters.value.choose.tooltip")));
        }
    }

    private EditBox coordinateBox(int x, int y, int initial) {
        EditBox box = addRenderableWidget(new EditBox(font, x, y, 62, 20, Component.translatable("gui.forestrygeneticsfilters.value")));
        // Eleven characters is enough for the most negative int, "-2147483648".
        box.setMaxLength(11);
        // An empty box and a lone minus sign are allowed as states reached while typing; safeValue
        // reads both as 0.
        box.setFilter(text -> text.isEmpty() || text.equals("-") || text.matches("-?\\d+"));
        // The responder is attached afterwards because collectValue reads all three boxes, and the
        // later ones do not exist yet while the first is being built.
        box.setValue(Integer.toString(initial));
        box.setResponder(text -> {
            // Any coordinate edit rebuilds the whole "x,y,z" string from all three boxes.
            value = collectValue();
            updateSaveState();
        });
        return box;
    }

    private void chooseChromosome() {
        // Each choice carries the chromosome id, its display name and the id as literal text.
        List<CatalogPickerScreen.Choice<ResourceLocation>> choices = catalog.traitChromosomes(speciesType).stream()
                .map(info -> new CatalogPickerScreen.Choice<>(info.id(), info.displayName(),
                        Component.literal(info.id().toString())))
                .toList();
        minecraft.setScreen(new CatalogPickerScreen<>(this, Component.translatable("gui.forestrygeneticsfilters.chromosome"),
                choices, chromosome, selected -> {
                    chromosome = selected;
                    // Only fields change here; the operator list and value widgets reflect the new
                    // chromosome's kind when init builds them again.
                    normalizeForChromosome();
                }));
    }

    private void chooseAllele() {
        GeneticsCatalog.ChromosomeInfo info = chromosomeInfo();
        if (info == null) {
            return;
        }
        List<CatalogPickerScreen.Choice<String>> choices = info.knownAlleles().stream()
                .map(allele -> new CatalogPickerScreen.Choice<>(allele.serializedValue(), allele.displayName(),
                        Component.literal(allele.serializedValue())))
                .toList();
        minecraft.setScreen(new CatalogPickerScreen<>(this, Component.translatable("gui.forestrygeneticsfilters.value"),
                choices, value, selected -> value = selected));
    }

    // Resets operator and value when they no longer fit the selected chromosome's value kind.
    private void normalizeForChromosome() {
        GeneticsCatalog.ChromosomeInfo info = chromosomeInfo();
        var kind = info == null ? ValueKind.TEXT : info.kind();
        // For a chromosome missing from the catalog the operator is kept, since its kind is
        // unknown.
        if (info != null && !kind.accepts(operator)) {
            operator = ComparisonOperator.EQUALS;
        }
        // Because && binds tighter than ||, an unknown chromosome resets the value only when it is
        // null or blank.
        if (value == null || value.isBlank() || info != null && !isValidValue(kind, value)) {
            value = defaultValue(info);
        }
    }

    private String defaultValue(GeneticsCatalog.ChromosomeInfo info) {
        if (info != null && !info.knownAlleles().isEmpty()) {
            // A known allele is preferred over the kind's generic default.
            return info.knownAlleles().getFirst().serializedValue();
        }
        ValueKind kind = info == null ? ValueKind.TEXT : info.kind();
        return switch (kind) {
            case BOOLEAN -> "false";
            case NUMBER -> "0";
            case VECTOR -> "0,0,0";
            // These kinds default to an empty string, which isValidValue rejects, so such a
            // chromosome without known alleles cannot be saved until text is entered.
            case REFERENCE, ENUM, TEXT -> "";
        };
    }

    private GeneticsCatalog.ChromosomeInfo chromosomeInfo() {
        // A null result is treated everywhere as a chromosome unknown to the catalog.
        return chromosome == null ? null : catalog.chromosome(speciesType, chromosome);
    }

    private ValueKind currentKind() {
        var info = chromosomeInfo();
        // Unknown chromosomes are edited as plain text.
        return info == null ? ValueKind.TEXT : info.kind();
    }

    private Component chromosomeLabel() {
        GeneticsCatalog.ChromosomeInfo info = chromosomeInfo();
        if (info != null) {
            return info.displayName();
        }
        // A chromosome the catalog does not know is shown by its raw id.
        return chromosome == null
                ? Component.translatable("gui.forestrygeneticsfilters.none")
                : Component.literal(chromosome.toString());
    }

    private ComparisonOperator[] validOperators() {
        GeneticsCatalog.ChromosomeInfo info = chromosomeInfo();
        // With no catalog entry every operator is offered.
        return info == null ? ComparisonOperator.values() : info.kind().validOperators();
    }

    private void save() {
        // Reads the widgets rather than the value field, so the text box's trimmed contents are
        // what gets saved.
        String finalValue = collectValue();
        if (chromosome == null || !isValidValue(currentKind(), finalValue)) {
            return;
        }
        TraitCondition candidate = new TraitCondition(side, chromosome, operator, finalValue);
        // The parent may reject a structurally valid condition; the screen stays open and
        // updateSaveState shows the parent's message.
        if (parent.validateCondition(groupIndex, conditionIndex, candidate) != null) {
            updateSaveState();
            return;
        }
        parent.setCondition(groupIndex, conditionIndex, candidate);
        minecraft.setScreen(parent);
    }

    private String collectValue() {
        if (currentKind() == ValueKind.BOOLEAN) {
            // A missing button counts as false.
            return Boolean.toString(booleanButton != null && booleanButton.getValue());
        }
        if (currentKind() == ValueKind.VECTOR) {
            // Boxes holding "5", "-" and "" produce "5,0,0".
            return safeValue(vectorX) + "," + safeValue(vectorY) + "," + safeValue(vectorZ);
        }
        // The value field may hold untrimmed text, but the box's contents are trimmed here.
        return valueBox == null ? value : valueBox.getValue().trim();
    }

    private String safeValue(EditBox box) {
        return box == null || box.getValue().isBlank() || box.getValue().equals("-") ? "0" : box.getValue();
    }

    private void updateSaveState() {
        // A null chromosome or a value invalid for its kind disables Done without asking the
        // parent.
        boolean structurallyValid = chromosome != null && isValidValue(currentKind(), collectValue());
        validationMessage = null;
        if (structurallyValid) {
            TraitCondition candidate = new TraitCondition(side, chromosome, operator, collectValue());
            // A non-null result from the parent is both the message render shows and the reason
            // Done stays disabled.
            validationMessage = parent.validateCondition(groupIndex, conditionIndex, candidate);
        }
        if (saveButton != null) {
            saveButton.active = structurallyValid && validationMessage == null;
        }
    }

    private boolean isValidValue(ValueKind kind, String candidate) {
        // The same limit is the text box's maximum length.
        if (candidate == null || candidate.isBlank() || candidate.length() > TraitCondition.MAX_VALUE_LENGTH) {
            return false;
        }
        try {
            return switch (kind) {
                // Case-insensitive, although the yes/no button always writes lower case.
                case BOOLEAN -> candidate.equalsIgnoreCase("true") || candidate.equalsIgnoreCase("false");
                // "NaN" and "Infinity" parse but are rejected; unparsable text throws
                // NumberFormatException, a subclass of the exception caught below.
                case NUMBER -> Double.isFinite(Double.parseDouble(candidate));
                case VECTOR -> {
                    // Only whether the vector parses matters here; a failure lands in the catch
                    // and yields false.
                    GeneticValueCodec.parseVector(candidate);
                    yield true;
                }
                case REFERENCE, ENUM, TEXT -> true;
            };
        } catch (IllegalArgumentException error) {
            return false;
        }
    }

    private int[] parseVectorParts(String source) {
        try {
            Vec3i vector = GeneticValueCodec.parseVector(source);
            return new int[] {vector.getX(), vector.getY(), vector.getZ()};
        } catch (IllegalArgumentException ignored) {
            return new int[] {0, 0, 0};
        }
    }

    @Override
    public void onClose() {
        // Cancel and Escape both return without calling setCondition, so the parent's condition
        // stays unchanged.
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, topPos + 10, 0xFFFFFFFF);

        int labelX = leftPos + 18;
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.side"), labelX, topPos + 40, 0xFFE0E0E0, false);
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.chromosome"), labelX, topPos + 68, 0xFFE0E0E0, false);
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.operator"), labelX, topPos + 96, 0xFFE0E0E0, false);
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.value"), labelX, topPos + 124, 0xFFE0E0E0, false);
        if (currentKind() == ValueKind.VECTOR) {
            // Axis letters are drawn just above the three coordinate boxes, which start at 118,
            // 186 and 254 from the panel's left edge.
            graphics.drawString(font, "X", leftPos + 140, topPos + 115, 0xFFAAAAAA, false);
            graphics.drawString(font, "Y", leftPos + 208, topPos + 115, 0xFFAAAAAA, false);
            graphics.drawString(font, "Z", leftPos + 276, topPos + 115, 0xFFAAAAAA, false);
        }
        if (validationMessage != null) {
            // The message is cut to the panel width minus 36 rather than wrapped.
            String clipped = font.plainSubstrByWidth(validationMessage.getString(), PANEL_WIDTH - 36);
            graphics.drawCenteredString(font, clipped, width / 2, topPos + 153, 0xFFFF8080);
        }
        // Drawn after everything else so it sits on top; the key follows the current choice, so
        // side EITHER looks up "gui.forestrygeneticsfilters.side.either.tooltip".
        renderPersistentCycleTooltip(graphics, mouseX, mouseY);
    }

    private void renderPersistentCycleTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        Component tooltip = null;
        if (sideButton != null && sideButton.isMouseOver(mouseX, mouseY)) {
            tooltip = Component.translatable("gui.forestrygeneticsfilters.side."
                    + side.name().toLowerCase(Locale.ROOT) + ".tooltip");
        } else if (operatorButton != null && operatorButton.isMouseOver(mouseX, mouseY)) {
            tooltip = Component.translatable("gui.forestrygeneticsfilters.operator."
                    + operator.name().toLowerCase(Locale.ROOT) + ".tooltip");
        }
        if (tooltip != null) {
            renderWrappedTooltip(graphics, tooltip, mouseX, mouseY);
        }
    }

    private void renderWrappedTooltip(GuiGraphics graphics, Component tooltip, int mouseX, int mouseY) {
        // The wrap width is kept between 160 and 300: a screen 300 wide gives min(300, max(160,
        // 260)) = 260, and one 150 wide gives 160.
        int maxWidth = Math.min(300, Math.max(160, width - 40));
        graphics.renderTooltip(font, font.split(tooltip, maxWidth), mouseX, mouseY);
    }

    @Override
    public void renderBackground(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.renderBackground(graphics, mouseX, mouseY, partialTick);
        // A nearly opaque dark panel with a light outline is drawn over the standard background,
        // behind the widgets and labels.
        graphics.fill(leftPos, topPos, leftPos + PANEL_WIDTH, topPos + PANEL_HEIGHT, 0xF0101010);
        graphics.renderOutline(leftPos, topPos, PANEL_WIDTH, PANEL_HEIGHT, 0xFFB0B0B0);
    }
}
