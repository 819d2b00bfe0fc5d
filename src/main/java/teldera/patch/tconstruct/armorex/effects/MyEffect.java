/*
 * `MobEffect` base used by the beneficial and harmful effect classes. It adds a chainable
 * attribute-modifier method that returns `MyEffect`, and `apply`, which reports whether the entity
 * accepted a new effect instance.
 */
package teldera.patch.tconstruct.armorex.effects;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MyEffect extends MobEffect{
    protected MyEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    /**
     * Calls the superclass's `m_19472_` directly, so the override below does not loop back into
     * this method.
     */
    public MyEffect addAttributeModifier(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        super.m_19472_(attribute, uuid, amount, operation);
        return this;
    }

    /**
     * Builds a fresh instance with the given duration and amplifier. It returns that instance only
     * if `m_7292_` on the entity returns true, and null otherwise.
     */
    public MobEffectInstance apply(LivingEntity entity, int timeTicks, int amplify){
        MobEffectInstance instance = new MobEffectInstance(this, timeTicks, amplify);
        return entity.m_7292_(instance) ? instance : null;
    }

    /**
     * Routes the inherited method through `addAttributeModifier` so either name registers the
     * modifier the same way.
     */
    @Override
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        return addAttributeModifier(attribute, uuid, amount, operation);
    }
}
