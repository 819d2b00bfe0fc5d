/*
 * Rebuilds tinker armor attribute modifiers after the stock getAttributeModifiers returns. This
 * happens only for a non-empty result, an unbroken tool and a slot that has a UUID. Every
 * modifier's ARMOR_ATTRIBUTES hook fills a shared builder, an AttributeEntry and an
 * AccumulatorHandler. Stat-derived modifiers are then added on top, and the stock modifiers are
 * carried over. The result is returned as an immutable multimap. A second hook narrows the tooltip
 * attribute filter so the custom entries are not listed there.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;
import java.util.function.BiPredicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.register.ToolStatsRegister;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.contexts.BuildAttributeContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAttributesHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.item.ITinkerStationDisplay;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;

@Mixin(value = ModifiableArmorItem.class, remap = false)
public abstract class ModifiableArmorItemMixin {

    /**
     * True unless the attribute is PROTECTION, or the operation is ADDITION on ARMOR_STRENGTH,
     * PRE_REDUCTION or POST_REDUCTION. A MULTIPLY operation on ARMOR_STRENGTH therefore still
     * passes.
     */
    @Unique
    private static final BiPredicate<Attribute, AttributeModifier.Operation> ARMOR_ATTRIBUTES =
            (att, op) -> (op != AttributeModifier.Operation.ADDITION || (
                    att != AttributeRegister.ARMOR_STRENGTH.get()
                            && att != AttributeRegister.PRE_REDUCTION.get()
                            && att != AttributeRegister.POST_REDUCTION.get()
            )) && att != AttributeRegister.PROTECTION.get();

    @Inject(
            method = "getAttributeModifiers(Lslimeknights/tconstruct/library/tools/nbt/IToolStackView;Lnet/minecraft/world/entity/EquipmentSlot;)Lcom/google/common/collect/Multimap;",
            at = @At("RETURN"), cancellable = true
    )
    private void tconarmorex$addCustomAttributeModifiers(IToolStackView tool, EquipmentSlot slot, CallbackInfoReturnable<Multimap<Attribute, AttributeModifier>> cir) {

        // Only act if there are attributes and the tool is not broken
        Multimap<Attribute, AttributeModifier> original = cir.getReturnValue();
        // An empty stock result or a broken tool returns the stock result unchanged.
        if (!original.isEmpty() && !tool.isBroken()) {

            // No modifier UUID for this slot, leave the result untouched
            UUID uuid = Util.ARMOR_SLOT_UUIDS.get(slot);
            // The UUID from Util.ARMOR_SLOT_UUIDS is shared by every modifier built below for this
            // slot.
            if (uuid == null) return;

            // A mutable copy lets handled attributes be removed, so the putAll further down adds
            // only the ones left over.
            ListMultimap<Attribute, AttributeModifier> multimap = ArrayListMultimap.create(original);
            StatsNBT stats = tool.getStats();

            // Add all custom attributes
            ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
            AttributeEntry mergeAttr = new AttributeEntry();

            // The context carries the builder and mergeAttr, so hooks can add modifiers directly
            // or contribute values read below.
            BuildAttributeContext ctx = new BuildAttributeContext(tool, slot, stats, uuid, builder, mergeAttr);
            AccumulatorHandler accu = new AccumulatorHandler();
            // Hooks run in the order of the tool's modifier list.
            tool.getModifierList().forEach(e -> e.<ArmorAttributesHook>getHook(Hooks.ARMOR_ATTRIBUTES)
                    .modifyArmorAttributes(tool, e, ctx, accu));

            // Both calls come after every hook has run and before mergeAttr.get is read below.
            mergeAttr.act(); // 总量澄清
            accu.applyAll(); // 批量注入属性

            // Resolve armor
            List<AttributeModifier> modifiers = multimap.get(Attributes.f_22284_);
            // The extra mergeAttr.get(0) modifier is added only when the stock result had
            // modifiers for Attributes.f_22284_. Removing them from multimap keeps the later
            // putAll from adding them twice.
            if (!modifiers.isEmpty()) {
                builder.putAll(Attributes.f_22284_, modifiers);
                float armor = mergeAttr.get(0);
                if (armor > 0) {
                    builder.put(Attributes.f_22284_,
                            new AttributeModifier(uuid, "tconarmorex.armor.armor_unique",
                                    armor, AttributeModifier.Operation.ADDITION));
                }

                multimap.removeAll(Attributes.f_22284_);
            }

            // Resolve armor strength
            float as = stats.get(ToolStatsRegister.ARMOR_STRENGTH);
            // The mergeAttr.get(2) bonus is nested under this check, so it applies only when the
            // tool's ARMOR_STRENGTH stat is positive.
            if (as > 0) {
                builder.put(AttributeRegister.ARMOR_STRENGTH.get(), new AttributeModifier(uuid, "tconarmorex.armor.armor_strength",
                        as, AttributeModifier.Operation.ADDITION));
                float strengthUni = mergeAttr.get(2);
                if (strengthUni > 0) {
                    builder.put(AttributeRegister.ARMOR_STRENGTH.get(), new AttributeModifier(uuid, "tconarmorex.armor.strength_unique",
                            strengthUni, AttributeModifier.Operation.ADDITION));
                }
            }

            // Resolve armor toughness
            modifiers = multimap.get(Attributes.f_22285_);
            // Same pattern as above: the stock Attributes.f_22285_ modifiers move to the builder,
            // and the mergeAttr.get(1) bonus applies only if such modifiers existed.
            if (!modifiers.isEmpty()) {
                builder.putAll(Attributes.f_22285_, modifiers);
                float toughnessUni = mergeAttr.get(1);
                if (toughnessUni > 0) {
                    builder.put(Attributes.f_22285_,
                            new AttributeModifier(uuid, "tconarmorex.armor.toughness_unique",
                                    toughnessUni, AttributeModifier.Operation.ADDITION));
                }

                multimap.removeAll(Attributes.f_22285_);
            }

            // Resolve pre- and post-mitigation
            float preMit = stats.get(ToolStatsRegister.PRE_REDUCTION) + mergeAttr.get(3);
            if (preMit > 0) {
                builder.put(AttributeRegister.PRE_REDUCTION.get(), new AttributeModifier(uuid, "tconarmorex.armor.pre_reduction",
                        preMit, AttributeModifier.Operation.ADDITION));
            }

            // Same summing as pre-reduction, using mergeAttr.get(4).
            float postMit = stats.get(ToolStatsRegister.POST_REDUCTION) + mergeAttr.get(4);
            if (postMit > 0) {
                builder.put(AttributeRegister.POST_REDUCTION.get(), new AttributeModifier(uuid, "tconarmorex.armor.post_reduction",
                        postMit, AttributeModifier.Operation.ADDITION));
            }

            // Resolve protection bonus
            float protect = stats.get(ToolStatsRegister.PROTECTION) + (1 - mergeAttr.get(5));
            if (protect > 0) {
                protect = Math.min(protect, 0.8f);
                builder.put(AttributeRegister.PROTECTION.get(), new AttributeModifier(uuid, "tconarmorex.armor.protection",
                        -protect, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            // Add all other attributes we didn't take care of
            builder.putAll(multimap);

            // Resolve movement speed penalty
            float spd = stats.get(ToolStatsRegister.SPEED_PENALTY);
            // A penalty of 0.1 becomes -0.1 MULTIPLY_TOTAL on Attributes.f_22279_, so the value is
            // scaled by 0.9.
            if (spd > 0) {
                builder.put(Attributes.f_22279_, new AttributeModifier(uuid, "tconarmorex.armor.movement_speed",
                        -spd, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            // Replaces the stock return value with the rebuilt, immutable multimap.
            cir.setReturnValue(builder.build());
        }
    }

    /**
     * index 4 is the BiPredicate argument of TooltipUtil.addAttributes. Because the filters are
     * and-combined, an attribute shows only if the stock filter and ARMOR_ATTRIBUTES both accept
     * it.
     */
    @ModifyArg(
            method = "getStatInformation",
            at = @At(
                    value = "INVOKE",
                    target = "Lslimeknights/tconstruct/library/tools/helper/TooltipUtil;addAttributes(Lslimeknights/tconstruct/library/tools/item/ITinkerStationDisplay;Lslimeknights/tconstruct/library/tools/nbt/IToolStackView;Lnet/minecraft/world/entity/player/Player;Ljava/util/List;Ljava/util/function/BiPredicate;[Lnet/minecraft/world/entity/EquipmentSlot;)V"
            ),
            index = 4
    )
    private BiPredicate<Attribute, AttributeModifier.Operation> tconarmorex$modifyPredicate(
            ITinkerStationDisplay display,
            IToolStackView tool,
            Player player,
            List<Component> tooltips,
            BiPredicate<Attribute, AttributeModifier.Operation> showAttribute,
            EquipmentSlot[] slots) {
        // 追加自定义属性过滤
        return showAttribute.and(ARMOR_ATTRIBUTES);
    }

}
