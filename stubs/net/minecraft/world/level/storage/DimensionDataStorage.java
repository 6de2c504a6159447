// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, loaded from its last save.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class DimensionDataStorage {
    private final Map<SavedDataType<?>, SavedData> cache = new HashMap<>();
    private final CompoundTag saved;

    public DimensionDataStorage(CompoundTag saved) {
        this.saved = saved;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) cache.computeIfAbsent(type, t -> saved.contains(type.id().toString())
                ? type.codec().decode(saved.get(type.id().toString()))
                : type.constructor().get());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag save() {
        // Dirty flags stay set here, while Minecraft clears each one after writing that data to
        // its own file.
        cache.forEach((type, data) -> {
            if (data.isDirty()) {
                saved.put(type.id().toString(), ((SavedDataType) type).codec().encode(data));
            }
        });
        return saved;
    }
}
