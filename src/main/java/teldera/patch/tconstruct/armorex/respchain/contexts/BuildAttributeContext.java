package teldera.patch.tconstruct.armorex.respchain.contexts;

import com.google.common.collect.ImmutableMultimap;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;

/// a wrapper to simplify parameters
public record BuildAttributeContext(IToolStackView tool, EquipmentSlot slot, StatsNBT stats, UUID uuid,
                                    ImmutableMultimap.Builder<Attribute, AttributeModifier> builder,
                                    AttributeEntry entry) implements IContext {}
