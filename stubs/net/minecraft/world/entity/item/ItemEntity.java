// Stand-in for Minecraft's ItemEntity: a dropped item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.EMPTY;

    public ItemEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = item;
    }

    public ItemStack getItem() {
        return item;
    }

    /**
     * Saves the item id and count as two separate values; Minecraft saves the whole stack, with
     * its components, under Item.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putString("Item", BuiltInRegistries.ITEM.getKey(item.getItem()).toString());
        output.putInt("Count", item.getCount());
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        item = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.parse(input.getStringOr("Item", "air"))), input.getIntOr("Count", 0));
    }
}
