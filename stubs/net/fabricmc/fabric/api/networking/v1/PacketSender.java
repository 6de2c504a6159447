// Stand-in for Fabric API's PacketSender: a connection's sending side (the mod sends nothing through it).
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
