// Stand-in for Minecraft's ServerPlayer: a player on the server; what it is sent is printed with its name.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {

    public final Connection connection = new Connection();
    private final MinecraftServer server;
    private final String name;
    private final UUID uuid;
    private ServerLevel level;
    private BlockPos pos;
    private boolean spectator;
    private int permissionLevel;

    /** An offline player: the UUID is made from the name. */
    public ServerPlayer(MinecraftServer server, String name, ServerLevel level, BlockPos pos) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.level = level;
        this.pos = pos;
    }

    public String getScoreboardName() {
        return this.name;
    }

    @Override
    public UUID getUUID() {
        return this.uuid;
    }

    public Level level() {
        return this.level;
    }

    public ServerLevel serverLevel() {
        return this.level;
    }

    public BlockPos blockPosition() {
        return this.pos;
    }

    public ChunkPos chunkPosition() {
        return new ChunkPos(this.pos);
    }

    public void teleportTo(ServerLevel level, BlockPos pos) {
        // Only the fields change here, whereas the game also moves the entity between levels and
        // tells the client.
        this.level = level;
        this.pos = pos;
    }

    public boolean isSpectator() {
        return this.spectator;
    }

    public void setSpectator(boolean spectator) {
        this.spectator = spectator;
    }

    public boolean hasPermissions(int level) {
        return this.permissionLevel >= level;
    }

    public void setPermissionLevel(int permissionLevel) {
        this.permissionLevel = permissionLevel;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        this.tell((actionBar ? "(action bar) " : "") + message.getString());
    }

    /** Prints what this player is sent. */
    public void tell(String text) {
        this.server.print(this.name, text);
    }

    /** The player's network connection. */
    public final class Connection {

        public void send(ClientboundLevelChunkWithLightPacket packet) {
            // The packet is printed as text here instead of being sent over the network.
            ServerPlayer.this.tell("(packet) " + packet);
        }
    }
}
