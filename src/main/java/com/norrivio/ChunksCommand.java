/*
 * Registers the /chunks command tree, and each subcommand acts on the chunk holding the calling
 * player's block position. info shows the protection verdict, how many chunks are remembered as
 * transformed and how many blocks can be drawn. force runs the transformer with every protection
 * skipped. forget drops the chunk from the transformed memory. A source that is not a player fails
 * in getPlayerOrException before any of this is read.
 */
package com.norrivio;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * {@code /chunks}: {@code info} is open to everyone, {@code force} and {@code forget} need
 * permission level 2.
 */
public final class ChunksCommand {

    private ChunksCommand() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("chunks")
                .then(Commands.literal("info")
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            ServerLevel level = source.getLevel();
                            // Block coordinates become chunk coordinates by a floor division by
                            // 16, so block x = -1 lands in chunk x = -1, not 0.
                            ChunkPos pos = new ChunkPos(source.getPlayerOrException().blockPosition());

                            TransformedChunks memory = TransformedChunks.of(level);
                            // Why the chunk would be spared, if at all.
                            Component state = ChunkProtection.check(level, pos).label();

                            // The verdict comes from the same check the transformer applies, so an
                            // already transformed chunk reports that reason before any other, and
                            // a chunk that passes the cheap checks gets loaded just to answer
                            // info.
                            source.sendSuccess(() -> Component.translatable("chunks.command.info",
                                    pos.x, pos.z, state, memory.total(), BlockPicker.candidates().size()), false);
                            return 1;
                        }))
                .then(Commands.literal("force").requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            ServerLevel level = source.getLevel();
                            ChunkPos pos = new ChunkPos(source.getPlayerOrException().blockPosition());

                            // With force set, the protections are skipped, so an empty result here
                            // can only mean BlockPicker found no candidate block. That is the case
                            // the failure message reports.
                            return ChunkTransformer.transform(level, pos, true)
                                    .map(result -> {
                                        // Passing true also logs the message and relays it to
                                        // other operators, so a forced rewrite leaves a trace.
                                        source.sendSuccess(() -> Component.translatable("chunks.command.forced",
                                                result.block().getName().copy().withStyle(ChatFormatting.AQUA),
                                                result.blocksReplaced()), true);
                                        return 1;
                                    })
                                    .orElseGet(() -> {
                                        source.sendFailure(Component.translatable("chunks.command.no_block"));
                                        return 0;
                                    });
                        }))
                .then(Commands.literal("forget").requires(source -> source.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> {
                            CommandSourceStack source = ctx.getSource();
                            ChunkPos pos = new ChunkPos(source.getPlayerOrException().blockPosition());
                            boolean forgotten = TransformedChunks.of(source.getLevel()).forget(pos);

                            source.sendSuccess(() -> Component.translatable(forgotten
                                    ? "chunks.command.forgotten" : "chunks.command.still_untouched"), true);
                            // The command result is 1 only when something was forgotten, so
                            // command blocks and execute chains can tell the two outcomes apart.
                            return forgotten ? 1 : 0;
                        }));

        event.getDispatcher().register(root);
    }
}
