/*
 * Builds this mod's advancement tree during data generation and passes each one to the saver. The
 * generate method calls the builder methods in a fixed order, and they all write into one static
 * map keyed by id. Some later builders read their parent back from that map, so each parent must
 * be built first. DisplayBuilder makes each entry's display data, using an armor icon with
 * material NBT when materials are given. The helper methods make the item predicates and the
 * translation keys.
 */
package teldera.patch.tconstruct.armorex.data.misc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.advancements.FrameType;
import net.minecraft.advancements.RequirementsStrategy;
import net.minecraft.advancements.critereon.ImpossibleTrigger;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.common.data.ForgeAdvancementProvider;
import net.minecraftforge.registries.ForgeRegistries;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.register.ItemRegister;

import slimeknights.mantle.registration.object.EnumObject;
import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;

/** Advancement provider for TCAE. */
public class AdvancementProvider implements ForgeAdvancementProvider.AdvancementGenerator {

    private static final String KNIGHTMETAL = "tconstruct:knightmetal";
    private static final String MANYULLYN   = "tconstruct:manyullyn";
    private static final String HEPATIZON   = "tconstruct:hepatizon";
    private static final String COBALT      = "tconstruct:cobalt";
    private static final String GOLD        = "tconstruct:gold";
    private static final String QUEENSSLIME = "tconstruct:queens_slime";
    private static final String WOOL        = "tconstruct:wool";

    private static final ResourceLocation TC_TOOL_FORGE = TConstruct.getResource("smeltery/tinkers_anvil");

    /**
     * Holds every advancement built so far and is shared by all builders and both getters. Because
     * it is static, entries stay after generate returns. Running generate again replaces each
     * entry under the same id rather than adding copies. Because it is a HashMap, the saver gets
     * the advancements in no set order.
     */
    private static final Map<ResourceLocation, Advancement> ADVANCEMENTS = new HashMap<>();

    /**
     * Maps the short id through TCAE.get first, so "root" finds the same entry that root() stored
     * under TCAE.get("root"). Returns null if that builder has not run yet.
     */
    @Nullable
    public static Advancement get(String id) { return ADVANCEMENTS.get(TCAE.get(id)); }
    @Nullable
    public static Advancement get(ResourceLocation id) { return ADVANCEMENTS.get(id); }

    /**
     * Collects display options for one advancement before it is built. Unless they are changed,
     * the frame is TASK, the toast and chat announcement are on, the entry is not hidden and there
     * is no background. The id is used only to form the title and description translation keys.
     */
    private static class DisplayBuilder {
        private final String id;
        private ItemLike      iconItem;
        private String[]      materials  = new String[0];
        private FrameType     frame      = FrameType.TASK;
        private boolean       showToast  = true;
        private boolean       announceChat = true;
        private boolean       hidden;
        private ResourceLocation background;

        DisplayBuilder(String id) { this.id = id; }

        /**
         * Calling this with no materials sets materials to an empty array, so build() makes a
         * plain ItemStack. The combat advancements use it that way.
         */
        DisplayBuilder icon(ItemLike item, String... mats) {
            this.iconItem  = item;
            this.materials = mats;
            return this;
        }

        DisplayBuilder frame(FrameType frame) {
            this.frame = frame;
            return this;
        }

        DisplayBuilder hidden()                  { this.hidden       = true;   return this; }
        DisplayBuilder showToast(boolean v)      { this.showToast    = v;      return this; }
        DisplayBuilder announceChat(boolean v)   { this.announceChat = v;      return this; }
        DisplayBuilder background(ResourceLocation bg) { this.background = bg;  return this; }

        DisplayInfo build() {
            // A non-empty materials array takes the createIcon path, which adds the material NBT.
            // An empty array gives a bare stack of the item.
            ItemStack iconStack = materials.length > 0
                    ? createIcon(iconItem, Arrays.asList(materials))
                    : new ItemStack(iconItem);
            return new DisplayInfo(
                    iconStack,
                    title(id),
                    desc(id),
                    background,
                    frame,
                    showToast,
                    announceChat,
                    hidden
            );
        }
    }

    /**
     * Makes a placeholder advancement under another mod's id, with one impossible criterion. It is
     * never put into ADVANCEMENTS, so it is not passed to the saver. It only lets the special
     * advancements name that id as their parent.
     */
    private Map.Entry<ResourceLocation, Advancement> fakeEntry(ResourceLocation id) {
        return Map.entry(
                id,
                Advancement.Builder.m_138353_()
                        .m_138386_("_", new ImpossibleTrigger.TriggerInstance())
                        .m_138403_(id)
        );
    }

    /**
     * Holds the only placeholder, under TC_TOOL_FORGE. The generate method reads it back by that
     * key.
     */
    private Map<ResourceLocation, Advancement> generateFakeMap() {
        return Map.ofEntries(
                fakeEntry(TC_TOOL_FORGE)
        );
    }

    /**
     * Builds the top of this tree, which takes no parent argument. Its criterion uses the
     * predicate that matches every regular armor piece and every unique-slot piece.
     */
    private void root() {
        ResourceLocation id = TCAE.get("root");

        ModifiableArmorItem item = ItemRegister.ARMORS
                .get(ItemDefinition.KNIGHTS)
                .get(ArmorItem.Type.CHESTPLATE);

        Advancement adv = Advancement.Builder.m_138353_()
                .m_138358_(new DisplayBuilder("root")
                        .icon(item, MANYULLYN, MANYULLYN, WOOL)
                        .frame(FrameType.TASK)
                        .announceChat(false)
                        .background(TCAE.get("textures/gui/advancement_background.png"))
                        .build())
                .m_138386_("has_armor",
                        InventoryChangeTrigger.TriggerInstance.m_43197_(
                                buildArmorPredicate()))
                .m_138403_(id);

        ADVANCEMENTS.put(id, adv);
    }

    /**
     * Hidden and not announced in chat. It is met by holding any unique armor piece in
     * Util.UNIQUE_SLOTS.
     */
    private void special$mixedArmor(Advancement parent) {
        ResourceLocation id = TCAE.get("special/mixed_armor");

        ModifiableArmorItem item = ItemRegister.UNIQUE_ARMORS
                .get(ItemDefinition.Unique.MIX_COMPOSITE)
                .get(ArmorItem.Type.CHESTPLATE);

        Advancement adv = Advancement.Builder.m_138353_()
                .m_138398_(parent)
                .m_138358_(new DisplayBuilder("special/mixed_armor")
                        .icon(item, HEPATIZON, GOLD, HEPATIZON, GOLD)
                        .frame(FrameType.GOAL)
                        .hidden()
                        .announceChat(false)
                        .build())
                .m_138386_("has_mixed",
                        InventoryChangeTrigger.TriggerInstance.m_43197_(
                                collectUniquePieces()))
                .m_138403_(id);

        ADVANCEMENTS.put(id, adv);
    }

    /**
     * Shares its parent placeholder with special$mixedArmor. Its predicate covers the four
     * composite and forged sets and also all unique pieces.
     */
    private void special$compositeOrForged(Advancement parent) {
        ResourceLocation id = TCAE.get("special/composite_or_forged");

        ModifiableArmorItem item = ItemRegister.ARMORS
                .get(ItemDefinition.HEAVY_FORGED)
                .get(ArmorItem.Type.CHESTPLATE);

        Advancement adv = Advancement.Builder.m_138353_()
                .m_138398_(parent)
                .m_138358_(new DisplayBuilder("special/composite_or_forged")
                        .icon(item, COBALT, COBALT, COBALT, COBALT)
                        .frame(FrameType.GOAL)
                        .build())
                .m_138386_("has_cf",
                        InventoryChangeTrigger.TriggerInstance.m_43197_(
                                collectCompositeOrForged()))
                .m_138403_(id);

        ADVANCEMENTS.put(id, adv);
    }

    /**
     * Reads its parent from ADVANCEMENTS under special/composite_or_forged. It must run after
     * special$compositeOrForged, or the lookup returns null.
     */
    private void fullSet$knights() {
        ResourceLocation id = TCAE.get("full_set/knights");

        EnumObject<ArmorItem.Type, ModifiableArmorItem> set =
                ItemRegister.ARMORS.get(ItemDefinition.KNIGHTS);

        Advancement.Builder builder = Advancement.Builder.m_138353_()
                .m_138398_(ADVANCEMENTS.get(TCAE.get("special/composite_or_forged")))
                .m_138358_(new DisplayBuilder("full_set/knights")
                        .icon(set.get(ArmorItem.Type.LEGGINGS), KNIGHTMETAL, KNIGHTMETAL, WOOL)
                        .frame(FrameType.CHALLENGE)
                        .build());

        // Adds one inventory criterion for each armor type. For example, a chestplate registered
        // with path P gives the criterion "has_P", so each criterion name depends on the item's
        // registry path.
        for (ArmorItem.Type type : ArmorItem.Type.values()) {
            net.minecraft.world.item.Item armorItem = set.get(type);
            // Throws NullPointerException if a piece of this set has no registry key, which stops
            // data generation.
            String keyName = Objects.requireNonNull(ForgeRegistries.ITEMS.getKey(armorItem)).m_135815_();

            builder.m_138386_(
                    "has_" + keyName,
                    InventoryChangeTrigger.TriggerInstance.m_43199_(armorItem)
            );
        }

        // Sets the requirements strategy after all the criteria are added, so it covers every
        // has_* criterion built in the loop.
        builder.m_138360_(RequirementsStrategy.f_15978_);
        ADVANCEMENTS.put(id, builder.m_138403_(id));
    }

    /**
     * Each combat advancement hangs under root and is hidden. Its only criterion is an impossible
     * trigger, so the criterion system never completes it and it can only be granted some other
     * way. It must run after root(), since the parent is read from ADVANCEMENTS.
     */
    private void combat(String suffix, ItemLike icon) {
        ResourceLocation id = TCAE.get(suffix);

        Advancement adv = Advancement.Builder.m_138353_()
                .m_138398_(ADVANCEMENTS.get(TCAE.get("root")))
                .m_138358_(new DisplayBuilder(suffix)
                        .icon(icon)
                        .frame(FrameType.CHALLENGE)
                        .hidden()
                        .build())
                .m_138386_("impossible", new ImpossibleTrigger.TriggerInstance())
                .m_138403_(id);

        ADVANCEMENTS.put(id, adv);
    }

    @Override
    public void generate(@Nonnull HolderLookup.Provider registries,
                         @Nonnull Consumer<Advancement> saver,
                         @Nonnull ExistingFileHelper fileHelper) {

        // Makes the placeholder parents that exist only for this run and are not saved.
        Map<ResourceLocation, Advancement> fake = generateFakeMap();

        // The order matters because of the map lookups. root comes before the combat entries, and
        // special$compositeOrForged comes before fullSet$knights.
        root();
        special$mixedArmor(fake.get(TC_TOOL_FORGE));
        special$compositeOrForged(fake.get(TC_TOOL_FORGE));
        fullSet$knights();

        combat("combat/damage_limit", Items.f_42354_);
        combat("combat/shared_fate",  Items.f_42747_);
        combat("combat/sacrifice",    Items.f_42740_);

        // Saves everything in the static map, including any entries left from an earlier call, but
        // never the placeholders.
        ADVANCEMENTS.forEach((id, adv) -> saver.accept(adv));
    }

    /**
     * Writes Tinkers-style display NBT: zero damage, not broken, a display flag, and tic_materials
     * as a list of strings in the order given. For example, icon(item, MANYULLYN, MANYULLYN, WOOL)
     * stores three strings in that order. A null or empty list returns the bare stack with no tag.
     */
    private static ItemStack createIcon(ItemLike item, @Nullable List<String> materials) {
        ItemStack stack = new ItemStack(item);
        if (materials != null && !materials.isEmpty()) {
            CompoundTag nbt = new CompoundTag();
            nbt.m_128405_("Damage", 0);
            nbt.m_128379_("tic_broken",  false);
            nbt.m_128379_("tic_display", true);

            ListTag matList = new ListTag();
            for (String mat : materials) {
                matList.add(net.minecraft.nbt.StringTag.m_129297_(mat));
            }
            nbt.m_128365_("tic_materials", matList);
            stack.m_41751_(nbt);
        }
        return stack;
    }

    /**
     * Covers every armor type for each regular set, but only the Util.UNIQUE_SLOTS types for
     * unique sets. The list goes into a single predicate, so holding any one listed item matches.
     */
    private static ItemPredicate buildArmorPredicate() {
        List<net.minecraft.world.item.Item> items = new ArrayList<>();

        for (var entry : ItemRegister.ARMORS.entrySet())
            for (ArmorItem.Type type : ArmorItem.Type.values())
                items.add(entry.getValue().get(type));

        for (var entry : ItemRegister.UNIQUE_ARMORS.entrySet())
            for (ArmorItem.Type type : Util.UNIQUE_SLOTS)
                items.add(entry.getValue().get(type));

        return ItemPredicate.Builder.m_45068_()
                .m_151445_(items.toArray(new ItemLike[0]))
                .m_45077_();
    }

    private static ItemPredicate collectUniquePieces() {
        List<net.minecraft.world.item.Item> items = new ArrayList<>();

        for (var entry : ItemRegister.UNIQUE_ARMORS.entrySet()) {
            EnumObject<ArmorItem.Type, ModifiableArmorItem> set = entry.getValue();

            for (ArmorItem.Type type : Util.UNIQUE_SLOTS) {
                items.add(set.get(type));
            }
        }

        return ItemPredicate.Builder.m_45068_()
                .m_151445_(items.toArray(new ItemLike[0]))
                .m_45077_();
    }

    private static ItemPredicate collectCompositeOrForged() {
        List<net.minecraft.world.item.Item> items = new ArrayList<>();

        // Lists four fixed definitions. Each one needs an entry in ItemRegister.ARMORS, or set.get
        // fails with a NullPointerException.
        for (ItemDefinition def : List.of(
                ItemDefinition.LIGHT_COMPOSITE,
                ItemDefinition.HEAVY_COMPOSITE,
                ItemDefinition.LIGHT_FORGED,
                ItemDefinition.HEAVY_FORGED
        )) {
            EnumObject<ArmorItem.Type, ModifiableArmorItem> set =
                    ItemRegister.ARMORS.get(def);

            for (ArmorItem.Type type : ArmorItem.Type.values()) {
                items.add(set.get(type));
            }
        }

        for (var entry : ItemRegister.UNIQUE_ARMORS.entrySet()) {
            EnumObject<ArmorItem.Type, ModifiableArmorItem> set = entry.getValue();

            for (ArmorItem.Type type : Util.UNIQUE_SLOTS) {
                items.add(set.get(type));
            }
        }

        return ItemPredicate.Builder.m_45068_()
                .m_151445_(items.toArray(new ItemLike[0]))
                .m_45077_();
    }

    private static Component title(String suffix) {
        return Component.m_237115_(key(suffix, "title"));
    }
    private static Component desc(String suffix) {
        return Component.m_237115_(key(suffix, "description"));
    }

    /**
     * Turns path slashes into dots. For example, key("special/mixed_armor", "title") gives
     * "advancements.tconarmorex.special.mixed_armor.title", and the language files must use that
     * key.
     */
    private static String key(String suffix, String element) {
        return "advancements.tconarmorex." + suffix.replace('/', '.') + "." + element;
    }
}
