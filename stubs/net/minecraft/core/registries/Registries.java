// Stand-in for Minecraft's Registries: the keys of the registries a server holds.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class Registries {

    public static final ResourceKey<Registry<Structure>> STRUCTURE =
            new ResourceKey<>(new ResourceLocation("minecraft", "worldgen/structure"));

    private Registries() {
    }
}
