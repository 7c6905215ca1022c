// Stand-in for Forestry's IChromosome: one trait of a karyotype; a chromosome with a resolver refers to registered things by id.
package forestry.api.core.genetics.alleles;

import java.util.Locale;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public final class IChromosome<V> {
    private final ResourceLocation id;
    private final @Nullable Function<ResourceLocation, ?> resolver;

    public IChromosome(ResourceLocation id, @Nullable Function<ResourceLocation, ?> resolver) {
        this.id = id;
        this.resolver = resolver;
    }

    public ResourceLocation id() {
        return id;
    }

    public @Nullable Function<ResourceLocation, ?> resolver() {
        return resolver;
    }

    public String chromosomeTranslationKey() {
        return "chromosome." + id.getNamespace() + "." + id.getPath();
    }

    public String translationKey(V value) {
        return "allele." + id.getNamespace() + "." + id.getPath() + "." + String.valueOf(value).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "_");
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
