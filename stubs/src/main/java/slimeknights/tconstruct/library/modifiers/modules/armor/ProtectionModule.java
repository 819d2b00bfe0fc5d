// Plain stand-in for slimeknights.tconstruct.library.modifiers.modules.armor.ProtectionModule (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.modules.armor;

import java.util.List;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.armor.ProtectionModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.context.EquipmentContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/** TC armour protection: {@code flat + each_level * level} points against every damage. */
public record ProtectionModule(float flat, float eachLevel) implements ModifierModule, ProtectionModifierHook {
    public static final RecordLoadable<ProtectionModule> LOADER = RecordLoadable.create(
            FloatLoadable.ANY.defaultField("flat", 0f, ProtectionModule::flat),
            FloatLoadable.ANY.defaultField("each_level", 0f, ProtectionModule::eachLevel),
            ProtectionModule::new);
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.PROTECTION);

    @Override
    public RecordLoadable<ProtectionModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public float getProtectionModifier(IToolStackView tool, ModifierEntry modifier, EquipmentContext context, EquipmentSlot slotType, DamageSource source, float modifierValue) {
        // Adds its amount for every damage source, entity and modifier level, whereas TC's
        // ProtectionModule first tests its damage-source, entity and condition predicates and adds
        // nothing when one fails.
        return modifierValue + flat + eachLevel * modifier.getEffectiveLevel();
    }
}
