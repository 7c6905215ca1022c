// Stand-in for Forestry's ISpeciesType: a kind of genetic life (bees, trees, ...) with its life stages, karyotype and species.
package forestry.api.core.genetics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public final class ISpeciesType<S extends ISpecies<I>, I extends IIndividual> {
    private final ResourceLocation id;
    private final List<ILifeStage> lifeStages;
    private final IKaryotype karyotype;
    private final List<ISpecies<I>> species = new ArrayList<>();
    private final Map<ILifeStage, Item> items = new HashMap<>();

    public ISpeciesType(ResourceLocation id, List<ILifeStage> lifeStages, IKaryotype karyotype) {
        this.id = id;
        this.lifeStages = List.copyOf(lifeStages);
        this.karyotype = karyotype;
    }

    public ResourceLocation id() {
        return id;
    }

    public String getTranslationKey() {
        return "species_type." + id.getNamespace() + "." + id.getPath();
    }

    public List<ILifeStage> getLifeStages() {
        return lifeStages;
    }

    public IKaryotype getKaryotype() {
        return karyotype;
    }

    public List<ISpecies<I>> getAllSpecies() {
        return List.copyOf(species);
    }

    public @Nullable ISpecies<I> getSpeciesSafe(ResourceLocation speciesId) {
        return species.stream().filter(value -> value.id().equals(speciesId)).findFirst().orElse(null);
    }

    /** The species' default genome is the karyotype's defaults with its own species and the given alleles. */
    public ISpecies<I> registerSpecies(ResourceLocation speciesId, boolean secret, UnaryOperator<IGenome.Builder> alleles) {
        IGenome genome = alleles.apply(karyotype.genomeBuilder().set(karyotype.getSpeciesChromosome(), speciesId)).build();
        ISpecies<I> value = new ISpecies<>(this, speciesId, secret, genome);
        species.add(value);
        return value;
    }

    /** The item of the stage, carrying the individual. */
    public ItemStack createStack(IIndividual individual, ILifeStage stage) {
        // One item per stage is made on the first stack of that stage. In the game, Minecraft
        // takes new items into its registry only while it loads, so Forestry's items exist before
        // any stack is created.
        Item item = items.computeIfAbsent(stage, ignored -> new Item(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath() + "_" + stage.getSerializedName())));
        ItemStack stack = new ItemStack(item, 1);
        stack.set(IIndividualHandlerItem.INDIVIDUAL, new IIndividualHandlerItem(individual, stage));
        ISpecies<?> active = individual.getSpecies();
        stack.set(ItemStack.CUSTOM_NAME, Component.translatableWithFallback(active.getTranslationKey(), active.id().getPath())
                .append(" " + stage.getSerializedName()));
        return stack;
    }
}
