// Stand-in for Minecraft's CycleButton: each click steps to the next value and tells its listener.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final List<T> values;
    private final Function<T, Component> valueStringifier;
    private final Component caption;
    private final boolean displayOnlyValue;
    private final OnValueChange<T> onValueChange;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component caption, Builder<T> builder, OnValueChange<T> onValueChange) {
        super(x, y, width, height, caption);
        this.values = builder.values;
        this.valueStringifier = builder.valueStringifier;
        this.caption = caption;
        this.displayOnlyValue = builder.displayOnlyValue;
        this.onValueChange = onValueChange;
        // With no values, updateMessage below fails on values.get(0); the game's builder throws
        // IllegalStateException for an empty value list.
        this.index = Math.max(0, values.indexOf(builder.initialValue));
        updateMessage();
    }

    public static <T> Builder<T> builder(Function<T, Component> valueStringifier) {
        return new Builder<>(valueStringifier);
    }

    public T getValue() {
        return values.get(index);
    }

    /** Sets the shown value without calling the listener. */
    public void setValue(T value) {
        int found = values.indexOf(value);
        if (found >= 0) index = found;
        updateMessage();
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        // Clicks always step forward, so with three values index 2 wraps to 0; the game steps
        // backward while Shift is held.
        index = (index + 1) % values.size();
        updateMessage();
        onValueChange.onValueChange(this, getValue());
    }

    private void updateMessage() {
        Component value = valueStringifier.apply(getValue());
        setMessage(displayOnlyValue ? value : caption.copy().append(": ").append(value));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> valueStringifier;
        private List<T> values = List.of();
        private T initialValue;
        private boolean displayOnlyValue;

        private Builder(Function<T, Component> valueStringifier) {
            this.valueStringifier = valueStringifier;
        }

        @SafeVarargs
        public final Builder<T> withValues(T... values) {
            this.values = List.of(values);
            return this;
        }

        public Builder<T> withInitialValue(T initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public Builder<T> displayOnlyValue() {
            this.displayOnlyValue = true;
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component caption, OnValueChange<T> onValueChange) {
            return new CycleButton<>(x, y, width, height, caption, this, onValueChange);
        }
    }
}
