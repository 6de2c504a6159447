package com.sysara.entity;

import com.sysara.SysaRa;
import com.sysara.config.FellingConfig;
import com.sysara.network.FallingTreeBlocksPayload;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockItemTags;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Hosts an in-flight felled tree; discarded when the fall duration is over. */
public class FallingTreeEntity extends Entity {
    /** A block of the tree, positioned relative to the entity's origin block. */
    public record BlockInfo(BlockPos pos, BlockState state) {
    }

    /** Ticks the tree takes to fall. */
    public static final int FALL_DURATION_TICKS = 60;

    /**
     * These keys are shared by the payload NBT, the save data and the parser, so renaming one
     * breaks old saves.
     */
    private static final String BLOCKS_KEY = "Blocks";
    private static final String POS_KEY = "Pos";
    private static final String STATE_KEY = "State";

    /** Direction the tree tips in. */
    private static final EntityDataAccessor<Direction> FALL_DIRECTION =
            SynchedEntityData.defineId(FallingTreeEntity.class, EntityDataSerializers.DIRECTION);

    /** X/Z of the rotation pivot, relative to the origin block. */
    private static final EntityDataAccessor<Float> PIVOT_X =
            SynchedEntityData.defineId(FallingTreeEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> PIVOT_Z =
            SynchedEntityData.defineId(FallingTreeEntity.class, EntityDataSerializers.FLOAT);

    /** Raw tree data, parsed lazily. Read it through {@link #getBlocks()} / {@link #setSyncedBlocks(CompoundTag)}. */
    private CompoundTag blocksNbt = new CompoundTag();
    /** Cache key + parsed result for {@link #getBlocks()}. */
    private CompoundTag parsedSource = null;
    /**
     * parsedSource starts as null and blocksNbt never does, so the first getBlocks() always
     * parses.
     */
    private List<BlockInfo> parsedBlocks = List.of();

    public FallingTreeEntity(EntityType<?> type, Level level) {
        super(type, level);
        // With no gravity the entity stays at its origin block. crushBlocks and
        // damageEntitiesUnder rely on that position.
        this.setNoGravity(true);
    }

    public FallingTreeEntity(ServerLevel level, BlockPos origin, List<BlockInfo> blocks,
                             Direction fallDirection, float pivotX, float pivotZ) {
        this(SysaRa.FALLING_TREE, level);
        // The entity is centred on the origin block horizontally. crushBlocks subtracts 0.5 to get
        // the block back, so for origin x=10 the position is 10.5 and the result is 10 again.
        this.setPos(origin.getX() + 0.5, origin.getY(), origin.getZ() + 0.5);
        this.entityData.set(FALL_DIRECTION, fallDirection);
        this.entityData.set(PIVOT_X, pivotX);
        this.entityData.set(PIVOT_Z, pivotZ);
        this.blocksNbt = serializeBlocks(blocks);
    }

    public float getPivotX() { return this.entityData.get(PIVOT_X); }
    public float getPivotZ() { return this.entityData.get(PIVOT_Z); }

    /** Origin-relative blocks. Re-parses {@link #blocksNbt} when its reference changes,
     * using {@link #level()} as the registry source. */
    public List<BlockInfo> getBlocks() {
        CompoundTag raw = this.blocksNbt;
        // This compares references, not contents. Changing blocksNbt in place does not trigger a
        // re-parse; only replacing it does.
        if (raw != this.parsedSource) {
            this.parsedSource = raw;
            this.parsedBlocks = deserializeBlocks(raw, this.level());
        }
        return this.parsedBlocks;
    }

    public void setSyncedBlocks(CompoundTag nbt) {
        // A null tag becomes an empty tag, which parses to an empty list. Clearing parsedSource
        // forces a re-parse even when the same tag object is passed again.
        this.blocksNbt = nbt != null ? nbt : new CompoundTag();
        this.parsedSource = null;
    }

    public Direction getFallDirection() { return this.entityData.get(FALL_DIRECTION); }

    /** Tick at which {@link #finishFalling} fires. */
    public int getFallDuration() { return FALL_DURATION_TICKS; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults match the fallbacks in readAdditionalSaveData.
        builder.define(FALL_DIRECTION, Direction.SOUTH);
        builder.define(PIVOT_X, 0.5f);
        builder.define(PIVOT_Z, 0.5f);
    }

    @Override
    public void tick() {
        super.tick();
        if (!this.level().isClientSide()) {
            // Fall sound on the first tick.
            if (this.tickCount == 1) {
                this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
                        SysaRa.TREE_FALL_SOUND, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
            // Only the server ends the fall. The client just renders it.
            if (this.tickCount >= this.getFallDuration()) {
                this.finishFalling();
            }
        }
    }

    /** Settle the tree: drop the entity, damage entities under it and crush the blocks it lands on. */
    private void finishFalling() {
        // The entity is discarded before the damage and crushing run, so nothing ticks it again
        // and finishFalling cannot run twice. level() and the position stay readable.
        this.discard();
        if (this.level() instanceof ServerLevel serverLevel) {
            List<BlockInfo> blocks = this.getBlocks();
            if (!blocks.isEmpty()) {
                damageEntitiesUnder(serverLevel, blocks);
                this.crushBlocks(serverLevel);
                // The landing sound is the break sound of the first block in the list.
                this.playSound(blocks.get(0).state().getSoundType().getBreakSound(), 0.9f, 0.9f);
            }
        }
    }

    /** Breaks every crushable block at the position each tree block reaches after a full 90 degree fall,
     * unless disabled in the config. */
    private void crushBlocks(ServerLevel world) {
        if (!FellingConfig.INSTANCE.crushBlocks) return;
        // A quarter turn means the tree lies flat, so crushing uses the final resting cells.
        final float maxAngle = Mth.HALF_PI;
        BlockPos origin = BlockPos.containing(this.getX() - 0.5, this.getY(), this.getZ() - 0.5);
        for (BlockInfo info : this.getBlocks()) {
            BlockPos target = rotatedPos(origin, info.pos(), this.getFallDirection(),
                    this.getPivotX(), this.getPivotZ(), maxAngle);
            BlockState state = world.getBlockState(target);
            if (isCrushable(state, world, target)) {
                world.destroyBlock(target, true);
            }
        }
    }

    /** Whether a landing log breaks the block: fences, fence gates and instantly breakable blocks,
     * but never air, fluids, unbreakable blocks or saplings. */
    private static boolean isCrushable(BlockState state, Level world, BlockPos pos) {
        // A negative destroy speed marks an unbreakable block.
        if (state != null && !state.isAir() && state.getFluidState().isEmpty()
                && !(state.getDestroySpeed(world, pos) < 0) // unbreakable (bedrock, barriers, ...)
                && !state.is(BlockItemTags.SAPLINGS.block())) {
            // Fences and fence gates are crushed whatever their hardness. Everything else is
            // crushed only if its hardness is 0 or below, meaning it breaks instantly.
            if (!state.is(BlockTags.FENCES) && !state.is(BlockTags.FENCE_GATES)) {
                return state.getDestroySpeed(world, pos) <= 0;
            }
            return true;
        }
        return false;
    }

    /** Rotates the centre of an origin-relative {@link BlockPos} by {@code angle} around the pivot, tipping it
     * towards {@code fallDir}, and returns the world-space cell half a block above where it lands. */
    public static BlockPos rotatedPos(BlockPos origin, BlockPos relPos, Direction fallDir,
                                      float pivotX, float pivotZ, float angle) {
        double dx = fallDir.getStepX();
        double dz = fallDir.getStepZ();

        // Relative offset from pivot.
        double rx = relPos.getX() + 0.5 - pivotX;
        // The height is measured from the origin's bottom face, so the rotation axis lies at
        // origin height.
        double ry = relPos.getY() + 0.5;
        double rz = relPos.getZ() + 0.5 - pivotZ;

        // Rodrigues rotation, axis = (dz, 0, -dx).
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // The axis is horizontal and perpendicular to the fall direction. That is why the cross
        // terms below drop axis.y.
        double ax = dz, az = -dx;
        double adotv = ax * rx + az * rz;
        double crossX = dx * ry;             // axis.y == 0
        double crossY = -dx * rx - dz * rz;
        double crossZ = dz * ry;

        double vx = rx * cos + crossX * sin + ax * adotv * (1 - cos);
        double vy = ry * cos + crossY * sin;
        double vz = rz * cos + crossZ * sin + az * adotv * (1 - cos);

        // Example: falling SOUTH with pivot 0.5/0.5 and angle π/2, relPos (0,3,0) gives
        // v=(0,0,3.5). That lands in cell origin+(0,0,4) at the origin's height.
        return BlockPos.containing(origin.getX() + pivotX + vx, origin.getY() + vy + 0.5, origin.getZ() + pivotZ + vz);
    }

    /** Deals falling-block damage to living entities along the fallen trunk and knocks them back in the fall
     * direction. Damage scales with the number of blocks, capped at 20. Does nothing for a tree without logs
     * or when disabled in the config. */
    private void damageEntitiesUnder(ServerLevel world, List<BlockInfo> blocks) {
        if (!FellingConfig.INSTANCE.fallDamage) return;

        // Tallest log bounds the fallen extent. A tree with no logs on it hits nothing.
        int trunkLength = 1;
        boolean hasLog = false;
        for (BlockInfo info : blocks) {
            if (info.state().is(BlockTags.LOGS, s -> true)) {
                hasLog = true;
                trunkLength = Math.max(trunkLength, info.pos().getY() + 1);
            }
        }
        if (!hasLog) return;

        // The fallen trunk lies along the fall direction from the base block the entity sits at.
        Vec3 base = Vec3.atBottomCenterOf(BlockPos.containing(this.position()));
        Direction dir = this.getFallDirection();
        double endX = base.x + dir.getStepX() * (trunkLength - 1);
        double endZ = base.z + dir.getStepZ() * (trunkLength - 1);
        // Example: trunkLength 6 falling east spans base.x to base.x+5, widened by 0.6 on each
        // side.
        double minXWorld = Math.min(base.x, endX) - 0.6;
        double maxXWorld = Math.max(base.x, endX) + 0.6;
        double minZWorld = Math.min(base.z, endZ) - 0.6;
        double maxZWorld = Math.max(base.z, endZ) + 0.6;
        double minYWorld = base.y - 0.5;
        double maxYWorld = base.y + 2.0;
        // Damage is 4 plus 0.25 per block, leaves included. 24 blocks give 10, and 64 or more
        // reach the cap of 20.
        float damage = Math.min(20f, 4f + blocks.size() * 0.25f);

        DamageSource damageSource = world.damageSources().fallingBlock(this);
        // The query box is padded by one extra block. getEntities leaves this entity out.
        for (Entity entity : world.getEntities(this, new AABB(
                minXWorld - 1.0, minYWorld, minZWorld - 1.0,
                maxXWorld + 1.0, maxYWorld, maxZWorld + 1.0),
                e -> e instanceof LivingEntity livingEntity && livingEntity.isAlive())) {
            LivingEntity living = (LivingEntity) entity;
            // Precise check against the trunk line; the query box above is padded.
            double px = entity.getX();
            double py = entity.getY();
            double pz = entity.getZ();
            boolean onTrunkLine = px >= minXWorld && px <= maxXWorld
                    && pz >= minZWorld && pz <= maxZWorld
                    && py >= minYWorld && py <= maxYWorld;
            if (!onTrunkLine) continue;
            // Knock back only when the hit actually landed.
            if (living.hurtServer(world, damageSource, damage)) {
                living.knockback(0.5,
                        dir.getStepX(), dir.getStepZ(),
                        damageSource, damage);
            }
        }
    }

    private static CompoundTag serializeBlocks(List<BlockInfo> blocks) {
        ListTag list = new ListTag();
        for (BlockInfo info : blocks) {
            CompoundTag c = new CompoundTag();
            // Relative offsets are packed with BlockPos.asLong and unpacked with BlockPos.of.
            c.putLong(POS_KEY, info.pos().asLong());
            c.put(STATE_KEY, NbtUtils.writeBlockState(info.state()));
            list.add(c);
        }
        CompoundTag root = new CompoundTag();
        root.put(BLOCKS_KEY, list);
        return root;
    }

    private static List<BlockInfo> deserializeBlocks(CompoundTag root, Level world) {
        if (root == null || !root.contains(BLOCKS_KEY)) return List.of();
        // Missing or malformed entries become empty tags instead of failing. An entry with no Pos
        // unpacks from 0L.
        ListTag list = root.getList(BLOCKS_KEY).orElseGet(ListTag::new);
        ArrayList<BlockInfo> result = new ArrayList<>(list.size());
        // Parsing needs the level's block registry, which is why it runs lazily through
        // getBlocks().
        HolderGetter<Block> registry = world.registryAccess().lookupOrThrow(Registries.BLOCK);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag c = list.getCompound(i).orElseGet(CompoundTag::new);
            BlockState state = NbtUtils.readBlockState(registry, c.getCompound(STATE_KEY).orElseGet(CompoundTag::new));
            result.add(new BlockInfo(BlockPos.of(c.getLong(POS_KEY).orElse(0L)), state));
        }
        return result;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput view) {
        // Direction.byName returns null for an unknown name, so SOUTH is used, the same as the
        // synced default.
        Direction dir = Direction.byName(view.getStringOr("FallDir", "south"));
        this.entityData.set(FALL_DIRECTION, dir != null ? dir : Direction.SOUTH);
        this.entityData.set(PIVOT_X, view.getFloatOr("PivotX", 0.5f));
        this.entityData.set(PIVOT_Z, view.getFloatOr("PivotZ", 0.5f));
        blocksNbt = view.read(BLOCKS_KEY, CompoundTag.CODEC).orElseGet(CompoundTag::new);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput view) {
        view.putString("FallDir", this.entityData.get(FALL_DIRECTION).getSerializedName());
        view.putFloat("PivotX", this.entityData.get(PIVOT_X));
        view.putFloat("PivotZ", this.entityData.get(PIVOT_Z));
        // The raw tag is stored, so saving never needs the blocks parsed.
        view.store(BLOCKS_KEY, CompoundTag.CODEC, blocksNbt);
    }

    @Override
    public void startSeenByPlayer(ServerPlayer player) {
        super.startSeenByPlayer(player);
        // The block list is not synced entity data. It goes to each player who starts seeing the
        // entity, keyed by entity id.
        ServerPlayNetworking.send(player, new FallingTreeBlocksPayload(this.getId(), blocksNbt));
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Returning false means the tree never takes damage, so nothing can interrupt the fall.
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }
}
