/*
 * Applies armor modifier hooks to a hurt entity's damage and passes that damage on to nearby
 * entities. Each invoke method walks the cached armor pieces and runs one or two hook types on
 * every modifier entry. Effects are queued in a fresh AccumulatorHandler that is applied once
 * after the walk. invokeCommonHooks also collects per-phase limits and clamps the event damage,
 * while invokeSharingHooks offers the damage first to riders, then to a tamed owner, then to
 * nearby players.
 */
package teldera.patch.tconstruct.armorex.mixinhelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

import teldera.patch.tconstruct.armorex.TCAEConfig;
import teldera.patch.tconstruct.armorex.cache.server.CanShareDamageCache;
import teldera.patch.tconstruct.armorex.cache.server.EquipmentCache;
import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.EventDamage;
import teldera.patch.tconstruct.armorex.mixinhelper.contexts.ToolEventsContext;
import teldera.patch.tconstruct.armorex.network.SuppressHurtSoundPacket;
import teldera.patch.tconstruct.armorex.network.TCAENetwork;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.contexts.CachedEquipmentContext;
import teldera.patch.tconstruct.armorex.respchain.contexts.LivingHurtContext;
import teldera.patch.tconstruct.armorex.respchain.contexts.PairLivingHurtContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAbsorptionCapHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.DamageLimitHook;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;

public class ToolEventsMixinHelper {

    /**
     * Undoes the protection scaling by clamping resistance to [-20, cap] and dividing damage by 1
     * - clamped/25. For example, damage 8 with resistance 5 and cap 20 gives factor 0.8 and
     * returns 10, and with resistance -5 the factor is 1.2, so 8 becomes about 6.67. Zero
     * resistance or non-positive damage is returned unchanged.
     */
    public static float getDamageBeforeTCProtection(float damage, float resistancePoint, float cap) {
        if (resistancePoint == 0f || damage <= 0f) {
            return damage;
        }
        float factor = 1f - Mth.m_14036_(resistancePoint, -20f, cap) / 25f;
        return damage / factor;
    }

    /**
     * Runs the ARMOR_STAT and ARMOR_ABSORPTION_CAP hooks for every modifier on every armor piece,
     * and the handler's queued effects are applied only after all pieces are visited.
     */
    public static void invokePrerequiredHooks(LivingHurtContext ctx, CachedEquipmentContext equipCtx, AttributeEntry attr, Damage.Factor factor) {
        AccumulatorHandler handler = new AccumulatorHandler();

        equipCtx.foreachArmor((tool, stack, slot) -> {
            // The cap context reads and writes the factor directly, so a cap set by one piece's
            // modifier is seen at once by hooks on later pieces, unlike handler effects.
            ArmorAbsorptionCapHook.Context context = new ArmorAbsorptionCapHook.Context() {
                @Override public void set(float cap) { factor.setArmorAbsorptionCap(cap); }
                @Override public float get() { return factor.getArmorAbsorptionCap(); }
                @Override public DamageSource source() { return ctx.source(); }
                @Override public LivingEntity holder() { return ctx.holder(); }
                @Override public ItemStack stack() { return stack; }
            };

            for (ModifierEntry entry : tool.getModifierList()) {
                entry.getHook(Hooks.ARMOR_STAT).onArmorStatConsumed(tool, entry, ctx, attr, handler);
                entry.getHook(Hooks.ARMOR_ABSORPTION_CAP).modifyAbsorptionCap(tool, entry, context, handler);
            }
        });

        handler.applyAll();
    }

    /**
     * Runs the ENTITY_HURT and DAMAGE_LIMIT hooks on each armor piece, then applies the handler's
     * queued effects before clamping, so the limits act on the damage those effects leave.
     */
    public static void invokeCommonHooks(LivingHurtContext ctx, CachedEquipmentContext equipCtx, ToolEventsContext mixinCtx) {
        Map<Damage.Phase, Float> limits = new EnumMap<>(Damage.Phase.class);
        AccumulatorHandler handler = new AccumulatorHandler();

        equipCtx.foreachArmor((tool, stack, slot) -> {
            // Limits from all pieces are merged per phase by minimum, so the strictest wins:
            // limits 6 and 4 on one phase keep 4.
            DamageLimitHook.Context limitCtx = new DamageLimitHook.Context() {
                @Override
                public void limit(Damage.Phase phase, float maxVal) { limits.merge(phase, maxVal, Math::min); }
                @Override
                public float get(Damage.Phase phase) { return ctx.damage().get(phase); }
                @Override
                public DamageSource source() { return ctx.source(); }
                // The holder here is the mixin's hurt entity rather than ctx.holder().
                @Override
                public LivingEntity holder() { return mixinCtx.entity; }
                @Override
                public ItemStack stack() { return stack; }
            };

            for (ModifierEntry entry : tool.getModifierList()) {
                entry.getHook(Hooks.ENTITY_HURT).onHurt(tool, entry, ctx, handler);
                entry.getHook(Hooks.DAMAGE_LIMIT).onLimit(tool, entry, limitCtx, handler);
            }
        });

        handler.applyAll();

        EventDamage dmg = ctx.damage();
        // EnumMap visits phases in Damage.Phase declaration order. Each limited phase is clamped
        // with min, so damage 10 with limit 4 becomes 4 while damage 3 stays 3, and actFrom is
        // then called for that phase with the context's factor.
        for (var e : limits.entrySet()) {
            Float limit = e.getValue();
            if (limit == null || limit < 0f) continue;
            dmg.set(e.getKey(), Math.min(dmg.get(e.getKey()), limit));
            dmg.actFrom(e.getKey(), ctx.factor());
        }
    }

    /**
     * Returns as soon as any hook in a group reports sharing, so later groups are not offered the
     * damage. A single context is reused and retargeted with setTargetAndDist before each
     * candidate.
     */
    public static void invokeSharingHooks(EventDamage dmg, Damage.Factor factor, ToolEventsContext mixinCtx) {
        PairLivingHurtContext context = new PairLivingHurtContext(
            dmg, mixinCtx.source, factor,
            mixinCtx.entity, null, 0f, mixinCtx.entity.m_9236_(), null);

        // 1. Living passengers riding the hurt entity
        for (var passenger : mixinCtx.entity.m_20197_()) {
            // Riders only need to be living and alive, and unlike owners and allies they get no
            // SCAN_RANGE check.
            if (passenger instanceof LivingEntity rider && rider.m_6084_()) {
                if (invokeRiderHook(rider, context.setTargetAndDist(rider, rider.m_20270_(mixinCtx.entity)), EquipmentCache.getOrCreate(rider)))
                    return;
            }
        }

        // 2. Owner of the hurt tamed entity
        var owner = mixinCtx.entity instanceof TamableAnimal animal ? animal.m_269323_() : null;
        // The owner counts only when the hurt entity is tamed and the owner is a live player
        // within SCAN_RANGE.
        if (owner instanceof Player player && player.m_6084_()) {
            float dist = player.m_20270_(mixinCtx.entity);
            if (dist <= TCAEConfig.SCAN_RANGE()) {
                if (invokeOwnerHook(player, context.setTargetAndDist(player, dist), EquipmentCache.getOrCreate(player)))
                    return;
            }
        }

        // 3. Nearby allies of the hurt player, closest first
        if (mixinCtx.entity instanceof Player self) {
            // Game time is read once and reused for every hostility lookup in the loop.
            long gameTime = self.m_9236_().m_46467_();
            boolean attackerIsPlayer = mixinCtx.source.m_7639_() instanceof Player;
            record PlayerDist(Player player, float dist) {}
            var known = new ArrayList<PlayerDist>();
            for (Player nearby : self.m_9236_().m_6907_()) {
                if (nearby == self || !nearby.m_6084_()) continue;
                // An allied player always passes. A non-allied player passes only when the
                // attacker is not a player and the cache does not mark the pair hostile at this
                // game time.
                if (!self.m_7307_(nearby) && (attackerIsPlayer || CanShareDamageCache.isHostile(self.m_20148_(), nearby.m_20148_(), gameTime)))
                    continue;
                float dist = nearby.m_20270_(self);
                if (dist > TCAEConfig.SCAN_RANGE()) continue;
                // Players for whom CanShareDamageCache.hasAnyHook is false are dropped before
                // sorting.
                if (!CanShareDamageCache.hasAnyHook(nearby.m_20148_())) continue;
                known.add(new PlayerDist(nearby, dist));
            }
            // Sorted by ascending distance, so the closest eligible player is tried first and
            // later ones only if it declines.
            known.sort(Comparator.comparingDouble(pd -> pd.dist));
            for (PlayerDist pd : known) {
                if (invokeAllyHook(pd.player, context.setTargetAndDist(pd.player, pd.dist), EquipmentCache.getOrCreate(pd.player)))
                    return;
            }
        }
    }

    /**
     * Returns true if any modifier on any armor piece reports sharing. Every hook still runs, and
     * the queued effects are applied even when none shared.
     */
    static boolean invokeRiderHook(LivingEntity rider, PairLivingHurtContext ctx, CachedEquipmentContext equipCtx) {
        AccumulatorHandler handler = new AccumulatorHandler();
        // Held in a one-element array because the lambda can only capture effectively final
        // locals.
        boolean[] shared = {false};
        equipCtx.foreachArmor((tool, stack, slot) -> {
            // The shared context's stack is switched to each piece before that piece's modifiers
            // run.
            ctx.setStack(stack);
            for (ModifierEntry entry : tool.getModifierList()) {
                if (entry.getHook(Hooks.ENTITY_RIDER).onHurtWithRiderOn(tool, entry, ctx, handler))
                    shared[0] = true;
            }
        });
        handler.applyAll();
        return shared[0];
    }

    /**
     * Follows the same pattern as invokeRiderHook, using the TAMED_OWNER hook.
     */
    static boolean invokeOwnerHook(Player player, PairLivingHurtContext ctx, CachedEquipmentContext equipCtx) {
        AccumulatorHandler handler = new AccumulatorHandler();
        boolean[] shared = {false};
        equipCtx.foreachArmor((tool, stack, slot) -> {
            ctx.setStack(stack);
            for (ModifierEntry entry : tool.getModifierList()) {
                if (entry.getHook(Hooks.TAMED_OWNER).onHurtWithOwnerAround(tool, entry, ctx, handler))
                    shared[0] = true;
            }
        });
        handler.applyAll();
        return shared[0];
    }

    /**
     * Follows the same pattern as invokeRiderHook, using the PLAYER_ALLY hook.
     */
    static boolean invokeAllyHook(Player ally, PairLivingHurtContext ctx, CachedEquipmentContext equipCtx) {
        AccumulatorHandler handler = new AccumulatorHandler();
        boolean[] shared = {false};
        equipCtx.foreachArmor((tool, stack, slot) -> {
            ctx.setStack(stack);
            for (ModifierEntry entry : tool.getModifierList()) {
                if (entry.getHook(Hooks.PLAYER_ALLY).onHurtWithAllyAround(tool, entry, ctx, handler))
                    shared[0] = true;
            }
        });
        handler.applyAll();
        return shared[0];
    }

    /**
     * Only on the server side, this sends the entity's id to every client tracking it and to the
     * entity itself when it is a player.
     */
    public static void trySendSuppressPacket(LivingEntity entity) {
        if (!entity.m_9236_().f_46443_) {
            TCAENetwork.INSTANCE.send(
                PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> entity),
                new SuppressHurtSoundPacket(entity.m_19879_()));
        }
    }
}
