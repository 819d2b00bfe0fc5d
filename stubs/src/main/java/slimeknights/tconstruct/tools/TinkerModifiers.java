// Plain stand-in for slimeknights.tconstruct.tools.TinkerModifiers (Tinkers' Construct).
package slimeknights.tconstruct.tools;

import net.minecraftforge.eventbus.api.IEventBus;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.util.DynamicModifier;
import slimeknights.tconstruct.library.modifiers.util.ModifierDeferredRegister;
import slimeknights.tconstruct.library.modifiers.util.StaticModifier;
import slimeknights.tconstruct.tools.modifiers.ability.sling.FlingingModifier;

/** TC's modifiers the stand-in names. */
public final class TinkerModifiers {
    private static final ModifierDeferredRegister MODIFIERS = ModifierDeferredRegister.create(TConstruct.MOD_ID);

    /** Armour that takes damage in fixed steps; TC's armour wear skips it. */
    public static final DynamicModifier tanned = new DynamicModifier(new ModifierId("tconstruct", "tanned"));
    /** The sling ability of staffs. */
    public static final StaticModifier<FlingingModifier> flinging = MODIFIERS.register("flinging", FlingingModifier::new);

    private TinkerModifiers() {}

    /** Builds the code modifiers for the manager (called by TConstruct). */
    public static void init(IEventBus modBus) { MODIFIERS.register(modBus); }
}
