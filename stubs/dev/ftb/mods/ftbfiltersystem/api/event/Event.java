// Stand-in for the filter system's registration events: listeners that the host calls with its registry.
package dev.ftb.mods.ftbfiltersystem.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class Event<R> {
    private final List<Consumer<R>> listeners = new ArrayList<>();

    public void register(Consumer<R> listener) {
        listeners.add(listener);
    }

    /** Called by the host: every listener gets the registry. */
    public void invoke(R registry) {
        listeners.forEach(listener -> listener.accept(registry));
    }
}
