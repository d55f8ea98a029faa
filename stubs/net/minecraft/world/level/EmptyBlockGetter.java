// Stand-in for Minecraft's EmptyBlockGetter: a world with nothing in it, to ask a state alone.
package net.minecraft.world.level;

public enum EmptyBlockGetter implements BlockGetter {
    INSTANCE
}
