// Stand-in for Minecraft's Items: the items the mod and the example name that are not a block's.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item APPLE = register("apple", 0);
    /**
     * In Minecraft, the azalea, flowering azalea and pink petals items place blocks; here they are
     * plain items.
     */
    public static final Item AZALEA = register("azalea", 0);
    public static final Item FLOWERING_AZALEA = register("flowering_azalea", 0);
    public static final Item PINK_PETALS = register("pink_petals", 0);
    public static final Item IRON_AXE = register("iron_axe", 250);

    private static Item register(String name, int maxDamage) {
        return Registry.register(BuiltInRegistries.ITEM,
                ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)), new Item(maxDamage));
    }
}
