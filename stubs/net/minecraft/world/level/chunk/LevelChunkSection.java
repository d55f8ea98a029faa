// Stand-in for Minecraft's LevelChunkSection: 16x16x16 block states and the palette of those present.
package net.minecraft.world.level.chunk;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {

    private final BlockState[] states = new BlockState[4096];
    /** How many blocks of each state the section holds. */
    private final Map<BlockState, Integer> palette = new HashMap<>();

    public LevelChunkSection() {
        Arrays.fill(this.states, Blocks.AIR.defaultBlockState());
        this.palette.put(Blocks.AIR.defaultBlockState(), this.states.length);
    }

    public BlockState getBlockState(int x, int y, int z) {
        // Reads the array at y*256 + z*16 + x, so the coordinates must each be 0 to 15.
        return this.states[y << 8 | z << 4 | x];
    }

    /** Writes the state at local coordinates 0-15 and returns the one it replaced. */
    public BlockState setBlockState(int x, int y, int z, BlockState state) {
        int index = y << 8 | z << 4 | x;
        BlockState old = this.states[index];
        this.states[index] = state;
        this.palette.computeIfPresent(old, (key, count) -> count == 1 ? null : count - 1);
        this.palette.merge(state, 1, Integer::sum);
        return old;
    }

    public boolean hasOnlyAir() {
        return this.palette.keySet().stream().allMatch(BlockState::isAir);
    }

    /** True when a state the section holds matches. */
    public boolean maybeHas(Predicate<BlockState> predicate) {
        return this.palette.keySet().stream().anyMatch(predicate);
    }
}
