// Stand-in for Forestry's genetic manager: the species types registered with it, in registration order.
package forestry.api.core.genetics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class IGeneticManager {
    private final List<ISpeciesType<?, ?>> speciesTypes = new ArrayList<>();

    public void registerSpeciesType(ISpeciesType<?, ?> type) {
        if (getSpeciesTypeSafe(type.id()) != null) throw new IllegalStateException("Duplicate species type " + type.id());
        speciesTypes.add(type);
    }

    public List<ISpeciesType<?, ?>> getSpeciesTypes() {
        return List.copyOf(speciesTypes);
    }

    public @Nullable ISpeciesType<?, ?> getSpeciesTypeSafe(ResourceLocation id) {
        return speciesTypes.stream().filter(type -> type.id().equals(id)).findFirst().orElse(null);
    }
}
