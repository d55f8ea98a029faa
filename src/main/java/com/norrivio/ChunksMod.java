package com.norrivio;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

/**
 * Mod entry point: registers the config and the event listeners.
 */
@Mod(ChunksMod.ID)
public class ChunksMod {

    public static final String ID = "chunks";
    public static final Logger LOG = LogUtils.getLogger();

    public ChunksMod(FMLJavaModLoadingContext context) {
        // COMMON config: the Config values cannot be read before this file is loaded.
        context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);

        // Game events: registered on the Forge bus, not the mod bus.
        MinecraftForge.EVENT_BUS.register(PlayerTracker.class);
        // Registering a class only picks up its static @SubscribeEvent methods, so these listeners
        // must stay static.
        MinecraftForge.EVENT_BUS.register(ChunksCommand.class);
        MinecraftForge.EVENT_BUS.register(SelfCheck.class);
    }
}
