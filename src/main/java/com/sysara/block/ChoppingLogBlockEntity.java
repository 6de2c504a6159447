/*
 * Holds, for a chopping-log block, the block state it stands in for and its number of chop steps,
 * stores them with the world and sends them to clients. setup sets both values and flags the
 * entity as changed. loadAdditional and saveAdditional use the keys "Original" and "MaxChops",
 * repairing missing or out-of-range values on load. getUpdateTag and getUpdatePacket send those
 * same saved fields without metadata, so the client copy holds what the server saves.
 */
package com.sysara.block;

import com.sysara.SysaRa;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/**
 * Entity рабочего блока, который сохраняет исходное бревно и число ударов.
 * Синхронизируется с клиентом через ванильные механизмы обновления блок-сущностей.
 */
public class ChoppingLogBlockEntity extends BlockEntity {

    /**
     * Stays air until setup or a load supplies the real state.
     */
    private BlockState originalState = Blocks.AIR.defaultBlockState();
    private int maxChops = 8;

    public ChoppingLogBlockEntity(BlockPos pos, BlockState state) {
        super(SysaRa.CHOPPING_LOG_ENTITY, pos, state);
    }

    public void setup(BlockState originalState, int maxChops) {
        this.originalState = originalState;
        this.maxChops = maxChops;
        // setChanged flags the chunk for saving so the new values reach disk.
        setChanged();
    }

    public BlockState getOriginalState() {
        return originalState;
    }

    public int getMaxChops() {
        return maxChops;
    }

    @Override
    protected void loadAdditional(ValueInput view) {
        super.loadAdditional(view);
        // A missing or unreadable "Original" falls back to air. The isAir check then turns any air
        // variant into plain air's default state.
        this.originalState = view.read("Original", BlockState.CODEC).orElse(Blocks.AIR.defaultBlockState());
        if (this.originalState.isAir()) {
            this.originalState = Blocks.AIR.defaultBlockState();
        }
        // A missing value reads as 8 and anything below 2 is raised to 2, matching the lower bound
        // of the MAX_CHOPS block property. For example, a stored 0 loads as 2.
        this.maxChops = Math.max(2, view.getIntOr("MaxChops", 8));
    }

    @Override
    protected void saveAdditional(ValueOutput view) {
        super.saveAdditional(view);
        view.store("Original", BlockState.CODEC, this.originalState);
        view.putInt("MaxChops", this.maxChops);
    }

    /**
     * Полные данные блок-сущности для отправки клиенту.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return this.saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this, (blockEntity, registries) ->
                blockEntity.saveWithoutMetadata(registries));
    }
}
