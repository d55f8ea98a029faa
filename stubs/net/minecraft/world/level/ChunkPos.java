// Stand-in for Minecraft's ChunkPos: the coordinates of a column of 16x16 blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;

public class ChunkPos {

    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }

    public ChunkPos(BlockPos pos) {
        this(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
    }

    /** x in the low 32 bits, z in the high 32 bits. */
    public long toLong() {
        return (this.x & 0xFFFFFFFFL) | (this.z & 0xFFFFFFFFL) << 32;
    }

    public int getMinBlockX() {
        return SectionPos.sectionToBlockCoord(this.x);
    }

    public int getMinBlockZ() {
        return SectionPos.sectionToBlockCoord(this.z);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ChunkPos pos && pos.x == this.x && pos.z == this.z;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(this.toLong());
    }

    @Override
    public String toString() {
        return "[" + this.x + ", " + this.z + "]";
    }
}
