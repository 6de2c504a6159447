/*
 * Registers the mod's tree-fall sound, falling-tree entity type, chopping-log block and that
 * block's block entity type in the game registries as static fields, so this happens once, when
 * the class is first loaded. On start-up, onInitialize then loads the felling config, sets up the
 * felling handler and registers the clientbound payload that carries a falling tree's blocks. The
 * block entity type is built around the registered CHOPPING_LOG, tying the block and its block
 * entity together.
 */
package com.sysara;

import com.sysara.block.ChoppingLogBlock;
import com.sysara.block.ChoppingLogBlockEntity;
import com.sysara.config.FellingConfig;
import com.sysara.entity.FallingTreeEntity;
import com.sysara.network.FallingTreeBlocksPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static fields initialize in declaration order, so CHOPPING_LOG_ENTITY must stay below
 * CHOPPING_LOG, and FALLING_TREE below FALLING_TREE_KEY, because their initializers read those
 * fields.
 */
public class SysaRa implements ModInitializer {
    /**
     * Namespace for every identifier registered here and the logger's name, so each registry entry
     * is keyed as sysara:<path>.
     */
    public static final String MOD_ID = "sysara";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // Звук падения дерева
    public static final SoundEvent TREE_FALL_SOUND = Registry.register(
        BuiltInRegistries.SOUND_EVENT,
        ResourceKey.create(Registries.SOUND_EVENT, Identifier.fromNamespaceAndPath(MOD_ID, "tree_fall")),
        SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath(MOD_ID, "tree_fall"))
    );

    // Ключ типа сущности (нужен для build())
    public static final ResourceKey<EntityType<?>> FALLING_TREE_KEY = ResourceKey.create(
        Registries.ENTITY_TYPE,
        Identifier.fromNamespaceAndPath(MOD_ID, "falling_tree")
    );

    // Сущность падающего дерева
    public static final EntityType<FallingTreeEntity> FALLING_TREE = Registry.register(
        BuiltInRegistries.ENTITY_TYPE,
        FALLING_TREE_KEY,
        EntityType.Builder.of(FallingTreeEntity::new, MobCategory.MISC)
            .sized(1f, 1f)
            .clientTrackingRange(10)
            .build(FALLING_TREE_KEY)
    );

    // Блок рубки
    public static final Block CHOPPING_LOG = Registry.register(
        BuiltInRegistries.BLOCK,
        ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(MOD_ID, "chopping_log")),
        new ChoppingLogBlock(BlockBehaviour.Properties.of()
            .setId(ResourceKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath(MOD_ID, "chopping_log")))
            .strength(1.0f, 6.0f)
            .sound(SoundType.WOOD)
            .noOcclusion())
    );

    // Entity рубки
    public static final BlockEntityType<ChoppingLogBlockEntity> CHOPPING_LOG_ENTITY = Registry.register(
        BuiltInRegistries.BLOCK_ENTITY_TYPE,
        ResourceKey.create(Registries.BLOCK_ENTITY_TYPE, Identifier.fromNamespaceAndPath(MOD_ID, "chopping_log")),
        FabricBlockEntityTypeBuilder.create(ChoppingLogBlockEntity::new, CHOPPING_LOG).build()
    );

    /**
     * By the time this runs, loading the class has already run every static registration above.
     */
    @Override
    public void onInitialize() {
        // The config is loaded first, before the handler is initialized and before the payload
        // type is registered.
        FellingConfig.load();
        FellingHandler.init();
        // Регистрируем тип payload, чтобы Fabric знал, как сериализовать пакет синка сущности.
        PayloadTypeRegistry.clientboundPlay().register(
            FallingTreeBlocksPayload.ID,
            FallingTreeBlocksPayload.CODEC
        );
    }
}
