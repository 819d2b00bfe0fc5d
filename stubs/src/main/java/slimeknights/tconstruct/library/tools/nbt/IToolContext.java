// Plain stand-in for slimeknights.tconstruct.library.tools.nbt.IToolContext (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.nbt;

import java.util.List;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;

/** What tool building sees of a tool: item, materials, modifiers and persistent data. */
public interface IToolContext {
    Item getItem();

    MaterialNBT getMaterials();

    /** Modifiers added to the tool (not counting traits). */
    ModifierNBT getUpgrades();

    /** All modifiers: upgrades and traits. */
    ModifierNBT getModifiers();

    ModDataNBT getPersistentData();

    default List<ModifierEntry> getModifierList() {
        return getModifiers().getModifiers();
    }

    default int getModifierLevel(ModifierId id) {
        return getModifiers().getLevel(id);
    }

    /** The tool's entry for the modifier, or {@link ModifierEntry#EMPTY}. */
    default ModifierEntry getModifier(ModifierId id) {
        return getModifiers().getEntry(id);
    }

    default boolean hasTag(TagKey<Item> tag) {
        return tag.contains(ForgeRegistries.ITEMS.getKey(getItem()));
    }
}
