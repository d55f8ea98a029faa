// Stand-in for Minecraft's RegistryAccess: a server's registries by key.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/**
 * Filled through with at run time, whereas Minecraft's RegistryAccess is an interface with no such
 * adder.
 */
public class RegistryAccess implements HolderLookup.Provider {

    private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

    public <E> RegistryAccess with(ResourceKey<Registry<E>> key, Registry<E> registry) {
        this.registries.put(key, registry);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<Registry<E>> key) {
        Registry<E> registry = (Registry<E>) this.registries.get(key);
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key);
        }
        return registry;
    }
}
