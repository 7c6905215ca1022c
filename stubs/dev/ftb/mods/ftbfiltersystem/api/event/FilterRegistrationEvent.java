// Stand-in for FTB Filter System's FilterRegistrationEvent: fired once with the filter registry.
package dev.ftb.mods.ftbfiltersystem.api.event;

import dev.ftb.mods.ftbfiltersystem.api.FilterRegistry;

public final class FilterRegistrationEvent {
    public static final Event<FilterRegistry> REGISTER = new Event<>();

    private FilterRegistrationEvent() {
    }
}
