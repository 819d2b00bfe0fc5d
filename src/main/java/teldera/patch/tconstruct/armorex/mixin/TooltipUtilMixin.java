/*
 * Adds extra lines to TC tool and armor tooltips. Both getDefaultStats and getArmorStats have the
 * ghost tooltip appended through TooltipUtilMixinHelper when they return. getArmorStats also gets
 * this mod's armor stats added just before its addAllFreeSlots call, so those lines come before
 * whatever that call adds, and the ghost lines come after both.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.mixinhelper.TooltipUtilMixinHelper;
import teldera.patch.tconstruct.armorex.register.ToolStatsRegister;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.tools.helper.TooltipUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;

@Mixin(value = TooltipUtil.class, remap = false)
public abstract class TooltipUtilMixin {

    @Inject(method = "getDefaultStats", at = @At("RETURN"))
    private static void tconarmorex$addGhostTooltips(IToolStackView tool, @Nullable Player player, List<Component> tooltip, TooltipKey key, TooltipFlag flag, CallbackInfoReturnable<List<Component>> cir) {
        TooltipUtilMixinHelper.addGhostTooltip(tool, player, tooltip, key, flag);
    }

    @Inject(method = "getArmorStats", at = @At("RETURN"))
    private static void tconarmorex$addGhostTooltipsToArmor(IToolStackView tool, @Nullable Player player, List<Component> tooltip, TooltipKey key, TooltipFlag flag, CallbackInfoReturnable<List<Component>> cir) {
        TooltipUtilMixinHelper.addGhostTooltip(tool, player, tooltip, key, flag);
    }

    @Inject(
        method = "getArmorStats",
        at = @At(
            value = "INVOKE",
                target = "Lslimeknights/tconstruct/library/tools/helper/TooltipBuilder;addAllFreeSlots()Lslimeknights/tconstruct/library/tools/helper/TooltipBuilder;"
        )
    )
    private static void
    tconarmorex$addCustomArmorStats(
            IToolStackView tool,
            @Nullable Player player,
            List<Component> tooltip,
            TooltipKey key,
            TooltipFlag flag,
            CallbackInfoReturnable<List<Component>> cir
    ) {
        // Tools without the ARMOR tag get none of these lines, even inside getArmorStats.
        if (!tool.hasTag(TinkerTags.Items.ARMOR)) return;

        StatsNBT stats = tool.getStats();

        // Each stat adds a line only when it is above zero, so a missing or zero stat adds
        // nothing. Armor strength and the two reductions use formatValue, while protection uses
        // percentValue.
        float armorStrength = stats.get(ToolStatsRegister.ARMOR_STRENGTH);
        if (armorStrength > 0f)
            tooltip.add(ToolStatsRegister.ARMOR_STRENGTH.formatValue(armorStrength));

        float preReduction = stats.get(ToolStatsRegister.PRE_REDUCTION);
        if (preReduction > 0f)
            tooltip.add(ToolStatsRegister.PRE_REDUCTION.formatValue(preReduction));

        float postReduction = stats.get(ToolStatsRegister.POST_REDUCTION);
        if (postReduction > 0f)
            tooltip.add(ToolStatsRegister.POST_REDUCTION.formatValue(postReduction));

        float protection = stats.get(ToolStatsRegister.PROTECTION);
        if (protection > 0f)
            tooltip.add(ToolStatsRegister.PROTECTION.percentValue(protection));
    }
}
