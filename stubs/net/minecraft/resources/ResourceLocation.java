// Stand-in for Minecraft's ResourceLocation: a namespaced id such as minecraft:stone.
package net.minecraft.resources;

import java.util.regex.Pattern;

public record ResourceLocation(String namespace, String path) {

    private static final Pattern NAMESPACE = Pattern.compile("[a-z0-9_.-]+");
    private static final Pattern PATH = Pattern.compile("[a-z0-9_.\\-/]+");

    /** Reads {@code namespace:path}, or a bare path as {@code minecraft:path}; null when malformed. */
    public static ResourceLocation tryParse(String text) {
        int colon = text.indexOf(':');
        // A leading colon gives an empty namespace, so null here; Minecraft parses ":stone" as
        // minecraft:stone.
        String namespace = colon < 0 ? "minecraft" : text.substring(0, colon);
        String path = text.substring(colon + 1);
        return NAMESPACE.matcher(namespace).matches() && PATH.matcher(path).matches()
                ? new ResourceLocation(namespace, path) : null;
    }

    @Override
    public String toString() {
        return this.namespace + ":" + this.path;
    }
}
