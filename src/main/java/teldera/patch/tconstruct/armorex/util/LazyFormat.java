/*
 * Wraps a resource key and fetches its DecimalFormat from DecimalFormatManager on the first get
 * call, then caches the result. LOADER reads the key from a string and writes it back as the key's
 * text.
 */
package teldera.patch.tconstruct.armorex.util;

import java.text.DecimalFormat;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.armors.DecimalFormatManager;
import teldera.patch.tconstruct.armorex.util.i.ILazyObject;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;

public class LazyFormat implements ILazyObject<DecimalFormat> {
    // Sentinel marking a format that has not been looked up yet
    private static final DecimalFormat NULL = new DecimalFormat();
    /**
     * If the key parsed from the string is null, the decoder returns null instead of a LazyFormat.
     */
    public static final Loadable<LazyFormat> LOADER = StringLoadable.DEFAULT.flatXmap(s -> {
        var rl = ResourceLocation.m_135820_(s);
        return rl != null ? new LazyFormat(rl) : null;
    }, f -> f.key.toString());
    private final ResourceLocation key;
    private DecimalFormat format;

    public LazyFormat(ResourceLocation key) {
        this.key = key;
        this.format = NULL;
    }

    @Override
    @Nullable
    public DecimalFormat get() {
        // The lookup runs once at most; any result, null included, replaces the sentinel, so later
        // calls never look it up again.
        if (format == NULL) {
            format = DecimalFormatManager.get(key);
        }
        
        // Callers never receive the sentinel; they get the looked-up format or null.
        return format == NULL ? null : format;
    }
}
