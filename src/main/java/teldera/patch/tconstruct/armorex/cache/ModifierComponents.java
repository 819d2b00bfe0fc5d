/*
 * Lazily builds and memoizes the Components tied to one modifier's translation key: a ".source"
 * variant, a ".condition" variant and any caller-chosen suffixes, kept in a map created on first
 * use.
 */
package teldera.patch.tconstruct.armorex.cache;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.modifiers.Modifier;

public class ModifierComponents {
    private final String translationKey;
    private Component source;
    private Component condition;
    private Map<String, Component> suffixMap;

    public ModifierComponents(Modifier modifier) {
        this.translationKey = modifier.getTranslationKey();
    }

    public Component source() {
        if (this.source == null) {
            this.source = Component.m_237115_(this.translationKey + ".source");
        }
        return this.source;
    }

    public Component condition() {
        if (this.condition == null) {
            this.condition = Component.m_237115_(this.translationKey + ".condition");
        }
        return this.condition;
    }

    /**
     * The suffix is appended as given, with no separator, so a caller that wants key + ".detail"
     * must pass ".detail". Each distinct suffix is built once and then reused.
     */
    public Component withSuffix(String suffix) {
        if (this.suffixMap == null) {
            this.suffixMap = new HashMap<>();
        }

        return this.suffixMap.computeIfAbsent(suffix, k -> Component.m_237115_(this.translationKey + suffix));
    }
}
