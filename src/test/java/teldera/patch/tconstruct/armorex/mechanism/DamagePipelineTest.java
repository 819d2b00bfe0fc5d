package teldera.patch.tconstruct.armorex.mechanism;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.Server;

import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.register.SoundRegister;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/** A hit through LivingEntity.hurt, TC's ToolEvents.livingHurt and the mod's ToolEventsMixin. */
class DamagePipelineTest {
    /** TC's protection modifier in the stand-in data: 1.25 protection points per level, capped at 20; 4% less per point. */
    private static final float TC_PROTECTION_PER_LEVEL = 1.25f, TC_CAP = 20;

    /** The pipeline's rule: pre reduction, armour worn down by the hit (offset by strength), post reduction, protection share. */
    static float pipeline(float raw, float armor, float toughness, float strength, float pre, float post, float protection) {
        // Worked case: raw 10, pre 2, toughness 8, strength 1, armour 10, post 0.5, protection
        // 0.8. Reduced is 8, wear is 8 / 4 - 1 = 1, and effective is 9. If the cap is above 0.36,
        // absorbed is 8 × 0.64 = 5.12, and the result is 4.62 × 0.8 = 3.696.
        float reduced = Math.max(0, raw - pre);
        float wear = Math.max(0, reduced / (2 + toughness / 4) - strength);
        // However hard the hit, armour keeps at least a fifth of its value.
        float effective = Math.max(0.2f * armor, armor - wear);
        float absorbed = reduced * (1 - Math.min(Damage.DEFAULT_ARMOR_ABSORPTION_CAP, effective / 25));
        // Protection is a multiplier, with 1 for none.
        return Math.max(0, absorbed - post) * protection;
    }

    /** The pipeline for a hit that armour and pre reduction both act on, with the entity's own attribute values. */
    static float pipeline(LivingEntity entity, float raw) {
        return pipeline(raw, value(entity, Attributes.f_22284_), value(entity, Attributes.f_22285_),
                value(entity, AttributeRegister.ARMOR_STRENGTH.get()), value(entity, AttributeRegister.PRE_REDUCTION.get()),
                value(entity, AttributeRegister.POST_REDUCTION.get()), value(entity, AttributeRegister.PROTECTION.get()));
    }

    static float value(LivingEntity entity, Attribute attribute) {
        return (float) entity.m_21133_(attribute);
    }

    static void modify(LivingEntity entity, Attribute attribute, double amount, AttributeModifier.Operation operation) {
        entity.m_21051_(attribute).m_22118_(new AttributeModifier("test", amount, operation));
    }

    /** The mod's four attributes on top of what the entity has. */
    static void giveModAttributes(LivingEntity entity, double pre, double post, double strength, double protection) {
        modify(entity, AttributeRegister.PRE_REDUCTION.get(), pre, AttributeModifier.Operation.ADDITION);
        modify(entity, AttributeRegister.POST_REDUCTION.get(), post, AttributeModifier.Operation.ADDITION);
        modify(entity, AttributeRegister.ARMOR_STRENGTH.get(), strength, AttributeModifier.Operation.ADDITION);
        // With MULTIPLY_TOTAL the value is scaled by 1 - protection, e.g. 0.2 gives × 0.8, so
        // protection is passed as the share taken off.
        modify(entity, AttributeRegister.PROTECTION.get(), -protection, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    /** Health lost to a hit. */
    static float hit(LivingEntity entity, DamageSource source, float amount) {
        float before = entity.m_21223_();
        // The assertion requires this call to return true.
        assertTrue(entity.m_6469_(source, amount));
        return before - entity.m_21223_();
    }

    static DamageSource zombieHit(LivingEntity target) {
        return TestWorld.level().m_269111_().m_269333_(TestWorld.zombie(target));
    }

    /** A player wearing the mod's knights chestplate, with TC's protection modifier when level > 0; its attributes applied by a tick. */
    static ServerPlayer playerInTinkersArmour(int protectionLevel) {
        ServerPlayer player = TestWorld.player();
        ItemStack chest = TestWorld.armor(ItemDefinition.KNIGHTS, ArmorItem.Type.CHESTPLATE);
        // At level 0 no modifier is added, so TC's protection has nothing to act on.
        if (protectionLevel > 0) ToolStack.from(chest).addModifier(new ModifierId("tconstruct", "protection"), protectionLevel);
        player.m_8061_(EquipmentSlot.CHEST, chest);
        // One tick applies the worn piece's attributes before any hit.
        TestWorld.tick(1);
        return player;
    }

    @Test
    void zombieHitOnTinkersArmourGoesThroughThePipelineThenTinkersProtection() {
        ServerPlayer plain = playerInTinkersArmour(4), withAttributes = playerInTinkersArmour(4);
        // Both wear the same level 4 armour and only one gets the mod's attributes, so any
        // difference in loss comes from them.
        giveModAttributes(withAttributes, 1.5, 0.5, 2, 0.2);
        // TC calls getDamageForEvent (its protection changed the value); the mod's pipeline replaces the armour maths
        float tcProtection = 1 - Math.min(4 * TC_PROTECTION_PER_LEVEL, TC_CAP) / 25;
        float raw = 9;

        float plainLoss = hit(plain, zombieHit(plain), raw);
        float loss = hit(withAttributes, zombieHit(withAttributes), raw);

        // TC's protection share multiplies the pipeline's result.
        assertEquals(pipeline(plain, raw) * tcProtection, plainLoss, 1e-4);
        assertEquals(pipeline(withAttributes, raw) * tcProtection, loss, 1e-4);
        assertTrue(loss < plainLoss, loss + " vs " + plainLoss);
    }

    @Test
    void fallIgnoresArmourAndPreReductionButNotPostReductionAndProtection() {
        // TC armour without TC protection: TC leaves the event alone and the mixin's RETURN applies the pipeline
        ServerPlayer player = playerInTinkersArmour(0);
        giveModAttributes(player, 3, 1, 2, 0.25);
        float raw = 6;

        float loss = hit(player, TestWorld.level().m_269111_().m_268989_(), raw);

        // minecraft:fall is in #minecraft:bypasses_armor and, through #tconstruct:protection/fall, in #tconarmorex:bypasses_reduction
        assertEquals(pipeline(raw, 0, 0, 0, 0, value(player, AttributeRegister.POST_REDUCTION.get()),
                value(player, AttributeRegister.PROTECTION.get())), loss, 1e-4);
    }

    @Test
    void hitWithoutTinkersArmourTakesTheFallbackWithTheEntitysOwnArmour() {
        // a zombie hitting a zombie: no TC armour, so TC leaves the event alone and the mixin's RETURN applies the pipeline;
        // its fractional armour is floored by vanilla, which the mixin has to undo exactly
        LivingEntity zombie = TestWorld.zombie(TestWorld.player());
        // 4.6 is fractional so that the floored value and the exact one differ; pipeline(zombie)
        // reads the exact one.
        modify(zombie, Attributes.f_22284_, 4.6, AttributeModifier.Operation.ADDITION);
        modify(zombie, Attributes.f_22285_, 2, AttributeModifier.Operation.ADDITION);
        giveModAttributes(zombie, 1, 0.5, 1, 0.1);
        float raw = 7;

        float loss = hit(zombie, zombieHit(zombie), raw);

        assertEquals(pipeline(zombie, raw), loss, 1e-4);
    }

    @Test
    void hitReducedToNothingReplacesTheHurtSoundOnBothSides() {
        // the hurt player's client is this process's: its LocalPlayer mirror gets the damage event
        Server.connectedPlayers().forEach(Server::logout);
        ServerPlayer player = TestWorld.player();
        ServerLevel level = TestWorld.level();
        // A pre reduction of 5 against a hit of 5 leaves max(0, 5 - 5) = 0.
        modify(player, AttributeRegister.PRE_REDUCTION.get(), 5, AttributeModifier.Operation.ADDITION);
        float health = player.m_21223_();

        hit(player, zombieHit(player), 5);

        assertEquals(health, player.m_21223_());
        SoundEvent fullyReducted = SoundRegister.FULLY_REDUCTED.get();
        Player mirror = Minecraft.m_91087_().f_91074_;
        assertEquals(List.of(fullyReducted), soundsOf(level, player));
        assertEquals(List.of(fullyReducted), soundsOf(level.client, mirror));

        // the mark is spent: the next hit that gets through sounds as usual
        TestWorld.tick(10);
        assertTrue(hit(player, zombieHit(player), 6) > 0);
        // One sound each, in order: the mark makes only the reduced hit sound different.
        assertEquals(List.of(fullyReducted, SoundEvents.PLAYER_HURT), soundsOf(level, player));
        assertEquals(List.of(fullyReducted, SoundEvents.PLAYER_HURT), soundsOf(level.client, mirror));
    }

    /** Sounds the player made in that level (heard by the others; the player hears them through its own client). */
    static List<SoundEvent> soundsOf(Level level, Player player) {
        // A sound the player makes is sent to everyone except that player, so filtering on except
        // picks out the player's own sounds.
        return level.sounds.stream().filter(s -> s.except() == player).map(Level.PlayedSound::sound).toList();
    }
}
