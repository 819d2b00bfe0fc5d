// Plain stand-in for slimeknights.tconstruct.library.module.ModuleHook (Tinkers' Construct).
package slimeknights.tconstruct.library.module;

import java.util.Collection;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

/** A hook key: modules implementing {@code filter} answer it; several are joined by the merger (null: the first one answers). */
public class ModuleHook<T> {
    private final ResourceLocation id;
    private final Class<T> filter;
    @Nullable
    private final Function<Collection<T>, T> merger;
    private final T defaultInstance;

    public ModuleHook(ResourceLocation id, Class<T> filter, @Nullable Function<Collection<T>, T> merger, T defaultInstance) {
        this.id = id;
        this.filter = filter;
        this.merger = merger;
        this.defaultInstance = defaultInstance;
    }

    public ResourceLocation getId() {
        return id;
    }

    public T getDefaultInstance() {
        return defaultInstance;
    }

    public boolean isValid(Object module) {
        return filter.isInstance(module);
    }

    T merge(Collection<T> modules) {
        return merger == null ? modules.iterator().next() : merger.apply(modules);
    }

    @Override
    public String toString() {
        return "ModuleHook{" + id + "}";
    }
}
