// Stand-in for Minecraft's ItemStack: an item, a count and the data components it carries.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    /** A name that replaces the item's own, as the game's custom name does. */
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name");

    private final @Nullable Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(@Nullable Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    @SuppressWarnings("unchecked")
    public <T> @Nullable T get(DataComponentType<T> type) {
        return isEmpty() ? null : (T) components.get(type);
    }

    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    public Component getHoverName() {
        Component name = get(CUSTOM_NAME);
        return name != null ? name : item == null ? Component.literal("Air") : item.getName();
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        // Compares stored items directly, so a zero-count stack of an item differs from EMPTY,
        // while the game reads every empty stack as air.
        return first.item == second.item && Objects.equals(first.components, second.components);
    }

    @Override
    public String toString() {
        return count + " " + getHoverName().getString();
    }
}
