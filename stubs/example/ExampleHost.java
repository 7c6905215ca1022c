// The start: a short example that plays the hosts' part (NeoForge, FTB Filter System, Forestry and the Minecraft client) and no more.
package example;

import com.lordarix.forestrygeneticsfilters.ForestryGeneticsFilters;
import com.lordarix.forestrygeneticsfilters.filter.ForestryGeneticsFilter;

import dev.ftb.mods.ftbfiltersystem.api.FilterException;
import dev.ftb.mods.ftbfiltersystem.api.FilterRegistry;
import dev.ftb.mods.ftbfiltersystem.api.client.FTBFilterSystemClientAPI;
import dev.ftb.mods.ftbfiltersystem.api.client.gui.AbstractFilterScreen;
import dev.ftb.mods.ftbfiltersystem.api.event.FilterRegistrationEvent;
import dev.ftb.mods.ftbfiltersystem.api.event.client.ClientFilterRegistrationEvent;
import dev.ftb.mods.ftbfiltersystem.api.filter.SmartFilter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.FMLEnvironment;

public final class ExampleHost {
    private ExampleHost() {
    }

    /** Argument: a filter string; none, or a blank one, gives match-all. */
    public static void main(String[] args) throws Exception {
        String value = args.length > 0 ? args[0] : "";
        HolderLookup.Provider registryAccess = new HolderLookup.Provider() { };

        List<ItemStack> items = ExampleContent.items();
        Minecraft minecraft = new Minecraft(640, 400);
        minecraft.player = new LocalPlayer();
        for (int slot = 0; slot < items.size(); slot++) {
            minecraft.player.getInventory().items.set(slot, items.get(slot));
        }

        // Here the side is set by plain assignment, while in NeoForge the loader decides it at
        // start-up and mods only read it.
        FMLEnvironment.dist = Dist.CLIENT;
        // In NeoForge the loader constructs the mod class itself; here it is constructed by hand,
        // before either registration event is fired.
        new ForestryGeneticsFilters();
        FilterRegistrationEvent.REGISTER.invoke(FilterRegistry.INSTANCE);
        ClientFilterRegistrationEvent.REGISTER.invoke(FTBFilterSystemClientAPI.INSTANCE);

        SmartFilter filter;
        try {
            filter = FilterRegistry.INSTANCE.createFromString(ForestryGeneticsFilter.ID, null, value, registryAccess);
        } catch (FilterException error) {
            System.err.println("Invalid filter string: " + error.getMessage());
            System.exit(1);
            return;
        }
        System.out.println("Summary: " + filter.getDisplayArg(registryAccess).getString());
        System.out.println("String:  " + filter.getStringArg(registryAccess));
        for (ItemStack item : items) {
            System.out.printf("  %-24s %s%n", item.getHoverName().getString(), filter.test(item) ? "matches" : "does not match");
        }

        AbstractFilterScreen editing = new AbstractFilterScreen(Component.literal("Filter"), filter) { };
        minecraft.setScreen(editing);
        editing.editFilter();
        Path png = Path.of("target", "config-screen.png").toAbsolutePath();
        Files.createDirectories(png.getParent());
        minecraft.render(-1, -1).writePng(png);
        System.out.println("Config screen: " + png);
    }
}
