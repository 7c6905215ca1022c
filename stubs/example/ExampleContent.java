// Part of the example that plays the hosts: a little Forestry content registered with the Forestry stand-in.
package example;

import forestry.api.IForestryApi;
import forestry.api.core.genetics.IKaryotype;
import forestry.api.core.genetics.ILifeStage;
import forestry.api.core.genetics.ISpecies;
import forestry.api.core.genetics.ISpeciesType;
import forestry.api.core.genetics.alleles.IChromosome;

import java.util.List;
import java.util.Locale;

import net.minecraft.core.Vec3i;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ExampleContent {
    public static final ResourceLocation BEE = id("bee");
    public static final ResourceLocation TREE = id("tree");
    public static final IChromosome<ResourceLocation> BEE_SPECIES = new IChromosome<>(BEE, species -> speciesOf(BEE, species));
    public static final IChromosome<Float> SPEED = new IChromosome<>(id("speed"), null);
    public static final IChromosome<Integer> LIFESPAN = new IChromosome<>(id("lifespan"), null);
    public static final IChromosome<Boolean> NEVER_SLEEPS = new IChromosome<>(id("never_sleeps"), null);
    public static final IChromosome<Vec3i> TERRITORY = new IChromosome<>(id("territory"), null);
    public static final IChromosome<ResourceLocation> EFFECT = new IChromosome<>(id("effect"), effect -> effect);
    public static final IChromosome<Tolerance> TEMPERATURE_TOLERANCE = new IChromosome<>(id("temperature_tolerance"), null);
    public static final IChromosome<ResourceLocation> TREE_SPECIES = new IChromosome<>(TREE, species -> speciesOf(TREE, species));
    public static final IChromosome<Float> HEIGHT = new IChromosome<>(id("height"), null);
    public static final IChromosome<Boolean> FIREPROOF = new IChromosome<>(id("fireproof"), null);

    private static boolean registered;

    private ExampleContent() {
    }

    public enum BeeStage implements ILifeStage {
        DRONE, PRINCESS, QUEEN;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum TreeStage implements ILifeStage {
        SAPLING, POLLEN;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    public enum Tolerance implements StringRepresentable {
        NONE, BOTH_1, BOTH_2;

        @Override
        public String getSerializedName() {
            return name().toLowerCase(Locale.ROOT);
        }
    }

    /** Registers two species types with their species once; later calls do nothing. */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        ISpeciesType<?, ?> bee = new ISpeciesType<>(BEE, List.of(BeeStage.values()), IKaryotype.builder(BEE_SPECIES, id("forest"))
                .set(SPEED, 1.0f)
                .set(LIFESPAN, 20)
                .set(NEVER_SLEEPS, false)
                .set(TERRITORY, new Vec3i(9, 6, 9))
                .set(EFFECT, id("none"))
                .set(TEMPERATURE_TOLERANCE, Tolerance.NONE)
                .build());
        bee.registerSpecies(id("forest"), false, genome -> genome);
        bee.registerSpecies(id("meadows"), false, genome -> genome.set(SPEED, 0.8f).set(EFFECT, id("regeneration")));
        bee.registerSpecies(id("industrious"), true, genome -> genome.set(SPEED, 1.2f, 1.4f).set(NEVER_SLEEPS, true)
                .set(TERRITORY, new Vec3i(11, 8, 11)).set(TEMPERATURE_TOLERANCE, Tolerance.BOTH_1));
        ISpeciesType<?, ?> tree = new ISpeciesType<>(TREE, List.of(TreeStage.values()), IKaryotype.builder(TREE_SPECIES, id("oak"))
                .set(HEIGHT, 1.0f)
                .set(FIREPROOF, false)
                .build());
        tree.registerSpecies(id("oak"), false, genome -> genome);
        tree.registerSpecies(id("birch"), false, genome -> genome.set(HEIGHT, 1.5f).set(FIREPROOF, true));
        IForestryApi.INSTANCE.getGeneticManager().registerSpeciesType(bee);
        IForestryApi.INSTANCE.getGeneticManager().registerSpeciesType(tree);
    }

    /** The example items: an analyzed forest drone, a forest/meadows hybrid princess, a birch sapling and a dirt block. */
    public static List<ItemStack> items() {
        register();
        ISpeciesType<?, ?> bee = type(BEE);
        ISpecies<?> forest = bee.getSpeciesSafe(id("forest"));
        var hybrid = forest.getDefaultGenome().toBuilder()
                .set(BEE_SPECIES, id("forest"), id("meadows"))
                .set(SPEED, 1.0f, 0.8f)
                .set(EFFECT, id("none"), id("regeneration"))
                .build();
        ISpecies<?> birch = type(TREE).getSpeciesSafe(id("birch"));
        return List.of(
                bee.createStack(forest.createIndividual().analyze(), BeeStage.DRONE),
                bee.createStack(new forestry.api.core.genetics.IIndividual(bee, hybrid, false), BeeStage.PRINCESS),
                type(TREE).createStack(birch.createIndividual(), TreeStage.SAPLING),
                new ItemStack(new Item(ResourceLocation.fromNamespaceAndPath("minecraft", "dirt")), 1));
    }

    public static ISpeciesType<?, ?> type(ResourceLocation typeId) {
        return IForestryApi.INSTANCE.getGeneticManager().getSpeciesTypeSafe(typeId);
    }

    private static Object speciesOf(ResourceLocation typeId, ResourceLocation speciesId) {
        return type(typeId).getSpeciesSafe(speciesId);
    }

    public static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("forestry", path);
    }
}
