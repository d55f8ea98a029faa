// Stand-in for Forge's PlayerEvent: something that happened to a player.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

/**
 * This is a plain class here, whereas Forge's PlayerEvent extends LivingEvent and so is an entity
 * event.
 */
public class PlayerEvent {

    private final Player player;

    public PlayerEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return this.player;
    }

    /** The player has left the server. */
    public static class PlayerLoggedOutEvent extends PlayerEvent {

        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }
}
