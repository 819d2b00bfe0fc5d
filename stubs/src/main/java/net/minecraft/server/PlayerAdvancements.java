// Plain stand-in for net.minecraft.server.PlayerAdvancements (Minecraft).
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.advancements.Advancement;

public class PlayerAdvancements {
    /** Criteria this player has been awarded, per advancement. */
    public final Map<Advancement, Set<String>> awarded = new HashMap<>();

    /** award: true when the criterion was not awarded before */
    public boolean m_135988_(Advancement advancement, String criterion) {
        return awarded.computeIfAbsent(advancement, a -> new HashSet<>()).add(criterion);
    }
}
