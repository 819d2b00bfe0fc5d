/*
 * Loads formula JSON files from data packs at each reload and serves them by id.
 * onAddReloadListeners registers the single INSTANCE; on each reload m_5787_ parses every file
 * through parse and ExpressionParser, then replaces the published map in one write. getOrNull
 * readers therefore see either the whole old set or the whole new one.
 */
package teldera.util.formula;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import teldera.patch.tconstruct.armorex.exception.FormulaException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads {@code data/<ns>/formulas/<path>.json} = {@code {"inputs": ["name", ...], "expression": "..."}}
 * as formula {@code <ns>:<path>}; the n-th input name is bound to the n-th value given to {@link IFormula#accept}.
 */
@Mod.EventBusSubscriber(modid = "tconarmorex")
public class FormulaManager extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/FormulaManager");
    private static final FormulaManager INSTANCE = new FormulaManager();
    /**
     * Replaced as a whole at each reload, never changed in place; empty until the first reload, so
     * lookups before then give null.
     */
    private static volatile Map<ResourceLocation, IFormula> formulas = Map.of();

    private FormulaManager() {
        // "formulas" is the data folder the Gson-based listener scans for JSON files.
        super(new Gson(), "formulas");
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(INSTANCE);
    }

    @Nullable
    public static IFormula getOrNull(ResourceLocation id) {
        return formulas.get(id);
    }

    @Override
    protected void m_5787_(@Nonnull Map<ResourceLocation, JsonElement> data, @Nonnull ResourceManager manager, @Nonnull ProfilerFiller profiler) {
        Map<ResourceLocation, IFormula> map = new HashMap<>();
        data.forEach((id, json) -> {
            // Catches RuntimeException, which covers the unchecked FormulaException and Gson cast
            // errors such as a file that is not an object; the bad file is logged and skipped
            // while the rest still load.
            try {
                map.put(id, parse(json.getAsJsonObject()));
            } catch (RuntimeException e) {
                LOGGER.error("Failed to load formula {}: {}", id, e.getMessage());
            }
        });
        // Formulas from earlier reloads are dropped, so a file that fails now is missing rather
        // than kept from before.
        formulas = map;
        LOGGER.info("Loaded {} formulas", map.size());
    }

    public static IFormula parse(JsonObject json) {
        if (!json.has("inputs") || !json.has("expression")) {
            throw new FormulaException("formula needs 'inputs' and 'expression'");
        }
        JsonArray inputs = json.getAsJsonArray("inputs");
        String[] names = new String[inputs.size()];
        // With duplicate names, lookup takes the first index, so a later duplicate's value is
        // never read.
        for (int i = 0; i < names.length; i++) {
            names[i] = inputs.get(i).getAsString();
        }
        return new ExpressionParser(json.get("expression").getAsString(), names).parse();
    }
}
