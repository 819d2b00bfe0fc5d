/*
 * Declares the module hooks this mod adds to Tinkers' Construct modules. Each ModuleHook gets four
 * things: an id from TCAE.get, the hook interface class, a factory that merges several modules
 * implementing that interface into one, and a default instance. Most defaults do nothing, the
 * yes/no hooks answer false, and CARRIER answers null.
 */
package teldera.patch.tconstruct.armorex.respchain;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAbsorptionCapHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAttributesHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorStatHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.CarrierHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.DamageLimitHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.EntityHurtHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.EntityRiderHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.ParameterProviderHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.PlayerAllyHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.PlayerLoginHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.SelfArmorTickHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.StatCapacityBarRegisterHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.TamedEntityOwnerHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.TickEntityAroundHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.TrulyEquipmentChangeHook;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.module.ModuleHook;

public class Hooks {
    /**
     * The id is player_log, not player_login, so any lookup of this hook by id must use that
     * spelling.
     */
    public static final ModuleHook<PlayerLoginHook> PLAYER_LOGIN = new ModuleHook<>(TCAE.get("player_log"),
            PlayerLoginHook.class, PlayerLoginHook.AllMerger::new,
            (PlayerLoginHook) (tool, modifier, player, handler, stack) -> {});
    public static final ModuleHook<ArmorAbsorptionCapHook> ARMOR_ABSORPTION_CAP = new ModuleHook<>(TCAE.get(
            "armor_absorption_cap"), ArmorAbsorptionCapHook.class, ArmorAbsorptionCapHook.AllMerger::new,
            (ArmorAbsorptionCapHook) (tool, modifier, ctx, handler) -> {
            });

    public static final ModuleHook<SelfArmorTickHook> SELF_ARMOR_TICK = new ModuleHook<>(TCAE.get(
            "self_armor_tick"), SelfArmorTickHook.class, SelfArmorTickHook.AllMerger::new,
            (SelfArmorTickHook) (tool, modifier, slot, entity, handler, stack) -> {});
    public static final ModuleHook<TickEntityAroundHook> TICK_ENTITY_AROUND = new ModuleHook<>(TCAE.get(
            "tick_entity_around"), TickEntityAroundHook.class, TickEntityAroundHook.AllMerger::new,
            (TickEntityAroundHook) (tool, modifier, slot, player, target, distance, handler, stack) -> {});
    /**
     * This default, like those of ENTITY_RIDER and PLAYER_ALLY, returns false, so these checks
     * answer no when the default is used.
     */
    public static final ModuleHook<TamedEntityOwnerHook> TAMED_OWNER = new ModuleHook<>(TCAE.get(
            "tamed_owner"), TamedEntityOwnerHook.class, TamedEntityOwnerHook.AllMerger::new,
            (TamedEntityOwnerHook) (tool, modifier, ctx, handler) -> false);
    public static final ModuleHook<EntityRiderHook> ENTITY_RIDER = new ModuleHook<>(TCAE.get(
            "entity_rider"), EntityRiderHook.class, EntityRiderHook.AllMerger::new,
            (EntityRiderHook) (tool, modifier, ctx, handler) -> false);
    public static final ModuleHook<ArmorAttributesHook> ARMOR_ATTRIBUTES = new ModuleHook<>(TCAE.get(
            "armor_attributes"), ArmorAttributesHook.class, ArmorAttributesHook.AllMerger::new,
            (ArmorAttributesHook) (armor, modifier, ctx, handler) -> {});

    public static final ModuleHook<DamageLimitHook> DAMAGE_LIMIT = new ModuleHook<>(TCAE.get(
            "damage_limit"), DamageLimitHook.class, DamageLimitHook.AllMerger::new,
            (DamageLimitHook) (tool, modifier, ctx, handler) -> {});

    /**
     * In this hook's lambda the second parameter is the modifier entry, not the modifier.
     */
    public static final ModuleHook<EntityHurtHook> ENTITY_HURT = new ModuleHook<>(TCAE.get(
            "entity_hurt"), EntityHurtHook.class, EntityHurtHook.AllMerger::new,
            (EntityHurtHook) (tool, entry, ctx, handler) -> {});

    /**
     * This hook is registered under the id conditional_armor_stat, which differs from the field
     * name.
     */
    public static final ModuleHook<ArmorStatHook> ARMOR_STAT = new ModuleHook<>(TCAE.get(
            "conditional_armor_stat"), ArmorStatHook.class, ArmorStatHook.AllMerger::new,
            (ArmorStatHook) (tool, entry, ctx, attr, handler) -> {});

    public static final ModuleHook<PlayerAllyHook> PLAYER_ALLY = new ModuleHook<>(TCAE.get(
            "player_ally"), PlayerAllyHook.class, PlayerAllyHook.AllMerger::new,
            (PlayerAllyHook) (tool, modifier, ctx, handler) -> false);

    /**
     * The default is an anonymous class with no overrides. It compiles only because every method
     * of the interface has a default body, and those bodies are what run when the default is used.
     */
    public static final ModuleHook<TrulyEquipmentChangeHook> TRULY_EQUIPMENT_CHANGE = new ModuleHook<>(TCAE.get(
            "truly_equipment_change"), TrulyEquipmentChangeHook.class, TrulyEquipmentChangeHook.AllMerger::new,
            new TrulyEquipmentChangeHook() {
            });
    /**
     * The default adds nothing to out for any name.
     */
    public static final ModuleHook<ParameterProviderHook> PARAMETER_PROVIDER = new ModuleHook<>(TCAE.get(
            "parameter_provider"), ParameterProviderHook.class, ParameterProviderHook.AllMerger::new,
            (ParameterProviderHook) (name, out) -> {});
    /**
     * The default returns null for every name.
     */
    public static final ModuleHook<CarrierHook> CARRIER = new ModuleHook<>(TCAE.get(
            "carrier"), CarrierHook.class, CarrierHook.AllMerger::new, (CarrierHook) name -> null);

    // Only the first module is used; the others are not merged
    public static final ModuleHook<StatCapacityBarRegisterHook> STAT_CAPACITY_BAR_REGISTER = new ModuleHook<>(TCAE.get(
            "stat_capacity_bar_register"), StatCapacityBarRegisterHook.class,
            modules -> modules.iterator().next(), new StatCapacityBarRegisterHook() {
        // This color is what the default reports when it is used.
        @Override
        public int getColor() {
            return 0xFFFFFFFF;
        }

        // The default registration does nothing with the id.
        @Override
        public void registerCapacityBar(ModifierId id) {

        }
    });

    /**
     * The class holds only static constants and cannot be instantiated.
     */
    private Hooks() {
    }
}
