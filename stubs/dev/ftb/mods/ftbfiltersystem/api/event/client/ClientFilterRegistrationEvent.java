// Stand-in for FTB Filter System's ClientFilterRegistrationEvent: fired once on the client with the client API.
package dev.ftb.mods.ftbfiltersystem.api.event.client;

import dev.ftb.mods.ftbfiltersystem.api.client.FTBFilterSystemClientAPI;
import dev.ftb.mods.ftbfiltersystem.api.event.Event;

public final class ClientFilterRegistrationEvent {
    public static final Event<FTBFilterSystemClientAPI> REGISTER = new Event<>();

    private ClientFilterRegistrationEvent() {
    }
}
