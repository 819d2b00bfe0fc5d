/*
 * Generates the Tinkers' Construct tool definition data for this mod's armor sets and its plate
 * shield, starting from addToolDefinitions. Each define method gets a builder from defineArmor or
 * define and chains modules onto it. A module passed with an ArmorItem.Type is attached to that
 * piece only, while one passed without a type is attached to the whole set. Static helpers build
 * the shared pieces: random or fixed default materials, slot counts, attack multipliers and part
 * lookups by armor type. Two shared part layouts serve the composite and forged sets, and each
 * mixed set is defined twice, once per order of its mail and plate parts.
 */
package teldera.patch.tconstruct.armorex.data.armor;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.stats.PlatingMaterialStats;
import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.register.SoundRegister;
import teldera.patch.tconstruct.armorex.register.ToolStatsRegister;

import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.library.data.tinkering.AbstractToolDefinitionDataProvider;
import slimeknights.tconstruct.library.materials.RandomMaterial;
import slimeknights.tconstruct.library.materials.definition.MaterialId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.SlotType;
import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.definition.module.build.MultiplyStatsModule;
import slimeknights.tconstruct.library.tools.definition.module.build.SetStatsModule;
import slimeknights.tconstruct.library.tools.definition.module.build.ToolSlotsModule;
import slimeknights.tconstruct.library.tools.definition.module.build.ToolTraitsModule;
import slimeknights.tconstruct.library.tools.definition.module.display.FixedMaterialToolName;
import slimeknights.tconstruct.library.tools.definition.module.display.StatTypesToolNameModule;
import slimeknights.tconstruct.library.tools.definition.module.interaction.AttackInteraction;
import slimeknights.tconstruct.library.tools.definition.module.material.DefaultMaterialsModule;
import slimeknights.tconstruct.library.tools.definition.module.material.MaterialStatsModule;
import slimeknights.tconstruct.library.tools.definition.module.material.PartStatsModule;
import slimeknights.tconstruct.library.tools.definition.module.material.PartsModule;
import slimeknights.tconstruct.library.tools.definition.module.material.StatlessPartRepairModule;
import slimeknights.tconstruct.library.tools.nbt.MultiplierNBT;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;
import slimeknights.tconstruct.library.tools.part.IToolPart;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import slimeknights.tconstruct.tools.TinkerToolParts;
import slimeknights.tconstruct.tools.stats.StatlessMaterialStats;

public class ToolDefinitionProvider extends AbstractToolDefinitionDataProvider {

  /**
   * Repair amount per travelers piece, read once per armor type in defineTravelers. All four types
   * have an entry, so each lookup there finds a value.
   */
  private static final Map<ArmorItem.Type, Integer> TRAVELERS_REPAIR = Map.of(ArmorItem.Type.HELMET, 82, ArmorItem.Type.CHESTPLATE, 120, ArmorItem.Type.LEGGINGS, 112, ArmorItem.Type.BOOTS, 97);
  /**
   * Index 0 is mail and index 1 is plate. The mixed variants read index and 1 - index, so each
   * variant uses both parts once, in one order or the other.
   */
  @SuppressWarnings("unchecked")
  private static final ItemObject<IToolPart>[] MIXED_PARTS = new ItemObject[]{
      ItemRegister.PART_ARMOR_MAIL, ItemRegister.PART_ARMOR_PLATE
  };

  /**
   * Definitions are generated under the tconarmorex namespace given to the superclass.
   */
  public ToolDefinitionProvider(final PackOutput packOutput) {super(packOutput, "tconarmorex");}

  /**
   * Each call below adds one set's definitions. defineMixComposite and defineMixForged each add
   * two, and definePlateShield adds the only non-armor tool.
   */
  @Override
  protected void addToolDefinitions() {
    defineStandard();
    defineKnights();
    defineExplorers();
    defineLightComposite();
    defineMixComposite();
    defineHeavyComposite();
    defineLightForged();
    defineMixForged();
    defineHeavyForged();
    defineTravelers();
    definePlate();
    definePlateShield();
  }


  /**
   * Default material drawn from a single tier; randomTier(1) is used for the third default of the
   * three-part sets.
   */
  private static RandomMaterial randomTier(final int tier) {return RandomMaterial.random().tier(tier).build();}

  /**
   * Default material drawn from a tier range; randomTier(1, 2) is the usual choice in this class.
   */
  private static RandomMaterial randomTier(final int min, final int max) {return RandomMaterial.random().tier(min, max).build();}

  /**
   * Fixed default material parsed from a namespaced id string, for example "tconstruct:leather".
   */
  private static RandomMaterial fixed(final String id) {return RandomMaterial.fixed(new MaterialId(id));}

  /**
   * Materials are added in argument order. Each position lines up with the part or stat at the
   * same index in that set's part or stat list.
   */
  private static DefaultMaterialsModule defaultMaterials(final RandomMaterial... materials) {
    DefaultMaterialsModule.Builder b = DefaultMaterialsModule.builder();
    for (RandomMaterial m : materials) b.material(m);
    return b.build();
  }

  /**
   * A null argument leaves that slot type out of the builder instead of setting it to zero. The
   * plate and plate shield pass null abilities, so they set only defense and upgrade slots.
   */
  private static ToolSlotsModule slots(
      @Nullable final Integer defense, @Nullable final Integer upgrades,
      @Nullable final Integer abilities) {
    ToolSlotsModule.Builder b = ToolSlotsModule.builder();
    if (defense != null) b.slots(SlotType.DEFENSE, defense);
    if (upgrades != null) b.slots(SlotType.UPGRADE, upgrades);
    if (abilities != null) b.slots(SlotType.ABILITY, abilities);
    return b.build();
  }

  /**
   * Scales attack damage only. Every caller attaches it to the chestplate alone, with factors from
   * 0.4 (standard) up to 0.8 (knights).
   */
  private static MultiplyStatsModule multiplyAttack(final double factor) {
    return new MultiplyStatsModule(MultiplierNBT.builder().set(ToolStats.ATTACK_DAMAGE, (float) factor).build());
  }

  /**
   * Indexes the registered array by the type's ordinal, so CAST_PARTS, FRAME_PARTS and
   * MASSIVE_CAST_PARTS must follow ArmorItem.Type order: helmet, chestplate, leggings, boots.
   */
  private static IToolPart castPart(final ArmorItem.Type type) {
    return ItemRegister.CAST_PARTS[type.ordinal()].get();
  }

  private static IToolPart framePart(final ArmorItem.Type type) {
    return ItemRegister.FRAME_PARTS[type.ordinal()].get();
  }

  private static IToolPart massiveCastPart(final ArmorItem.Type type) {
    return ItemRegister.MASSIVE_CAST_PARTS[type.ordinal()].get();
  }

  /**
   * Plating comes from the base Tinkers' Construct parts, one per armor type.
   */
  private static IToolPart platingPart(final ArmorItem.Type type) {
    return TinkerToolParts.plating.get(type);
  }

  /**
   * Used where a definition lists stat types rather than parts, and in name modules.
   */
  private static MaterialStatsId platingStatId(final ArmorItem.Type type) {
    return platingPart(type).getStatType();
  }

  /**
   * Each piece takes a cast part as primary (index 0), then maille, then the linear part. The
   * three defaults match those three parts, and the name comes from the first material.
   */
  private void defineStandard() {
    var def = defineArmor(ItemDefinition.STANDARD.Material());

    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      def.module(t, PartStatsModule.parts().part(castPart(t))
          .part(TinkerToolParts.maille.get())
          .part(ItemRegister.PART_LINEAR.get()).primaryPart(0).build());
    }

    def.module(defaultMaterials(randomTier(1, 2), randomTier(1, 2), randomTier(1)))
        .module(slots(4, null, 1))
        .module(ArmorItem.Type.CHESTPLATE, multiplyAttack(0.4))
        .module(FixedMaterialToolName.FIRST);
  }

  /**
   * Uses the same three-part layout as standard, but with the massive cast part, plus fixed base
   * stats and set-wide multipliers.
   */
  private void defineKnights() {
    var def = defineArmor(ItemDefinition.KNIGHTS.Material());

    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      def.module(t, PartStatsModule.parts().part(massiveCastPart(t))
              .part(TinkerToolParts.maille.get())
              .part(ItemRegister.PART_LINEAR.get()).primaryPart(0).build());

      // These base stats are the same on every piece except speed penalty; for example, a knights
      // chestplate gets 0.15 from speedPenaltyKnights.
      def.module(t, new SetStatsModule(StatsNBT.builder()
          .set(ToolStats.KNOCKBACK_RESISTANCE, 0.05f)
          .set(ToolStatsRegister.PRE_REDUCTION, 0.25f)
          .set(ToolStatsRegister.PROTECTION, 0.025f)
          .set(ToolStatsRegister.SPEED_PENALTY, speedPenaltyKnights(t))
          .build()));
    }

    // Without an armor type these multipliers reach all four pieces: durability x1.75, armor
    // x1.10, toughness and strength x1.25.
    def.module(new MultiplyStatsModule(MultiplierNBT.builder()
        .set(ToolStats.DURABILITY, 1.75f)
        .set(ToolStats.ARMOR, 1.10f)
        .set(ToolStats.ARMOR_TOUGHNESS, 1.25f)
        .set(ToolStatsRegister.ARMOR_STRENGTH, 1.25f)
        .build()))
        .module(defaultMaterials(randomTier(1, 2), randomTier(1, 2), randomTier(1)))
        .module(slots(5, 1, 1))
        .module(ArmorItem.Type.CHESTPLATE, multiplyAttack(0.8))
        .module(FixedMaterialToolName.FIRST);
  }

  /**
   * This set has no FixedMaterialToolName, so its name comes only from the stat-type name module
   * in the loop.
   */
  private void defineExplorers() {
    var def = defineArmor(ItemDefinition.EXPLORERS.Material());

    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      def.module(t, PartStatsModule.parts()
          .part(framePart(t))
          .part(ItemRegister.PART_ARMOR_MAIL.get())
          .part(ItemRegister.PART_LINEAR.get())
          .primaryPart(0)
          .build());

      // Set.of rejects duplicate elements, so the frame and mail stat types must differ or
      // building this module throws.
      def.module(t, new StatTypesToolNameModule(Set.of(
          framePart(t).getStatType(),
          ItemRegister.PART_ARMOR_MAIL.get().getStatType()
      )));
    }

    def.module(new MultiplyStatsModule(MultiplierNBT.builder()
        .set(ToolStats.ARMOR, 0.9f)
        .set(ToolStatsRegister.ARMOR_STRENGTH, 0.8f)
        .set(ToolStats.ARMOR_TOUGHNESS, 0.8f)
        .build()))
        .module(defaultMaterials(randomTier(1, 2), randomTier(1, 2), randomTier(1)))
        .module(slots(1, 1, 2));
  }

  /**
   * The frame is primary and mail is secondary, with weights set in defineCompositeParts.
   */
  private void defineLightComposite() {
    var def = defineArmor(ItemDefinition.LIGHT_COMPOSITE.Material());

    defineCompositeParts(def, ToolDefinitionProvider::framePart, ItemRegister.PART_ARMOR_MAIL.get());

    // Four defaults cover the largest layout: frame, mail, mail, maille on chestplate and
    // leggings.
    def.module(new MultiplyStatsModule(MultiplierNBT.builder()
        .set(ToolStats.DURABILITY, 1.25f)
        .set(ToolStats.ARMOR, 0.9f)
        .set(ToolStatsRegister.ARMOR_STRENGTH, 0.8f)
        .set(ToolStats.ARMOR_TOUGHNESS, 1.25f)
        .build()))
        .module(defaultMaterials(randomTier(1, 2), randomTier(1, 2), randomTier(1, 2), randomTier(1, 2)))
        .module(slots(3, 1, 1))
        .module(ArmorItem.Type.CHESTPLATE, multiplyAttack(0.4));

    // Naming draws on the frame and mail materials, the same stat types that explorers use.
    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      def.module(t, new StatTypesToolNameModule(Set.of(
          framePart(t).getStatType(),
          ItemRegister.PART_ARMOR_MAIL.get().getStatType()
      )));
    }
  }

  /**
   * Two separate definitions that differ only in whether mail or plate comes first in the part
   * list.
   */
  private void defineMixComposite() {
    defineMixCompositeVariant(ItemDefinition.Unique.MIX_COMPOSITE, false);
    defineMixCompositeVariant(ItemDefinition.Unique.MIX_COMPOSITE_OTHER, true);
  }

  private void defineMixCompositeVariant(
      final ItemDefinition.Unique unique,
      final boolean swap) {
    var def = defineArmor(unique.Material());

    // swap decides which of mail and plate comes first
    int index = swap ? 1 : 0;
    // With swap false, first is mail (index 0) and second is plate (1 - 0 = 1); with swap true
    // they trade places.
    IToolPart first = MIXED_PARTS[index].get();
    IToolPart second = MIXED_PARTS[1 - index].get();

    // Only the chestplate and leggings get per-piece parts, stats and names in this loop.
    for (var t : new ArmorItem.Type[]{ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS}) {
      // Weights are frame 0.5, first 0.25, second 0.25 and maille 0.5, so the two mixed parts
      // together weigh as much as the frame.
      def.module(t, PartStatsModule.parts()
          .part(framePart(t), 0.5f)
          .part(first, 0.25f)
          .part(second, 0.25f)
          .part(TinkerToolParts.maille.get(), 0.5f)
          .primaryPart(0)
          .build());

      // The speed penalty is a flat 0.03 on both pieces, not the per-type table.
      def.module(t, new SetStatsModule(StatsNBT.builder().set(ToolStatsRegister.SPEED_PENALTY, 0.03f).build()));
      // A Set ignores order, so both variants name from the same three stat types; these must be
      // distinct for Set.of.
      def.module(t, new StatTypesToolNameModule(Set.of(
          framePart(t).getStatType(),
          first.getStatType(),
          second.getStatType()
      )));
    }

    // Same multipliers as light composite except armor, which is 0.95 instead of 0.9.
    def.module(new MultiplyStatsModule(MultiplierNBT.builder()
        .set(ToolStats.DURABILITY, 1.25f)
        .set(ToolStats.ARMOR, 0.95f)
        .set(ToolStatsRegister.ARMOR_STRENGTH, 0.8f)
        .set(ToolStats.ARMOR_TOUGHNESS, 1.25f)
        .build()))
        .module(defaultMaterials(randomTier(1, 2), randomTier(1, 2), randomTier(1, 2), randomTier(1, 2)))
        .module(slots(4, 1, 1))
        .module(ArmorItem.Type.CHESTPLATE, multiplyAttack(0.45));
  }

  private void defineHeavyComposite() {
    var def = defineArmor(ItemDefinition.HEAVY_COMPOSITE.Material());

    // Same composite layout as the light set, with plate in place of mail as the secondary.
    defineCompositeParts(def, ToolDefinitionProvider::framePart, ItemRegister.PART_ARMOR_PLATE.get());

    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      // Every piece gets strength 1.0 and knockback resistance 0.1. Speed penalty varies by piece,
      // for example 0.06 on the chestplate.
      def.module(t, new SetStatsModule(StatsNBT.builder()
          .set(ToolStatsRegister.ARMOR_STRENGTH, 1.0f)
          .set(ToolStats.KNOCKBACK_RESISTANCE, 0.1f)
          .set(ToolStatsRegister.SPEED_PENALTY, speedPenalty(t))
          .build()));

      // Only the frame's stat type feeds the name here, unlike the light composite, which adds
      // mail.
      def.module(t, new StatTypesToolNameModule(Set.of(
          framePart(t).getStatType()
      )));
    }

    // This set has no armor multiplier, unlike the other composite sets.
    def.module(new MultiplyStatsModule(MultiplierNBT.builder()
        .set(ToolStats.DURABILITY, 1.25f)
        .set(ToolStatsRegister.ARMOR_STRENGTH, 0.8f)
        .set(ToolStats.ARMOR_TOUGHNESS, 1.25f)
        .build()))
        .module(defaultMaterials(randomTier(1, 2), randomTier(1, 2), randomTier(1, 2), randomTier(1, 2)))
        .module(slots(4, 2, 1))
        .module(ArmorItem.Type.CHESTPLATE, multiplyAttack(0.5));
  }

  private void defineLightForged() {
    var def = defineArmor(ItemDefinition.LIGHT_FORGED.Material());

    // Frame, plating and mail, with weights set in defineForgedParts.
    defineForgedParts(def, ItemRegister.PART_ARMOR_MAIL.get());

    // The forged sets share durability x1.4, strength x1.25 and toughness x0.8 and trade armor
    // against slots.
    def.module(new MultiplyStatsModule(MultiplierNBT.builder()
        .set(ToolStats.DURABILITY, 1.4f)
        .set(ToolStats.ARMOR, 0.9f)
        .set(ToolStatsRegister.ARMOR_STRENGTH, 1.25f)
        .set(ToolStats.ARMOR_TOUGHNESS, 0.8f)
        .build()))
        .module(defaultMaterials(randomTier(1, 2), randomTier(1, 2), randomTier(1, 2), randomTier(1, 2)))
        .module(slots(1, 3, 1))
        .module(ArmorItem.Type.CHESTPLATE, multiplyAttack(0.4));

    // The name draws on three distinct stat types: frame, plating for this piece, and mail.
    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      def.module(t, new StatTypesToolNameModule(Set.of(
          framePart(t).getStatType(),
          platingStatId(t),
          ItemRegister.PART_ARMOR_MAIL.get().getStatType()
      )));
    }
  }

  private void defineMixForged() {
    defineMixForgedVariant(ItemDefinition.Unique.MIX_FORGED, false);
    defineMixForgedVariant(ItemDefinition.Unique.MIX_FORGED_OTHER, true);
  }

  private void defineMixForgedVariant(
      final ItemDefinition.Unique unique,
      final boolean swap) {
    var def = defineArmor(unique.Material());

    // Same ordering rule as the mixed composite: swap true puts plate before mail.
    int index = swap ? 1 : 0;
    IToolPart first = MIXED_PARTS[index].get();
    IToolPart second = MIXED_PARTS[1 - index].get();

    // Only the chestplate and leggings receive per-piece modules here.
    for (var t : new ArmorItem.Type[]{ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS}) {
      // Frame and plating keep the default weight. Mail and plate take 0.5 each, so together they
      // weigh as one part.
      def.module(t, PartStatsModule.parts()
          .part(framePart(t))
          .part(platingPart(t))
          .part(first, 0.5f)
          .part(second, 0.5f)
          .primaryPart(0)
          .build());

      // Flat values on both pieces, including a 0.03 speed penalty in place of the per-type table.
      def.module(t, new SetStatsModule(StatsNBT.builder()
          .set(ToolStats.ARMOR_TOUGHNESS, 1.0f)
          .set(ToolStats.KNOCKBACK_RESISTANCE, 0.1f)
          .set(ToolStatsRegister.SPEED_PENALTY, 0.03f)
          .build()));

      // Set.of needs all four stat types to differ; frame, plating, mail and plate each come from
      // a different part.
      def.module(t, new StatTypesToolNameModule(Set.of(
          framePart(t).getStatType(),
          platingStatId(t),
          first.getStatType(),
          second.getStatType()
      )));
    }

    // Matches heavy forged except armor at 0.95, and it gives 1 defense with 4 upgrade slots.
    def.module(new MultiplyStatsModule(MultiplierNBT.builder()
        .set(ToolStats.DURABILITY, 1.4f)
        .set(ToolStats.ARMOR, 0.95f)
        .set(ToolStatsRegister.ARMOR_STRENGTH, 1.25f)
        .set(ToolStats.ARMOR_TOUGHNESS, 0.8f)
        .build()))
        .module(defaultMaterials(randomTier(1, 2), randomTier(1, 2), randomTier(1, 2), randomTier(1, 2)))
        .module(slots(1, 4, 1))
        .module(ArmorItem.Type.CHESTPLATE, multiplyAttack(0.45));
  }

  private void defineHeavyForged() {
    var def = defineArmor(ItemDefinition.HEAVY_FORGED.Material());

    // Same forged layout as the light set, with plate as the secondary.
    defineForgedParts(def, ItemRegister.PART_ARMOR_PLATE.get());

    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      // Every piece gets toughness 1.0 and knockback resistance 0.1, plus the per-type speed
      // penalty shared with heavy composite.
      def.module(t, new SetStatsModule(StatsNBT.builder()
          .set(ToolStats.ARMOR_TOUGHNESS, 1.0f)
          .set(ToolStats.KNOCKBACK_RESISTANCE, 0.1f)
          .set(ToolStatsRegister.SPEED_PENALTY, speedPenalty(t))
          .build()));

      // The name draws on frame, plating and plate stat types, all distinct as Set.of requires.
      def.module(t, new StatTypesToolNameModule(Set.of(
          framePart(t).getStatType(),
          platingStatId(t),
          ItemRegister.PART_ARMOR_PLATE.get().getStatType()
      )));
    }

    def.module(new MultiplyStatsModule(MultiplierNBT.builder()
        .set(ToolStats.DURABILITY, 1.4f)
        .set(ToolStats.ARMOR, 0.9f)
        .set(ToolStatsRegister.ARMOR_STRENGTH, 1.25f)
        .set(ToolStats.ARMOR_TOUGHNESS, 0.8f)
        .build()))
        .module(defaultMaterials(randomTier(1, 2), randomTier(1, 2), randomTier(1, 2), randomTier(1, 2)))
        .module(slots(2, 4, 1))
        .module(ArmorItem.Type.CHESTPLATE, multiplyAttack(0.4));
  }

  private void defineTravelers() {
    // The material is created here with the explorers equip sound, rather than taken from
    // ItemDefinition.
    var mat = ModifiableArmorMaterial.create(TCAE.get("travelers"), SoundRegister.EQUIP_EXPLORERS.get());
    var def = defineArmor(mat);

    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      // Stat types are listed instead of parts: plating stats at weight 0.75, then the statless
      // cuirass stat, with the plating as primary.
      def.module(t, MaterialStatsModule.stats()
          .stat(platingStatId(t), 0.75f)
          .stat(StatlessMaterialStats.CUIRASS)
          .primaryPart(0)
          .build());
    }

    // Two fixed defaults line up with the two stats: rose gold for the plating and leather for the
    // cuirass.
    def.module(defaultMaterials(fixed("tconstruct:rose_gold"), fixed("tconstruct:leather")))
        .module(new MultiplyStatsModule(MultiplierNBT.builder()
            .set(ToolStats.DURABILITY, 0.75f)
            .build()))
        .module(slots(2, 2, 1))
        .module(ArmorItem.Type.CHESTPLATE, multiplyAttack(0.55))
        .module(FixedMaterialToolName.FIRST);

    // Repair amount per piece comes from TRAVELERS_REPAIR, for example 120 for a chestplate and 82
    // for a helmet; the first argument, 1, is the same for all four.
    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      def.module(t, new StatlessPartRepairModule(1, TRAVELERS_REPAIR.get(t)));
    }

    // Only the boots carry the snow_boots trait.
    def.module(ArmorItem.Type.BOOTS, ToolTraitsModule.builder()
        .trait(new ModifierId("tconstruct", "snow_boots"))
        .build());
  }

  private void definePlate() {
    // The extra type arguments limit this material to chestplate and leggings.
    var mat = ModifiableArmorMaterial.create(TCAE.get("plate"), SoundRegister.EQUIP_HEAVY.get(), ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS);
    var def = defineArmor(mat);

    for (var t : new ArmorItem.Type[]{ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS}) {
      // Plating is listed twice at 0.5 each, so the two plating materials together weigh as one,
      // and maille follows at full weight.
      def.module(t, PartStatsModule.parts()
          .part(platingPart(t), 0.5f)
          .part(platingPart(t), 0.5f)
          .part(TinkerToolParts.maille.get(), 1.0f)
          .primaryPart(0)
          .build());
      def.module(t, new StatTypesToolNameModule(Set.of(platingStatId(t))));
    }

    // Three defaults for the three parts; null abilities means no ability slots are set.
    def.module(defaultMaterials(randomTier(1, 2), randomTier(1, 2), randomTier(1, 2)))
        .module(slots(3, 2, null))
        .module(ArmorItem.Type.CHESTPLATE, multiplyAttack(0.4));
  }

  private void definePlateShield() {
    // Built with define and ToolDefinition.create instead of defineArmor, as a single non-armor
    // item.
    define(ToolDefinition.create(TCAE.get("plate_shield")))
        .module(MaterialStatsModule.stats()
            .stat(StatlessMaterialStats.SHIELD_CORE)
            .stat(PlatingMaterialStats.SHIELD.getId())
            .primaryPart(1)
            .build())
        .module(new PartsModule(List.of(TinkerToolParts.shieldCore.get())))
        .module(defaultMaterials(randomTier(1, 2), randomTier(1, 2)))
        .module(slots(3, 2, null))
        .module(ToolTraitsModule.builder().trait(new ModifierId("tconstruct", "blocking")).build())
        .module(AttackInteraction.INSTANCE)
        .module(new FixedMaterialToolName(1));
  }

  /**
   * Per-piece speed penalty used by heavy composite and heavy forged. The chestplate is heaviest
   * at 0.06 and the boots lightest at 0.02; the switch covers all four types with no default.
   */
  private static float speedPenalty(final ArmorItem.Type type) {
    return switch (type) {
      case HELMET -> 0.03f;
      case CHESTPLATE -> 0.06f;
      case LEGGINGS -> 0.05f;
      case BOOTS -> 0.02f;
    };
  }

  /**
   * Knights penalties run about two and a half to three times the heavy ones, for example 0.15
   * against 0.06 on a chestplate.
   */
  private static float speedPenaltyKnights(final ArmorItem.Type type) {
    return switch (type) {
      case HELMET -> 0.08f;
      case CHESTPLATE -> 0.15f;
      case LEGGINGS -> 0.12f;
      case BOOTS -> 0.06f;
    };
  }

  // chestplates and leggings take the secondary part twice, at half weight each
  private void defineCompositeParts(
      ArmorDataBuilder def,
      final Function<ArmorItem.Type, IToolPart> primary,
      final IToolPart secondary) {
    // A helmet gets frame 0.5, mail 0.5, maille 0.5. A chestplate gets frame 0.5, mail 0.25, mail
    // 0.25, maille 0.5, so the secondary still totals 0.5.
    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      boolean large = t == ArmorItem.Type.CHESTPLATE || t == ArmorItem.Type.LEGGINGS;
      var b = PartStatsModule.parts()
          .part(primary.apply(t), 0.5f)
          .part(secondary, large ? 0.25f : 0.5f);
      // This runs before maille is added, so the part order stays primary, secondary, secondary,
      // maille and index 0 remains the primary.
      if (large) b.part(secondary, 0.25f);
      def.module(t, b.part(TinkerToolParts.maille.get(), 0.5f).primaryPart(0).build());
    }
  }

  /**
   * Frame and plating use the default weight, then the secondary. Large pieces split it into two
   * 0.5 entries and small pieces take one 1.0 entry, so its total is 1.0 either way.
   */
  private void defineForgedParts(ArmorDataBuilder def, final IToolPart secondary) {
    for (ArmorItem.Type t : ArmorItem.Type.values()) {
      boolean large = t == ArmorItem.Type.CHESTPLATE || t == ArmorItem.Type.LEGGINGS;
      var b = PartStatsModule.parts()
          .part(framePart(t))
          .part(platingPart(t))
          .part(secondary, large ? 0.5f : 1.0f);
      if (large) b.part(secondary, 0.5f);
      // Index 0 is the frame on every piece.
      def.module(t, b.primaryPart(0).build());
    }
  }

  /**
   * The label this data provider reports for itself.
   */
  @Nonnull
  @Override
  public String m_6055_() {return "TCAE Tool Definitions";}
}
