/*
 * Registers the add-on's tool parts, casts, armor sets and reinforcement items on one deferred
 * item register, and shows the reinforcements in a creative tab. Class initialization registers
 * the parts in declaration order and records each one in PARTS. registry(bus) then adds one cast
 * per recorded part and one armor set per ItemDefinition and ItemDefinition.Unique constant.
 * onBuildContents is a separate tab listener that reads only the reinforcement fields.
 */
package teldera.patch.tconstruct.armorex.register;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorMailMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorPlateMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.CastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.FrameMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MassiveCastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.StatlessMaterialStats;

import slimeknights.mantle.registration.object.EnumObject;
import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.common.registration.CastItemObject;
import slimeknights.tconstruct.common.registration.ItemDeferredRegisterExtension;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.item.armor.MultilayerArmorItem;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

public class ItemRegister {
    private static final ItemDeferredRegisterExtension ITEMS = new ItemDeferredRegisterExtension("tconarmorex");
    /**
     * Used for every armor item made in registry; parts, casts and reinforcements use DEFAULT.
     */
    private static final Item.Properties UNSTACKABLE = new Item.Properties().m_41487_(1);
    private static final Item.Properties DEFAULT = new Item.Properties();

    private static final ResourceLocation TC_GENERAL = TConstruct.getResource("general");

    /**
     * Filled during class initialization in this order: four cast parts, four frame parts, four
     * massive cast parts, then armor plate, armor mail and linear. It must stay declared above
     * every getAndAdd call, because static fields initialize top to bottom and an earlier use
     * would find it null.
     */
    public static final List<ItemObject<ToolPartItem>> PARTS = new ArrayList<>();
    /**
     * Empty until registry runs; then it holds one cast per PARTS entry, in the same order.
     */
    public static final List<CastItemObject> CASTS = new ArrayList<>();
    /**
     * Filled in registry with one set per ItemDefinition constant, covering every ArmorItem.Type.
     */
    public static final Map<ItemDefinition, EnumObject<ArmorItem.Type, ModifiableArmorItem>> ARMORS =
            new EnumMap<>(ItemDefinition.class);
    public static final Map<ItemDefinition.Unique, EnumObject<ArmorItem.Type, ModifiableArmorItem>> UNIQUE_ARMORS =
            new EnumMap<>(ItemDefinition.Unique.class);

    /**
     * Indexed by ArmorItem.Type ordinal. The length of 4 matches the four armor types, so the
     * static block fills each slot exactly once.
     */
    public static final ItemObject<ToolPartItem>[] CAST_PARTS = new ItemObject[4];
    public static final ItemObject<ToolPartItem>[] FRAME_PARTS = new ItemObject[4];
    public static final ItemObject<ToolPartItem>[] MASSIVE_CAST_PARTS = new ItemObject[4];

    static {
        for(ArmorItem.Type type : ArmorItem.Type.values()) {
            final int index = type.ordinal();
            // The ordinal also picks the stats entry, so CastMaterialStats.TYPES must list its
            // entries in ArmorItem.Type order. The supplier runs when the item is created, not
            // here. For HELMET the name becomes cast_helmet.
            CAST_PARTS[index] = getAndAdd(ITEMS.register(
                    "cast_" + type.name().toLowerCase(Locale.ROOT),
                    () -> new ToolPartItem(DEFAULT, CastMaterialStats.TYPES.get(index).getId())
            ), PARTS);
        }
        for(ArmorItem.Type type : ArmorItem.Type.values()) {
            final int index = type.ordinal();
            FRAME_PARTS[index] = getAndAdd(ITEMS.register(
                    "frame_of_" + type.name().toLowerCase(Locale.ROOT),
                    () -> new ToolPartItem(DEFAULT, FrameMaterialStats.TYPES.get(index).getId())
            ), PARTS);
        }
        for(ArmorItem.Type type : ArmorItem.Type.values()) {
            final int index = type.ordinal();
            MASSIVE_CAST_PARTS[index] = getAndAdd(ITEMS.register(
                    "massive_cast_" + type.name().toLowerCase(Locale.ROOT),
                    () -> new ToolPartItem(DEFAULT, MassiveCastMaterialStats.TYPES.get(index).getId())
            ), PARTS);
        }
    }

    /**
     * These run after the static block, so they follow the twelve slot parts in PARTS and get
     * casts as well.
     */
    public static final ItemObject<ToolPartItem> PART_ARMOR_PLATE = getAndAdd(ITEMS.register(
            "armor_plate",
            () -> new ToolPartItem(DEFAULT, ArmorPlateMaterialStats.ID)
    ), PARTS);
    public static final ItemObject<ToolPartItem> PART_ARMOR_MAIL = getAndAdd(ITEMS.register(
            "armor_mail",
            () -> new ToolPartItem(DEFAULT, ArmorMailMaterialStats.ID)
    ), PARTS);
    public static final ItemObject<ToolPartItem> PART_LINEAR = getAndAdd(ITEMS.register(
            "linear",
            () -> new ToolPartItem(DEFAULT, StatlessMaterialStats.LINEAR.getIdentifier())
    ), PARTS);

    /**
     * Not added to PARTS, so no cast is made for these.
     */
    public static final ItemObject<Item> HEPATIZON_REINFORCEMENT = ITEMS.register("hepatizon_reinforcement", DEFAULT);
    public static final ItemObject<Item> QUEENSSLIME_REINFORCEMENT = ITEMS.register("queens_slime_reinforcement", DEFAULT);
    public static final ItemObject<Item> MANYULLYN_REINFORCEMENT = ITEMS.register("manyullyn_reinforcement", DEFAULT);
    public static final ItemObject<Item> NETHERITE_REINFORCEMENT = ITEMS.register("netherite_reinforcement", DEFAULT);

    private ItemRegister() {
    }

    /**
     * Call once, before the item registry event fires. It attaches the register first and then
     * adds casts and armor to it. A second call would register the same names again and grow
     * CASTS.
     */
    public static void registry(IEventBus bus) {
        ITEMS.register(bus);
        for(final ItemObject<ToolPartItem> item : PARTS) {
            CASTS.add(ITEMS.registerCast(item, DEFAULT));
        }
        for(final ItemDefinition def : ItemDefinition.values()) {
            // The factory is called with each type and builds a MultilayerArmorItem from
            // def.Material().
            final EnumObject<ArmorItem.Type, ModifiableArmorItem> armorItem = ITEMS.registerEnum(
                    def.name,
                    ArmorItem.Type.values(),
                    (type) -> new MultilayerArmorItem(def.Material(), type, UNSTACKABLE));
            ARMORS.put(def, armorItem);
        }
        for(final ItemDefinition.Unique def: ItemDefinition.Unique.values()) {
            final EnumObject<ArmorItem.Type, ModifiableArmorItem> armorItem = ITEMS.registerEnum(
                    def.name,
                    Util.UNIQUE_SLOTS,
                    (type) -> new MultilayerArmorItem(def.Material(), type, UNSTACKABLE));
            UNIQUE_ARMORS.put(def, armorItem);
        }
    }

    /**
     * Appends the object to the list and returns it, so a field initializer can store and record a
     * part in one expression.
     */
    private static <T extends ItemLike> ItemObject<T> getAndAdd(ItemObject<T> object, List<ItemObject<T>> list) {
        list.add(object); return object;
    }

    public static void onBuildContents(BuildCreativeModeTabContentsEvent event) {
        // The event fires for every tab, so any tab whose key location differs from TC_GENERAL is
        // skipped.
        if(!event.getTabKey().m_135782_().equals(TC_GENERAL)) {
            return;
        }
        final MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> out = event.getEntries();
        // Entries appear in the tab itself and in search; get() needs the reinforcements to be
        // registered already.
        final CreativeModeTab.TabVisibility view = CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS;
        out.put(new ItemStack(HEPATIZON_REINFORCEMENT.get()), view);
        out.put(new ItemStack(QUEENSSLIME_REINFORCEMENT.get()), view);
        out.put(new ItemStack(MANYULLYN_REINFORCEMENT.get()), view);
        out.put(new ItemStack(NETHERITE_REINFORCEMENT.get()), view);
    }
}
