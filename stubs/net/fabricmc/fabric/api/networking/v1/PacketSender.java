// Stand-in for Fabric API's PacketSender: handed to receivers; the project sends through the Play*Networking classes.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
