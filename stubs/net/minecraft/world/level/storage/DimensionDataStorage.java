// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, one file per name in its data folder.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {

    private final Path folder;
    private final HolderLookup.Provider registries;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Path folder, HolderLookup.Provider registries) {
        this.folder = folder;
        this.registries = registries;
    }

    /** The data under {@code name}: the one already held, else read from disk, else new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) this.cache.computeIfAbsent(name, key -> {
            Path file = this.file(key);
            try {
                // The tag reaches the deserializer without the upgrade by the factory's
                // DataFixTypes that Minecraft applies.
                return Files.exists(file)
                        ? factory.deserializer().apply(CompoundTag.read(file), this.registries)
                        : factory.constructor().get();
            } catch (IOException e) {
                // A read failure throws here, whereas Minecraft logs it and falls back to new
                // data.
                throw new UncheckedIOException(e);
            }
        });
    }

    /** Writes every dirty data to its file. */
    public void save() throws IOException {
        for (Map.Entry<String, SavedData> entry : this.cache.entrySet()) {
            if (entry.getValue().isDirty()) {
                entry.getValue().save(new CompoundTag(), this.registries).write(this.file(entry.getKey()));
                entry.getValue().setDirty(false);
            }
        }
    }

    private Path file(String name) {
        return this.folder.resolve(name + ".dat");
    }
}
