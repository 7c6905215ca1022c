/*
 * Tests ForestryGeneticsFilterScreen end to end. Each test opens it with TestHost.edit, acts
 * through clicks, typing and rendered frames, then presses Done and compares the config of the
 * filter handed back to the parent screen. The tests cover cancelling versus saving, the pickers
 * for the general fields, importing from inventory samples, building and reordering trait groups,
 * and the rejection messages of validateCondition. Positions are fixed pixel coordinates on the
 * 640 x 400 client, so any change to the screen's layout must be mirrored in the constants below.
 */
package com.lordarix.forestrygeneticsfilters.client.screen;

import static com.lordarix.forestrygeneticsfilters.TestHost.click;
import static com.lordarix.forestrygeneticsfilters.TestHost.clickRow;
import static com.lordarix.forestrygeneticsfilters.TestHost.list;
import static com.lordarix.forestrygeneticsfilters.TestHost.row;
import static com.lordarix.forestrygeneticsfilters.TestHost.screenTitle;
import static com.lordarix.forestrygeneticsfilters.TestHost.widget;
import static com.lordarix.forestrygeneticsfilters.filter.AlleleSide.ACTIVE;
import static com.lordarix.forestrygeneticsfilters.filter.AlleleSide.BOTH;
import static com.lordarix.forestrygeneticsfilters.filter.AlleleSide.EITHER;
import static com.lordarix.forestrygeneticsfilters.filter.AlleleSide.INACTIVE;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.CONTAINS;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.EQUALS;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.GREATER_THAN;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.LESS_THAN;
import static com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator.NOT_EQUALS;
import static example.ExampleContent.id;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordarix.forestrygeneticsfilters.TestHost;
import com.lordarix.forestrygeneticsfilters.filter.AlleleSide;
import com.lordarix.forestrygeneticsfilters.filter.BreedingState;
import com.lordarix.forestrygeneticsfilters.filter.ComparisonOperator;
import com.lordarix.forestrygeneticsfilters.filter.ConditionGroup;
import com.lordarix.forestrygeneticsfilters.filter.ForestryGeneticsFilter;
import com.lordarix.forestrygeneticsfilters.filter.GeneticsFilterConfig;
import com.lordarix.forestrygeneticsfilters.filter.TraitCondition;
import com.lordarix.forestrygeneticsfilters.filter.TriState;

import dev.ftb.mods.ftbfiltersystem.api.client.gui.AbstractFilterScreen;

import java.util.Arrays;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;

import org.junit.jupiter.api.Test;

/** Drives the config screen as a player does, by clicks on the stand-in client (640 x 400: the panel's top left is 70, 30). */
class ConfigScreenTest {
    /**
     * Points that fall inside the general-field buttons. Each *_X is paired with FIELD_Y, SECOND_Y
     * or THIRD_Y for its row.
     */
    private static final int TYPE_X = 100;
    private static final int STAGE_X = 250;
    private static final int ACTIVE_X = 400;
    private static final int FIELD_Y = 65;
    private static final int INACTIVE_X = 100;
    private static final int ANALYZED_X = 300;
    private static final int BREEDING_X = 450;
    private static final int SECOND_Y = 106;
    private static final int INVERTED_X = 100;
    private static final int THIRD_Y = 140;
    /**
     * Row heights that clickRow uses to find a row's centre: 22 for the trait group list, 24 for
     * the picker lists.
     */
    private static final int TRAIT_ROW = 22;
    private static final int PICKER_ROW = 24;

    private static Minecraft minecraft() {
        return Minecraft.getInstance();
    }

    private static List<String> frame() {
        // Renders with the mouse at -1, -1, off screen, so no hover state changes what is drawn.
        return minecraft().render(-1, -1).drawnText();
    }

    private static TraitCondition condition(AlleleSide side, String chromosome, ComparisonOperator operator, String value) {
        return new TraitCondition(side, id(chromosome), operator, value);
    }

    private static GeneticsFilterConfig bees(TraitCondition... conditions) {
        // Species type bee with every other field open. Any conditions go into one group, and no
        // conditions means no groups at all.
        return new GeneticsFilterConfig(id("bee"), null, null, null, TriState.ANY, BreedingState.ANY, false,
                conditions.length == 0 ? List.of() : List.of(new ConditionGroup(Arrays.asList(conditions))));
    }

    private static GeneticsFilterConfig done(AbstractFilterScreen parent) {
        click("Done");
        assertSame(parent, minecraft().screen);
        // assertInstanceOf returns the filter already cast, so the saved config can be read in one
        // step.
        return assertInstanceOf(ForestryGeneticsFilter.class, parent.getFilter()).config();
    }

    private static void pick(int x, int y, String row) {
        // The first click opens a picker at the field, the row is chosen by its text, and Done
        // confirms it.
        minecraft().click(x, y);
        clickRow(row(row), PICKER_ROW, 0);
        click("Done");
    }

    private static void value(String text) {
        widget(EditBox.class, "Value").setValue(text);
    }

    @Test
    void opensFromTheRegisteredFactoryAndDoneReplacesTheFilter() {
        var filter = TestHost.filter(GeneticsFilterConfig.MATCH_ALL);
        var parent = TestHost.edit(filter);
        assertInstanceOf(ForestryGeneticsFilterScreen.class, minecraft().screen);
        assertTrue(frame().containsAll(List.of("Forestry Genetics", "Species type", "Life stage", "Active species", "Inactive species",
                "Analyzed", "Breeding", "No restrictions: matches every genetic item", "No trait groups: the traits are not checked")));

        // Cancel leaves the very same filter object in the parent.
        click("Cancel");
        assertSame(filter, parent.getFilter());

        parent.editFilter();
        // One click turns Analyzed from ANY to YES, the only field that the final comparison
        // expects to differ.
        minecraft().click(ANALYZED_X, SECOND_Y);
        click("Add group");
        assertEquals("Add condition", screenTitle());
        // Cancelling the condition editor adds no group, so the saved groups stay empty.
        click("Cancel");
        assertFalse(frame().contains("No restrictions: matches every genetic item"));
        var saved = done(parent);
        assertNotSame(filter, parent.getFilter());
        assertEquals(GeneticsFilterConfig.MATCH_ALL.withGeneral(null, null, null, null, TriState.YES, BreedingState.ANY, false), saved);
    }

    @Test
    void generalFieldsArePickedAndCycled() {
        var parent = TestHost.edit(TestHost.filter(GeneticsFilterConfig.MATCH_ALL));

        minecraft().click(TYPE_X, FIELD_Y);
        assertEquals("Species type", screenTitle());
        assertEquals(3, list().children().size());
        // Typing "TRE" narrows three species types to the one for trees, so the search ignores
        // case.
        minecraft().type("TRE");
        assertEquals(1, list().children().size());
        clickRow(0, PICKER_ROW, 0);
        click("Done");
        assertEquals("Tree", widget(Button.class, "Tree").getMessage().getString());

        minecraft().click(STAGE_X, FIELD_Y);
        clickRow(row("Sapling"), PICKER_ROW, 0);
        // A second click on the same row confirms the choice and returns to the config screen
        // without Done.
        clickRow(row("Sapling"), PICKER_ROW, 0);
        assertInstanceOf(ForestryGeneticsFilterScreen.class, minecraft().screen);

        pick(ACTIVE_X, FIELD_Y, "Oak");
        pick(INACTIVE_X, SECOND_Y, "Birch");
        minecraft().click(INACTIVE_X, SECOND_Y);
        // Oak is chosen and then cancelled, so the inactive species stays Birch.
        clickRow(row("Oak"), PICKER_ROW, 0);
        click("Cancel");

        // With different active and inactive species, the breeding button reads Hybrid and is
        // disabled, so a click there does nothing and HYBRID is what gets saved.
        var breeding = widget(CycleButton.class, "Hybrid");
        assertFalse(breeding.active);
        assertFalse(minecraft().click(BREEDING_X, SECOND_Y));
        minecraft().click(ANALYZED_X, SECOND_Y);
        minecraft().click(INVERTED_X, THIRD_Y);

        assertEquals(new GeneticsFilterConfig(id("tree"), "sapling", id("oak"), id("birch"), TriState.YES, BreedingState.HYBRID, true, List.of()),
                done(parent));
    }

    @Test
    void samplesFromTheInventoryFillTheConfigInEachMode() {
        var parent = TestHost.edit(TestHost.filter(GeneticsFilterConfig.MATCH_ALL));
        var inventory = minecraft().player.getInventory();
        // Puts three copies of slot 0's item in the offhand. The sample list then shows three
        // rows.
        inventory.offhand.set(0, inventory.items.get(0).copyWithCount(3));

        click("Import from sample...");
        assertEquals(3, list().children().size());
        // Import stays disabled until a row is selected.
        assertFalse(widget(Button.class, "Import selected").active);
        // The dialog opens in Full genome mode. One click switches it to General fields, so
        // importing the princess fills only the general fields.
        click("Full genome");
        clickRow(row("forest princess"), PICKER_ROW, 0);
        click("Import selected");
        // The princess gives bee, princess, forest and meadows, with analyzed NO and HYBRID since
        // its two species differ.
        var general = new GeneticsFilterConfig(id("bee"), "princess", id("forest"), id("meadows"), TriState.NO, BreedingState.HYBRID, false, List.of());
        assertEquals("Sample: forest princess", widget(Button.class, "Sample: forest princess").getMessage().getString());

        click("Sample: forest princess");
        click("Full genome");
        // A second click moves past General fields to a mode whose import keeps the general fields
        // already set and adds one group of BOTH conditions built from the drone's traits.
        click("General fields");
        clickRow(row("forest drone"), PICKER_ROW, 0);
        click("Import selected");
        // Six conditions, one per trait. The species chromosome is not among them.
        var traits = general.withGroups(List.of(new ConditionGroup(List.of(
                condition(BOTH, "speed", EQUALS, "1.0"), condition(BOTH, "lifespan", EQUALS, "20"),
                condition(BOTH, "never_sleeps", EQUALS, "false"), condition(BOTH, "territory", EQUALS, "9,6,9"),
                condition(BOTH, "effect", EQUALS, "forestry:none"), condition(BOTH, "temperature_tolerance", EQUALS, "none")))));
        assertEquals(traits, done(parent));

        parent.editFilter();
        click("Import from sample...");
        clickRow(row("forest princess"), PICKER_ROW, 0);
        // Double-clicking imports in the default Full genome mode. That replaces the general
        // fields and writes each trait once per side, so speed gives ACTIVE 1.0 then INACTIVE 0.8.
        clickRow(row("forest princess"), PICKER_ROW, 0);
        var genome = done(parent);
        assertEquals(general, genome.withGroups(List.of()));
        assertEquals(List.of(condition(ACTIVE, "speed", EQUALS, "1.0"), condition(INACTIVE, "speed", EQUALS, "0.8")),
                genome.groups().getFirst().conditions().subList(0, 2));
    }

    @Test
    void traitGroupsAreAddedEditedMovedAndRemoved() {
        var parent = TestHost.edit(TestHost.filter(bees()));

        click("Add group");
        // A new condition starts on Speed.
        assertEquals("Speed", widget(Button.class, "Speed").getMessage().getString());
        // The "…" button opens a picker of values. Picking a row fills the Value box.
        click("…");
        clickRow(row("1.2"), PICKER_ROW, 0);
        click("Done");
        assertEquals("1.2", widget(EditBox.class, "Value").getValue());
        click("Done");

        // Row 0 is the group's header. A click 60 pixels from the list's right edge adds a
        // condition to that group.
        clickRow(0, TRAIT_ROW, 60);
        click("Speed");
        clickRow(row("Territory"), PICKER_ROW, 0);
        click("Done");
        // Territory shows three boxes, taken here in screen child order. Their values are joined
        // with commas into "9,6,8".
        List<EditBox> boxes = minecraft().screen.children().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        boxes.get(0).setValue("9");
        boxes.get(1).setValue("6");
        boxes.get(2).setValue("8");
        click("Done");

        clickRow(0, TRAIT_ROW, 60);
        click("Speed");
        clickRow(row("Never sleeps"), PICKER_ROW, 0);
        click("Done");
        // The boolean button shows No, and one click saves "true".
        click("No");
        click("Done");
        // Each new condition keeps the default side EITHER and operator EQUALS.
        assertEquals(bees(condition(EITHER, "speed", EQUALS, "1.2"), condition(EITHER, "territory", EQUALS, "9,6,8"),
                condition(EITHER, "never_sleeps", EQUALS, "true")), done(parent));

        parent.editFilter();
        // Rows are: 0 header, 1 speed, 2 territory, 3 never sleeps. The click 70 pixels from the
        // right moves never sleeps up. The click 50 pixels from the right moves speed down. Row 2,
        // now speed, is opened by its left edge.
        clickRow(3, TRAIT_ROW, 70);
        clickRow(1, TRAIT_ROW, 50);
        clickRow(2, TRAIT_ROW, 0);
        assertEquals("Edit condition", screenTitle());
        // One click each cycles Either to Both and equals to not equals.
        click("Either");
        click("equals");
        value("1.4");
        click("Done");
        // Row 3 is now territory. The click 15 pixels from the right removes it, leaving the order
        // never sleeps, speed.
        clickRow(3, TRAIT_ROW, 15);
        assertEquals(bees(condition(EITHER, "never_sleeps", EQUALS, "true"), condition(BOTH, "speed", NOT_EQUALS, "1.4")), done(parent));

        parent.editFilter();
        // On the header row, 10 pixels from the right removes the whole group.
        clickRow(0, TRAIT_ROW, 10);
        assertEquals(bees(), done(parent));
    }

    @Test
    void rejectedConditionsKeepSaveDisabledWithTheirMessage() {
        var parent = TestHost.edit(TestHost.filter(bees(condition(ACTIVE, "speed", GREATER_THAN, "1"))));
        clickRow(0, TRAIT_ROW, 60);
        click("Either");
        // clickTimes turns the operator four steps from equals.
        clickTimes("equals", 4);
        value("1");
        assertRejected("No item could meet every condition of this group");

        clickRow(0, TRAIT_ROW, 60);
        // Speed BOTH equal to 0.5 cannot hold beside ACTIVE greater than 1, so the message appears
        // and Done is disabled. One more operator step gives not equals, which clears both.
        value("0.5");
        click("Either");
        String rejection = "No item could meet every condition of this group";
        assertTrue(frame().contains(rejection), rejection + " in " + frame());
        assertFalse(widget(Button.class, "Done").active);
        click("equals");
        assertFalse(frame().contains(rejection));
        assertTrue(widget(Button.class, "Done").active);
        // Cancel drops the edited condition, so the config saved afterwards is unchanged.
        click("Cancel");
        assertEquals(bees(condition(ACTIVE, "speed", GREATER_THAN, "1")), done(parent));
    }

    @Test
    void validateConditionRejectsEachFaultWithItsMessage() {
        // Calls validateCondition directly with a group index, a condition index, and the
        // candidate.
        TestHost.edit(TestHost.filter(bees(condition(ACTIVE, "speed", GREATER_THAN, "1"),
                condition(EITHER, "lifespan", EQUALS, "20"), condition(BOTH, "territory", NOT_EQUALS, "far"))));
        var screen = (ForestryGeneticsFilterScreen) minecraft().screen;
        // Only group 0 exists.
        assertEquals("This group no longer exists", message(screen, 1, condition(BOTH, "speed", EQUALS, "1")));
        assertEquals("The chromosome does not belong to the chosen species type", message(screen, 0, condition(BOTH, "height", EQUALS, "1")));
        assertEquals("Use the species fields for the species chromosome", message(screen, 0, condition(BOTH, "bee", EQUALS, "forestry:forest")));
        // Speed takes number comparisons, and CONTAINS does not suit it.
        assertEquals("This operator does not suit the chromosome's values", message(screen, 0, condition(BOTH, "speed", CONTAINS, "1")));
        assertEquals("The group already has this condition", message(screen, 0, condition(EITHER, "lifespan", EQUALS, "20")));
        assertEquals("This condition contradicts another in the group", message(screen, 0, condition(EITHER, "lifespan", EQUALS, "21")));
        // ACTIVE greater than 1 and BOTH less than 1 leave no possible speed.
        assertEquals("No item could meet every condition of this group", message(screen, 0, condition(BOTH, "speed", LESS_THAN, "1")));
        // The candidate is valid, but the group's existing territory value "far" is not, so the
        // whole group is reported.
        assertEquals("A value in this group does not suit the chromosome", message(screen, 0, condition(BOTH, "territory", EQUALS, "1,2,3")));
        assertNull(screen.validateCondition(0, -1, condition(BOTH, "speed", GREATER_THAN, "1.2")));
        assertNull(screen.validateCondition(0, 1, condition(EITHER, "lifespan", EQUALS, "21")));
    }

    private static String message(ForestryGeneticsFilterScreen screen, int group, TraitCondition candidate) {
        // An index of -1 checks the candidate as a new condition added to the group.
        return screen.validateCondition(group, -1, candidate).getString();
    }

    private static void clickTimes(String message, int times) {
        // The button's label changes with each click, so it is looked up once and then clicked at
        // a fixed point.
        var widget = widget(CycleButton.class, message);
        for (int index = 0; index < times; index++) {
            minecraft().click(widget.getX() + 5, widget.getY() + 5);
        }
    }

    private static void assertRejected(String message) {
        assertTrue(frame().contains(message), message + " in " + frame());
        assertFalse(widget(Button.class, "Done").active);
        // Cancel closes the condition editor so that the next step starts back on the config
        // screen.
        click("Cancel");
    }
}
