// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.Optional;

public class ListTag extends ArrayList<Object> {
    public Optional<CompoundTag> getCompound(int index) {
        // An index out of range throws here, while Minecraft's gives empty.
        return get(index) instanceof CompoundTag tag ? Optional.of(tag) : Optional.empty();
    }

    static Object copyOf(Object value) {
        if (value instanceof CompoundTag tag) {
            return tag.copy();
        }
        if (value instanceof ListTag list) {
            ListTag copy = new ListTag();
            list.forEach(element -> copy.add(copyOf(element)));
            return copy;
        }
        return value;
    }
}
