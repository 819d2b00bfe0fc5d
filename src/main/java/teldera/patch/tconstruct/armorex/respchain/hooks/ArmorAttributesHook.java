/*
 * Lets armor modifiers add or change attributes through a build context, with AllMerger folding
 * many implementations into a single hook.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.contexts.BuildAttributeContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface ArmorAttributesHook {

    /**
     * Inserting / modifying attributes through the given build context.
     */
    void modifyArmorAttributes(IToolStackView armor, ModifierEntry modifier, BuildAttributeContext context, AccumulatorHandler accumulatorHandler);

    /**
     * Forwards one call to every module in the collection's iteration order, each time with the
     * same armor, modifier, context and accumulator, so a module can act on what earlier modules
     * put into the context. An empty collection does nothing.
     */
    public static record AllMerger(Collection<ArmorAttributesHook> modules) implements ArmorAttributesHook {

        @Override
        public void modifyArmorAttributes(IToolStackView armor, ModifierEntry modifier, BuildAttributeContext context,
                AccumulatorHandler accumulatorHandler) {
            for (ArmorAttributesHook module : modules) {
                module.modifyArmorAttributes(armor, modifier, context, accumulatorHandler);
            }
        }

    }
}
