// Stand-in for Minecraft's ServerLevel: one dimension of a server, its chunks made on first use, flat.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {

    private final MinecraftServer server;
    private final long seed;
    private final DimensionDataStorage dataStorage;
    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final ServerChunkCache chunkSource = new ServerChunkCache(new ChunkMap(this));
    private final LevelLightEngine lightEngine = new LevelLightEngine();

    /** {@code folder} is where the level keeps its {@code data} folder. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder, long seed) {
        super(dimension);
        this.server = server;
        this.seed = seed;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"), server.registryAccess());
    }

    public long getSeed() {
        return this.seed;
    }

    public LevelChunk getChunk(int x, int z) {
        // Chunks are made flat on first use and kept for good here, whereas the game loads or
        // generates them through its chunk source and unloads them again.
        return this.chunks.computeIfAbsent(new ChunkPos(x, z).toLong(), key -> new LevelChunk(new ChunkPos(x, z)));
    }

    public BlockPos getSharedSpawnPos() {
        // The spawn is fixed here, whereas the game reads it from the level data.
        return new BlockPos(0, 64, 0);
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        ChunkPos chunk = new ChunkPos(pos);
        // No neighbours are updated and nothing is sent to players here, unlike the game.
        return this.getChunk(chunk.x, chunk.z).setBlockState(pos, state, false) != null;
    }

    public RegistryAccess registryAccess() {
        return this.server.registryAccess();
    }

    public DimensionDataStorage getDataStorage() {
        return this.dataStorage;
    }

    public LevelLightEngine getLightEngine() {
        return this.lightEngine;
    }

    public ServerChunkCache getChunkSource() {
        return this.chunkSource;
    }

    public List<ServerPlayer> players() {
        return this.server.getPlayers().stream().filter(player -> player.level() == this).toList();
    }

    /** Tells the sound to every player that sees its chunk but {@code except}. */
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume,
            float pitch) {
        for (ServerPlayer player : this.chunkSource.chunkMap.getPlayers(new ChunkPos(pos), false)) {
            if (player != except) {
                player.tell("(sound) " + sound.location() + " at " + pos);
            }
        }
    }
}
