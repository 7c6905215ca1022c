package com.lordarix.forestrygeneticsfilters.client;

import com.lordarix.forestrygeneticsfilters.client.screen.ForestryGeneticsFilterScreen;
import com.lordarix.forestrygeneticsfilters.filter.ForestryGeneticsFilter;

import dev.ftb.mods.ftbfiltersystem.api.event.client.ClientFilterRegistrationEvent;

/**
 * Client-only setup. Only the client dist calls this, so a dedicated server never loads it.
 */
public final class ClientBootstrap {
    private ClientBootstrap() {
    }

    public static void init() {
        ClientFilterRegistrationEvent.REGISTER.register(api -> api.registerFilterScreenFactory(
                ForestryGeneticsFilter.ID,
                ForestryGeneticsFilterScreen::new));
    }
}
