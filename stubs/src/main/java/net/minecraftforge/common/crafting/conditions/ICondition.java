// Plain stand-in for net.minecraftforge.common.crafting.conditions.ICondition (Forge).
package net.minecraftforge.common.crafting.conditions;

import net.minecraft.resources.ResourceLocation;

/** A condition in data files, written with a "type" naming its serializer. */
public interface ICondition {
    ResourceLocation getID();

    boolean test(IContext context);

    /** What a condition may consult while data loads. */
    interface IContext {
        IContext EMPTY = new IContext() {};
    }
}
