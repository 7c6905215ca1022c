/*
 * Registers the Forestry genetics filter with the FTB Filter System when the mod is built, giving
 * it the filter's id, a parser for its saved string form and a no-argument constructor, then runs
 * extra setup on the client only.
 */
package com.lordarix.forestrygeneticsfilters;

import com.lordarix.forestrygeneticsfilters.client.ClientBootstrap;
import com.lordarix.forestrygeneticsfilters.filter.ForestryGeneticsFilter;

import dev.ftb.mods.ftbfiltersystem.api.event.FilterRegistrationEvent;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** NeoForge entrypoint for the integration. */
@Mod(ForestryGeneticsFilters.MOD_ID)
public final class ForestryGeneticsFilters {
    public static final String MOD_ID = "forestrygeneticsfilters";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    public ForestryGeneticsFilters() {
        // The lambda is a listener on the filter system's registration event, so the filter is
        // added whenever that event is posted, not at this line.
        FilterRegistrationEvent.REGISTER.register(registry -> registry.register(
                ForestryGeneticsFilter.ID,
                ForestryGeneticsFilter::fromString,
                ForestryGeneticsFilter::new));

        // The physical-side check keeps ClientBootstrap, which is client code, from being called
        // on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientBootstrap.init();
        }
    }
}
