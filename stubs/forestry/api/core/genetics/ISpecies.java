// Stand-in for Forestry's ISpecies: a species of a species type with its default genome.
package forestry.api.core.genetics;

import net.minecraft.resources.ResourceLocation;

public final class ISpecies<I extends IIndividual> {
    private final ISpeciesType<?, I> type;
    private final ResourceLocation id;
    private final boolean secret;
    private final IGenome defaultGenome;

    ISpecies(ISpeciesType<?, I> type, ResourceLocation id, boolean secret, IGenome defaultGenome) {
        this.type = type;
        this.id = id;
        this.secret = secret;
        this.defaultGenome = defaultGenome;
    }

    public ResourceLocation id() {
        return id;
    }

    public ISpeciesType<?, I> getType() {
        return type;
    }

    public String getTranslationKey() {
        return "species." + id.getNamespace() + "." + id.getPath();
    }

    public boolean isSecret() {
        return secret;
    }

    public IGenome getDefaultGenome() {
        return defaultGenome;
    }

    /** An unanalyzed individual with the default genome. */
    public IIndividual createIndividual() {
        return new IIndividual(type, defaultGenome, false);
    }
}
