package com.norrivio;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Remembers, per dimension, the chunks that have already been transformed.
 *
 * The data is stored in the world's save data
 * (<code>data/chunks_modifies.dat</code>) and is written when the game saves
 * its world.
 */
public class TransformedChunks extends SavedData {

    /**
     * Used as the data key under which the level's storage keeps this data.
     */
    private static final String FILE_NAME = "chunks_modifies";
    private static final String KEY = "chunks";

    /** Long-indexed hash set: one entry per transformed chunk. */
    private final LongSet done = new LongOpenHashSet();

    /**
     * The same storage returns the instance it already holds, so every caller for a level shares
     * one set. The null means no data fixing is applied when loading.
     */
    public static TransformedChunks of(ServerLevel level) {
        // Each level has its own data storage, hence one memory per dimension.
        return level.getDataStorage().computeIfAbsent(
                new Factory<>(TransformedChunks::new, TransformedChunks::load, null),
                FILE_NAME
        );
    }

    private static TransformedChunks load(CompoundTag tag, HolderLookup.Provider registries) {
        TransformedChunks memory = new TransformedChunks();
        // A missing key yields an empty array, so a fresh world starts with no transformed chunk.
        for (long packed : tag.getLongArray(KEY)) {
            memory.done.add(packed);
        }
        return memory;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putLongArray(KEY, this.done.toLongArray());
        return tag;
    }

    public boolean isDone(ChunkPos pos) {
        // toLong packs x into the low 32 bits and z into the high 32 bits, giving one key per
        // chunk.
        return this.done.contains(pos.toLong());
    }

    /**
     * Remembers that a chunk has been transformed, so that it will not be again.
     */
    public void mark(ChunkPos pos) {
        // The save is requested only when the chunk was not already present, so repeated marks
        // cost no write.
        if (this.done.add(pos.toLong())) {
            this.setDirty();
        }
    }

    /**
     * Forgets a transformed chunk: it may be transformed again afterwards.
     *
     * @return {@code false} if it had not been transformed.
     */
    public boolean forget(ChunkPos pos) {
        if (this.done.remove(pos.toLong())) {
            this.setDirty();
            return true;
        }
        return false;
    }

    public int total() {
        return this.done.size();
    }
}
