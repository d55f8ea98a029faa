// Stand-in for Minecraft's GameTestHelper: what a game test reports its success through.
package net.minecraft.gametest.framework;

public class GameTestHelper {

    private boolean succeeded;

    public void succeed() {
        this.succeeded = true;
    }

    public boolean hasSucceeded() {
        return this.succeeded;
    }
}
