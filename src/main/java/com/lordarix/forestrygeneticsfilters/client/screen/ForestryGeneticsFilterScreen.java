/*
 * Lets a player edit a Forestry genetics filter: species type, life stage, active and inactive
 * species, analyzed and breeding states, inversion, and OR-style groups of trait conditions. All
 * edits go into one immutable working config that is replaced wholesale; general fields funnel
 * through updateGeneral, which reapplies implied breeding and refreshes every widget label.
 * Picker, sample and condition-editor screens are opened over this one and report back through
 * callbacks or the package-visible validateCondition and setCondition. Trait groups are shown in a
 * scrolling list of index-based rows, so the list is rebuilt after every group or condition
 * change. init must run before render, because it creates the catalog and the list that render
 * uses.
 */
package com.lordarix.forestrygeneticsfilters.client.screen;

import com.lordarix.forestrygeneticsfilters.client.ConditionConsistency;
import com.lordarix.forestrygeneticsfilters.client.GeneticsCatalog;
import com.lordarix.forestrygeneticsfilters.client.SampleImportBuilder;
import com.lordarix.forestrygeneticsfilters.filter.BreedingState;
import com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator;
import com.lordarix.forestrygeneticsfilters.filter.ConditionGroup;
import com.lordarix.forestrygeneticsfilters.filter.ForestryGeneticsFilter;
import com.lordarix.forestrygeneticsfilters.filter.GeneticsFilterConfig;
import com.lordarix.forestrygeneticsfilters.filter.TraitCondition;
import com.lordarix.forestrygeneticsfilters.filter.TriState;
import com.lordarix.forestrygeneticsfilters.filter.ValueKind;

import dev.ftb.mods.ftbfiltersystem.api.client.gui.AbstractFilterConfigScreen;
import dev.ftb.mods.ftbfiltersystem.api.client.gui.AbstractFilterScreen;
import dev.ftb.mods.ftbfiltersystem.client.gui.widget.CustomSelectionList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class ForestryGeneticsFilterScreen
        extends AbstractFilterConfigScreen<ForestryGeneticsFilter> {

    /**
     * Passed to the base screen as the panel size; the width also sizes the trait list (minus 16
     * px of side padding) and is the wrap and centering width for the empty-groups message.
     */
    private static final int CONTENT_WIDTH = 500;
    private static final int CONTENT_HEIGHT = 340;

    /**
     * The config being edited. It is never mutated in place: every change builds a new config
     * through its with-methods and reassigns this field, and makeNewFilter turns it into the saved
     * filter.
     */
    private GeneticsFilterConfig working;
    /**
     * Built in init, so it is null until then; the label helpers check for null because
     * updateButtonLabels guards calls made before the widgets and catalog exist.
     */
    private GeneticsCatalog catalog;
    /**
     * Last stack chosen in the sample picker, stored at count 1; it only feeds the sample button's
     * label and survives re-init because it is a field.
     */
    private ItemStack sampleStack = ItemStack.EMPTY;

    private Button typeButton;
    private Button stageButton;
    private Button activeSpeciesButton;
    private Button inactiveSpeciesButton;
    private CycleButton<TriState> analyzedButton;
    private CycleButton<BreedingState> breedingButton;
    private CycleButton<Boolean> invertedButton;
    private Button sampleButton;
    private Button addGroupButton;
    private Button footerDoneButton;
    private Button footerCancelButton;
    private TraitList traitList;
    /**
     * Tooltip requested by a trait-list row during the current frame; render clears it before
     * drawing the list, and when set it takes precedence over the cycle-button tooltips.
     */
    @Nullable private Component hoveredActionTooltip;

    public ForestryGeneticsFilterScreen(
            ForestryGeneticsFilter filter,
            AbstractFilterScreen parentScreen
    ) {
        // The content size constants become the base screen's gui width and height, which init and
        // render read back as guiWidth and guiHeight.
        super(filter, parentScreen, CONTENT_WIDTH, CONTENT_HEIGHT);
        // Apply the implied breeding state so the visible state matches matching behaviour.
        working = filter.config().withImpliedBreeding();
    }

    @Override
    protected void init() {
        // Must run first: the base class adds its own buttons here, and the scan below relies on
        // them being the only Buttons among the children.
        super.init();

        // Footer layout: Done on the left and Cancel on the right.
        List<Button> baseButtons = children().stream()
                .filter(Button.class::isInstance)
                .map(Button.class::cast)
                .toList();
        // Only the first two Buttons are taken as Done and Cancel; with fewer, the footer keeps
        // the base layout and render centres the unrestricted warning between fixed 86 px margins
        // instead.
        if (baseButtons.size() >= 2) {
            footerDoneButton = baseButtons.get(0);
            footerCancelButton = baseButtons.get(1);
            // Both footer buttons sit 25 px above the panel bottom with 8 px side margins, Cancel
            // right-aligned by subtracting its own width.
            footerDoneButton.setPosition(
                    leftPos + 8,
                    topPos + guiHeight - 25
            );
            footerCancelButton.setPosition(
                    leftPos + guiWidth - footerCancelButton.getWidth() - 8,
                    topPos + guiHeight - 25
            );
        }

        // Recreated on every init, which Minecraft repeats on resize and whenever a picker or
        // editor screen returns here, so the catalog and the normalization below are refreshed
        // each time.
        catalog = GeneticsCatalog.create();
        // Normalizes before the cycle buttons are built, so their initial values come from the
        // cleaned config rather than the raw saved one.
        normalizeAgainstCatalog();

        // Three control rows; render draws each row's headings 11 px above it (topPos + 20 and +
        // 61), and the trait-group heading at + 133 sits just above the list.
        int left = leftPos + 8;
        int row1 = topPos + 31;
        int row2 = topPos + 72;
        int row3 = topPos + 106;

        // Buttons start with empty text; updateButtonLabels at the end of init fills every label
        // from the working config.
        typeButton = addRenderableWidget(Button.builder(
                Component.empty(),
                ignored -> chooseType()
        ).bounds(left, row1, 146, 20).build());

        stageButton = addRenderableWidget(Button.builder(
                Component.empty(),
                ignored -> chooseStage()
        ).bounds(left + 154, row1, 122, 20).build());

        // Row one spans 146 + 8 + 122 + 8 + 200 = 484 px from left, so with left at leftPos + 8 it
        // ends at leftPos + 492, leaving an 8 px margin in the 500 px panel.
        activeSpeciesButton = addRenderableWidget(Button.builder(
                Component.empty(),
                ignored -> chooseSpecies(true)
        ).bounds(left + 284, row1, 200, 20).build());

        inactiveSpeciesButton = addRenderableWidget(Button.builder(
                Component.empty(),
                ignored -> chooseSpecies(false)
        ).bounds(left, row2, 194, 20).build());

        // Each cycle step rebuilds the general fields with only the analyzed value swapped;
        // displayOnlyValue shows the value with no caption prefix, the caption being drawn as a
        // heading in render.
        analyzedButton = addRenderableWidget(CycleButton.builder(
                        (TriState value) -> value.displayName()
                )
                .withValues(TriState.values())
                .withInitialValue(working.analyzed())
                .displayOnlyValue()
                .create(
                        left + 202,
                        row2,
                        133,
                        20,
                        Component.empty(),
                        (button, value) -> updateGeneral(
                                working.speciesType(),
                                working.lifeStage(),
                                working.activeSpecies(),
                                working.inactiveSpecies(),
                                value,
                                working.breeding(),
                                working.inverted()
                        )
                ));

        // Same pattern for breeding; updateButtonLabels may disable this button and swap its
        // tooltip when the config has an implied breeding state.
        breedingButton = addRenderableWidget(CycleButton.builder(
                        (BreedingState value) -> value.displayName()
                )
                .withValues(BreedingState.values())
                .withInitialValue(working.breeding())
                .displayOnlyValue()
                .create(
                        left + 343,
                        row2,
                        141,
                        20,
                        Component.empty(),
                        (button, value) -> updateGeneral(
                                working.speciesType(),
                                working.lifeStage(),
                                working.activeSpecies(),
                                working.inactiveSpecies(),
                                working.analyzed(),
                                value,
                                working.inverted()
                        )
                ));

        // Cycles FALSE then TRUE, with text from invertedLabel; inversion is left out of
        // isUnrestricted, so toggling it alone never clears the warning.
        invertedButton = addRenderableWidget(CycleButton.builder(
                        this::invertedLabel
                )
                .withValues(Boolean.FALSE, Boolean.TRUE)
                .withInitialValue(working.inverted())
                .displayOnlyValue()
                .create(
                        left,
                        row3,
                        98,
                        20,
                        Component.empty(),
                        (button, value) -> updateGeneral(
                                working.speciesType(),
                                working.lifeStage(),
                                working.activeSpecies(),
                                working.inactiveSpecies(),
                                working.analyzed(),
                                working.breeding(),
                                value
                        )
                ));

        // Its label already names the stored sample after a re-init, since sampleStack outlives
        // the widgets.
        sampleButton = addRenderableWidget(Button.builder(
                sampleButtonLabel(),
                ignored -> chooseSample()
        ).bounds(left + 106, row3, 214, 20).build());

        // Its active flag tracks working.canAddGroup through updateButtonLabels; addGroup also
        // checks the limit itself.
        addGroupButton = addRenderableWidget(Button.builder(
                Component.translatable("gui.forestrygeneticsfilters.group.add"),
                ignored -> addGroup()
        ).bounds(left + 328, row3, 156, 20).build());


        // The analyzed and inverted buttons get no vanilla tooltip here;
        // renderPersistentControlTooltip draws theirs wrapped. The breeding tooltip set below is
        // replaced by updateButtonLabels anyway.
        typeButton.setTooltip(Tooltip.create(Component.translatable("gui.forestrygeneticsfilters.type.tooltip")));
        stageButton.setTooltip(Tooltip.create(Component.translatable("gui.forestrygeneticsfilters.stage.tooltip")));
        activeSpeciesButton.setTooltip(Tooltip.create(Component.translatable("gui.forestrygeneticsfilters.active_species.tooltip")));
        inactiveSpeciesButton.setTooltip(Tooltip.create(Component.translatable("gui.forestrygeneticsfilters.inactive_species.tooltip")));
        breedingButton.setTooltip(Tooltip.create(Component.translatable("gui.forestrygeneticsfilters.breeding.tooltip")));

        sampleButton.setTooltip(Tooltip.create(Component.translatable("gui.forestrygeneticsfilters.sample.select.tooltip")));
        addGroupButton.setTooltip(Tooltip.create(Component.translatable("gui.forestrygeneticsfilters.group.add.tooltip")));

        // The list runs from topPos + 145 to topPos + guiHeight - 35, ending 10 px above the
        // footer buttons at guiHeight - 25.
        int listTop = topPos + 145;
        int listHeight = guiHeight - 180;
        traitList = new TraitList(minecraft, listTop, CONTENT_WIDTH - 16, listHeight);
        traitList.setX(leftPos + 8);
        // Registered for input only, not as a renderable: render draws it by hand after clearing
        // hoveredActionTooltip, so rows can set the tooltip for the current frame.
        addWidget(traitList);

        // Runs after all widgets exist, so every null guard inside passes and each label reflects
        // the normalized config.
        updateButtonLabels();
    }

    /**
     * Groups with no conditions are dropped on save: groups [A with 2 conditions, B empty] produce
     * a filter with only A. The new filter keeps the original filter's parent.
     */
    @Override
    protected ForestryGeneticsFilter makeNewFilter() {
        List<ConditionGroup> nonEmpty = working.groups().stream()
                .filter(group -> !group.conditions().isEmpty())
                .toList();
        return new ForestryGeneticsFilter(
                filter.getParent(),
                working.withGroups(nonEmpty)
        );
    }

    /**
     * Single path for changing the general fields: callers pass all seven values with only their
     * own changes, the implied breeding state is reapplied on every change, and the labels and
     * breeding-button enablement are refreshed. It does not re-run normalizeAgainstCatalog.
     */
    private void updateGeneral(
            @Nullable ResourceLocation speciesType,
            @Nullable String stage,
            @Nullable ResourceLocation activeSpecies,
            @Nullable ResourceLocation inactiveSpecies,
            TriState analyzed,
            BreedingState breeding,
            boolean inverted
    ) {
        working = working.withGeneral(
                speciesType,
                stage,
                activeSpecies,
                inactiveSpecies,
                analyzed,
                breeding,
                inverted
        ).withImpliedBreeding();

        updateButtonLabels();
    }

    /**
     * Reconciles the working config with the current catalog: infers a species type when none is
     * set, clears species and stage that do not belong to it, drops conditions on the type's own
     * chromosome, removes duplicate conditions and then groups left empty.
     */
    private void normalizeAgainstCatalog() {
        ResourceLocation type = working.speciesType();
        ResourceLocation active = working.activeSpecies();
        ResourceLocation inactive = working.inactiveSpecies();

        ResourceLocation activeType = catalog.typeForSpecies(active);
        ResourceLocation inactiveType = catalog.typeForSpecies(inactive);

        // Type inference, used only when no type is set: active type T with inactive unknown or
        // also T gives T; only the inactive species known gives its type; differing types, or
        // neither known, fall back to the catalog's unique type for the current stage.
        if (type == null) {
            if (activeType != null && (inactiveType == null || activeType.equals(inactiveType))) {
                type = activeType;
            } else if (inactiveType != null && activeType == null) {
                type = inactiveType;
            } else if (working.lifeStage() != null) {
                type = catalog.uniqueTypeForStage(working.lifeStage());
            }
        }

        // With a type settled, species outside it are cleared; with no type, the species ids are
        // kept unchecked.
        if (type != null) {
            if (!catalog.isSpeciesForType(type, active)) active = null;
            if (!catalog.isSpeciesForType(type, inactive)) inactive = null;
        }

        // The stage survives only if the catalog accepts it for the (possibly null) type.
        String stage = catalog.isStageForType(type, working.lifeStage()) ? working.lifeStage() : null;

        List<ConditionGroup> cleanedGroups = new ArrayList<>();
        for (ConditionGroup group : working.groups()) {
            List<TraitCondition> cleaned = new ArrayList<>();
            Set<TraitCondition> seen = new HashSet<>();
            for (TraitCondition condition : group.conditions()) {
                // A condition on the chromosome whose id equals the species type is removed,
                // matching the species_chromosome rule in validateCondition. The seen set relies
                // on TraitCondition equality, keeping the first copy in its original order.
                if (type != null && condition.chromosome().equals(type)) continue;
                if (!seen.add(condition)) continue;
                cleaned.add(condition);
            }
            // Groups emptied by the filtering are removed, so later group indexes can shift;
            // callers rebuild the trait list afterwards where it exists.
            if (!cleaned.isEmpty()) cleanedGroups.add(new ConditionGroup(cleaned));
        }

        // Analyzed, breeding and inverted carry over unchanged before the implied breeding state
        // is reapplied to the rebuilt config.
        working = new GeneticsFilterConfig(
                type,
                stage,
                active,
                inactive,
                working.analyzed(),
                working.breeding(),
                working.inverted(),
                cleanedGroups
        ).withImpliedBreeding();
    }

    /**
     * True when nothing narrows the match; render shows the footer warning then. Zero groups
     * counts as unrestricted because allMatch on an empty stream is true.
     */
    private boolean isUnrestricted() {
        return working.speciesType() == null
                && working.lifeStage() == null
                && working.activeSpecies() == null
                && working.inactiveSpecies() == null
                && working.analyzed() == TriState.ANY
                && working.breeding() == BreedingState.ANY
                && working.groups().stream().allMatch(group -> group.conditions().isEmpty());
    }

    /**
     * A condition counts as available when no type is set or the catalog lists its chromosome for
     * that type; rows draw unavailable conditions in red.
     */
    private boolean isConditionAvailable(TraitCondition condition) {
        return working.speciesType() == null || catalog.isChromosomeForType(working.speciesType(), condition.chromosome());
    }

    /**
     * The first choice carries null and means Any; the rest list every catalog type with its id as
     * a detail line.
     */
    private void chooseType() {
        List<CatalogPickerScreen.Choice<ResourceLocation>> choices = new ArrayList<>();
        choices.add(new CatalogPickerScreen.Choice<>(
                null,
                Component.translatable("gui.forestrygeneticsfilters.any")
        ));
        for (GeneticsCatalog.SpeciesTypeInfo type : catalog.types()) {
            choices.add(new CatalogPickerScreen.Choice<>(
                    type.id(),
                    type.displayName(),
                    Component.literal(type.id().toString())
            ));
        }
        minecraft.setScreen(new CatalogPickerScreen<>(
                this,
                Component.translatable("gui.forestrygeneticsfilters.type"),
                choices,
                working.speciesType(),
                selected -> {
                    // Captured before any field changes, so the reset below compares against the
                    // pair as it was before the pick.
                    boolean hadCompletePair = working.activeSpecies() != null
                            && working.inactiveSpecies() != null;

                    // Stage and each species survive the type change only if they appear in the
                    // catalog lists for the newly selected type; a null value always survives.
                    String stage = isValidStage(selected, working.lifeStage()) ? working.lifeStage() : null;
                    ResourceLocation active = isValidSpecies(selected, working.activeSpecies()) ? working.activeSpecies() : null;
                    ResourceLocation inactive = isValidSpecies(selected, working.inactiveSpecies()) ? working.inactiveSpecies() : null;

                    // Breaking up a complete species pair resets the breeding mode to Any.
                    BreedingState breeding = hadCompletePair && (active == null || inactive == null)
                            ? BreedingState.ANY
                            : working.breeding();

                    // Conditions are not touched here; any that no longer fit the new type stay in
                    // their groups and show in red until edited or removed.
                    updateGeneral(
                            selected,
                            stage,
                            active,
                            inactive,
                            working.analyzed(),
                            breeding,
                            working.inverted()
                    );
                }
        ));
    }

    /**
     * Offers Any plus the catalog's stages for the current type; picking a stage never changes the
     * type or species.
     */
    private void chooseStage() {
        List<CatalogPickerScreen.Choice<String>> choices = new ArrayList<>();
        choices.add(new CatalogPickerScreen.Choice<>(
                null,
                Component.translatable("gui.forestrygeneticsfilters.any")
        ));
        for (GeneticsCatalog.StageInfo stage : catalog.stages(working.speciesType())) {
            choices.add(new CatalogPickerScreen.Choice<>(
                    stage.id(),
                    stage.displayName(),
                    Component.literal(stage.id())
            ));
        }
        minecraft.setScreen(new CatalogPickerScreen<>(
                this,
                Component.translatable("gui.forestrygeneticsfilters.stage"),
                choices,
                working.lifeStage(),
                selected -> updateGeneral(
                        working.speciesType(),
                        selected,
                        working.activeSpecies(),
                        working.inactiveSpecies(),
                        working.analyzed(),
                        working.breeding(),
                        working.inverted()
                )
        ));
    }

    /**
     * One picker serves both species fields: the flag chooses the title, the initial selection and
     * which side applySpeciesSelection updates. Species flagged secret get a different detail
     * text.
     */
    private void chooseSpecies(boolean active) {
        List<CatalogPickerScreen.Choice<ResourceLocation>> choices = new ArrayList<>();
        choices.add(new CatalogPickerScreen.Choice<>(
                null,
                Component.translatable("gui.forestrygeneticsfilters.any")
        ));
        for (GeneticsCatalog.SpeciesInfo species : catalog.species(working.speciesType())) {
            Component detail = species.secret()
                    ? Component.translatable("gui.forestrygeneticsfilters.secret", species.id().toString())
                    : Component.literal(species.id().toString());
            choices.add(new CatalogPickerScreen.Choice<>(
                    species.id(),
                    species.displayName(),
                    detail
            ));
        }
        ResourceLocation initial = active ? working.activeSpecies() : working.inactiveSpecies();
        minecraft.setScreen(new CatalogPickerScreen<>(
                this,
                Component.translatable(active
                        ? "gui.forestrygeneticsfilters.active_species"
                        : "gui.forestrygeneticsfilters.inactive_species"),
                choices,
                initial,
                selected -> applySpeciesSelection(active, selected)
        ));
    }

    /**
     * Applies a species pick to one side and leaves the other side unchanged. If no type is set, a
     * non-null pick sets the type from the catalog; picking Any never does. The stage is then
     * rechecked against that type.
     */
    private void applySpeciesSelection(boolean activeSide, @Nullable ResourceLocation selected) {
        boolean hadCompletePair = working.activeSpecies() != null
                && working.inactiveSpecies() != null;

        ResourceLocation newActive = activeSide ? selected : working.activeSpecies();
        ResourceLocation newInactive = activeSide ? working.inactiveSpecies() : selected;

        ResourceLocation newType = working.speciesType();
        if (newType == null && selected != null) {
            newType = catalog.typeForSpecies(selected);
        }

        String newStage = isValidStage(newType, working.lifeStage()) ? working.lifeStage() : null;
        // Clearing either half of a complete pair resets breeding to ANY: with active A and
        // inactive B, setting inactive to Any gives breeding ANY before the implied state is
        // reapplied.
        BreedingState breeding = hadCompletePair && (newActive == null || newInactive == null)
                ? BreedingState.ANY
                : working.breeding();

        updateGeneral(
                newType,
                newStage,
                newActive,
                newInactive,
                working.analyzed(),
                breeding,
                working.inverted()
        );
    }

    /**
     * The callback receives the chosen stack and import mode; SampleImportBuilder merges the
     * stack's genetics into the config.
     */
    private void chooseSample() {
        minecraft.setScreen(new GeneticSamplePickerScreen(this, (stack, importMode) -> {
            sampleStack = stack.copyWithCount(1);
            working = SampleImportBuilder.importStack(working, stack, importMode)
                    .withImpliedBreeding();
            // Imported values may not match the catalog, so the same normalization as in init
            // runs, followed by label and row refreshes; the list null check covers a callback
            // arriving before init built it.
            normalizeAgainstCatalog();
            updateButtonLabels();
            if (traitList != null) traitList.addChildren();
        }));
    }

    /**
     * A null stage means Any and is always valid; otherwise the id must appear among the catalog's
     * stages for the type.
     */
    private boolean isValidStage(@Nullable ResourceLocation type, @Nullable String stage) {
        return stage == null || catalog.stages(type).stream()
                .anyMatch(value -> value.id().equals(stage));
    }

    /**
     * Same rule for species: null is always valid, any other id must be listed by the catalog for
     * the type.
     */
    private boolean isValidSpecies(
            @Nullable ResourceLocation type,
            @Nullable ResourceLocation species
    ) {
        return species == null || catalog.species(type).stream()
                .anyMatch(value -> value.id().equals(species));
    }

    /**
     * Silently does nothing at the group limit. The new empty group is appended, the list is
     * scrolled to its end, and the editor opens with condition index -1, which means adding to
     * that group.
     */
    private void addGroup() {
        if (!working.canAddGroup()) return;

        List<ConditionGroup> groups = new ArrayList<>(working.groups());
        groups.add(new ConditionGroup(List.of()));

        working = working.withGroups(groups);
        traitList.addChildren();
        // An empty group that never gets a condition is still dropped by makeNewFilter when the
        // filter is saved.
        traitList.setScrollAmount(traitList.getMaxScroll());
        editCondition(groups.size() - 1, -1);
    }

    /**
     * Returns null when the candidate may be stored, otherwise the first failing message, checked
     * in this order: group index, chromosome fits the type, not the species chromosome, operator
     * fits the chromosome kind, no duplicate or contradiction within the group, then
     * ConditionConsistency.
     */
    @Nullable
    Component validateCondition(int groupIndex, int conditionIndex, TraitCondition candidate) {
        if (groupIndex < 0 || groupIndex >= working.groups().size()) {
            return Component.translatable("gui.forestrygeneticsfilters.validation.invalid_group");
        }

        if (working.speciesType() != null
                && !catalog.isChromosomeForType(working.speciesType(), candidate.chromosome())) {
            return Component.translatable("gui.forestrygeneticsfilters.validation.wrong_chromosome_type");
        }

        if (working.speciesType() != null && candidate.chromosome().equals(working.speciesType())) {
            return Component.translatable("gui.forestrygeneticsfilters.validation.species_chromosome");
        }

        // May be null for a chromosome the catalog does not know; the operator check is then
        // skipped and conflicts are compared as TEXT.
        GeneticsCatalog.ChromosomeInfo info = catalog.chromosome(
                working.speciesType(),
                candidate.chromosome()
        );

        if (info != null && !info.kind().accepts(candidate.operator())) {
            return Component.translatable("gui.forestrygeneticsfilters.validation.invalid_operator");
        }

        List<TraitCondition> conditions = working.groups().get(groupIndex).conditions();
        for (int i = 0; i < conditions.size(); i++) {
            // Skipping the candidate's own index lets an edit be compared only with the other
            // conditions; for a new condition the index is -1 and nothing is skipped.
            if (i == conditionIndex) continue;
            TraitCondition existing = conditions.get(i);
            if (existing.equals(candidate)) {
                return Component.translatable("gui.forestrygeneticsfilters.validation.duplicate");
            }
            if (conditionsConflict(existing, candidate, info == null ? ValueKind.TEXT : info.kind())) {
                return Component.translatable("gui.forestrygeneticsfilters.validation.contradiction");
            }
        }
        // The fuller check: operator for the kind, values that parse, a satisfiable group.
        return ConditionConsistency.validate(conditions, conditionIndex, candidate, info);
    }

    /**
     * Pairwise contradiction test. Conditions on different sides or chromosomes never conflict.
     * EQUALS pairs compare values as strings: EQUALS 5 and EQUALS 6 conflict, as do EQUALS 5 and
     * NOT_EQUALS 5.
     */
    private boolean conditionsConflict(
            TraitCondition first,
            TraitCondition second,
            ValueKind kind
    ) {
        if (first.side() != second.side() || !first.chromosome().equals(second.chromosome())) {
            return false;
        }

        if (first.operator() == ComparisonOperator.EQUALS
                && second.operator() == ComparisonOperator.EQUALS) {
            return !first.value().equals(second.value());
        }

        if (first.operator() == ComparisonOperator.EQUALS
                && second.operator() == ComparisonOperator.NOT_EQUALS) {
            return first.value().equals(second.value());
        }

        if (first.operator() == ComparisonOperator.NOT_EQUALS
                && second.operator() == ComparisonOperator.EQUALS) {
            return first.value().equals(second.value());
        }

        // Only numeric chromosomes get range reasoning; other kinds, and values that fail to
        // parse, report no conflict here and are left to ConditionConsistency.
        if (kind != ValueKind.NUMBER) return false;

        try {
            return numericConflict(first.operator(), Double.parseDouble(first.value()),
                    second.operator(), Double.parseDouble(second.value()));
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    /**
     * If either operator is EQUALS, the fixed value is tested against the other condition: EQUALS
     * 3 with GREATER_THAN 5 fails 3 > 5, so it conflicts. Otherwise the two bounds are
     * intersected.
     */
    private boolean numericConflict(
            ComparisonOperator firstOp,
            double firstValue,
            ComparisonOperator secondOp,
            double secondValue
    ) {
        if (firstOp == ComparisonOperator.EQUALS) {
            return !numberSatisfies(firstValue, secondOp, secondValue);
        }
        if (secondOp == ComparisonOperator.EQUALS) {
            return !numberSatisfies(secondValue, firstOp, firstValue);
        }

        // Intersect both bounds; a conflict means the resulting range is empty.
        double lower = Double.NEGATIVE_INFINITY;
        // With only two conditions, an empty range needs one lower and one upper bound; two lower
        // or two upper bounds leave the other end infinite and can never conflict.
        boolean lowerInclusive = false;
        double upper = Double.POSITIVE_INFINITY;
        boolean upperInclusive = false;

        ComparisonOperator[] operators = {firstOp, secondOp};
        double[] values = {firstValue, secondValue};

        // Example: GREATER_OR_EQUAL 3 with LESS_THAN 3 gives lower 3 inclusive and upper 3
        // exclusive, which is empty; GREATER_OR_EQUAL 3 with LESS_OR_EQUAL 3 keeps the single
        // value 3; LESS_OR_EQUAL 2 with GREATER_THAN 5 conflicts because 5 > 2.
        for (int i = 0; i < operators.length; i++) {
            switch (operators[i]) {
                case GREATER_THAN -> {
                    if (values[i] >= lower) {
                        lower = values[i];
                        lowerInclusive = false;
                    }
                }
                case GREATER_OR_EQUAL -> {
                    if (values[i] > lower || (values[i] == lower && !lowerInclusive)) {
                        lower = values[i];
                        lowerInclusive = true;
                    }
                }
                case LESS_THAN -> {
                    if (values[i] <= upper) {
                        upper = values[i];
                        upperInclusive = false;
                    }
                }
                case LESS_OR_EQUAL -> {
                    if (values[i] < upper || (values[i] == upper && !upperInclusive)) {
                        upper = values[i];
                        upperInclusive = true;
                    }
                }
                // NOT_EQUALS and CONTAINS add no bound, so pairing them with a range never
                // conflicts here; EQUALS was handled before the loop.
                default -> {
                }
            }
        }

        // Empty when the bounds cross, or when they meet at one value that either side excludes.
        return lower > upper || (lower == upper && (!lowerInclusive || !upperInclusive));
    }

    /**
     * Evaluates one numeric condition against a fixed value; equality uses Double.compare, and
     * CONTAINS is always treated as satisfied, so it never causes a numeric conflict.
     */
    private boolean numberSatisfies(
            double value,
            ComparisonOperator operator,
            double boundary
    ) {
        return switch (operator) {
            case EQUALS -> Double.compare(value, boundary) == 0;
            case NOT_EQUALS -> Double.compare(value, boundary) != 0;
            case GREATER_THAN -> value > boundary;
            case GREATER_OR_EQUAL -> value >= boundary;
            case LESS_THAN -> value < boundary;
            case LESS_OR_EQUAL -> value <= boundary;
            case CONTAINS -> true;
        };
    }

    /**
     * Stores a condition coming from the editor. An out-of-range group is ignored; an in-range
     * condition index replaces that entry; any other index, such as -1, appends, but only while
     * canAddCondition allows, otherwise the call does nothing.
     */
    void setCondition(int groupIndex, int conditionIndex, TraitCondition condition) {
        if (groupIndex < 0 || groupIndex >= working.groups().size()) return;

        List<ConditionGroup> groups = new ArrayList<>(working.groups());
        List<TraitCondition> conditions = new ArrayList<>(groups.get(groupIndex).conditions());

        if (conditionIndex >= 0 && conditionIndex < conditions.size()) {
            conditions.set(conditionIndex, condition);
        } else {
            // Adding a new condition must respect the group's condition limit.
            if (!working.canAddCondition(groupIndex)) return;
            conditions.add(condition);
        }

        groups.set(groupIndex, new ConditionGroup(conditions));
        working = working.withGroups(groups);
        // The list null check covers calls made while this screen has not been initialized.
        if (traitList != null) traitList.addChildren();
    }

    /**
     * Removing a group's last condition removes the whole group, shifting later group indexes;
     * rebuilding the list gives every row its new indexes.
     */
    private void removeCondition(int groupIndex, int conditionIndex) {
        List<ConditionGroup> groups = new ArrayList<>(working.groups());
        List<TraitCondition> conditions = new ArrayList<>(groups.get(groupIndex).conditions());
        conditions.remove(conditionIndex);

        if (conditions.isEmpty()) {
            groups.remove(groupIndex);
        } else {
            groups.set(groupIndex, new ConditionGroup(conditions));
        }

        working = working.withGroups(groups);
        traitList.addChildren();
    }

    /**
     * Delta -1 moves up and +1 down; moves past either end are ignored. With [a, b, c], moving
     * index 1 by +1 removes b to get [a, c], then inserts it at 2 to get [a, c, b].
     */
    private void moveCondition(int groupIndex, int conditionIndex, int delta) {
        List<ConditionGroup> groups = new ArrayList<>(working.groups());
        List<TraitCondition> conditions = new ArrayList<>(groups.get(groupIndex).conditions());
        int destination = conditionIndex + delta;
        if (destination < 0 || destination >= conditions.size()) return;

        TraitCondition condition = conditions.remove(conditionIndex);
        conditions.add(destination, condition);
        groups.set(groupIndex, new ConditionGroup(conditions));
        working = working.withGroups(groups);
        traitList.addChildren();
    }

    /**
     * Later groups move down one index, so the rows are rebuilt at once to keep their stored
     * indexes valid.
     */
    private void removeGroup(int groupIndex) {
        List<ConditionGroup> groups = new ArrayList<>(working.groups());
        groups.remove(groupIndex);
        working = working.withGroups(groups);
        traitList.addChildren();
    }

    /**
     * A negative condition index opens the editor with no existing condition, meaning a new one;
     * the current type and catalog are passed so the editor works from the same data.
     */
    private void editCondition(int groupIndex, int conditionIndex) {
        TraitCondition existing = conditionIndex < 0
                ? null
                : working.groups().get(groupIndex).conditions().get(conditionIndex);
        minecraft.setScreen(new TraitConditionEditorScreen(
                this,
                catalog,
                working.speciesType(),
                groupIndex,
                conditionIndex,
                existing
        ));
    }

    /**
     * Pushes the working config into every widget; the null checks allow calls from paths that may
     * run before init has created the widgets.
     */
    private void updateButtonLabels() {
        if (typeButton != null) typeButton.setMessage(typeLabel());
        if (stageButton != null) stageButton.setMessage(stageLabel());
        if (activeSpeciesButton != null) activeSpeciesButton.setMessage(activeSpeciesLabel());
        if (inactiveSpeciesButton != null) inactiveSpeciesButton.setMessage(inactiveSpeciesLabel());
        if (analyzedButton != null) analyzedButton.setValue(working.analyzed());
        if (breedingButton != null) {
            breedingButton.setValue(working.breeding());
            // A non-null implied breeding state locks the breeding button and switches it to the
            // implied-state tooltip; with none, the button is enabled and shows the normal
            // tooltip.
            BreedingState implied = working.impliedBreeding();
            breedingButton.active = implied == null;
            breedingButton.setTooltip(Tooltip.create(Component.translatable(
                    implied == null
                            ? "gui.forestrygeneticsfilters.breeding.tooltip"
                            : "gui.forestrygeneticsfilters.breeding.implied.tooltip"
            )));
        }
        if (invertedButton != null) invertedButton.setValue(working.inverted());
        if (sampleButton != null) sampleButton.setMessage(sampleButtonLabel());
        if (addGroupButton != null) addGroupButton.active = working.canAddGroup();
    }

    /**
     * A type the catalog does not list is shown by its raw id rather than as Any.
     */
    private Component typeLabel() {
        if (working.speciesType() == null) return Component.translatable("gui.forestrygeneticsfilters.any");
        GeneticsCatalog.SpeciesTypeInfo type = catalog == null ? null : catalog.type(working.speciesType());
        return type == null ? Component.literal(working.speciesType().toString()) : type.displayName();
    }

    /**
     * Stage names are looked up under the current type; an unknown stage id is shown literally.
     */
    private Component stageLabel() {
        if (working.lifeStage() == null || catalog == null) {
            return Component.translatable("gui.forestrygeneticsfilters.any");
        }
        return catalog.stages(working.speciesType()).stream()
                .filter(stage -> stage.id().equals(working.lifeStage()))
                .map(GeneticsCatalog.StageInfo::displayName)
                .findFirst()
                .orElse(Component.literal(working.lifeStage()));
    }

    private Component activeSpeciesLabel() {
        return speciesLabel(working.activeSpecies());
    }

    private Component inactiveSpeciesLabel() {
        return speciesLabel(working.inactiveSpecies());
    }

    /**
     * Both species buttons share this lookup within the current type's species, falling back to
     * the raw id.
     */
    private Component speciesLabel(@Nullable ResourceLocation id) {
        if (id == null || catalog == null) {
            return Component.translatable("gui.forestrygeneticsfilters.any");
        }
        return catalog.species(working.speciesType()).stream()
                .filter(species -> species.id().equals(id))
                .map(GeneticsCatalog.SpeciesInfo::displayName)
                .findFirst()
                .orElse(Component.literal(id.toString()));
    }

    private Component invertedLabel(Boolean inverted) {
        return Component.translatable(inverted
                ? "gui.forestrygeneticsfilters.inverted.on"
                : "gui.forestrygeneticsfilters.inverted.off");
    }

    /**
     * Names the stored sample when one has been imported, otherwise shows the generic import text.
     */
    private Component sampleButtonLabel() {
        return sampleStack.isEmpty()
                ? Component.translatable("gui.forestrygeneticsfilters.sample.import")
                : Component.translatable("gui.forestrygeneticsfilters.sample.import_named", sampleStack.getHoverName());
    }

    /**
     * Draw order matters: base screen and widgets first, then the hand-drawn list, headings, empty
     * message and warning, and the tooltip last so it sits above everything. The row tooltip is
     * cleared just before the list renders.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        hoveredActionTooltip = null;
        traitList.render(graphics, mouseX, mouseY, partialTick);

        int left = leftPos + 8;
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.type"), left, topPos + 20, 0xFF404040, false);
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.stage"), left + 154, topPos + 20, 0xFF404040, false);
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.active_species"), left + 284, topPos + 20, 0xFF404040, false);
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.inactive_species"), left, topPos + 61, 0xFF404040, false);
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.analyzed"), left + 202, topPos + 61, 0xFF404040, false);
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.breeding"), left + 343, topPos + 61, 0xFF404040, false);
        graphics.drawString(font, Component.translatable("gui.forestrygeneticsfilters.trait_groups"), left, topPos + 133, 0xFF404040, false);

        // The message is wrapped to CONTENT_WIDTH - 48 and each line centred in the panel, spaced
        // lineHeight + 2 apart.
        if (working.groups().isEmpty()) {
            List<FormattedCharSequence> lines = font.split(
                    Component.translatable("gui.forestrygeneticsfilters.groups.empty"),
                    CONTENT_WIDTH - 48
            );
            int emptyY = topPos + 218;
            for (int index = 0; index < lines.size(); index++) {
                int lineWidth = font.width(lines.get(index));
                graphics.drawString(
                        font,
                        lines.get(index),
                        leftPos + (CONTENT_WIDTH - lineWidth) / 2,
                        emptyY + index * (font.lineHeight + 2),
                        0xFF606060,
                        false
                );
            }
        }

        // The warning is fitted into the gap between the footer buttons, 8 px from each; if the
        // gap is negative the width becomes 0, the text is clipped away entirely and nothing
        // visible is drawn.
        if (isUnrestricted()) {
            Component warning = Component.translatable("gui.forestrygeneticsfilters.validation.unrestricted");
            int warningLeft = footerDoneButton == null
                    ? leftPos + 86
                    : footerDoneButton.getX() + footerDoneButton.getWidth() + 8;
            int warningRight = footerCancelButton == null
                    ? leftPos + guiWidth - 86
                    : footerCancelButton.getX() - 8;
            int availableWidth = Math.max(0, warningRight - warningLeft);
            String clipped = font.plainSubstrByWidth(warning.getString(), availableWidth);
            // Centres the clipped text: a 200 px gap holding 150 px of text starts 25 px in.
            int warningX = warningLeft + (availableWidth - font.width(clipped)) / 2;
            int warningY = topPos + guiHeight - 19;
            graphics.drawString(font, clipped, warningX, warningY, 0xFFE0A040, false);
        }

        // A row tooltip from this frame wins; otherwise the cycle-button tooltips are checked.
        if (hoveredActionTooltip != null) {
            renderWrappedTooltip(graphics, hoveredActionTooltip, mouseX, mouseY);
        } else {
            renderPersistentControlTooltip(graphics, mouseX, mouseY);
        }
    }


    /**
     * The analyzed and inverted buttons have no vanilla tooltip, so theirs are drawn here,
     * wrapped, whenever the mouse is over them.
     */
    private void renderPersistentControlTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        Component tooltip = null;
        if (analyzedButton != null && analyzedButton.isMouseOver(mouseX, mouseY)) {
            tooltip = Component.translatable("gui.forestrygeneticsfilters.analyzed.tooltip");
        } else if (invertedButton != null && invertedButton.isMouseOver(mouseX, mouseY)) {
            tooltip = Component.translatable("gui.forestrygeneticsfilters.inverted.tooltip");
        }
        if (tooltip != null) renderWrappedTooltip(graphics, tooltip, mouseX, mouseY);
    }

    private void renderWrappedTooltip(GuiGraphics graphics, Component tooltip, int mouseX, int mouseY) {
        // Wrap width is screen width minus 40, clamped to 160 to 300: width 1000 gives 300, width
        // 180 gives 140, raised to 160.
        int maxWidth = Math.min(300, Math.max(160, width - 40));
        graphics.renderTooltip(font, font.split(tooltip, maxWidth), mouseX, mouseY);
    }

    /**
     * Builds the side, chromosome, operator symbol and value text for a row and its narration;
     * known chromosomes and alleles use catalog display names, unknown ones show the raw id or
     * serialized value.
     */
    private Component conditionSummary(TraitCondition condition) {
        GeneticsCatalog.ChromosomeInfo chromosome = catalog.chromosome(
                working.speciesType(),
                condition.chromosome()
        );
        Component chromosomeName = chromosome == null
                ? Component.literal(condition.chromosome().toString())
                : chromosome.displayName();
        Component valueName = chromosome == null
                ? Component.literal(condition.value())
                : chromosome.knownAlleles().stream()
                .filter(value -> value.serializedValue().equals(condition.value()))
                .map(GeneticsCatalog.AlleleInfo::displayName)
                .findFirst()
                .orElse(Component.literal(condition.value()));
        return condition.side().displayName().copy()
                .append(" · ")
                .append(chromosomeName)
                .append(" ")
                .append(condition.operator().symbol())
                .append(" ")
                .append(valueName);
    }

    /**
     * Rows record where they were last drawn because the click handler gets only coordinates;
     * inside measures zones from the right edge using a fixed 20 px height within the 22 px row
     * pitch.
     */
    private abstract class TraitRow extends CustomSelectionList.Entry<TraitRow> {
        int lastLeft;
        int lastTop;
        int lastWidth;

        void remember(int left, int top, int width) {
            lastLeft = left;
            lastTop = top;
            lastWidth = width;
        }

        /**
         * Example: with lastWidth 484, fromRight 90 and width 68 give the zone from lastLeft + 394
         * up to lastLeft + 462.
         */
        boolean inside(double x, double y, int fromRight, int width) {
            int left = lastLeft + lastWidth - fromRight;
            return x >= left && x < left + width && y >= lastTop && y < lastTop + 20;
        }

        void showTooltip(Component tooltip) {
            hoveredActionTooltip = tooltip;
        }
    }

    /**
     * Rows are 22 px tall. The list flattens the groups into a header row followed by that group's
     * condition rows; rows hold only indexes, so edits call addChildren to rebuild them.
     */
    private final class TraitList extends CustomSelectionList<TraitRow> {
        TraitList(Minecraft minecraft, int y, int width, int height) {
            super(minecraft, width, height, y, 22);
        }

        @Override
        protected List<TraitRow> buildChildrenList() {
            List<TraitRow> rows = new ArrayList<>();
            for (int groupIndex = 0; groupIndex < working.groups().size(); groupIndex++) {
                rows.add(new GroupRow(groupIndex));
                List<TraitCondition> conditions = working.groups().get(groupIndex).conditions();
                for (int conditionIndex = 0; conditionIndex < conditions.size(); conditionIndex++) {
                    rows.add(new ConditionRow(groupIndex, conditionIndex));
                }
            }
            return rows;
        }

        /**
         * Left empty so the list draws no background of its own over the panel.
         */
        @Override
        protected void renderListBackground(GuiGraphics graphics) {}
    }

    /**
     * Header row: shows the group's number and condition count plus Add and Remove zones; clicks
     * elsewhere do nothing.
     */
    private final class GroupRow extends TraitRow {
        private final int groupIndex;

        GroupRow(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        @Override
        public void render(
                GuiGraphics graphics,
                int index,
                int top,
                int left,
                int width,
                int height,
                int mouseX,
                int mouseY,
                boolean hovered,
                float partialTick
        ) {
            remember(left, top, width);
            // Filling to height - 1 leaves a 1 px gap between stacked rows.
            graphics.fill(left, top, left + width, top + height - 1, 0x30306090);

            Component title = Component.translatable(
                    "gui.forestrygeneticsfilters.group.title",
                    groupIndex + 1,
                    working.groups().get(groupIndex).conditions().size()
            );
            // Add covers width - 90 to width - 22 and Remove width - 20 to the edge, matching the
            // click zones inside(90, 68) and inside(20, 20); the title is clipped to width - 100
            // to stay clear of Add.
            int addLeft = left + width - 90;
            int removeLeft = left + width - 20;
            String clippedTitle = font.plainSubstrByWidth(title.getString(), width - 100);
            graphics.drawString(font, clippedTitle, left + 4, top + 6, 0xFFE8E8E8, false);

            boolean canAdd = working.canAddCondition(groupIndex);
            boolean addHovered = mouseX >= addLeft && mouseX < removeLeft - 2
                    && mouseY >= top && mouseY < top + height - 1;
            boolean removeHovered = mouseX >= removeLeft && mouseX < left + width
                    && mouseY >= top && mouseY < top + height - 1;

            // The Add zone lights up only when hovered and below the limit; at the limit its label
            // is grey and the tooltip explains the limit.
            graphics.fill(addLeft, top + 1, removeLeft - 2, top + height - 2,
                    addHovered && canAdd ? 0x50408040 : 0x30202020);
            graphics.fill(removeLeft, top + 1, left + width, top + height - 2,
                    removeHovered ? 0x50604040 : 0x30202020);

            Component addLabel = Component.translatable("gui.forestrygeneticsfilters.group.add_condition.short");
            graphics.drawCenteredString(font, addLabel, (addLeft + removeLeft - 2) / 2,
                    top + 6, canAdd ? 0xFF80E080 : 0xFF707070);
            graphics.drawCenteredString(font, "×", removeLeft + 10, top + 6, 0xFFE08080);

            if (addHovered) {
                showTooltip(Component.translatable(canAdd
                        ? "gui.forestrygeneticsfilters.group.add_condition.tooltip"
                        : "gui.forestrygeneticsfilters.group.add_condition.limit.tooltip"));
            } else if (removeHovered) {
                showTooltip(Component.translatable("gui.forestrygeneticsfilters.group.remove.tooltip"));
            }
        }

        @Override
        protected boolean onMouseClick(double x, double y, int button, boolean doubleClick) {
            // At the condition limit the Add click does nothing; every click returns true, so
            // clicks on the header are always consumed.
            if (inside(x, y, 90, 68) && working.canAddCondition(groupIndex)) {
                editCondition(groupIndex, -1);
            } else if (inside(x, y, 20, 20)) {
                removeGroup(groupIndex);
            }
            return true;
        }

        @Override
        public Component getNarration() {
            return Component.translatable(
                    "gui.forestrygeneticsfilters.group.title",
                    groupIndex + 1,
                    working.groups().get(groupIndex).conditions().size()
            );
        }
    }

    /**
     * Draws one condition with move, edit and remove icons; it reads the condition afresh each
     * time, so it depends on the list being rebuilt after changes.
     */
    private final class ConditionRow extends TraitRow {
        private final int groupIndex;
        private final int conditionIndex;

        ConditionRow(int groupIndex, int conditionIndex) {
            this.groupIndex = groupIndex;
            this.conditionIndex = conditionIndex;
        }

        private TraitCondition condition() {
            return working.groups().get(groupIndex).conditions().get(conditionIndex);
        }

        @Override
        public void render(
                GuiGraphics graphics,
                int index,
                int top,
                int left,
                int width,
                int height,
                int mouseX,
                int mouseY,
                boolean hovered,
                float partialTick
        ) {
            remember(left, top, width);
            TraitCondition condition = condition();
            Component summary = conditionSummary(condition);
            // Clipping to width - 88 from a start of left + 12 ends the text at width - 76, just
            // left of the first icon zone at width - 74.
            String clipped = font.plainSubstrByWidth(summary.getString(), width - 88);
            // Red text marks a condition whose chromosome is either outside the current type or
            // unknown to the catalog, for example after the type was changed.
            boolean available = isConditionAvailable(condition)
                    && catalog.chromosome(working.speciesType(), condition.chromosome()) != null;
            graphics.drawString(font, clipped, left + 12, top + 6,
                    available ? 0xFFD8D8D8 : 0xFFE08080, false);

            graphics.drawString(font, "↑", left + width - 67, top + 6, 0xFFC0C0C0, false);
            graphics.drawString(font, "↓", left + width - 50, top + 6, 0xFFC0C0C0, false);
            graphics.drawString(font, "✎", left + width - 33, top + 6, 0xFF80C0E0, false);
            graphics.drawString(font, "×", left + width - 16, top + 6, 0xFFE08080, false);

            // Tooltips need the mouse within this row's height; the zones mirror the click
            // handler, and the gaps between them fall through to no tooltip.
            if (mouseY < top || mouseY >= top + height - 1) return;
            if (mouseX >= left + width - 74 && mouseX < left + width - 58) {
                showTooltip(Component.translatable("gui.forestrygeneticsfilters.condition.move_up.tooltip"));
            } else if (mouseX >= left + width - 57 && mouseX < left + width - 41) {
                showTooltip(Component.translatable("gui.forestrygeneticsfilters.condition.move_down.tooltip"));
            } else if (mouseX >= left + width - 40 && mouseX < left + width - 24) {
                showTooltip(Component.translatable("gui.forestrygeneticsfilters.condition.edit.tooltip"));
            } else if (mouseX >= left + width - 23 && mouseX < left + width) {
                showTooltip(Component.translatable("gui.forestrygeneticsfilters.condition.remove.tooltip"));
            } else if (mouseX >= left && mouseX < left + width - 74) {
                showTooltip(Component.translatable("gui.forestrygeneticsfilters.condition.edit_row.tooltip"));
            }
        }

        @Override
        protected boolean onMouseClick(double x, double y, int button, boolean doubleClick) {
            // Each icon zone is 16 px wide and starts at the offset of the matching tooltip zone
            // in render; the remove zone runs to the row's right edge, as its tooltip does. A click
            // anywhere else opens the editor, as a click on the row text does.
            if (inside(x, y, 74, 16)) {
                // Moving the first condition up or the last one down is ignored by moveCondition's
                // bounds check.
                moveCondition(groupIndex, conditionIndex, -1);
            } else if (inside(x, y, 57, 16)) {
                moveCondition(groupIndex, conditionIndex, 1);
            } else if (inside(x, y, 40, 16)) {
                editCondition(groupIndex, conditionIndex);
            } else if (inside(x, y, 23, 23)) {
                // If this was the group's only condition, the group disappears as well.
                removeCondition(groupIndex, conditionIndex);
            } else {
                editCondition(groupIndex, conditionIndex);
            }
            return true;
        }

        @Override
        public Component getNarration() {
            return conditionSummary(condition());
        }
    }
}
