// Plain stand-in for net.minecraftforge.registries.RegistryObject (Forge).
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry entry by id, looked up in its registry once registered. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final ForgeRegistry<?> registry;
    private T value;

    private RegistryObject(ResourceLocation id, ForgeRegistry<?> registry) {
        this.id = id;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, ForgeRegistry.of(registry.getRegistryKey()));
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey, String modid) {
        return new RegistryObject<>(name, ForgeRegistry.of(registryKey));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) value = (T) registry.getValue(id);
        return Objects.requireNonNull(value, () -> "Registry Object not present: " + id);
    }

    public boolean isPresent() {
        return value != null || registry.containsKey(id);
    }

    public ResourceLocation getId() {
        return id;
    }
}
