// Stand-in for FTB Filter System's ClientFilterRegistrationEvent: fired once on the client with the screen registry.
package dev.ftb.mods.ftbfiltersystem.api.client;

import dev.ftb.mods.ftbfiltersystem.api.event.Event;

public final class ClientFilterRegistrationEvent {
    public static final Event<ClientFilterRegistry> REGISTER = new Event<>();

    private ClientFilterRegistrationEvent() {
    }
}
