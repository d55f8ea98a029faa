// Stand-in for Minecraft's FluidState: the fluid a block holds, if any.
package net.minecraft.world.level.material;

public final class FluidState {

    private final boolean empty;

    /**
     * This is a stored flag here, whereas Minecraft derives emptiness from the fluid type.
     */
    public FluidState(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return this.empty;
    }
}
