// Plain stand-in for slimeknights.tconstruct.library.modifiers.Modifier (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraftforge.fml.loading.ModFile;

import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.utils.Util;

/** A modifier: an id, hooks answered by its modules, a priority and how its level shows. */
public class Modifier {
    public static final int DEFAULT_PRIORITY = 100;
    /** Text colours by translation key, per namespace, from assets/&lt;ns&gt;/mantle/colors.json (Mantle's resource colours). */
    private static final Map<String, Map<String, Integer>> COLORS = new HashMap<>();

    ModifierId id = new ModifierId("tconstruct", "empty");
    private final ModuleHookMap hooks;
    private final int priority;
    /** JSON {@code level_display}: false for {@code tconstruct:no_levels}. */
    private final boolean showLevel;

    /** For code modifiers: hooks come from {@link #registerHooks}. */
    protected Modifier() {
        ModuleHookMap.Builder builder = ModuleHookMap.builder();
        registerHooks(builder);
        this.hooks = builder.build();
        this.priority = DEFAULT_PRIORITY;
        this.showLevel = true;
    }

    /** For data modifiers: hooks come from the modules. */
    Modifier(List<ModifierModule> modules, int priority, boolean showLevel) {
        ModuleHookMap.Builder builder = ModuleHookMap.builder();
        modules.forEach(builder::addModule);
        this.hooks = builder.build();
        this.priority = priority;
        this.showLevel = showLevel;
    }

    protected void registerHooks(ModuleHookMap.Builder hookBuilder) {}

    public ModifierId getId() {
        return id;
    }

    public <T> T getHook(ModuleHook<T> hook) {
        return hooks.getOrDefault(hook);
    }

    public int getPriority() {
        return priority;
    }

    public String getTranslationKey() {
        return Util.makeTranslationKey("modifier", id);
    }

    public Component getDisplayName() {
        return Component.m_237115_(getTranslationKey());
    }

    public Component getDisplayName(int level) {
        if (!showLevel) {
            return getDisplayName();
        }
        return Component.m_237115_(getTranslationKey()).m_130946_(" ").m_7220_(Component.m_237115_("enchantment.level." + level));
    }

    /** Name shown on a tool, after the {@code DISPLAY_NAME} hooks. */
    public Component getDisplayName(IToolStackView tool, ModifierEntry entry, @Nullable RegistryAccess access) {
        return getHook(ModifierHooks.DISPLAY_NAME).getDisplayName(tool, entry, getDisplayName(entry.getLevel()), access);
    }

    /** The modifier's text colour (RGB) from its namespace's colors.json; white when none. */
    public int getColor() {
        Map<String, Integer> colors;
        synchronized (COLORS) {
            colors = COLORS.computeIfAbsent(id.m_135827_(), Modifier::loadColors);
        }
        return colors.getOrDefault(getTranslationKey(), 0xFFFFFF);
    }

    /** Reads assets/&lt;ns&gt;/mantle/colors.json from the served resources (stand-ins, then the mod's own and generated). */
    private static Map<String, Integer> loadColors(String namespace) {
        Map<String, Integer> colors = new HashMap<>();
        List<Path> roots = new ArrayList<>(ModFile.STAND_INS.roots());
        roots.addAll(ModFile.MOD.roots());
        new MultiPackResourceManager(PackType.CLIENT_RESOURCES, roots).getResource(new ResourceLocation(namespace, "mantle/colors.json")).ifPresent(resource -> {
            try (Reader reader = resource.openAsReader()) {
                flattenColors("", JsonParser.parseReader(reader), colors);
            } catch (IOException | RuntimeException e) {
                colors.clear();
            }
        });
        return colors;
    }

    /** {@code {"a": {"b": "#RRGGBB"}}} gives key {@code a.b}. */
    private static void flattenColors(String prefix, JsonElement json, Map<String, Integer> colors) {
        if (json.isJsonObject()) {
            json.getAsJsonObject().entrySet().forEach(e -> flattenColors(prefix.isEmpty() ? e.getKey() : prefix + "." + e.getKey(), e.getValue(), colors));
        } else {
            colors.put(prefix, Integer.parseInt(json.getAsString().replace("#", ""), 16) & 0xFFFFFF);
        }
    }

    /** The component in the modifier's colour. */
    public Component applyStyle(MutableComponent component) {
        TextColor color = TextColor.m_131266_(getColor());
        return component.m_130938_(style -> style.m_131148_(color));
    }

    @Override
    public String toString() {
        return "Modifier{" + id + "}";
    }
}
