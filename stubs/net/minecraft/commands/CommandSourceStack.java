// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the console.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {

    /** Permission level of the console. */
    private static final int CONSOLE_LEVEL = 4;

    private final MinecraftServer server;
    private final ServerPlayer player;

    /** {@code player} is null for the console. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public ServerLevel getLevel() {
        return this.player != null ? this.player.serverLevel() : this.server.overworld();
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (this.player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return this.player;
    }

    public boolean hasPermission(int level) {
        return this.player != null ? this.player.hasPermissions(level) : CONSOLE_LEVEL >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        // The broadcast flag is ignored here; in Minecraft, true also relays the message to other
        // operators.
        this.tell(message.get().getString());
    }

    public void sendFailure(Component message) {
        this.tell(message.getString());
    }

    /** Prints the text to the player, or to the console. */
    public void tell(String text) {
        if (this.player != null) {
            this.player.tell(text);
        } else {
            this.server.print(MinecraftServer.CONSOLE, text);
        }
    }
}
