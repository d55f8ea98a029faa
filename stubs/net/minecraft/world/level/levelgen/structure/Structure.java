// Stand-in for Minecraft's Structure: a kind of generated structure, known by its registry id.
package net.minecraft.world.level.levelgen.structure;

/**
 * This is empty and concrete here, whereas Minecraft's Structure is abstract and generates pieces.
 */
public class Structure {
}
