/*
 * Starts the mod once per test run against the example content, then gives tests the filters,
 * screens and clicks they need. Before doing anything else, filter and items call boot, and edit
 * calls it through items. The screen helpers widget, click, list, clickRow, row and screenTitle
 * all read Minecraft.getInstance().screen, so a test must call edit before using them. Lookups go
 * by visible text: a button's message, or a list row's narration.
 */
package com.lordarix.forestrygeneticsfilters;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lordarix.forestrygeneticsfilters.filter.FilterConfigCodec;
import com.lordarix.forestrygeneticsfilters.filter.ForestryGeneticsFilter;
import com.lordarix.forestrygeneticsfilters.filter.GeneticsFilterConfig;

import dev.ftb.mods.ftbfiltersystem.api.FilterRegistry;
import dev.ftb.mods.ftbfiltersystem.api.client.FTBFilterSystemClientAPI;
import dev.ftb.mods.ftbfiltersystem.api.client.gui.AbstractFilterScreen;
import dev.ftb.mods.ftbfiltersystem.api.event.FilterRegistrationEvent;
import dev.ftb.mods.ftbfiltersystem.api.event.client.ClientFilterRegistrationEvent;
import dev.ftb.mods.ftbfiltersystem.api.filter.SmartFilter;
import dev.ftb.mods.ftbfiltersystem.client.gui.widget.CustomSelectionList;

import example.ExampleContent;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

/** Plays the hosts once per test run: Forestry content, the mod constructed on the client, both events fired. */
public final class TestHost {
    /**
     * One shared empty lookup. It is passed both to the string factory and, in SummaryTest, to
     * getDisplayArg.
     */
    public static final HolderLookup.Provider PROVIDER = new HolderLookup.Provider() { };
    private static boolean booted;

    private TestHost() {
    }

    /**
     * The flag is set before the steps run, so a step that throws is not retried on a later call.
     * Order matters here. The content is registered before the mod is constructed. The dist is set
     * first, so the constructor sees a client. The two events fire last, so anything the
     * constructor hooked up receives them.
     */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        ExampleContent.register();
        FMLEnvironment.dist = Dist.CLIENT;
        new ForestryGeneticsFilters();
        FilterRegistrationEvent.REGISTER.invoke(FilterRegistry.INSTANCE);
        ClientFilterRegistrationEvent.REGISTER.invoke(FTBFilterSystemClientAPI.INSTANCE);
    }

    /** The filter made by the string factory that the mod registered. */
    public static ForestryGeneticsFilter filter(String value) {
        boot();
        // The null parent makes this a top-level filter. The cast fails if the factory registered
        // under the id builds another type.
        return (ForestryGeneticsFilter) FilterRegistry.INSTANCE.createFromString(ForestryGeneticsFilter.ID, null, value, PROVIDER);
    }

    public static ForestryGeneticsFilter filter(GeneticsFilterConfig config) {
        // Encoding first means the config reaches the filter the same way a saved string would.
        return filter(FilterConfigCodec.encode(config));
    }

    /** The example items: forest drone (analyzed), forest/meadows princess, birch sapling, dirt. */
    public static List<ItemStack> items() {
        boot();
        return ExampleContent.items();
    }

    /** The client with a player carrying the example items, showing the filter editing screen of the filter. */
    public static AbstractFilterScreen edit(SmartFilter filter) {
        Minecraft minecraft = new Minecraft(640, 400);
        minecraft.player = new LocalPlayer();
        List<ItemStack> items = items();
        // Slots are filled in list order from 0, so slot 0 holds the first example item.
        // ConfigScreenTest relies on this when it copies items.get(0).
        for (int slot = 0; slot < items.size(); slot++) minecraft.player.getInventory().items.set(slot, items.get(slot));
        AbstractFilterScreen parent = new AbstractFilterScreen(Component.literal("Filter"), filter) { };
        minecraft.setScreen(parent);
        // editFilter gives false when no config screen factory is registered for the filter's id.
        // That fails the test here instead of leaving the parent screen open.
        assertTrue(parent.editFilter());
        return parent;
    }

    public static <T extends AbstractWidget> T widget(Class<T> type, String message) {
        // Takes the first child of the type whose message matches exactly. The error names the
        // open screen's title to show where the lookup failed.
        return Minecraft.getInstance().screen.children().stream()
                .filter(type::isInstance).map(type::cast)
                .filter(widget -> widget.getMessage().getString().equals(message))
                .findFirst().orElseThrow(() -> new AssertionError("No widget " + message + " on " + screenTitle()));
    }

    public static void click(String message) {
        AbstractWidget widget = widget(AbstractWidget.class, message);
        // Clicks at the horizontal centre, 5 pixels below the top edge, which lies inside a
        // standard 20-pixel-high button. The label is the failure message.
        assertTrue(Minecraft.getInstance().click(widget.getX() + widget.getWidth() / 2, widget.getY() + 5), message);
    }

    public static CustomSelectionList<?> list() {
        return Minecraft.getInstance().screen.children().stream()
                .filter(CustomSelectionList.class::isInstance).map(child -> (CustomSelectionList<?>) child)
                .findFirst().orElseThrow();
    }

    /** Clicks the row of the current screen's list; fromRight 0 clicks near its left edge. */
    public static void clickRow(int index, int rowHeight, int fromRight) {
        CustomSelectionList<?> list = list();
        // For example, a list at x 80 with width 300 and fromRight 60 is clicked at x 320.
        // fromRight 0 gives x 100 instead.
        int x = fromRight == 0 ? list.getX() + 20 : list.getX() + list.getWidth() - fromRight;
        // This takes the row's top from index times height, corrects for scrolling, then adds half
        // a row. For example, with list y 50, index 2, height 22 and no scroll, y is 50 + 44 + 11
        // = 105. It assumes rows start at the list's top.
        int y = list.getY() + index * rowHeight - (int) list.getScrollAmount() + rowHeight / 2;
        assertTrue(Minecraft.getInstance().click(x, y));
    }

    /** The index of the first row whose narration holds the text. */
    public static int row(String text) {
        List<? extends CustomSelectionList.Entry<?>> rows = list().children();
        for (int index = 0; index < rows.size(); index++) {
            // The text only has to be contained in the narration, so the first row containing it
            // wins: "Oak" matches any row that mentions Oak.
            if (rows.get(index).getNarration().getString().contains(text)) return index;
        }
        throw new AssertionError("No row " + text);
    }

    public static String screenTitle() {
        return Minecraft.getInstance().screen.getTitle().getString();
    }
}
