// Stand-in for Minecraft's LevelLightEngine: the light of a level, not computed here.
package net.minecraft.world.level.lighting;

/**
 * This is empty here, whereas Minecraft's engine computes block and sky light.
 */
public class LevelLightEngine {
}
