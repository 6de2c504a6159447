// Stand-in for Minecraft's Blocks: the vanilla blocks that trees are built from and that the mod names.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /**
     * Air gets no item here, while Minecraft also registers an air item.
     */
    public static final Block AIR = Registry.register(BuiltInRegistries.BLOCK,
            ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace("air")), new Block(BlockBehaviour.Properties.of()));
    public static final Block STONE = register("stone", 1.5f);
    public static final Block BEDROCK = register("bedrock", -1f);
    public static final Block DIRT = register("dirt", 0.5f);
    public static final Block GRASS_BLOCK = register("grass_block", 0.6f);
    public static final Block SHORT_GRASS = register("short_grass", 0f);
    public static final Block OAK_FENCE = register("oak_fence", 2f);
    public static final Block OAK_LOG = register("oak_log", 2f);
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", 2f);
    public static final Block OAK_LEAVES = register("oak_leaves", 0.2f);
    public static final Block OAK_SAPLING = register("oak_sapling", 0f);
    public static final Block BIRCH_LOG = register("birch_log", 2f);
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", 2f);
    public static final Block BIRCH_LEAVES = register("birch_leaves", 0.2f);
    public static final Block BIRCH_SAPLING = register("birch_sapling", 0f);
    public static final Block CHERRY_LOG = register("cherry_log", 2f);
    public static final Block CHERRY_LEAVES = register("cherry_leaves", 0.2f);
    public static final Block CHERRY_SAPLING = register("cherry_sapling", 0f);
    public static final Block MANGROVE_LOG = register("mangrove_log", 2f);
    public static final Block MANGROVE_LEAVES = register("mangrove_leaves", 0.2f);
    public static final Block MANGROVE_PROPAGULE = register("mangrove_propagule", 0f);
    public static final Block AZALEA_LEAVES = register("azalea_leaves", 0.2f);
    public static final Block BROWN_MUSHROOM_BLOCK = register("brown_mushroom_block", 0.2f);
    public static final Block RED_MUSHROOM_BLOCK = register("red_mushroom_block", 0.2f);
    public static final Block MUSHROOM_STEM = register("mushroom_stem", 0.2f);

    /**
     * Here explosion resistance always equals hardness; in Minecraft, stone resists 6 and bedrock
     * 3600000.
     */
    private static Block register(String name, float strength) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        Block block = Registry.register(BuiltInRegistries.BLOCK, key,
                new Block(BlockBehaviour.Properties.of().setId(key).strength(strength, strength)));
        // Every other block gets a block item here at the same id; Minecraft registers block items
        // in Items instead.
        Registry.register(BuiltInRegistries.ITEM, ResourceKey.create(Registries.ITEM, key.location()), new BlockItem(block));
        return block;
    }
}
