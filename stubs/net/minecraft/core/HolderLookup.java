// Stand-in for Minecraft's HolderLookup: what saved data is read and written with.
package net.minecraft.core;

public interface HolderLookup {

    /** The registries handed to saved data. */
    interface Provider {
    }
}
