// Stand-in for Minecraft's Registry: entries by id, kept in registration order.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {

    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new HashMap<>();

    public <V extends T> V register(ResourceLocation id, V value) {
        // A repeated id replaces the entry here; Minecraft's registry throws on a duplicate id.
        this.byId.put(id, value);
        this.ids.put(value, id);
        return value;
    }

    /** The id of {@code value}, or null when it is not registered. */
    public ResourceLocation getKey(T value) {
        return this.ids.get(value);
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(this.byId.get(id));
    }

    public Stream<T> stream() {
        return this.byId.values().stream();
    }

    @Override
    public Iterator<T> iterator() {
        return this.byId.values().iterator();
    }
}
