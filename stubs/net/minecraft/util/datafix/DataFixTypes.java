// Stand-in for Minecraft's DataFixTypes: which upgrader old saved data goes through; none here.
package net.minecraft.util.datafix;

/**
 * There are no constants here, whereas the game's enum lists its data types.
 */
public enum DataFixTypes {
}
