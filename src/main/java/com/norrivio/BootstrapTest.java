package com.norrivio;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.gametest.GameTestHolder;

/**
 * Minimal game test, so the namespace has at least one registered {@code @GameTest}. It uses the
 * {@code empty} template and succeeds at once.
 */
@GameTestHolder(ChunksMod.ID)
public final class BootstrapTest {

    private BootstrapTest() {
    }

    /**
     * Passes without checking anything. It exists only so the holder registers at least one test.
     */
    @GameTest(template = "empty")
    public static void bootstrap(GameTestHelper helper) {
        helper.succeed();
    }
}
