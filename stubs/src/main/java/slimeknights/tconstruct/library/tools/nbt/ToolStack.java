// Plain stand-in for slimeknights.tconstruct.library.tools.nbt.ToolStack (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.nbt;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.ToolHooks;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * A tool read from (and written back to) an item stack's tag: materials, upgrades, modifiers, stats,
 * multipliers, persistent and volatile data. Damage is the stack's damage value.
 */
public class ToolStack implements IToolStackView {
    static final String TAG_MATERIALS = "tic_materials";
    static final String TAG_UPGRADES = "tic_upgrades";
    static final String TAG_MODIFIERS = "tic_modifiers";
    static final String TAG_STATS = "tic_stats";
    static final String TAG_MULTIPLIERS = "tic_multipliers";
    static final String TAG_PERSISTENT = "tic_persistent_data";
    static final String TAG_VOLATILE = "tic_volatile_data";

    private final Item item;
    private final ToolDefinition definition;
    @Nullable
    private final ItemStack stack;
    private final CompoundTag nbt;
    @Nullable
    private ModDataNBT persistentData;
    private int damage;

    private ToolStack(Item item, ToolDefinition definition, @Nullable ItemStack stack, CompoundTag nbt) {
        this.item = item;
        this.definition = definition;
        this.stack = stack;
        this.nbt = nbt;
        this.damage = stack == null ? 0 : stack.m_41773_();
    }

    /**
     * The tool in the stack; changes go straight into the stack. A stack without materials gets its definition's
     * defaults. A stack of another item reads as a tool without data (its tag is left as it is).
     */
    public static ToolStack from(ItemStack stack) {
        Item item = stack.m_41720_();
        if (!(item instanceof IModifiable modifiable)) {
            CompoundTag tag = stack.m_41783_();
            return new ToolStack(item, ToolDefinition.EMPTY, stack, tag == null ? new CompoundTag() : tag);
        }
        ToolDefinition definition = modifiable.getToolDefinition();
        ToolStack tool = new ToolStack(item, definition, stack, stack.m_41784_());
        if (!tool.nbt.m_128441_(TAG_MATERIALS) && !ToolHooks.statTypes(definition).isEmpty()) {
            tool.setMaterials(definition.getHook(ToolHooks.MISSING_MATERIALS).fillMaterials(definition, RandomSource.m_216327_()));
        } else if (!tool.nbt.m_128441_(TAG_STATS) && definition.isDataLoaded()) {
            tool.rebuildStats();
        }
        return tool;
    }

    /** A new tool (not in a stack) with the given materials, stats built. */
    public static ToolStack createTool(Item item, ToolDefinition definition, MaterialNBT materials) {
        ToolStack tool = new ToolStack(item, definition, null, new CompoundTag());
        tool.setMaterials(materials);
        return tool;
    }

    /** A new stack holding a copy of this tool. */
    public ItemStack createStack() {
        ItemStack result = new ItemStack(item);
        result.m_41751_(nbt.m_6426_());
        result.m_41721_(damage);
        return result;
    }

    private CompoundTag child(String key) {
        if (!nbt.m_128441_(key)) {
            nbt.m_128365_(key, new CompoundTag());
        }
        return nbt.m_128469_(key);
    }

    @Override
    public Item getItem() {
        return item;
    }

    @Override
    public MaterialNBT getMaterials() {
        return MaterialNBT.readFromNBT(nbt.m_128437_(TAG_MATERIALS, 8));
    }

    public void setMaterials(MaterialNBT materials) {
        nbt.m_128365_(TAG_MATERIALS, materials.serializeToNBT());
        rebuildStats();
    }

    @Override
    public ModifierNBT getUpgrades() {
        return ModifierNBT.readFromNBT(nbt.m_128437_(TAG_UPGRADES, 10));
    }

    @Override
    public ModifierNBT getModifiers() {
        return ModifierNBT.readFromNBT(nbt.m_128437_(TAG_MODIFIERS, 10));
    }

    /** Adds (or with a negative level removes) levels of an upgrade, then rebuilds. */
    public void addModifier(ModifierId id, int level) {
        nbt.m_128365_(TAG_UPGRADES, getUpgrades().withModifier(id, level).serializeToNBT());
        rebuildStats();
    }

    @Override
    public ModDataNBT getPersistentData() {
        if (persistentData == null) {
            persistentData = new ModDataNBT(child(TAG_PERSISTENT));
        }
        return persistentData;
    }

    /** Rebuilt with the stats; read only. */
    @Override
    public ToolDataNBT getVolatileData() {
        return new ToolDataNBT(nbt.m_128469_(TAG_VOLATILE));
    }

    @Override
    public StatsNBT getStats() {
        return StatsNBT.readFromNBT(nbt.m_128469_(TAG_STATS));
    }

    @Override
    public MultiplierNBT getMultipliers() {
        return MultiplierNBT.readFromNBT(nbt.m_128469_(TAG_MULTIPLIERS));
    }

    @Override
    public int getDamage() {
        return stack == null ? damage : stack.m_41773_();
    }

    /** Damage is kept between 0 and the durability; at the durability the tool is broken. */
    @Override
    public void setDamage(int damage) {
        this.damage = Math.max(0, Math.min(damage, getStats().getInt(ToolStats.DURABILITY)));
        if (stack != null) {
            stack.m_41721_(this.damage);
        }
    }

    /**
     * Rebuilds modifiers (upgrades + definition and material traits), volatile data and stats from the
     * definition's modules, the materials' stats and the modifiers' hooks.
     */
    public void rebuildStats() {
        List<ModifierEntry> all = new ArrayList<>(getUpgrades().stored());
        MaterialNBT materials = getMaterials();
        definition.getHook(ToolHooks.TOOL_TRAITS).addTraits(definition, materials, all);
        nbt.m_128365_(TAG_MODIFIERS, ModifierNBT.of(all).serializeToNBT());
        List<ModifierEntry> modifiers = getModifierList();

        ToolDataNBT volatileData = new ToolDataNBT(new CompoundTag());
        definition.getHook(ToolHooks.VOLATILE_DATA).addVolatileData(this, volatileData);
        for (ModifierEntry entry : modifiers) {
            entry.getHook(ModifierHooks.VOLATILE_DATA).addVolatileData(this, entry, volatileData);
        }
        nbt.m_128365_(TAG_VOLATILE, volatileData.getData());
        getPersistentData(); // built tools carry their persistent data tag

        ModifierStatsBuilder builder = ModifierStatsBuilder.builder();
        definition.getHook(ToolHooks.TOOL_STATS).addToolStats(this, builder);
        for (ModifierEntry entry : modifiers) {
            entry.getHook(ModifierHooks.TOOL_STATS).addToolStats(this, entry, builder);
        }
        nbt.m_128365_(TAG_STATS, builder.build().serializeToNBT());
        nbt.m_128365_(TAG_MULTIPLIERS, builder.buildMultipliers().serializeToNBT());
        setDamage(getDamage());
    }
}
