// Stand-in for Minecraft's CompoundTag: named values of saved data (long arrays here), kept on disk as JSON.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CompoundTag {

    private static final Gson GSON = new Gson();

    private Map<String, long[]> longArrays = new LinkedHashMap<>();

    /** The array under {@code key}, empty when there is none. */
    public long[] getLongArray(String key) {
        return this.longArrays.getOrDefault(key, new long[0]);
    }

    public void putLongArray(String key, long[] value) {
        this.longArrays.put(key, value);
    }

    public static CompoundTag read(Path file) throws IOException {
        CompoundTag tag = new CompoundTag();
        try (Reader reader = Files.newBufferedReader(file)) {
            tag.longArrays = GSON.fromJson(reader, new TypeToken<LinkedHashMap<String, long[]>>() { }.getType());
        }
        return tag;
    }

    public void write(Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (Writer writer = Files.newBufferedWriter(file)) {
            GSON.toJson(this.longArrays, writer);
        }
    }
}
