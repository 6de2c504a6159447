// Stand-in for Minecraft's BlockBehaviour: a block's properties, shape and mining speed.
package net.minecraft.world.level.block.state;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    private final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.box(0, 0, 0, 1, 1, 1);
    }

    // An axe mines at speed 6, a hand at 1; unbreakable blocks never progress.
    protected float getDestroyProgress(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        float hardness = state.getDestroySpeed(level, pos);
        float speed = player.getMainHandItem().is(holder -> holder.is(ItemTags.AXES)) ? 6f : 1f;
        // Always divides by 30, unlike Minecraft, which divides by 100 without the right tool and
        // applies enchantments, effects and water or airborne slowdowns.
        float progress = hardness < 0 ? 0f : speed / hardness / 30f;
        return FabricLoader.atReturn(BlockBehaviour.class, "getDestroyProgress", this, progress, state, player, level, pos);
    }

    public static class Properties {
        private float destroyTime;
        private SoundType soundType = SoundType.WOOD;

        public static Properties of() {
            return new Properties();
        }

        /**
         * The id is ignored in this stub, while Minecraft stores it and rejects a block built
         * without one.
         */
        public Properties setId(ResourceKey<Block> id) {
            return this;
        }

        public Properties strength(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            return this;
        }

        public Properties sound(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        public Properties noOcclusion() {
            return this;
        }

        public float destroyTime() {
            return destroyTime;
        }

        public SoundType soundType() {
            return soundType;
        }
    }
}
