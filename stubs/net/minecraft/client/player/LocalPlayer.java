// Stand-in for Minecraft's LocalPlayer: the client's player, whose system messages go to the chat.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level) {
        super(level);
    }

    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.getChat().add(message);
    }
}
