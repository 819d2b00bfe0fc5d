/*
 * Reserves the add-on's dynamic modifier ids and registers the loaders that let data name this
 * add-on's parameter providers, carriages and modifier modules. The static fields add ids to a
 * deferred modifier register. The static block runs after them and fills three loader registries
 * keyed by ids from TCAE.get, plus one capacity bar entry for overslime. registry(bus) only
 * attaches the register to the bus. Any first use of the class, including that call, has already
 * run the static block, so every loader is in place from then on.
 */
package teldera.patch.tconstruct.armorex.register;

import net.minecraftforge.eventbus.api.IEventBus;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.StatCapacityBarManager;
import teldera.patch.tconstruct.armorex.armors.modules.AreaEffectModule;
import teldera.patch.tconstruct.armorex.armors.modules.ArmorAbsorptionCapModule;
import teldera.patch.tconstruct.armorex.armors.modules.ArmorAttributesModule;
import teldera.patch.tconstruct.armorex.armors.modules.AttachModifierModule;
import teldera.patch.tconstruct.armorex.armors.modules.CarrierModule;
import teldera.patch.tconstruct.armorex.armors.modules.ConditionalArmorStatModule;
import teldera.patch.tconstruct.armorex.armors.modules.DamageLimitModule;
import teldera.patch.tconstruct.armorex.armors.modules.DamageToPersistentModule;
import teldera.patch.tconstruct.armorex.armors.modules.ExtraSlotModule;
import teldera.patch.tconstruct.armorex.armors.modules.ParameterProviderModule;
import teldera.patch.tconstruct.armorex.armors.modules.PersistentArmorStatModule;
import teldera.patch.tconstruct.armorex.armors.modules.PersistentTickModule;
import teldera.patch.tconstruct.armorex.armors.modules.PriorityToolDamageModule;
import teldera.patch.tconstruct.armorex.armors.modules.RegenerateModule;
import teldera.patch.tconstruct.armorex.armors.modules.SelfEffectModule;
import teldera.patch.tconstruct.armorex.armors.modules.ShareDamageModule;
import teldera.patch.tconstruct.armorex.armors.modules.StatCapacityBarModule;
import teldera.patch.tconstruct.armorex.armors.modules.ToolDamageModule;
import teldera.patch.tconstruct.armorex.armors.modules.VisibleBarModule;
import teldera.patch.tconstruct.armorex.fork.modules.PersistentStatModule;
import teldera.patch.tconstruct.armorex.fork.modules.PersistentTooltipModule;
import teldera.patch.tconstruct.armorex.fork.modules.melee.MeleeHitToPersistentModule;
import teldera.patch.tconstruct.armorex.fork.modules.melee.PersistentMeleeDamageModule;
import teldera.patch.tconstruct.armorex.fork.modules.mining.BlockBreakToPersistentModule;
import teldera.patch.tconstruct.armorex.fork.modules.mining.PersistentMiningSpeedModule;
import teldera.patch.tconstruct.armorex.fork.modules.ranged.ProjectileHitToPersistentModule;
import teldera.patch.tconstruct.armorex.fork.modules.ranged.ProjectileLaunchedToPersistentModule;
import teldera.patch.tconstruct.armorex.fork.modules.ranged.SlingLaunchedToPersistentModule;
import teldera.patch.tconstruct.armorex.mechanism.carriage.AverageDamageArmor;
import teldera.patch.tconstruct.armorex.mechanism.carriage.AverageDamageCapacity;
import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;
import teldera.patch.tconstruct.armorex.mechanism.carriage.DamageCapacity;
import teldera.patch.tconstruct.armorex.mechanism.carriage.DamageTool;
import teldera.patch.tconstruct.armorex.mechanism.carriage.HurtHolder;
import teldera.patch.tconstruct.armorex.mechanism.parameter.CapacityBarInfo;
import teldera.patch.tconstruct.armorex.mechanism.parameter.DamageInfo;
import teldera.patch.tconstruct.armorex.mechanism.parameter.DurabilityInfo;
import teldera.patch.tconstruct.armorex.mechanism.parameter.HolderInfo;
import teldera.patch.tconstruct.armorex.mechanism.parameter.MaterialCountInfo;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ModifierLevelInfo;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.capacity.OverslimeModule;
import slimeknights.tconstruct.library.modifiers.util.DynamicModifier;
import slimeknights.tconstruct.library.modifiers.util.ModifierDeferredRegister;

public class ModifierRegister {
    /**
     * The fields below add to this register during class initialization, before registry attaches
     * it to the bus.
     */
    private static final ModifierDeferredRegister MODIFIERS = ModifierDeferredRegister.create("tconarmorex");

    /**
     * Each field reserves the id tconarmorex:<name> as a dynamic modifier, so no modifier class is
     * written for it here.
     */
    public static final DynamicModifier CUSHION = MODIFIERS.registerDynamic("cushion");
    public static final DynamicModifier TANNED = MODIFIERS.registerDynamic("tanned");
    public static final DynamicModifier GUARDING = MODIFIERS.registerDynamic("guarding");
    public static final DynamicModifier PLATING = MODIFIERS.registerDynamic("plating");
    public static final DynamicModifier HARDENING = MODIFIERS.registerDynamic("hardening");
    public static final DynamicModifier CRYSTAL_LATTICE = MODIFIERS.registerDynamic("crystal_lattice");
    public static final DynamicModifier CRYSTALIZING = MODIFIERS.registerDynamic("crystalizing");
    public static final DynamicModifier CRYSTAL_SOLIDITY = MODIFIERS.registerDynamic("crystal_solidity");
    public static final DynamicModifier TOTEM = MODIFIERS.registerDynamic("totem");

    /**
     * Ids in this group go on the same register as those above. A name repeated in either group
     * would be registered twice.
     */
    public static final DynamicModifier MELEE_DEFENSE = MODIFIERS.registerDynamic("melee_defense");
    public static final DynamicModifier PROJECTILE_DEFENSE = MODIFIERS.registerDynamic("projectile_defense");
    public static final DynamicModifier BLAST_DEFENSE = MODIFIERS.registerDynamic("blast_defense");
    public static final DynamicModifier PHYSICS_DEFENSE = MODIFIERS.registerDynamic("physics_defense");
    public static final DynamicModifier RECURRENCE = MODIFIERS.registerDynamic("recurrence");
    public static final DynamicModifier MOMENTUM = MODIFIERS.registerDynamic("momentum");
    public static final DynamicModifier MALLEABILITY = MODIFIERS.registerDynamic("malleability");
    public static final DynamicModifier INSATIABILITY = MODIFIERS.registerDynamic("insatiability");
    public static final DynamicModifier VORACITY = MODIFIERS.registerDynamic("voracity");
    public static final DynamicModifier VORACITY_MELEE = MODIFIERS.registerDynamic("voracity_melee");


    static {
        // Gives StatCapacityBarManager an entry for the tconstruct:overslime modifier backed by
        // OverslimeModule.INSTANCE. The id is written out rather than built with TCAE.get because
        // it lives in the tconstruct namespace.
        StatCapacityBarManager.register(new ModifierId("tconstruct", "overslime"), OverslimeModule.INSTANCE);

        // Data that names a parameter provider by one of these ids is decoded with the paired
        // loader. Renaming a key breaks any existing data that uses the old id.
        ParameterProvider.LOADER.register(TCAE.get("durability"), DurabilityInfo.LOADER);
        ParameterProvider.LOADER.register(TCAE.get("holder"), HolderInfo.LOADER);
        ParameterProvider.LOADER.register(TCAE.get("damage"), DamageInfo.LOADER);
        ParameterProvider.LOADER.register(TCAE.get("capacity_bar"), CapacityBarInfo.LOADER);
        ParameterProvider.LOADER.register(TCAE.get("modifier_level"), ModifierLevelInfo.LOADER);
        ParameterProvider.LOADER.register(TCAE.get("material_count"), MaterialCountInfo.LOADER);

        // Carriage loaders go into a separate registry from ParameterProvider.LOADER and are keyed
        // the same way.
        Carriage.LOADER.register(TCAE.get("damage_tool"), DamageTool.LOADER);
        Carriage.LOADER.register(TCAE.get("average_damage_armor"), AverageDamageArmor.LOADER);
        Carriage.LOADER.register(TCAE.get("damage_capacity"), DamageCapacity.LOADER);
        Carriage.LOADER.register(TCAE.get("average_damage_capacity"), AverageDamageCapacity.LOADER);
        Carriage.LOADER.register(TCAE.get("hurt_holder"), HurtHolder.LOADER);

        // Module loaders go into the shared ModifierModule registry, so each key here must not
        // repeat one already registered there.
        ModifierModule.LOADER.register(TCAE.get("stat_capacity_bar"), StatCapacityBarModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("visible_bar"), VisibleBarModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("armor_attributes"), ArmorAttributesModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("armor_absorption_cap"), ArmorAbsorptionCapModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("priority_tool_damage"), PriorityToolDamageModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("parameter_provider"), ParameterProviderModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("carrier"), CarrierModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("conditional_armor_stat"), ConditionalArmorStatModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("share_damage"), ShareDamageModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("tool_damage"), ToolDamageModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("regenerate"), RegenerateModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("area_effect"), AreaEffectModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("self_effect"), SelfEffectModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("damage_limit"), DamageLimitModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("persistent_armor_stat"), PersistentArmorStatModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("damage_to_persistent"), DamageToPersistentModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("persistent_tick"), PersistentTickModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("extra_slot"), ExtraSlotModule.LOADER);

        // modules from fork
        ModifierModule.LOADER.register(TCAE.get("persistent_melee_damage"), PersistentMeleeDamageModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("persistent_mining_speed"), PersistentMiningSpeedModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("block_break_to_persistent"), BlockBreakToPersistentModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("projectile_launched_to_persistent"), ProjectileLaunchedToPersistentModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("persistent_stat"), PersistentStatModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("sling_launched_to_persistent"), SlingLaunchedToPersistentModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("melee_hit_to_persistent"), MeleeHitToPersistentModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("projectile_hit_to_persistent"), ProjectileHitToPersistentModule.LOADER);
        ModifierModule.LOADER.register(TCAE.get("persistent_tooltip"), PersistentTooltipModule.LOADER);

        // Like every loader here, it must be registered before modifier data is parsed. That holds
        // as long as this class is initialized before that point.
        ModifierModule.LOADER.register(TCAE.get("attach_modifier"), AttachModifierModule.LOADER);
    }

    private ModifierRegister() {
    }

    /**
     * Attaches the deferred register to the mod bus so the dynamic modifier ids get registered.
     * The static block has already run by the time this executes.
     */
    public static void registry(IEventBus bus) {
        MODIFIERS.register(bus);
    }
}
