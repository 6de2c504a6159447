// Stand-in for Minecraft's StateDefinition: the properties a block's states carry.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class StateDefinition<O, S> {
    private final S any;

    private StateDefinition(S any) {
        this.any = any;
    }

    public S any() {
        return any;
    }

    public static class Builder<O, S> {
        private final Map<IntegerProperty, Integer> defaults = new LinkedHashMap<>();

        public Builder<O, S> add(IntegerProperty property) {
            defaults.put(property, property.getMin());
            return this;
        }

        public StateDefinition<O, S> create(Function<Map<IntegerProperty, Integer>, S> factory) {
            // Builds only the default state, while Minecraft builds one state for each combination
            // of values.
            return new StateDefinition<>(factory.apply(defaults));
        }
    }
}
