// Stand-in for Forge's TickEvent: posted at the start and at the end of a tick.
package net.minecraftforge.event;

import net.minecraft.world.entity.player.Player;

public class TickEvent {

    public enum Phase {
        START,
        END
    }

    public final Phase phase;

    /**
     * It carries only the phase, whereas Forge's event also holds the tick type and logical side.
     */
    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    /** The tick of one player. */
    public static class PlayerTickEvent extends TickEvent {

        public final Player player;

        public PlayerTickEvent(Phase phase, Player player) {
            super(phase);
            this.player = player;
        }
    }
}
