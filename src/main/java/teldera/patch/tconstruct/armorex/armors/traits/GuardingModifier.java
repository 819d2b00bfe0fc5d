/*
 * Lets a rider or a pet owner wearing guarding gear take over part of the damage dealt to the
 * mount or pet. The modifier itself only marks its accumulator active and adds a tooltip.
 * Accumulator does the per-hit work: its rider or owner hook records the hit, and apply splits the
 * raw damage, hurts the guard with its share and hands back to the victim whatever the guard did
 * not take. The guard's share is the product of its plating fill, healthFactor and distanceFactor,
 * and the split is skipped when that product is 0.1 or less.
 */
package teldera.patch.tconstruct.armorex.armors.traits;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.Hooks;
import teldera.patch.tconstruct.armorex.armors.hooks.EntityRiderHook;
import teldera.patch.tconstruct.armorex.armors.hooks.TamedEntityOwnerHook;
import teldera.patch.tconstruct.armorex.armors.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.armors.modules.PlatingModule;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.EventDamage;
import teldera.patch.tconstruct.armorex.mechanism.ThreadLocalHurt;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.mantle.data.predicate.damage.DamageSourcePredicate;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.impl.NoLevelsModifier;
import slimeknights.tconstruct.library.module.ModuleHookMap;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

public class GuardingModifier extends NoLevelsModifier implements EntityRiderHook, TamedEntityOwnerHook, IAccumulatable<GuardingModifier.Accumulator>, TooltipModifierHook {

    /**
     * Base share per guarding item. Each item adds SPLIT_RATIO × (1 + amount/capacity), which runs
     * from just above 0.25 to 0.5 at full plating.
     */
    private static final float SPLIT_RATIO = 0.25F;

    @Override
    public int getPriority() {
        return 1350;
    }

    @Override
    protected void registerHooks(ModuleHookMap.Builder hookBuilder) {
        super.registerHooks(hookBuilder);
        hookBuilder.addHook(this, Hooks.ENTITY_RIDER, Hooks.TAMED_OWNER, ModifierHooks.TOOLTIP);
    }

    /**
     * Does nothing here; Accumulator's override of the same hook records the hit.
     */
    @Override
    public void onHurtWithRiderOn(List<IToolStackView> tools, List<ModifierEntry> modifiers, LivingEntity mount, LivingEntity rider, Level world, DamageSource source, EventDamage dmg, Damage.Factor factor) {
    }

    @Override
    public void onHurtWithOwnerAround(List<IToolStackView> tools, List<ModifierEntry> modifiers, LivingEntity tameable, Player owner, double distance, Level world, DamageSource source, EventDamage dmg, Damage.Factor factor) {
    }

    /**
     * Sets active after init has cleared it. If this ran before the recording hook, apply would
     * see active as false and do nothing.
     */
    @Override
    public void accumulate(Accumulator total) {
        total.active = true;
    }

    @Override
    public void reset() {
    }

    @Override
    public Accumulator buildAccumulator() {
        return new Accumulator();
    }

    @Override
    public void addTooltip(IToolStackView tool, ModifierEntry modifier, @Nullable Player player, List<Component> tooltip, TooltipKey tooltipKey, TooltipFlag tooltipFlag) {
        int amount = PlatingModule.INSTANCE.getAmount(tool);
        if (amount <= 0) {
            return;
        }
        int capacity = PlatingModule.INSTANCE.getCapacity(tool, modifier);
        if (capacity <= 0) {
            return;
        }
        // Same per-item factor as getDamageRatio: plating 50 of capacity 100 gives 0.25 × 1.5 =
        // 0.375, shown as a percentage.
        float bonus = SPLIT_RATIO * ((float) amount / capacity + 1.0F);
        if (bonus <= 0) {
            return;
        }
        Component name = Component.m_237115_(this.getTranslationKey() + ".sharing_ratio_cap");
        tooltip.add(applyStyle(Component.m_237113_(Util.PRECISE_PERCENT_FORMAT.format(bonus) + " ").m_7220_(name)));
    }

    /**
     * Holds one hit between the recording hook and apply: the raw damage, the victim's Damage and
     * factor, the guard (target), the victim (origin), the source and the distance between them.
     */
    public static class Accumulator implements IAccumulatable.IAccumulator, EntityRiderHook, TamedEntityOwnerHook {

        private boolean active;
        private float rawDamage;
        private Damage pairDamage;
        private Damage.Factor pairFactor;
        private LivingEntity target;
        private LivingEntity origin;
        private DamageSource source;

        private double distance;


        @Override
        public void onHurtWithRiderOn(List<IToolStackView> tools, List<ModifierEntry> modifiers, LivingEntity mount, LivingEntity rider, Level world, DamageSource source, EventDamage dmg, Damage.Factor factor) {
            // Skips the hit when world.f_46443_ is set, when the source fails CAN_PROTECT, or when
            // no final damage would get through.
            if (world.f_46443_ || !DamageSourcePredicate.CAN_PROTECT.matches(source) || dmg.get(Damage.Phase.FINAL) <= 0) {
                return;
            }
            // The rider guards its mount, and the distance is measured with rider.m_20270_(mount)
            // rather than taken from the caller.
            this.init(rider, mount, source, dmg, factor, rider.m_20270_(mount));
        }

        @Override
        public void onHurtWithOwnerAround(List<IToolStackView> tools, List<ModifierEntry> modifiers, LivingEntity tameable, Player owner, double distance, Level world, DamageSource source, EventDamage dmg, Damage.Factor factor) {
            if (world.f_46443_ || !DamageSourcePredicate.CAN_PROTECT.matches(source) || dmg.get(Damage.Phase.FINAL) <= 0) {
                return;
            }
            this.init(owner, tameable, source, dmg, factor, distance);
        }

        private void init(LivingEntity target, LivingEntity origin, DamageSource source, Damage dmg, Damage.Factor factor, double distance) {
            // Clears active so that only a later accumulate call can turn the split on for this
            // hit. rawDamage is read once here, and both the guard's share and the victim's
            // remainder are cut from it.
            this.active = false;
            this.rawDamage = dmg.get(Damage.Phase.RAW);
            this.pairDamage = dmg;
            this.pairFactor = factor;
            this.target = target;
            this.origin = origin;
            this.source = source;
            this.distance = distance;
        }

        @Override
        public void apply() {
            if (!active || pairDamage == null || pairDamage.get(Damage.Phase.FINAL) <= 0.1D) {
                return;
            }

            // getDamageRatio gives the part the victim keeps after every guarding item. One fully
            // plated item gives 0.5, so platingRatio is 0.5. With no guarding item platingRatio is
            // 0, and the coeff check below ends the method.
            float platingRatio = 1.0F - GuardingModifier.Accumulator.getDamageRatio(target);

            // Ramps linearly from 0 when the value read from target is 10 or less to 1 at 20 or
            // more; 15 gives 0.5.
            float healthFactor = Math.max(0, Math.min(1, (target.m_21223_() - 10.0F) / 10.0F));
            // Stays at 1 up to distance 4, then falls by 1/16 per block to 0 at 20; distance 12
            // gives 0.5.
            float distanceFactor = (float) Math.max(0, Math.min(1, 1 - (distance - 4.0D) / 16.0D));

            float coeff = healthFactor * distanceFactor * platingRatio;
            // Example: healthFactor 1, distanceFactor 0.5 and platingRatio 0.5 give coeff 0.25, so
            // the split goes ahead. A coeff of 0.1 or less leaves the hit untouched.
            if (coeff <= 0.10D) return;

            // With rawDamage 8 and coeff 0.25, the victim keeps 6 and the guard's share is 2.
            float splitRaw = rawDamage * (1.0F - coeff);

            // the guarding entity takes its share; the original victim keeps the rest
            Damage.Factor factor = new Damage.Factor();
            // The guard's Damage is first run through act with the whole raw hit to fill factor,
            // and then only the share goes through actWith using that same factor.
            Damage damage = this.applyDamage(rawDamage, rawDamage * coeff, factor);
            float finalDamage = damage.get(Damage.Phase.FINAL);
            // The victim's raw drops to its kept part before the guard is hurt.
            pairDamage.set(Damage.Phase.RAW, splitRaw);

            if (finalDamage <= 0) {
                return;
            }

            // The 10 given to RESERVE_HEALTH matches the level at which healthFactor reaches 0.
            // The context's blocked value is read back after the call.
            ThreadLocalHurt.ReserveHealth.Context ctx = ThreadLocalHurt.RESERVE_HEALTH.create(10.0F);
            // Calls target.m_6469_ with the guard's final share while BYPASS_MECHANISM and the
            // reserve context are in effect.
            ThreadLocalHurt.run(() -> target.m_6469_(source, finalDamage), ThreadLocalHurt.BYPASS_MECHANISM, ThreadLocalHurt.RESERVE_HEALTH.carry(ctx));

            // damage the guard could not absorb goes back to the original victim
            if (ctx.blocked > 0.0F) {
                // revert turns the blocked final amount back into raw through the guard's factor,
                // so the victim gets raw damage back and its own factor is applied to it.
                pairDamage.set(Damage.Phase.RAW, splitRaw + damage.revert(Damage.Phase.FINAL, Damage.Phase.RAW, ctx.blocked, factor));
            }
            // Recomputes the victim's damage from its new raw, using the factor saved in init.
            pairDamage.actWith(pairFactor);
            // Knockback counts only the damage the guard actually took.
            this.applyKnockback(finalDamage - ctx.blocked);
        }

        private Damage applyDamage(float raw, float damage, Damage.Factor f) {
            Damage d = new Damage(source, target, rawDamage);
            d.set(Damage.Phase.RAW, raw);
            d.act(f);
            d.set(Damage.Phase.RAW, damage);
            d.actWith(f);
            return d;
        }

        private void applyKnockback(float damageTaken) {
            if (origin == null) return;
            double dx = target.m_20185_() - origin.m_20185_();
            double dz = target.m_20189_() - origin.m_20189_();
            if (distance > 1.0E-2D) {
                // Strength is 5% of the damage taken, capped at 0.5, then scaled by 1 −
                // distance/16: 10 damage at distance 8 gives 0.5 × 0.5 = 0.25. The 0.01 check
                // avoids dividing by a zero distance.
                target.m_147240_(Math.min(damageTaken * 0.05F, 0.5F) * (1.0D - distance / 16.0D), -dx / distance, -dz / distance);
            }
        }

        /**
         * Multiplies one factor for each unbroken modifiable item in an armor slot or either hand
         * that has guarding and positive plating. Two fully plated items give 0.5 × 0.5 = 0.25,
         * which makes platingRatio 0.75.
         */
        private static float getDamageRatio(LivingEntity wearer) {
            float ratio = 1.0F;
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                if (!(slot.m_20743_() == EquipmentSlot.Type.ARMOR || slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND)) {
                    continue;
                }
                ItemStack stack = wearer.m_6844_(slot);
                if (stack.m_41619_() || !(stack.m_41720_() instanceof IModifiable)) {
                    continue;
                }
                ToolStack tool = ToolStack.from(stack);
                if (tool == null || tool.isBroken() || tool.getModifierLevel(ModifierRegister.GUARDING.getId()) <= 0) {
                    continue;
                }
                int amount = PlatingModule.INSTANCE.getAmount(tool);
                if (amount <= 0) {
                    continue;
                }
                int cap = PlatingModule.INSTANCE.getCapacity(tool, null);
                if (cap <= 0) {
                    continue;
                }
                ratio *= (1.0F - (1.0F + (float) amount / cap) * SPLIT_RATIO);
            }
            return ratio;
        }
    }
}
