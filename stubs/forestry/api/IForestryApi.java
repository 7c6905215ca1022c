// Stand-in for Forestry's API entry point: the game's Forestry provides the real one.
package forestry.api;

import forestry.api.core.genetics.IGeneticManager;

public final class IForestryApi {
    public static final IForestryApi INSTANCE = new IForestryApi();

    private final IGeneticManager geneticManager = new IGeneticManager();

    private IForestryApi() {
    }

    public IGeneticManager getGeneticManager() {
        return geneticManager;
    }
}
