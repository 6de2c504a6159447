/*
 * Fells whole trees on the server when a log, or a mushroom block if the config allows it, is
 * broken with an axe. A flood fill gathers the connected logs, narrows them to one tree and
 * collects that tree's leaves. The tree is then removed in one of three ways: layer by layer
 * through a queue that tick() drains each server tick, all at once after enough hits on
 * chopping-log stumps, or by spawning a falling-tree entity. Mining speed on big trees is also
 * scaled down, using a per-level size cache whose age is measured by TICK_COUNTER. init() must run
 * first so the break, tick and stop hooks exist.
 */
package com.sysara;

import com.sysara.block.ChoppingLogBlock;
import com.sysara.block.ChoppingLogBlockEntity;
import com.sysara.config.FellingConfig;
import com.sysara.entity.FallingTreeEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;

public final class FellingHandler {

    /**
     * Upper bound on positions collectLogs returns; the flood fill stops taking new positions once
     * the result holds this many, so the count never exceeds 1024.
     */
    private static final int MAX_LOGS = 1024;
    /**
     * Soft cap on the leaf set: collectAttachedLeaves checks it before each frontier expansion,
     * and one expansion can add up to six leaves. The initial seeding from logs is not capped.
     */
    private static final int MAX_LEAVES = 2048;
    /**
     * Expansion rounds after the seed leaves that touch a log face, so a leaf counts only if it is
     * at most five face-steps from a log.
     */
    private static final int LEAVES_MAX_DEPTH = 4;
    /**
     * Ticks before the lowest log layer dissolves; higher layers add dissolveTicksPerLayer per
     * block of height on top of this.
     */
    private static final int DISSOLVE_START_DELAY = 2;
    /**
     * Extra ticks that leaves wait beyond the logs at the same height, so a layer's leaves go
     * after its logs.
     */
    private static final int DISSOLVE_LEAVES_EXTRA_DELAY = 4;
    /**
     * Pending dissolve removals. Entries are added by scheduleDissolve and consumed only by
     * tick().
     */
    private static final Deque<RemovalTask> QUEUE = new ArrayDeque<>();

    /**
     * Maps a level to packed BlockPos longs, each paired with an entry of {tree size, tick
     * computed}. Weak keys let a level's entries go once the level is no longer referenced.
     */
    private static final Map<Level, Map<Long, long[]>> TREE_SIZE_CACHE = 
        Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * An entry is reused while fewer than this many ticks have passed since it was computed.
     */
    private static final int TREE_SIZE_CACHE_TTL_TICKS = 100;
    /**
     * Counts completed server ticks and is shared by all levels. It only moves forward in tick(),
     * so cache ages are measured in server ticks.
     */
    private static long TICK_COUNTER = 0L;

    private static final Set<Block> MUSHROOM_BLOCKS = Set.of(
            Blocks.BROWN_MUSHROOM_BLOCK, Blocks.RED_MUSHROOM_BLOCK, Blocks.MUSHROOM_STEM);

    private FellingHandler() {
    }

    /**
     * Each call registers another set of listeners, so this belongs in one-time mod
     * initialisation.
     */
    public static void init() {
        PlayerBlockBreakEvents.BEFORE.register(FellingHandler::beforeBlockBroken);
        ServerTickEvents.END_SERVER_TICK.register(server -> tick());
        // Dropping queued tasks on server stop keeps removals that reference a stopped server's
        // levels and players from running later.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> QUEUE.clear());
    }

    /**
     * Null-safe and air-safe, so it can be fed states read from anywhere.
     */
    private static boolean isMushroomWood(BlockState state) {
        return state != null && !state.isAir() && MUSHROOM_BLOCKS.contains(state.getBlock());
    }

    /**
     * Logs always qualify; mushroom blocks qualify only while chopMushrooms is on.
     */
    private static boolean isChoppingCandidate(BlockState state) {
        if (inTag(state, BlockTags.LOGS)) return true;
        return FellingConfig.INSTANCE.chopMushrooms && isMushroomWood(state);
    }

    /**
     * Records only log-tag blocks, and only on server levels. Mushroom blocks are never recorded,
     * so the placed-log rule below never applies to them.
     */
    public static void onBlockPlaced(Level world, BlockPos pos, BlockState state) {
        if (world instanceof ServerLevel serverWorld && inTag(state, BlockTags.LOGS)) {
            PlacedLogsState.get(serverWorld).add(pos);
        }
    }

    /**
     * Fabric's BEFORE hook: returning true lets the vanilla break go ahead, and false cancels it
     * because this handler has already removed, scheduled or converted the blocks itself.
     */
    public static boolean beforeBlockBroken(Level world, Player player, BlockPos pos, BlockState state, BlockEntity blockEntity) {
        if (!(world instanceof ServerLevel serverWorld)) {
            return true;
        }
        // Stumps are routed before any axe or crouch check, so any hit on a chopping log advances
        // or finishes that chop.
        if (state.getBlock() instanceof ChoppingLogBlock) {
            return continueChop(serverWorld, player, pos, state);
        }
        if (!isChoppingCandidate(state)) {
            return true;
        }
        FellingConfig cfg = FellingConfig.INSTANCE;
        // Each early return hands the block back to vanilla breaking. The order puts the cheap
        // player checks before the flood fill.
        if (cfg.shiftToDisable && player.isCrouching()) {
            return true;
        }
        // Survival players need an axe in the main hand, while creative players may use anything;
        // the next check then gates creative on chopInCreative.
        if (!player.getAbilities().instabuild && !itemInTag(player.getMainHandItem(), ItemTags.AXES)) {
            return true;
        }
        if (player.getAbilities().instabuild && !cfg.chopInCreative) {
            return true;
        }
        PlacedLogsState placedLogs = PlacedLogsState.get(serverWorld);
        // A log recorded by onBlockPlaced breaks as a single block unless fastBreakPlacedLogs is
        // set.
        if (placedLogs.contains(pos) && !cfg.fastBreakPlacedLogs) {
            return true;
        }
        if (!canModify(serverWorld, player, pos)) {
            return true;
        }

        // Decides whether the flood follows mushroom blocks or log-tag blocks; leaves are skipped
        // for mushrooms.
        boolean mushroomKind = FellingConfig.INSTANCE.chopMushrooms && isMushroomWood(state);
        List<BlockPos> logs = collectLogs(serverWorld, pos, mushroomKind);
        List<BlockPos> leaves = mushroomKind ? List.of() : collectAttachedLeaves(serverWorld, logs);
        // The collection runs before this test because the size and height rule needs the sorted
        // log list.
        if (!isRealTree(logs)) {
            return true;
        }

        // Without animation the logs are queued for layered removal, base saplings are tried
        // straight away, and the tool loses half a point per log.
        if (!cfg.fallAnimation) {
            fellInstantly(serverWorld, player, logs, leaves, placedLogs);
            tryPlantSaplings(serverWorld, getBaseLayer(logs), state);
            damageTool(player, harvestToolDamage(logs.size()));
            return false;
        }

        // A break on any block in the 3x3x3 box around an existing stump counts as another hit on
        // that stump instead of starting a second chop.
        if (FellingConfig.MODE_CHOP.equals(cfg.animationMode)) {
            BlockPos linked = findLinkedChop(serverWorld, pos);
            if (linked != null) {
                return continueChop(serverWorld, player, linked, serverWorld.getBlockState(linked));
            }
            if (logs.size() <= 1) {
                return true;
            }
            // Only the base layer is converted here and the rest of the tree stays in place until
            // the chop finishes; each hit costs one durability point.
            startChop(serverWorld, pos, state, logs);
            damageTool(player, 1);
            return false;
        }

        // logs.get(0) is a lowest log, so the entity is anchored at the trunk base.
        // fellWithAnimation already tries saplings, and this second attempt places nothing where
        // the first succeeded because plantSaplingAt needs air.
        fellWithAnimation(serverWorld, player, logs.get(0), state, logs, leaves, placedLogs);
        tryPlantSaplings(serverWorld, getBaseLayer(logs), state);
        damageTool(player, harvestToolDamage(logs.size()));
        return false;
    }

    /**
     * Half a point per log, at least one: 9 logs give 4, and 1 log gives max(1, 0) = 1.
     */
    private static int harvestToolDamage(int logsCount) {
        return Math.max(1, logsCount / 2);
    }

    /**
     * Scales per-tick mining progress on a candidate block; every early return keeps vanilla
     * speed. In chop mode the speed is never changed, because a tree there takes several hits
     * anyway.
     */
    public static float adjustLogBreakingDelta(BlockState state, BlockGetter world, BlockPos pos, Player player, float delta) {
        if (!isChoppingCandidate(state)) {
            return delta;
        }
        if (!player.getAbilities().instabuild && !itemInTag(player.getMainHandItem(), ItemTags.AXES)) {
            return delta;
        }
        FellingConfig cfg = FellingConfig.INSTANCE;
        if (cfg.shiftToDisable && player.isCrouching()) {
            return delta;
        }
        if (cfg.fallAnimation && FellingConfig.MODE_CHOP.equals(cfg.animationMode)) {
            return delta;
        }
        // Placed logs are only looked up when the getter is a server level; other getters skip
        // this exemption.
        if (!cfg.fastBreakPlacedLogs && world instanceof ServerLevel serverWorld && PlacedLogsState.get(serverWorld).contains(pos)) {
            return delta;
        }
        int size;
        // Any failure while measuring the tree leaves the speed unchanged rather than breaking the
        // mining call.
        try {
            size = cachedTreeSize(world, pos);
        } catch (Exception ignored) {
            return delta;
        }
        if (size <= 1) {
            return delta;
        }
        // Larger trees break slower; efficiency and haste partly offset the slowdown.
        float factor = Mth.clamp(1.0F - size * 0.025F + enchantCompensation(player), 0.15F, 1.0F);
        // Worked example: a 20-log tree without enchantments gives 1 - 0.5 = 0.5, so half speed. A
        // 40-log tree gives 0.0, clamped up to 0.15. Efficiency V adds min(0.15, 0.12) = 0.12.
        return delta * factor;
    }

    /**
     * Adds 0.03 per Efficiency level and 0.02 per Haste level, capped at 0.12; Efficiency III with
     * Haste II gives 0.09 + 0.04 = 0.13, which is cut to 0.12. Any lookup failure counts as no
     * bonus.
     */
    private static float enchantCompensation(Player player) {
        try {
            ItemStack tool = player.getMainHandItem();
            int efficiency = EnchantmentHelper.getItemEnchantmentLevel(
                    player.level().registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                            .getOrThrow(Enchantments.EFFICIENCY),
                    tool);
            int haste = 0;
            var effect = player.getEffect(MobEffects.HASTE);
            if (effect != null) {
                haste = effect.getAmplifier() + 1;
            }
            return Math.min(efficiency * 0.03F + haste * 0.02F, 0.12F);
        } catch (Exception e) {
            return 0.0F;
        }
    }

    /**
     * Caches by the exact position being mined, so repeated calls while one block is being mined
     * reuse one flood fill for up to TREE_SIZE_CACHE_TTL_TICKS. Getters that are not a Level
     * return 0, which adjustLogBreakingDelta treats as no slowdown.
     */
    private static int cachedTreeSize(BlockGetter world, BlockPos pos) {
        if (world instanceof Level w) {
            long key = pos.asLong();
            var cache = TREE_SIZE_CACHE.computeIfAbsent(w, k -> new ConcurrentHashMap<>());
            long now = TICK_COUNTER;
            // Entry layout: [tree size, tick it was computed at]
            long[] entry = cache.get(key);
            if (entry != null && now - entry[1] < TREE_SIZE_CACHE_TTL_TICKS) {
                return (int) entry[0];
            }
            List<BlockPos> logs = collectLogs(w, pos, FellingConfig.INSTANCE.chopMushrooms && isMushroomWood(w.getBlockState(pos)));
            // Structures that fail isRealTree are stored as 0, so they are not re-flooded on every
            // call while the entry is fresh.
            int size = isRealTree(logs) ? logs.size() : 0;
            cache.put(key, new long[]{size, now});
            return size;
        }
        return 0;
    }

    /**
     * Slower dissolve for bigger trees: 30 logs give 2 + 1 = 3 ticks per layer, and 300 logs give
     * 14, clamped to 12.
     */
    private static int dissolveTicksPerLayer(int logsCount) {
        return Mth.clamp(2 + logsCount / 24, 2, 12);
    }

    /**
     * Relies on the list being sorted by ascending Y, as collectLogs returns it, so first and last
     * give the height span. Four logs stacked from y=64 to y=67 span 3 and pass; three logs never
     * pass.
     */
    private static boolean isRealTree(List<BlockPos> logs) {
        if (logs.size() < 4) {
            return false;
        }
        int height = logs.get(logs.size() - 1).getY() - logs.get(0).getY();
        return height >= 3;
    }

    /**
     * Also relies on ascending Y order: the first entry has the lowest Y, and every position
     * sharing that Y is returned.
     */
    private static List<BlockPos> getBaseLayer(List<BlockPos> logs) {
        if (logs.isEmpty()) {
            return List.of();
        }
        int minY = logs.get(0).getY();
        ArrayList<BlockPos> result = new ArrayList<>();
        for (BlockPos p : logs) {
            if (p.getY() == minY) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Derives a wood name from the log's registry path, then tries sapling names in the same
     * namespace. For example, stripped_birch_log gives birch, then birch_sapling.
     */
    private static BlockState findSaplingFor(BlockState logState) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(logState.getBlock());
        String path = id.getPath();
        String stripped = path.startsWith("stripped_") ? path.substring("stripped_".length()) : path;
        String wood = null;
        for (String suffix : new String[] { "_log", "_wood", "_stem", "_hyphae", "_trunk" }) {
            if (stripped.endsWith(suffix)) {
                wood = stripped.substring(0, stripped.length() - suffix.length());
                break;
            }
        }
        if (wood == null) {
            wood = stripped;
        }
        // Handles names where removing the suffix leaves a trailing underscore.
        if (wood.endsWith("_")) {
            wood = wood.substring(0, wood.length() - 1);
        }

        // Tries wood_sapling and then a bare sapling, or mangrove_propagule for mangrove. A
        // candidate must exist and itself pass isSaplingBlock.
        for (String candidate : saplingNameCandidates(wood)) {
            Identifier sid = Identifier.fromNamespaceAndPath(id.getNamespace(), candidate);
            if (BuiltInRegistries.BLOCK.containsKey(sid)) {
                BlockState s = BuiltInRegistries.BLOCK.getValue(sid).defaultBlockState();
                if (!s.isAir() && isSaplingBlock(s)) {
                    return s;
                }
            }
        }

        // Fall back to the sapling in the same namespace whose name best matches the wood name.
        BlockState best = null;
        int bestScore = 0;
        for (Block block : BuiltInRegistries.BLOCK) {
            Identifier bid = BuiltInRegistries.BLOCK.getKey(block);
            if (isSaplingPath(bid.getPath()) && bid.getNamespace().equals(id.getNamespace())) {
                int score = commonPrefixLength(bid.getPath(), wood);
                if (score > bestScore) {
                    bestScore = score;
                    best = block.defaultBlockState();
                }
            }
        }
        // Requires a shared prefix of at least min(3, wood length). crimson_stem gives crimson,
        // whose best vanilla match is cherry_sapling with prefix 1, so no sapling is returned.
        return bestScore >= Math.min(3, wood.length()) ? best : null;
    }

    private static boolean isSaplingBlock(BlockState state) {
        return isSaplingPath(BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath());
    }

    /**
     * The mangrove propagule is the one name accepted that has no _sapling ending.
     */
    private static boolean isSaplingPath(String path) {
        return path.equals("mangrove_propagule") || path.endsWith("_sapling");
    }

    private static List<String> saplingNameCandidates(String wood) {
        return wood.equals("mangrove") ? List.of("mangrove_propagule")
                : List.of(wood + "_sapling", "sapling");
    }

    /**
     * Counts matching leading characters: oak and oak_sapling share 3.
     */
    private static int commonPrefixLength(String a, String b) {
        int n = Math.min(a.length(), b.length());
        int i = 0;
        while (i < n && a.charAt(i) == b.charAt(i)) {
            i++;
        }
        return i;
    }

    /**
     * Plants only where the target is air and the block below is in the dirt tag, so it never
     * overwrites a block or leaves a floating sapling.
     */
    private static void plantSaplingAt(ServerLevel world, BlockPos pos, BlockState logState) {
        if (!FellingConfig.INSTANCE.autoSapling) {
            return;
        }
        BlockState sapling = findSaplingFor(logState);
        if (sapling == null) {
            return;
        }
        BlockPos below = pos.below();
        if (inTag(world.getBlockState(below), BlockTags.DIRT) && world.getBlockState(pos).isAir()) {
            world.setBlockAndUpdate(pos, sapling);
        }
    }

    /**
     * The set removes repeated positions, which matters because continueChop merges base logs with
     * stump positions.
     */
    private static void tryPlantSaplings(ServerLevel world, List<BlockPos> basePositions, BlockState logState) {
        if (!FellingConfig.INSTANCE.autoSapling || basePositions.isEmpty()) {
            return;
        }
        HashSet<BlockPos> planted = new HashSet<>();
        for (BlockPos p : basePositions) {
            if (planted.add(p)) {
                plantSaplingAt(world, p, logState);
            }
        }
    }

    /**
     * Extra fruit drops for a few leaf types, decided by registry path. Fortune multiplies the
     * chance by 1 + 0.5 per level, so oak leaves with Fortune III give 0.05 × 2.5 = 0.125. A
     * failed enchantment lookup keeps the plain chance.
     */
    public static void dropLeafBonuses(ServerLevel world, BlockPos pos, BlockState leafState, Player toolHolder) {
        Item fruit;
        float chance;
        switch (BuiltInRegistries.BLOCK.getKey(leafState.getBlock()).getPath()) {
            case "oak_leaves", "dark_oak_leaves" -> { fruit = Items.APPLE; chance = 0.05F; }
            case "azalea_leaves" -> { fruit = Items.AZALEA; chance = 0.08F; }
            case "flowering_azalea_leaves" -> { fruit = Items.FLOWERING_AZALEA; chance = 0.08F; }
            case "cherry_leaves" -> { fruit = Items.PINK_PETALS; chance = 0.10F; }
            default -> { return; }
        }
        float fortuneMultiplier = 1.0F;
        if (toolHolder != null) {
            try {
                int level = EnchantmentHelper.getItemEnchantmentLevel(
                    world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT)
                        .getOrThrow(Enchantments.FORTUNE),
                    toolHolder.getMainHandItem());
                fortuneMultiplier = 1.0F + level * 0.5F;
            } catch (Exception e) {
            }
        }
        if (world.getRandom().nextFloat() < chance * fortuneMultiplier) {
            Block.popResource(world, pos, new ItemStack(fruit));
        }
    }

    /**
     * A null player and any player that is not a ServerPlayer are allowed; creative players skip
     * the interaction check.
     */
    private static boolean canModify(ServerLevel world, Player player, BlockPos pos) {
        if (player == null) {
            return true;
        }
        if (player instanceof ServerPlayer sp) {
            if (sp.getAbilities().instabuild) {
                return true;
            }
            return sp.mayInteract(world, pos);
        }
        return true;
    }

    private static void fellWithAnimation(ServerLevel world, Player player, BlockPos origin, BlockState baseLogState, List<BlockPos> logs, List<BlockPos> leaves, PlacedLogsState placedLogs) {
        // The horizontal vector from the player to the origin's block centre, so the tree tips
        // away from whoever cut it.
        Vec3 awayFromPlayer = new Vec3(origin.getX() + 0.5 - player.getX(), 0, origin.getZ() + 0.5 - player.getZ());
        Direction fallDir = Direction.getApproximateNearest(awayFromPlayer.x, 0, awayFromPlayer.z);
        // Falls back to the opposite of the player's facing if no direction comes back.
        if (fallDir == null) {
            fallDir = player.getDirection().getOpposite();
        }

        // Pivot at the centre of the trunk's base layer, relative to the origin.
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE, minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
        // Uses block edges, with the max side at x+1 and z+1. A 2x2 base at x 10..11 and z 5..6,
        // with the origin at (10, 5), gives a pivot of (11 - 10, 6 - 5) = (1.0, 1.0), the shared
        // inner corner.
        int baseY = logs.get(0).getY();
        for (BlockPos p : logs) {
            if (p.getY() != baseY) {
                continue;
            }
            minX = Math.min(minX, p.getX());
            maxX = Math.max(maxX, p.getX() + 1);
            minZ = Math.min(minZ, p.getZ());
            maxZ = Math.max(maxZ, p.getZ() + 1);
        }
        float pivotX = (minX + maxX) / 2.0F - origin.getX();
        float pivotZ = (minZ + maxZ) / 2.0F - origin.getZ();

        ArrayList<FallingTreeEntity.BlockInfo> infos = new ArrayList<>(logs.size() + leaves.size());
        // Logs first, then leaves. Each block's state is read before removal so the entity can
        // render it, while its loot and leaf bonuses drop at the original spot right away.
        for (List<BlockPos> group : List.of(logs, leaves)) {
            for (BlockPos p : group) {
                if (!canModify(world, player, p)) {
                    continue;
                }
                BlockState s = world.getBlockState(p);
                infos.add(new FallingTreeEntity.BlockInfo(p.subtract(origin), s));
                dropLoot(world, player, p, s);
                if (inTag(s, BlockTags.LEAVES)) {
                    dropLeafBonuses(world, p, s, player);
                }
                world.removeBlock(p, false);
                // Clears the placed-log record so a later block placed here starts unrecorded.
                placedLogs.remove(p);
            }
        }

        FallingTreeEntity entity = new FallingTreeEntity(world, origin, infos, fallDir, pivotX, pivotZ);
        world.addFreshEntity(entity);
        tryPlantSaplings(world, getBaseLayer(logs), baseLogState);
    }

    /**
     * Scans the 3x3x3 box including pos itself and returns the first chopping log found in dy, dx,
     * dz order.
     */
    private static BlockPos findLinkedChop(ServerLevel world, BlockPos pos) {
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos n = pos.offset(dx, dy, dz);
                    if (world.getBlockState(n).getBlock() instanceof ChoppingLogBlock) {
                        return n;
                    }
                }
            }
        }
        return null;
    }

    private static void startChop(ServerLevel world, BlockPos pos, BlockState originalState, List<BlockPos> logs) {
        // Hits needed grow with tree size. 4 logs give 4/2 + 1 = 3. 30 logs add (30 - 8)/2 = 11,
        // giving 41/2 + 1 = 21, capped at 20. The minimum is 2.
        int extra = Math.max(0, logs.size() - 8) / 2;
        int maxChops = Math.max(2, Math.min((logs.size() + extra) / 2 + 1, 20));
        for (BlockPos p : getBaseLayer(logs)) {
            // The original state is read before replacement and handed to the block entity, which
            // continueChop later uses for the mushroom check and sapling lookup.
            BlockState s = world.getBlockState(p);
            world.setBlockAndUpdate(p, SysaRa.CHOPPING_LOG.defaultBlockState().setValue(ChoppingLogBlock.PROGRESS, 1).setValue(ChoppingLogBlock.MAX_CHOPS, maxChops));
            if (world.getBlockEntity(p) instanceof ChoppingLogBlockEntity be) {
                be.setup(s, maxChops);
            }
        }
    }

    /**
     * Flood fill over chopping logs joined horizontally or diagonally on the same Y, so every
     * stump of a wide trunk advances together.
     */
    private static List<BlockPos> collectSiblingChops(ServerLevel world, BlockPos start) {
        ArrayList<BlockPos> result = new ArrayList<>();
        HashSet<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(start);
        visited.add(start);
        while (!queue.isEmpty()) {
            BlockPos current = queue.poll();
            result.add(current);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dz == 0) {
                        continue;
                    }
                    BlockPos next = current.offset(dx, 0, dz);
                    if (!visited.contains(next) && world.getBlockState(next).getBlock() instanceof ChoppingLogBlock) {
                        visited.add(next);
                        queue.add(next);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns true, letting vanilla break the block, when there is no chopping-log block entity.
     * Otherwise it advances progress or, on the final hit, fells the tree and cancels the vanilla
     * break.
     */
    private static boolean continueChop(ServerLevel world, Player player, BlockPos pos, BlockState state) {
        FellingConfig cfg = FellingConfig.INSTANCE;
        if (!(world.getBlockEntity(pos) instanceof ChoppingLogBlockEntity be)) {
            return true;
        }

        List<BlockPos> siblingChops = collectSiblingChops(world, pos);
        int progress = state.getOptionalValue(ChoppingLogBlock.PROGRESS).orElse(1);
        // Creative players and crouching players (when shiftToDisable is set) finish at once;
        // everyone else finishes once progress reaches the stored maximum.
        boolean finish = player.getAbilities().instabuild
                || (cfg.shiftToDisable && player.isCrouching())
                || progress >= be.getMaxChops();
        if (finish) {
            HashSet<BlockPos> stumpPositions = new HashSet<>(siblingChops);
            ArrayList<BlockPos> logs = new ArrayList<>();
            boolean mushroomKind = FellingConfig.INSTANCE.chopMushrooms && isMushroomWood(be.getOriginalState());
            // collectLogs always includes its origin, which is the stump itself, and skips
            // positions with block entities, so other stumps are never reached. Dropping stump
            // positions and non-matching kinds leaves only the standing logs.
            for (BlockPos p : collectLogs(world, pos, mushroomKind)) {
                if (!stumpPositions.contains(p) && kindMatches(world, p, mushroomKind)) {
                    logs.add(p);
                }
            }
            // Stumps are removed without drops.
            for (BlockPos p : stumpPositions) {
                if (canModify(world, player, p)) {
                    world.removeBlock(p, false);
                }
            }
            PlacedLogsState placedLogs = PlacedLogsState.get(world);
            // Leaves are gathered from the logs before those logs are removed, because the search
            // starts from log faces.
            List<BlockPos> leaves = mushroomKind ? List.of() : collectAttachedLeaves(world, logs);
            for (BlockPos p : logs) {
                placedLogs.remove(p);
                if (canModify(world, player, p)) {
                    dropBlock(world, player, p);
                }
            }
            for (BlockPos p : leaves) {
                if (canModify(world, player, p)) {
                    BlockState leafState = world.getBlockState(p);
                    dropBlock(world, player, p);
                    dropLeafBonuses(world, p, leafState, player);
                }
            }
            // Stump positions are added as bases, so saplings can take the spots the stumps left.
            ArrayList<BlockPos> bases = new ArrayList<>(getBaseLayer(logs));
            bases.addAll(stumpPositions);
            tryPlantSaplings(world, bases, be.getOriginalState());
            damageTool(player, 1);
            return false;
        }

        // Only progress changes on each stump; the stored maximum stays as startChop set it.
        for (BlockPos p : siblingChops) {
            world.setBlockAndUpdate(p, world.getBlockState(p).setValue(ChoppingLogBlock.PROGRESS, progress + 1));
        }
        damageTool(player, 1);
        return false;
    }

    private static void fellInstantly(ServerLevel world, Player player, List<BlockPos> logs, List<BlockPos> leaves, PlacedLogsState placedLogs) {
        scheduleDissolve(world, player, logs, leaves, placedLogs);
    }

    /**
     * Delay grows with height above the lowest log. With 3 ticks per layer, a log 4 blocks up
     * waits 2 + 12 = 14 ticks and a leaf at that height waits 18. Leaves below the base can get
     * zero or negative delays, and tick() removes those on its next run.
     */
    private static void scheduleDissolve(ServerLevel world, Player player, List<BlockPos> logs, List<BlockPos> leaves, PlacedLogsState placedLogs) {
        int minY = logs.get(0).getY();
        int ticksPerLayer = dissolveTicksPerLayer(logs.size());
        for (BlockPos p : logs) {
            if (canModify(world, player, p)) {
                // The state is captured now; tick() later removes the block only if it still holds
                // the same block type.
                BlockState s = world.getBlockState(p);
                placedLogs.remove(p);
                // Only lowest-layer logs carry the replant flag, so tick() plants saplings just at
                // the base.
                boolean isBase = p.getY() == minY;
                QUEUE.add(new RemovalTask(world, p.immutable(), s, DISSOLVE_START_DELAY + (p.getY() - minY) * ticksPerLayer, player, isBase));
            }
        }
        for (BlockPos p : leaves) {
            if (canModify(world, player, p)) {
                BlockState s = world.getBlockState(p);
                QUEUE.add(new RemovalTask(world, p.immutable(), s, DISSOLVE_START_DELAY + (p.getY() - minY) * ticksPerLayer + DISSOLVE_LEAVES_EXTRA_DELAY, player, false));
            }
        }
    }

    /**
     * Air is skipped, so a position that is already empty drops nothing.
     */
    private static void dropBlock(ServerLevel world, Player toolHolder, BlockPos pos) {
        BlockState state = world.getBlockState(pos);
        if (!state.isAir()) {
            dropLoot(world, toolHolder, pos, state);
            world.removeBlock(pos, false);
        }
    }

    /**
     * The tool and breaking entity go into the loot context, so tool-dependent loot conditions see
     * the player's held item. A null holder uses an empty stack and no entity.
     */
    private static void dropLoot(ServerLevel world, Player toolHolder, BlockPos pos, BlockState state) {
        LootParams.Builder loot = new LootParams.Builder(world)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.TOOL, toolHolder != null ? toolHolder.getMainHandItem() : ItemStack.EMPTY)
                .withOptionalParameter(LootContextParams.THIS_ENTITY, toolHolder);
        for (ItemStack stack : state.getDrops(loot)) {
            Block.popResource(world, pos, stack);
        }
    }

    /**
     * Non-damageable items take no damage and add no exhaustion; otherwise exhaustion is 0.005 per
     * damage point.
     */
    private static void damageTool(Player player, int amount) {
        ItemStack tool = player.getMainHandItem();
        if (tool.isDamageableItem()) {
            tool.hurtAndBreak(amount, player, EquipmentSlot.MAINHAND);
            player.getFoodData().addExhaustion(0.005F * amount);
        }
    }

    /**
     * The one membership test shared by the flood fill and continueChop's filtering.
     */
    private static boolean kindMatches(Level world, BlockPos pos, boolean mushroom) {
        return mushroom
                ? isMushroomWood(world.getBlockState(pos))
                : inTag(world.getBlockState(pos), BlockTags.LOGS);
    }

    /**
     * Breadth-first search over all 26 neighbours, skipping any position with a block entity. The
     * origin is added without a check, even when it does not match.
     */
    private static List<BlockPos> collectLogs(Level world, BlockPos origin, boolean mushroom) {
        List<BlockPos> result = new ArrayList<>();
        HashSet<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> toVisit = new ArrayDeque<>();
        toVisit.add(origin);
        visited.add(origin);

        while (!toVisit.isEmpty() && result.size() < MAX_LOGS) {
            BlockPos current = toVisit.poll();
            result.add(current);
            for (int dy = -1; dy <= 1; dy++) {
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dz = -1; dz <= 1; dz++) {
                        if (dx == 0 && dz == 0 && dy == 0) {
                            continue;
                        }
                        BlockPos next = current.offset(dx, dy, dz);
                        if (!visited.contains(next) && kindMatches(world, next, mushroom)
                                && world.getBlockEntity(next) == null) {
                            visited.add(next);
                            toVisit.add(next);
                        }
                    }
                }
            }
        }

        // Log trees are narrowed to the origin's root cluster; mushroom structures are kept whole.
        if (!mushroom) {
            result = filterSameTree(world, origin, result);
        }
        // Stable sort by Y, so index 0 is always a lowest block and same-height blocks keep search
        // order; isRealTree, getBaseLayer and the callers depend on this.
        result.sort((a, b) -> Integer.compare(a.getY(), b.getY()));
        return result;
    }

    private static boolean isLogBelow(Level world, BlockPos pos) {
        return inTag(world.getBlockState(pos.below()), BlockTags.LOGS);
    }

    /**
     * Walks down while the block below is a log, without any limit, and returns the lowest log of
     * that column.
     */
    private static BlockPos fallToTrunkBottom(Level world, BlockPos pos) {
        BlockPos p = pos;
        while (isLogBelow(world, p)) {
            p = p.below();
        }
        return new BlockPos(p.getX(), p.getY(), p.getZ());
    }

    // Keeps only logs whose trunk roots belong to the same root cluster as the origin's trunk,
    // so touching neighbouring trees are not felled together.
    private static List<BlockPos> filterSameTree(Level world, BlockPos origin, List<BlockPos> component) {
        // Reference height for roots, taken from the bottom of the origin's own column.
        int baseY = fallToTrunkBottom(world, origin).getY();

        // A root is a collected log with no log under it, within one block of the reference
        // height.
        HashSet<BlockPos> roots = new HashSet<>();
        for (BlockPos p : component) {
            if (!isLogBelow(world, p) && Math.abs(p.getY() - baseY) <= 1) {
                roots.add(new BlockPos(p.getX(), p.getY(), p.getZ()));
            }
        }
        // Groups roots that touch in any of 26 directions; each group gets a fresh id starting at
        // 1.
        HashMap<BlockPos, Long> rootCluster = new HashMap<>();
        long nextId = 1;
        for (BlockPos seed : roots) {
            if (rootCluster.containsKey(seed)) {
                continue;
            }
            long id = nextId++;
            ArrayDeque<BlockPos> queue = new ArrayDeque<>();
            queue.add(seed);
            rootCluster.put(seed, id);
            while (!queue.isEmpty()) {
                BlockPos b = queue.poll();
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            if (dx == 0 && dy == 0 && dz == 0) {
                                continue;
                            }
                            BlockPos n = new BlockPos(b.getX() + dx, b.getY() + dy, b.getZ() + dz);
                            if (roots.contains(n) && !rootCluster.containsKey(n)) {
                                rootCluster.put(n, id);
                                queue.add(n);
                            }
                        }
                    }
                }
            }
        }

        // If the origin column's bottom is not among the roots, for example because it lay outside
        // the collected set, the whole component is returned unfiltered.
        BlockPos originBottom = fallToTrunkBottom(world, origin);
        Long originId = rootCluster.get(originBottom);
        if (originId == null) {
            return new ArrayList<>(component);
        }

        ArrayList<BlockPos> result = new ArrayList<>();
        // Logs whose column bottom sits more than one block off the base, such as a branch log
        // with air under it, are kept without a root check. All others must share the origin's
        // cluster id.
        for (BlockPos p : component) {
            BlockPos bottom = fallToTrunkBottom(world, p);
            if (Math.abs(bottom.getY() - baseY) > 1) {
                result.add(p);
                continue;
            }
            Long id = rootCluster.get(bottom);
            if (id != null && id.longValue() == originId.longValue()) {
                result.add(p);
            }
        }
        return result;
    }

    /**
     * Seeds with leaves touching any log face, then widens one face-step per round. Logs start out
     * marked as visited so the search never re-enters them.
     */
    private static List<BlockPos> collectAttachedLeaves(ServerLevel world, List<BlockPos> logs) {
        Set<String> woods = woodNamesFromLogs(world, logs);
        HashSet<BlockPos> enqueued = new HashSet<>(logs);
        HashSet<BlockPos> result = new HashSet<>();
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();

        for (BlockPos log : logs) {
            for (Direction d : Direction.values()) {
                BlockPos n = log.relative(d);
                if (!enqueued.contains(n) && isLeafOfTree(world.getBlockState(n), woods)) {
                    enqueued.add(n);
                    result.add(n);
                    frontier.add(n);
                }
            }
        }

        int depth = 0;
        while (!frontier.isEmpty() && depth < LEAVES_MAX_DEPTH && result.size() < MAX_LEAVES) {
            int levelSize = frontier.size();
            for (int i = 0; i < levelSize && result.size() < MAX_LEAVES; i++) {
                BlockPos current = frontier.poll();
                for (Direction d : Direction.values()) {
                    BlockPos n = current.relative(d);
                    if (!enqueued.contains(n) && isLeafOfTree(world.getBlockState(n), woods)) {
                        enqueued.add(n);
                        result.add(n);
                        frontier.add(n);
                    }
                }
            }
            depth++;
        }

        return new ArrayList<>(result);
    }

    /**
     * Logs with none of the listed suffixes add no name.
     */
    private static Set<String> woodNamesFromLogs(ServerLevel world, List<BlockPos> logs) {
        Set<String> woods = new HashSet<>();
        for (BlockPos log : logs) {
            String path = BuiltInRegistries.BLOCK.getKey(world.getBlockState(log).getBlock()).getPath();
            String stripped = path.startsWith("stripped_") ? path.substring("stripped_".length()) : path;
            for (String suffix : new String[] { "_log", "_wood", "_stem", "_hyphae", "_trunk" }) {
                if (stripped.endsWith(suffix)) {
                    woods.add(stripped.substring(0, stripped.length() - suffix.length()));
                    break;
                }
            }
        }
        return woods;
    }

    /**
     * With no wood names, any leaves-tag block counts. Otherwise the path must be a wood name plus
     * _leaves, so dark_oak_log yields dark_oak and matches dark_oak_leaves. Both azalea leaf kinds
     * also count when oak is among the woods.
     */
    private static boolean isLeafOfTree(BlockState leafState, Set<String> woods) {
        if (!inTag(leafState, BlockTags.LEAVES)) {
            return false;
        }
        if (woods.isEmpty()) {
            return true;
        }
        String path = BuiltInRegistries.BLOCK.getKey(leafState.getBlock()).getPath();
        if ((path.equals("azalea_leaves") || path.equals("flowering_azalea_leaves")) && woods.contains("oak")) {
            return true;
        }
        for (String wood : woods) {
            if (path.equals(wood + "_leaves")) {
                return true;
            }
        }
        return false;
    }

    /**
     * One queued removal. delay is the only mutable field and counts down once per tick;
     * plantSapling marks base logs.
     */
    private static final class RemovalTask {
        final ServerLevel world;
        final BlockPos pos;
        final BlockState expectedState;
        int delay;
        final Player breakingPlayer;
        final boolean plantSapling;

        RemovalTask(ServerLevel world, BlockPos pos, BlockState expectedState, int delay, Player breakingPlayer, boolean plantSapling) {
            this.world = world;
            this.pos = pos;
            this.expectedState = expectedState;
            this.delay = delay;
            this.breakingPlayer = breakingPlayer;
            this.plantSapling = plantSapling;
        }
    }

    /**
     * Handles exactly the number of tasks queued at entry, so tasks pushed back in this pass wait
     * until the next tick and keep their relative order.
     */
    private static void tick() {
        TICK_COUNTER++;
        if (QUEUE.isEmpty()) {
            return;
        }
        int size = QUEUE.size();
        for (int i = 0; i < size; i++) {
            RemovalTask task = QUEUE.poll();
            task.delay--;
            if (task.delay > 0) {
                QUEUE.add(task);
                continue;
            }
            BlockState current = task.world.getBlockState(task.pos);
            // Compares block type only, so property changes such as leaf distance still allow
            // removal. Permission is checked again at removal time.
            if (current.getBlock() == task.expectedState.getBlock()
                    && canModify(task.world, task.breakingPlayer, task.pos)) {
                dropBlock(task.world, task.breakingPlayer, task.pos);
                if (inTag(current, BlockTags.LEAVES)) {
                    dropLeafBonuses(task.world, task.pos, current, task.breakingPlayer);
                }
                // dropBlock has just cleared the position, which gives plantSaplingAt the air it
                // needs.
                if (task.plantSapling) {
                    plantSaplingAt(task.world, task.pos, task.expectedState);
                }
            }
        }
    }

    /**
     * With an always-true predicate, membership in the tag alone decides the result.
     */
    private static boolean inTag(BlockState state, TagKey<Block> tag) {
        return state.is(tag, s -> true);
    }

    private static boolean itemInTag(ItemStack stack, TagKey<Item> tag) {
        return stack.is(holder -> holder.is(tag));
    }
}
