// Plain stand-in for slimeknights.tconstruct.library.tools.item.ModifiableItem (Tinkers' Construct).
package slimeknights.tconstruct.library.tools.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.helper.ToolAttackUtil;
import slimeknights.tconstruct.library.tools.helper.ToolHarvestLogic;
import slimeknights.tconstruct.library.tools.helper.TooltipUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** A held TC tool: attacks through {@link ToolAttackUtil}, breaks blocks through {@link ToolHarvestLogic}, tells its modifiers when a use ends. */
public class ModifiableItem extends Item implements IModifiable, ITinkerStationDisplay {
    private final ToolDefinition definition;

    public ModifiableItem(Properties properties, ToolDefinition definition) {
        super(properties);
        this.definition = definition;
    }

    @Override
    public ToolDefinition getToolDefinition() {
        return definition;
    }

    /** A harvest tool that is not broken mines every block that can be broken (the world has one kind of block). */
    public static boolean isEffective(IToolStackView tool, BlockState state) {
        return tool.hasTag(TinkerTags.Items.HARVEST) && !tool.isBroken() && state.m_60800_(null, null) >= 0;
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        ToolStack tool = ToolStack.from(stack);
        return isEffective(tool, state) ? tool.getStats().get(ToolStats.MINING_SPEED) : 1;
    }

    @Override
    public boolean onLeftClickEntity(ItemStack stack, Player player, Entity target) {
        ToolAttackUtil.attackEntity(stack, player, target);
        return true;
    }

    @Override
    public boolean onBlockStartBreak(ItemStack stack, BlockPos pos, Player player) {
        return ToolHarvestLogic.handleBlockBreak(stack, pos, player);
    }

    /**
     * Always 72000 ticks in this stub; Tinkers' Construct asks the active modifier's interaction
     * hook for the use duration and gives 0 when no modifier is active.
     */
    @Override
    public int m_8105_(ItemStack stack) {
        return 72000;
    }

    /** The stand-in does not track which modifier began the use: every modifier's interaction hook hears its end. */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
        ToolStack tool = ToolStack.from(stack);
        if (tool.isBroken()) return;
        for (ModifierEntry entry : tool.getModifierList()) {
            entry.getHook(ModifierHooks.GENERAL_INTERACT).onStoppedUsing(tool, entry, living, timeLeft);
        }
    }

    /** The stats view (TC shows it with shift held), for the client's player. */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        getStatInformation(ToolStack.from(stack), Minecraft.m_91087_().f_91074_, tooltip, TooltipKey.SHIFT, flag);
    }

    @Override
    public List<Component> getStatInformation(IToolStackView tool, @Nullable Player player, List<Component> tooltips, TooltipKey key, TooltipFlag tooltipFlag) {
        return TooltipUtil.getDefaultStats(tool, player, tooltips, key, tooltipFlag);
    }
}
