package com.norrivio;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Watches the players and hands every chunk change to the transformer.
 *
 * <p>Static: the listeners are registered on the class, and the positions are dropped on logout.
 */
public final class PlayerTracker {

    /**
     * The dimension is part of the key, so the same chunk coordinates in another dimension count
     * as a move.
     */
    private record Spot(ResourceKey<Level> dimension, long chunk) {
    }

    /**
     * Last known position per player. An absent entry means "position unknown", which transforms
     * nothing: logging in does not transform the chunk the player stands in.
     */
    private static final Map<UUID, Spot> lastSeen = new HashMap<>();

    private PlayerTracker() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // The tick event fires in two phases. Acting only at END handles each player once per
        // tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        // Client-side ticks are ignored, so transformations only ever run on the server.
        if (!(event.player instanceof ServerPlayer player)
                || !(player.level() instanceof ServerLevel level)) {
            return;
        }

        ChunkPos pos = player.chunkPosition();
        Spot current = new Spot(level.dimension(), pos.toLong());
        // Stored before the spectator check, so a spectator's position stays current. Leaving
        // spectator mode then does not transform the chunk the player is standing in.
        Spot previous = lastSeen.put(player.getUUID(), current);

        // Moved inside its own chunk, or first position observed: nothing to do.
        if (previous == null || previous.equals(current)) {
            return;
        }

        if (Config.IGNORE_SPECTATORS.get() && player.isSpectator()) {
            return;
        }

        ChunkTransformer.transform(level, pos, false).ifPresent(result -> {
            if (Config.ANNOUNCE.get()) {
                player.displayClientMessage(
                        Component.translatable("chunks.actionbar",
                                        result.block().getName().copy().withStyle(ChatFormatting.AQUA))
                                .withStyle(ChatFormatting.GRAY),
                        true);
            }
            if (Config.PLAY_SOUND.get()) {
                // A null player sends the sound to everyone nearby, the moving player included.
                level.playSound((Player) null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                        SoundSource.BLOCKS, 0.6F, 1.0F);
            }
        });
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Dropping the entry means the next login starts as "position unknown" and transforms
        // nothing.
        lastSeen.remove(event.getEntity().getUUID());
    }

}
