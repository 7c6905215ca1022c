// Stand-in for Forestry's item handler: the individual and life stage that a genetic item carries.
package forestry.api.core.genetics;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

public record IIndividualHandlerItem(IIndividual individual, ILifeStage stage) {
    public static final DataComponentType<IIndividualHandlerItem> INDIVIDUAL = new DataComponentType<>("forestry:individual");

    /** Null when the stack carries no individual. */
    public static @Nullable IIndividualHandlerItem get(ItemStack stack) {
        return stack.get(INDIVIDUAL);
    }
}
