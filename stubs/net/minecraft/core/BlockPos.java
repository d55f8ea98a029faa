// Stand-in for Minecraft's BlockPos: the coordinates of one block.
package net.minecraft.core;

/**
 * Positions compare by identity here, as equals is not overridden; Minecraft's compare
 * coordinates.
 */
public class BlockPos {

    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    protected int x;
    protected int y;
    protected int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return this.x;
    }

    public int getY() {
        return this.y;
    }

    public int getZ() {
        return this.z;
    }

    @Override
    public String toString() {
        return this.x + " " + this.y + " " + this.z;
    }

    /** A position moved in place, for loops over many blocks. */
    public static class MutableBlockPos extends BlockPos {

        public MutableBlockPos() {
            super(0, 0, 0);
        }

        public MutableBlockPos set(int x, int y, int z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }
    }
}
