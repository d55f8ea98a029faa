// Stand-in for Minecraft's LevelChunk: a loaded column of sections from y -64 to 319, and its structures.
package net.minecraft.world.level.chunk;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class LevelChunk {

    private static final int MIN_SECTION = -4;

    private final ChunkPos pos;
    /**
     * Every level gets 24 sections here, y -64 to 319, whereas in the game the nether and end span
     * only 0 to 255.
     */
    private final LevelChunkSection[] sections = new LevelChunkSection[24];
    private final Map<Structure, StructureStart> starts = new HashMap<>();
    private final Map<Structure, LongSet> references = new HashMap<>();

    /** Generates plain flat terrain: bedrock at -64, stone to 59, dirt 60-62, grass at 63. */
    public LevelChunk(ChunkPos pos) {
        this.pos = pos;
        for (int i = 0; i < this.sections.length; i++) {
            this.sections[i] = new LevelChunkSection();
        }
        for (int y = -64; y <= 63; y++) {
            BlockState state = (y == -64 ? Blocks.BEDROCK : y < 60 ? Blocks.STONE : y < 63 ? Blocks.DIRT
                    : Blocks.GRASS_BLOCK).defaultBlockState();
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    this.sectionAt(y).setBlockState(x, y & 15, z, state);
                }
            }
        }
    }

    public ChunkPos getPos() {
        return this.pos;
    }

    public LevelChunkSection[] getSections() {
        return this.sections;
    }

    public int getSectionYFromSectionIndex(int index) {
        return index + MIN_SECTION;
    }

    private LevelChunkSection sectionAt(int y) {
        return this.sections[SectionPos.blockToSectionCoord(y) - MIN_SECTION];
    }

    /** Writes into the section holding {@code pos}; returns the replaced state, null outside the height. */
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) {
        if (pos.getY() < -64 || pos.getY() > 319) {
            return null;
        }
        // No heightmaps, light or block entities are updated here, and moved is ignored.
        return this.sectionAt(pos.getY()).setBlockState(pos.getX() & 15, pos.getY() & 15, pos.getZ() & 15, state);
    }

    /** Chunk blocks are not saved here, so there is nothing to mark. */
    public void setUnsaved(boolean unsaved) {
    }

    public Map<Structure, StructureStart> getAllStarts() {
        return this.starts;
    }

    public void setStartForStructure(Structure structure, StructureStart start) {
        this.starts.put(structure, start);
    }

    public Map<Structure, LongSet> getAllReferences() {
        return this.references;
    }

    public boolean hasAnyStructureReferences() {
        return !this.references.isEmpty();
    }

    /** Records that a piece of {@code structure}, started in chunk {@code startChunk}, overlaps this chunk. */
    public void addReferenceForStructure(Structure structure, long startChunk) {
        this.references.computeIfAbsent(structure, key -> new LongOpenHashSet()).add(startChunk);
    }
}
