/*
 * Defines six module hook keys for the armor modifiers, each with an id from TCAE.get, its hook
 * interface, that interface's AllMerger constructor for combining several modules, and a no-op
 * lambda as the default instance. HookUtil.collectFromStack decides whether a modifier uses a hook
 * by comparing its hook to this default by identity, so each default must remain a single shared
 * object.
 */
package teldera.patch.tconstruct.armorex.armors;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.hooks.ArmorAttributesHook;
import teldera.patch.tconstruct.armorex.armors.hooks.DamageLimitHook;
import teldera.patch.tconstruct.armorex.armors.hooks.EntityRiderHook;
import teldera.patch.tconstruct.armorex.armors.hooks.TamedEntityOwnerHook;
import teldera.patch.tconstruct.armorex.armors.hooks.TickEntityAroundHook;

import slimeknights.tconstruct.library.module.ModuleHook;

public class Hooks {

    private Hooks() {}

    /**
     * Start and end are separate keys, so a modifier can implement one without the other.
     */
    public static final ModuleHook<TickEntityAroundHook.Start> TICK_ENTITY_START =
            new ModuleHook<>(TCAE.get("tick_entity_start"), TickEntityAroundHook.Start.class,
                    TickEntityAroundHook.Start.AllMerger::new,
                    (tool, modifier, player, target, distance, world) -> {});

    public static final ModuleHook<TickEntityAroundHook.End> TICK_ENTITY_END =
            new ModuleHook<>(TCAE.get("tick_entity_end"), TickEntityAroundHook.End.class,
                    TickEntityAroundHook.End.AllMerger::new,
                    (tool, modifier, player, target, distance, world) -> {});

    /**
     * The default takes nine parameters, matching onHurtWithOwnerAround; its lambda shape must
     * follow any change to that signature.
     */
    public static final ModuleHook<TamedEntityOwnerHook> TAMED_OWNER =
            new ModuleHook<>(TCAE.get("tamed_owner"), TamedEntityOwnerHook.class,
                    TamedEntityOwnerHook.AllMerger::new,
                    (tools, modifiers, tameable, owner, distance, world, source, dmg, factor) -> {});

    public static final ModuleHook<EntityRiderHook> ENTITY_RIDER =
            new ModuleHook<>(TCAE.get("entity_rider"), EntityRiderHook.class,
                    EntityRiderHook.AllMerger::new,
                    (tools, modifiers, mount, rider, world, source, dmg, factor) -> {});

    public static final ModuleHook<ArmorAttributesHook> ARMOR_ATTRIBUTES =
            new ModuleHook<>(TCAE.get("armor_attributes"), ArmorAttributesHook.class,
                    ArmorAttributesHook.AllMerger::new,
                    (tool, modifier, slot, stats, uuid, builder, protection) -> {});

    /**
     * A single-argument default, since limit modules read and write everything through the
     * Context.
     */
    public static final ModuleHook<DamageLimitHook> DAMAGE_LIMIT =
            new ModuleHook<>(TCAE.get("damage_limit"), DamageLimitHook.class,
                    DamageLimitHook.AllMerger::new, ctx -> {});
}
