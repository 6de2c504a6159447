// Stand-in for Minecraft's Enchantments: the keys the mod reads, registered with the stand-in registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> EFFICIENCY = register("efficiency");
    public static final ResourceKey<Enchantment> FORTUNE = register("fortune");

    private static ResourceKey<Enchantment> register(String name) {
        ResourceKey<Enchantment> key = ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
        // Minecraft loads enchantments from data into a per-world registry; here each one goes
        // into a static registry.
        Registry.register(BuiltInRegistries.ENCHANTMENT, key, new Enchantment());
        return key;
    }
}
