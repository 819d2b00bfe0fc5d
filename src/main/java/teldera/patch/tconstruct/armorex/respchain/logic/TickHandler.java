/*
 * Runs armor modifier tick hooks on the server for each living entity each tick. First,
 * SELF_ARMOR_TICK hooks run for every modifier on the entity's cached armor. Then, for each nearby
 * living entity in range, TICK_ENTITY_AROUND hooks run with the distance to it. Each batch is
 * followed by applyAll on one shared AccumulatorHandler, and players finally have their persistent
 * data cache synced.
 */
package teldera.patch.tconstruct.armorex.respchain.logic;

import java.util.List;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import teldera.patch.tconstruct.armorex.TCAEConfig;
import teldera.patch.tconstruct.armorex.cache.client.PlayerPersistentDataCache;
import teldera.patch.tconstruct.armorex.cache.server.EquipmentCache;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.contexts.CachedEquipmentContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.SelfArmorTickHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.TickEntityAroundHook;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;

public class TickHandler {

    /**
     * One handler is reused by every entity and tick; applyAll follows the self batch and each
     * per-target batch.
     */
    private static final AccumulatorHandler HANDLER = new AccumulatorHandler();

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {

        LivingEntity entity = event.getEntity();
        // Entities whose level has f_46443_ set, or that fail m_6084_(), are skipped entirely,
        // including the player sync at the end.
        if (entity.m_9236_().f_46443_) return;
        if(!entity.m_6084_()) return;

        // 获取/创建该实体的缓存
        CachedEquipmentContext ctx = EquipmentCache.getOrCreate(entity);

        // 遍历所有有效护甲，对有 SELF_ARMOR_TICK 钩子的修饰符逐个执行
        ctx.foreachArmor((tool, stack, slot) -> {
            for (ModifierEntry entry : tool.getModifierList()) {
                SelfArmorTickHook hook = entry.getHook(Hooks.SELF_ARMOR_TICK);
                // Modifiers whose getHook returns the default instance are skipped without a call.
                if (hook == Hooks.SELF_ARMOR_TICK.getDefaultInstance()) continue;
                hook.onSelfArmorTick(tool, entry, slot, entity, HANDLER, stack);
            }
        });
        HANDLER.applyAll();

        // for selected nearby entities
        AABB box = entity.m_20191_().m_82400_(TCAEConfig.SCAN_RANGE());
        List<LivingEntity> entities = entity.m_9236_()
                .m_6443_(LivingEntity.class, box,
                        e -> e != entity && e.m_6084_());

        for (LivingEntity target : entities) {
            // Distance is computed once per target and reused for every armor hook on it.
            double dist = entity.m_20270_(target);
            ctx.foreachArmor((tool, stack, slot) -> {
                for (ModifierEntry entry : tool.getModifierList()) {
                    TickEntityAroundHook hook = entry.getHook(Hooks.TICK_ENTITY_AROUND);
                    if (hook == Hooks.TICK_ENTITY_AROUND.getDefaultInstance()) continue;
                    hook.onTickEntityAround(tool, entry, slot, entity, target, dist, HANDLER, stack);
                }
            });
            // applyAll runs after each target rather than once after the loop.
            HANDLER.applyAll();
        }

        if (entity instanceof Player player) {
            // Runs on every processed tick for players, after all hooks for that tick.
            PlayerPersistentDataCache.syncFromPlayer(player);
        }
    }
}
