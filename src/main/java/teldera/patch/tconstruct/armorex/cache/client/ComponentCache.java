/*
 * Memoizes display Components through two shared instances. MODIFIER maps each ModifierId to the
 * ModifierComponents of the first Modifier seen with that id. STAT maps each numeric tool stat to
 * one Component keyed by "module.stat." followed by the two parts of the stat's name, joined by a
 * dot.
 */
package teldera.patch.tconstruct.armorex.cache.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.cache.ModifierComponents;

import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.stat.INumericToolStat;

public class ComponentCache {
    public static final ModifierCache MODIFIER = new ModifierCache();
    public static final StatCache STAT = new StatCache();

    private ComponentCache() {}

    public static final class ModifierCache {
        private final Map<ModifierId, ModifierComponents> cache = new HashMap<>();

        private ModifierCache() {}

        public ModifierComponents get(Modifier modifier) {
            return this.cache.computeIfAbsent(modifier.getId(), k -> new ModifierComponents(modifier));
        }
    }

    public static final class StatCache {
        private final Map<INumericToolStat<?>, Component> cache = new HashMap<>();

        private StatCache() {}

        public Component get(INumericToolStat<?> stat) {
            return this.cache.computeIfAbsent(stat, k -> Component.m_237115_("module.stat." + k.getName().m_135827_() + "." + k.getName().m_135815_()));
        }
    }
}
