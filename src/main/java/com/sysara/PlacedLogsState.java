/*
 * Keeps a per-level set of block positions, packed into longs, that is saved with the world. The
 * set is thread-safe. add marks the data dirty on every call, but remove does so only when
 * something was actually removed. get fetches the instance from the level's data storage through
 * TYPE, or creates it there. TYPE's codec writes the set as a list of longs and rebuilds a fresh
 * instance from that list on load.
 */
package com.sysara;

import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

/**
 * Хранилище позиций бревен, поставленных игроком, сохраняемое вместе с миром.
 */
public class PlacedLogsState extends SavedData {

    /**
     * Set из BlockPos.asLong() — упакованных в long координат.
     */
    private final Set<Long> placed = ConcurrentHashMap.newKeySet();

    /**
     * The constructor reference supplies an empty state when nothing is saved yet. On load,
     * duplicate longs in the stored list collapse into one entry because placed is a set.
     */
    public static final SavedDataType<PlacedLogsState> TYPE = new SavedDataType<>(
        Identifier.withDefaultNamespace("sysara_placed_logs"),
        PlacedLogsState::new,
        Codec.LONG.listOf().xmap(
            list -> {
                PlacedLogsState s = new PlacedLogsState();
                s.placed.addAll(list);
                return s;
            },
            ps -> new ArrayList<>(ps.placed)
        ),
        DataFixTypes.SAVED_DATA_MAP_DATA
    );

    public void add(BlockPos pos) {
        placed.add(pos.asLong());
        setDirty();
    }

    public void remove(BlockPos pos) {
        // Marks the data dirty only if the position was present, so removing an unknown position
        // schedules no save.
        if (placed.remove(pos.asLong())) {
            setDirty();
        }
    }

    public boolean contains(BlockPos pos) {
        return placed.contains(pos.asLong());
    }

    public static PlacedLogsState get(ServerLevel world) {
        return world.getDataStorage().computeIfAbsent(TYPE);
    }
}
