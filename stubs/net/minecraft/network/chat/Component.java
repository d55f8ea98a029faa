// Stand-in for Minecraft's Component: a piece of chat text.
package net.minecraft.network.chat;

public interface Component {

    /** A text found under {@code key} in the language, filled with {@code args}. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args);
    }

    /** The plain text, translated. */
    String getString();
}
