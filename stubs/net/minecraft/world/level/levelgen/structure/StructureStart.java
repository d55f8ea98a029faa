// Stand-in for Minecraft's StructureStart: a structure generated from one chunk, valid with pieces.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {

    private final int pieces;

    /**
     * It takes only a piece count, unlike Minecraft's, which takes the structure, chunk position,
     * references and pieces.
     */
    public StructureStart(int pieces) {
        this.pieces = pieces;
    }

    public boolean isValid() {
        return this.pieces > 0;
    }
}
