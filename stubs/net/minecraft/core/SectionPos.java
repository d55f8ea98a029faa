// Stand-in for Minecraft's SectionPos: conversions between sections of 16 blocks and blocks.
package net.minecraft.core;

public final class SectionPos {

    private SectionPos() {
    }

    public static int sectionToBlockCoord(int section) {
        return section << 4;
    }

    public static int blockToSectionCoord(int block) {
        return block >> 4;
    }
}
