// Stand-in for Minecraft's Language: the English text of translation keys loaded so far.
package net.minecraft.locale;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Language {

    private static final Map<String, String> ENTRIES = new ConcurrentHashMap<>();

    private Language() {
    }

    public static void put(String key, String text) {
        ENTRIES.put(key, text);
    }

    /** The text of {@code key}, or the key itself when no text is loaded for it. */
    public static String getOrDefault(String key) {
        return ENTRIES.getOrDefault(key, key);
    }
}
