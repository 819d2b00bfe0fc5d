// Plain stand-in for net.minecraft.advancements.RequirementsStrategy (Minecraft).
package net.minecraft.advancements;

import java.util.Collection;

public interface RequirementsStrategy {
    /** AND: every criterion is needed */
    RequirementsStrategy f_15978_ = criteria -> criteria.stream().map(c -> new String[]{c}).toArray(String[][]::new);

    String[][] createRequirements(Collection<String> criteria);
}
