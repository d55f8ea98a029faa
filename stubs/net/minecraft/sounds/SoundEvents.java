// Stand-in for Minecraft's SoundEvents: the game's sounds, the one played here.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {

    /**
     * Only this one of the game's sounds is defined here.
     */
    public static final SoundEvent AMETHYST_BLOCK_CHIME =
            new SoundEvent(new ResourceLocation("minecraft", "block.amethyst_block.chime"));

    private SoundEvents() {
    }
}
