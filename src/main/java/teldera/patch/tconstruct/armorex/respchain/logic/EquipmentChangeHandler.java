/*
 * Reacts to ToolEquipmentChangeEvent on the server by keeping the entity's CachedEquipmentContext
 * in step and firing TRULY_EQUIPMENT_CHANGE hooks. A swap that leaves the item and modifiers
 * unchanged only refreshes the cached slot. Otherwise, the old tool's modifiers get
 * onTrulyUnequipped and the slot is refreshed. Next, the new tool's modifiers get onTrulyEquipped,
 * and every cached armor piece's modifiers get onEquipmentChange, collected into one
 * AccumulatorHandler that is applied at the end. Death drops the entity's cache.
 */
package teldera.patch.tconstruct.armorex.respchain.logic;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import teldera.patch.tconstruct.armorex.cache.server.EquipmentCache;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.contexts.CachedEquipmentContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.TrulyEquipmentChangeHook;

import slimeknights.tconstruct.library.events.ToolEquipmentChangeEvent;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.context.EquipmentChangeContext;
import slimeknights.tconstruct.library.tools.helper.ModifierUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public class EquipmentChangeHandler {

    @SubscribeEvent
    public static void onToolEquipmentChange(ToolEquipmentChangeEvent event) {
        EquipmentChangeContext ctx = event.getContext();
        LivingEntity entity = ctx.getEntity();

        // 仅服务端执行
        if (entity.m_9236_().f_46443_) return;

        CachedEquipmentContext cache = EquipmentCache.get(entity);
        // Without a cached context the event is ignored entirely, including every hook.
        if (cache == null) return;

        EquipmentSlot slot = ctx.getChangedSlot();

        // 物品及修饰符未变化，跳过
        if (ItemStack.m_41656_(ctx.getOriginal(), ctx.getReplacement())) {
            IToolStackView origTool = ctx.getOriginalTool();
            IToolStackView newTool = ctx.getReplacementTool();
            // The change is treated as a no-op only when both sides are tool views with equal
            // getModifiers(). If either view is null, the event falls through to the full path.
            if (origTool != null && newTool != null) {
                if (origTool.getModifiers().equals(newTool.getModifiers())) {
                    // The replacement view is still stored so the cache reflects the new stack.
                    cache.refreshToolInSlot(newTool, slot);
                    return;
                }
            }
        }

        // 发出 equipped/unequipped
        IToolStackView origTool = ctx.getOriginalTool();
        // Unequip hooks run before the slot is refreshed, so during them the cache still describes
        // the old tool. They fire only if the old tool is valid for this armor slot.
        if (origTool != null && ModifierUtil.validArmorSlot(origTool, slot)) {
            for(ModifierEntry entry : origTool.getModifierList()) {
                TrulyEquipmentChangeHook hook = entry.getHook(Hooks.TRULY_EQUIPMENT_CHANGE);
                hook.onTrulyUnequipped(origTool, entry, ctx);
            }
        }

        // 新工具为空或不适用于该护甲槽 → 仅刷新该槽位缓存
        IToolStackView newTool = ctx.getReplacementTool();
        // The slot-only overload covers both an empty replacement and an item not valid for this
        // armor slot. Neither case fires equip hooks.
        if (newTool == null || !ModifierUtil.validArmorSlot(newTool, slot)) {
            cache.refreshToolInSlot(slot);
        } else {
            // 用新工具刷新该槽位缓存
            cache.refreshToolInSlot(newTool, slot);

            // Equip hooks run after the refresh, so the cache already includes the new tool when
            // they see it.
            for(ModifierEntry entry : newTool.getModifierList()) {
                TrulyEquipmentChangeHook hook = entry.getHook(Hooks.TRULY_EQUIPMENT_CHANGE);
                hook.onTrulyEquipped(newTool, entry, ctx);
            }
        }

        // run for all armor
        AccumulatorHandler handler = new AccumulatorHandler();
        cache.foreachArmor((tool, stack, slot_) -> {
            for(ModifierEntry entry : tool.getModifierList()){
                TrulyEquipmentChangeHook hook = entry.getHook(Hooks.TRULY_EQUIPMENT_CHANGE);
                hook.onEquipmentChange(tool, entry, ctx, slot_, handler);
            }
        });

        handler.applyAll();
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // atm nothing
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Drops the entity's cached context; TickHandler's getOrCreate is the call in this code
        // that builds one.
        EquipmentCache.remove(event.getEntity());
    }
}
