// Stand-in for Minecraft's EquipmentSlot: the stand-in entities hold only a main-hand item.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND
}
