package teldera.patch.tconstruct.armorex.combat;

import static net.minecraft.world.item.ArmorItem.Type.BOOTS;
import static net.minecraft.world.item.ArmorItem.Type.CHESTPLATE;
import static net.minecraft.world.item.ArmorItem.Type.HELMET;
import static net.minecraft.world.item.ArmorItem.Type.LEGGINGS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.Server;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.TestWorld;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.StatCapacityBarManager;
import teldera.patch.tconstruct.armorex.armors.modules.ArmorAbsorptionCapModule;
import teldera.patch.tconstruct.armorex.armors.modules.ArmorAttributesModule;
import teldera.patch.tconstruct.armorex.armors.modules.ConditionalArmorStatModule;
import teldera.patch.tconstruct.armorex.armors.modules.DamageLimitModule;
import teldera.patch.tconstruct.armorex.armors.modules.DamageToPersistentModule;
import teldera.patch.tconstruct.armorex.armors.modules.PersistentArmorStatModule;
import teldera.patch.tconstruct.armorex.armors.modules.PersistentTickModule;
import teldera.patch.tconstruct.armorex.armors.modules.ShareDamageModule;
import teldera.patch.tconstruct.armorex.cache.both.PersistentDataKeyCache;
import teldera.patch.tconstruct.armorex.cache.server.CanShareDamageCache;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.ExpiringValue;
import teldera.patch.tconstruct.armorex.mechanism.carriage.AverageDamageArmor;
import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;
import teldera.patch.tconstruct.armorex.register.ParticleRegister;
import teldera.patch.tconstruct.armorex.register.SoundRegister;
import teldera.patch.tconstruct.armorex.register.ToolStatsRegister;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.LevelValue;
import teldera.patch.tconstruct.armorex.util.FormulaUtil;
import teldera.patch.tconstruct.armorex.util.StatField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.util.DynamicModifier;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.capability.PersistentDataCapability;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/**
 * The armour modifiers that act on a hit, each on a player in the mod's armour: the hit is compared with the same hit
 * on a player in the same armour without the modifier, given what the module computes from its loaded config and
 * formulas (a stat as an attribute, or the damage itself).
 */
class CombatModifiersTest {
    static final float EPS = 1e-3f;
    // the game boots before the mod's attributes are read
    static final DamageSources SOURCES = TestWorld.level().m_269111_();
    static final Attribute PRE = AttributeRegister.PRE_REDUCTION.get(), POST = AttributeRegister.POST_REDUCTION.get(),
            PROTECTION = AttributeRegister.PROTECTION.get();

    @SuppressWarnings("unchecked")
    static <T> T module(DynamicModifier modifier, ModuleHook<?> hook) {
        // The cast is unchecked. The caller's target type must be the module class the hook holds,
        // or the assignment throws ClassCastException.
        return (T) modifier.get().getHook(hook);
    }

    static ItemStack piece(ArmorItem.Type type, Object... modifiers) {
        return TestWorld.armor(ItemDefinition.KNIGHTS, type, modifiers);
    }

    /** Fills the capacity bar of the modifier to the given share of its capacity; returns {capacity, stored}. */
    static int[] fill(ItemStack stack, DynamicModifier bar, float share) {
        ToolStack tool = ToolStack.from(stack);
        ModifierEntry entry = tool.getModifier(bar.getId());
        CapacityBarHook hook = StatCapacityBarManager.getInstance(bar.getId());
        int capacity = hook.getCapacity(tool, entry);
        // The share is rounded to whole units, so 0.5 of 7 stores 4. The amount is read back so
        // callers hand formulas what the bar actually holds.
        hook.setAmount(tool, entry, Math.round(capacity * share));
        return new int[]{capacity, hook.getAmount(tool)};
    }

    static int stored(ItemStack stack, DynamicModifier bar) {
        return StatCapacityBarManager.getInstance(bar.getId()).getAmount(ToolStack.from(stack));
    }

    /** A fresh player wearing the pieces, ticked once so that they count as equipped. */
    static ServerPlayer wearing(ItemStack... pieces) {
        ServerPlayer player = TestWorld.player();
        for (ItemStack piece : pieces) player.m_8061_(((ArmorItem) piece.m_41720_()).m_40402_(), piece);
        TestWorld.tick(1);
        return player;
    }

    /** The health a fresh hit takes from the entity, healed first. */
    static float hit(LivingEntity entity, DamageSource source, float raw) {
        entity.f_19802_ = 0;
        entity.m_21153_(entity.m_21233_());
        float before = entity.m_21223_();
        entity.m_6469_(source, raw);
        return before - entity.m_21223_();
    }

    static float value(LivingEntity entity, Attribute attribute) {
        return (float) entity.m_21133_(attribute);
    }

    /** Adds an attribute modifier; returns its id. */
    static UUID add(LivingEntity entity, Attribute attribute, double amount, AttributeModifier.Operation operation) {
        AttributeModifier modifier = new AttributeModifier(UUID.randomUUID(), "test", amount, operation);
        entity.m_21051_(attribute).m_22118_(modifier);
        return modifier.m_22209_();
    }

    static float common(ConditionalArmorStatModule module, float value, int level) {
        LevelValue lv = module.common().value();
        return (float) module.common().applier().get().accept(value, lv.base(), lv.perLevel(), level);
    }

    static boolean granted(ServerPlayer player, String advancement) {
        // Asserting that the advancement is loaded keeps a missing one from reading as "not
        // granted". Otherwise the equality checks on granted could pass without testing anything.
        Advancement loaded = Server.server().m_129889_().m_136041_(TCAE.get(advancement));
        assertNotNull(loaded, advancement + " is loaded by the server");
        return player.m_8960_().awarded.containsKey(loaded);
    }

    /** melee_defense / physics_defense: a stat raised per piece and accumulated over pieces, only for hits their tag holds. */
    @Test
    void conditionalArmorStatRaisesTheStatForMatchingHits() {
        ConditionalArmorStatModule melee = module(ModifierRegister.MELEE_DEFENSE, Hooks.ARMOR_STAT);
        ConditionalArmorStatModule physics = module(ModifierRegister.PHYSICS_DEFENSE, Hooks.ARMOR_STAT);
        ServerPlayer player = wearing(piece(CHESTPLATE, "melee_defense", 2, "physics_defense", 1), piece(HELMET, "melee_defense", 1));
        ServerPlayer plain = wearing(piece(CHESTPLATE), piece(HELMET));
        LivingEntity zombie = TestWorld.zombie(player);

        // per piece (chest, then head, as the pipeline visits the slots), then the accumulated value once
        float pre = value(player, PRE), reduction = pre, loop = 0;
        LevelValue lv = melee.accumulator().loop().value();
        // The levels follow the order the pipeline visits the slots: chest (2), then head (1).
        // Each common step starts from the running reduction, so swapping them would change the
        // result for a non-linear formula.
        for (int level : new int[]{2, 1}) {
            reduction += common(melee, reduction, level);
            loop = (float) melee.accumulator().loop().applier().get().accept(loop, lv.base(), lv.perLevel(), level);
        }
        // The final applier reads the loop result and the summed level, 2 + 1 = 3.
        reduction += (float) melee.accumulator().applier().get().accept(reduction, loop, 3);
        float post = value(player, POST), block = common(physics, post, 1);
        // Both modifiers must actually add something, or the comparisons below would hold
        // trivially.
        assertTrue(reduction > pre && block > 0);

        UUID preId = add(plain, PRE, reduction - pre, AttributeModifier.Operation.ADDITION);
        UUID postId = add(plain, POST, block, AttributeModifier.Operation.ADDITION);
        assertEquals(hit(plain, SOURCES.m_269333_(zombie), 10), hit(player, SOURCES.m_269333_(zombie), 10), EPS);
        // an explosion is physical but not melee
        plain.m_21051_(PRE).m_22120_(preId);
        assertEquals(hit(plain, SOURCES.m_269093_(null, null), 10), hit(player, SOURCES.m_269093_(null, null), 10), EPS);
        // magic is neither
        plain.m_21051_(POST).m_22120_(postId);
        assertEquals(hit(plain, SOURCES.m_269425_(), 10), hit(player, SOURCES.m_269425_(), 10), EPS);

        // projectile_defense and blast_defense on one piece: their own hits only
        DamageSource arrow = new DamageSource(DamageTypes.ARROW, null, zombie), blast = SOURCES.m_269093_(null, null);
        defense(ModifierRegister.PROJECTILE_DEFENSE, arrow, blast);
        defense(ModifierRegister.BLAST_DEFENSE, blast, arrow);
        // a stat's name reads the same whatever the default locale (Turkish upper-cases i to a dotted I)
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("tr"));
        // The default locale is JVM-wide, so it is restored even if the assertion fails.
        try {
            assertEquals(StatField.PROTECTION, StatField.LOADER.convert(new JsonPrimitive("protection"), "stat"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    static void defense(DynamicModifier modifier, DamageSource matching, DamageSource other) {
        ConditionalArmorStatModule module = module(modifier, Hooks.ARMOR_STAT);
        assertEquals(StatField.REDUCTION, module.stat());
        ServerPlayer player = wearing(piece(CHESTPLATE, modifier.getId().m_135815_(), 1)), plain = wearing(piece(CHESTPLATE));
        float pre = value(player, PRE), reduction = pre + common(module, pre, 1);
        LevelValue lv = module.accumulator().loop().value();
        // This is one piece at level 1: the loop starts from 0, and the final applier gets the
        // summed level 1.
        double loop = module.accumulator().loop().applier().get().accept(0, lv.base(), lv.perLevel(), 1);
        reduction += (float) module.accumulator().applier().get().accept(reduction, loop, 1);
        // The non-matching hit is compared before plain receives the bonus, while the two players
        // still differ only by the modifier.
        assertEquals(hit(plain, other, 10), hit(player, other, 10), EPS);
        add(plain, PRE, reduction - pre, AttributeModifier.Operation.ADDITION);
        assertEquals(hit(plain, matching, 10), hit(player, matching, 10), EPS);
    }

    /** malleability: the share of a hit armour may absorb is raised above the default cap by its formula. */
    @Test
    void armorAbsorptionCapLetsArmourAbsorbMore() {
        ArmorAbsorptionCapModule module = module(ModifierRegister.MALLEABILITY, Hooks.ARMOR_ABSORPTION_CAP);
        ServerPlayer player = wearing(piece(CHESTPLATE, "malleability", 2)), plain = wearing(piece(CHESTPLATE));
        LivingEntity zombie = TestWorld.zombie(player);
        float cap = (float) module.common().applier().get().accept(Damage.DEFAULT_ARMOR_ABSORPTION_CAP, 2);
        assertTrue(cap > Damage.DEFAULT_ARMOR_ABSORPTION_CAP);

        // armour far above what either cap lets absorb from a small hit
        for (LivingEntity p : List.of(player, plain)) p.m_21051_(Attributes.f_22284_).m_22100_(30);
        float prot = value(plain, PROTECTION), post = value(plain, POST);
        // This undoes the plain hit. Dividing by protection and adding post reduction back gives
        // the damage after armour. Dividing that by 1 minus the default cap gives the damage
        // before armour, which holds only because 30 armour reaches the cap. For example,
        // protection 0.5, post 1, a hit of 2 and a cap of 0.8 give (4 + 1) / 0.2 = 25.
        float beforeArmour = (hit(plain, SOURCES.m_269333_(zombie), 6) / prot + post) / (1 - Damage.DEFAULT_ARMOR_ABSORPTION_CAP);
        // This is the same damage put through the raised cap, then post reduction and protection.
        // With a cap of 0.9 the example gives (2.5 - 1) * 0.5 = 0.75. The max(0, ...) covers post
        // reduction exceeding what gets through armour.
        assertEquals(Math.max(0, beforeArmour * (1 - cap) - post) * prot, hit(player, SOURCES.m_269333_(zombie), 6), EPS);

        // with armour below the default cap, the cap changes nothing
        for (LivingEntity p : List.of(player, plain)) p.m_21051_(Attributes.f_22284_).m_22100_(0);
        assertEquals(hit(plain, SOURCES.m_269333_(zombie), 6), hit(player, SOURCES.m_269333_(zombie), 6), EPS);

        // the tooltip shows what the formula adds to the cap, named as the cap
        String bonus = Util.PRECISE_EXTRA_PERCENT_FORMAT.format((float) module.common().applier().get().accept(0, 2));
        List<String> lines = player.m_6844_(EquipmentSlot.CHEST).m_41651_(player, TooltipFlag.NORMAL).stream().map(Component::getString).toList();
        assertTrue(lines.stream().anyMatch(l -> l.startsWith(bonus + " ") && l.endsWith("module.stat.tconarmorex.armor_absorption_cap")), lines::toString);
    }

    static CompoundTag storedTag(LivingEntity entity, String key) {
        return PersistentDataCapability.getOrWarn(entity).getCompound(PersistentDataKeyCache.get(key).data());
    }

    /** The value kept on the entity under the key, as read at the current game time. */
    static float kept(LivingEntity entity, String key) {
        return ExpiringValue.fromNBT(storedTag(entity, key)).getView(TestWorld.level().m_46467_()).value();
    }

    /**
     * recurrence: a hit in its tag stores a value on the wearer (damage_to_persistent, expiring), and the next hit's pre
     * reduction grows by it (persistent_armor_stat); a hit outside the tag neither uses nor stores it.
     * voracity: each hit stores a share of the damage its armour blocked.
     */
    @Test
    void damageToPersistentStoresHitsThatPersistentArmorStatUses() {
        PersistentArmorStatModule stat = module(ModifierRegister.RECURRENCE, Hooks.ARMOR_STAT);
        DamageToPersistentModule store = module(ModifierRegister.RECURRENCE, Hooks.ENTITY_HURT);
        String key = store.key();
        int level = 2;
        ServerPlayer player = wearing(piece(CHESTPLATE, "recurrence", level)), plain = wearing(piece(CHESTPLATE));
        LivingEntity zombie = TestWorld.zombie(player);
        // This is pre plus post reduction as worn. It is the last parameter of every recurrence
        // formula below, with the bonus added once a hit has used it.
        float pre = value(player, PRE) + value(player, POST), held = 0;

        for (int i = 0; i < 2; i++) {
            // the stat's bonus from what is kept, then what the hit keeps: the stat's formula, then the hit's loop and formula
            float bonus = (float) stat.accumulator().applier().get().accept(value(player, PRE), held, level, pre);
            // Plain gets only this round's bonus, and it is removed afterwards so the next round
            // adds the new bonus alone.
            UUID id = add(plain, PRE, bonus, AttributeModifier.Operation.ADDITION);
            assertEquals(hit(plain, SOURCES.m_269333_(zombie), 10), hit(player, SOURCES.m_269333_(zombie), 10), EPS);
            plain.m_21051_(PRE).m_22120_(id);
            // The kept value is updated in a fixed order. First comes the stat's own formula (with
            // 0 for its loop), then the store's loop from 0 and the store's formula, both with the
            // reductions this hit had.
            held = (float) stat.accumulator().formula().get().accept(held, 0, level, pre);
            double loop = store.accumulator().loop().formula().get().accept(0, level, pre + bonus);
            held = (float) store.accumulator().formula().get().accept(held, loop, level, pre + bonus);
            assertEquals(held, kept(player, key), EPS);
            // Each stored hit resets the expiry to now plus expiryTicks for the level. No tick
            // passes between the hit and this check, so the current game time is the hit's.
            assertEquals(TestWorld.level().m_46467_() + store.accumulator().expiryTicks().accept(0, 0, level),
                    ExpiringValue.fromNBT(storedTag(player, key)).getExpiry());
        }
        assertTrue(held > 0);

        // a fall is not in the tag: it takes the plain hit and keeps the value as it was
        assertEquals(hit(plain, SOURCES.m_268989_(), 10), hit(player, SOURCES.m_268989_(), 10), EPS);
        assertEquals(held, kept(player, key), EPS);

        DamageToPersistentModule voracity = module(ModifierRegister.VORACITY, Hooks.ENTITY_HURT);
        ServerPlayer eater = wearing(piece(CHESTPLATE, "voracity", 1));
        float blocked = 10 - hit(eater, SOURCES.m_269333_(zombie), 10);
        double loop = voracity.accumulator().loop().formula().get().accept(0, 1, 10, blocked);
        // The loop runs over [0, level 1, raw 10, blocked], and the formula starts from 0 with
        // that loop, because nothing was stored on this fresh player yet.
        assertEquals(voracity.accumulator().formula().get().accept(0, loop, 1, 10, blocked), kept(eater, voracity.key()), EPS);
    }

    /**
     * A modpack's modules on a hit: a common persistent_armor_stat whose applier reads a named parameter (the raw hit),
     * and a damage_to_persistent without parameters whose carriage hurts the holder by its formula.
     */
    @Test
    void modpackPersistentModulesReadTheirParametersAndCarryTheHit(@TempDir Path pack) throws IOException {
        Path modifiers = Files.createDirectories(pack.resolve("data/modpack/tinkering/modifiers"));
        Files.writeString(modifiers.resolve("raw_share.json"), """
                {"modules": [
                  {"type": "tconarmorex:parameter_provider", "name": "base", "providers": [{"type": "tconarmorex:damage", "expected": ["raw"]}]},
                  {"type": "tconarmorex:persistent_armor_stat", "key": "modpack:raw_share", "stat": "reduction", "target": "add",
                   "parameter": ["base"], "common": {"applier": "tconarmorex:plating/stat_bonus"}}
                ]}""");
        Files.writeString(modifiers.resolve("backlash.json"), """
                {"modules": [
                  {"type": "tconarmorex:carrier", "name": "backlash", "carriages": [{"type": "tconarmorex:hurt_holder", "formula": "tconarmorex:crystal_solidity/cap_formula"}]},
                  {"type": "tconarmorex:damage_to_persistent", "key": "modpack:backlash", "carrier": ["backlash"],
                   "accumulator": {"formula": "tconarmorex:default/generic/remain_unchanged"}}
                ]}""");
        // The files' paths under data/modpack/tinkering/modifiers make their ids modpack:raw_share
        // and modpack:backlash.
        TestWorld.reload(ModifierManager.INSTANCE, pack);
        try {
            ItemStack share = piece(CHESTPLATE), backlash = piece(CHESTPLATE);
            ToolStack.from(share).addModifier(new ModifierId("modpack", "raw_share"), 1);
            ToolStack.from(backlash).addModifier(new ModifierId("modpack", "backlash"), 1);
            ServerPlayer player = wearing(share), hurt = wearing(backlash), plain = wearing(piece(CHESTPLATE));
            LivingEntity zombie = TestWorld.zombie(player);

            // plating's bar formula over [stat, stored, level, raw] is a tenth of the raw hit at level 1
            PersistentArmorStatModule stat = (PersistentArmorStatModule) ModifierManager.getValue(new ModifierId("modpack", "raw_share")).getHook(Hooks.ARMOR_STAT);
            // The parameters are [stat, stored, level, raw]: nothing stored yet, level 1, a raw
            // hit of 10.
            float bonus = (float) stat.common().applier().get().accept(value(player, PRE), 0, 1, 10);
            assertTrue(bonus > 0);
            UUID id = add(plain, PRE, bonus, AttributeModifier.Operation.ADDITION);
            assertEquals(hit(plain, SOURCES.m_269333_(zombie), 10), hit(player, SOURCES.m_269333_(zombie), 10), EPS);
            plain.m_21051_(PRE).m_22120_(id);

            // the carriage's amount over [value, level] hurts the holder, beyond the hit it takes within the same invulnerability
            float backlashed = (float) ModifierManager.getValue(new ModifierId("modpack", "backlash")).getHook(Hooks.CARRIER).getCarriages("backlash").get(0).amount(new double[]{0, 1});
            assertTrue(backlashed > 2);
            // Within one invulnerability, only the part of the backlash above the 2 already dealt
            // adds to the health lost. A backlash of 5 costs 3 more than the plain hit, hence the
            // check above that it exceeds 2.
            assertEquals(hit(plain, SOURCES.m_269333_(zombie), 2) + backlashed - 2, hit(hurt, SOURCES.m_269333_(zombie), 2), EPS);
        } finally {
            // The server data is reloaded so the modpack modifiers do not stay for the other
            // tests, even when an assertion fails.
            Server.reload();
        }
    }

    /** recurrence: what is kept decays by its formula once per interval while worn, and expires once no longer refreshed. */
    @Test
    void persistentTickDecaysAndExpires() {
        PersistentTickModule tick = module(ModifierRegister.RECURRENCE, Hooks.SELF_ARMOR_TICK);
        String key = tick.key();
        ServerPlayer player = wearing(piece(CHESTPLATE, "recurrence", 2));
        ExpiringValue value = new ExpiringValue();
        value.update(1.5f, (int) TestWorld.level().m_46467_() + 1000);
        PersistentDataCapability.getOrWarn(player).put(PersistentDataKeyCache.get(key).data(), value.toNBT());

        // One interval while worn applies the decay formula once, over [1.5, 0, level 2].
        TestWorld.tick(tick.intervalTicks());
        float decayed = (float) tick.accumulator().formula().get().accept(1.5, 0, 2);
        assertTrue(decayed < 1.5f);
        assertEquals(decayed, kept(player, key), EPS);

        // taken off, nothing decays or refreshes it: it expires
        player.m_8061_(EquipmentSlot.CHEST, ItemStack.f_41583_);
        TestWorld.tick(1);
        float last = storedTag(player, key).m_128457_("value");
        int left = (int) (ExpiringValue.fromNBT(storedTag(player, key)).getExpiry() - TestWorld.level().m_46467_());
        // left is below 1000 because ticks have passed since the value was stored, and once the
        // piece is off nothing refreshes the expiry.
        assertTrue(last > 0 && left > 0 && left < 1000);
        TestWorld.tick(left);
        // Expiry changes only what is read. The stored number stays as it was, while the view at
        // the current game time reads 0.
        assertEquals(last, storedTag(player, key).m_128457_("value"));
        assertEquals(0, kept(player, key));
    }

    /** A player in a crystal_lattice piece with its bar full (and the other modifiers), and one without them, of ample health. */
    static ServerPlayer[] crystal(Object... modifiers) {
        Object[] all = new Object[modifiers.length + 2];
        all[0] = "crystal_lattice";
        all[1] = 1;
        System.arraycopy(modifiers, 0, all, 2, modifiers.length);
        // The plain player also wears a full crystal_lattice. So lattice's own bonus is equal on
        // both, and only the extra modifiers differ.
        ItemStack limited = piece(CHESTPLATE, all), lattice = piece(CHESTPLATE, "crystal_lattice", 1);
        fill(limited, ModifierRegister.CRYSTAL_LATTICE, 1);
        fill(lattice, ModifierRegister.CRYSTAL_LATTICE, 1);
        ServerPlayer[] players = {wearing(limited), wearing(lattice)};
        players[1].m_21051_(Attributes.f_22276_).m_22100_(1000);
        return players;
    }

    /**
     * crystal_solidity: while crystal_lattice's bar meets its condition, the damage after armour is capped by its
     * formula; the cut plays the sound and is handed to its carriages (the armour's durability directly, the bar), and a
     * cut of most of the hit grants the advancement. An empty bar caps nothing.
     */
    @Test
    void damageLimitCapsTheHitAfterArmour() {
        DamageLimitModule module = module(ModifierRegister.CRYSTAL_SOLIDITY, Hooks.DAMAGE_LIMIT);
        assertEquals(Damage.Phase.ARMOR_ABSORBED, module.phase());
        ServerPlayer[] pair = crystal("crystal_solidity", 1);
        ServerPlayer player = pair[0], plain = pair[1];
        ItemStack piece = player.m_6844_(EquipmentSlot.CHEST);
        int[] bar = {StatCapacityBarManager.getInstance(ModifierRegister.CRYSTAL_LATTICE.getId()).getCapacity(ToolStack.from(piece),
                ToolStack.from(piece).getModifier(ModifierRegister.CRYSTAL_LATTICE.getId())), stored(piece, ModifierRegister.CRYSTAL_LATTICE)};
        LivingEntity zombie = TestWorld.zombie(player);
        float prot = value(plain, PROTECTION), post = value(plain, POST);
        int sounds = limitSounds(player);

        // This recovers the damage after armour from the plain hit. For example, a hit of 2 with
        // protection 0.5 and post 1 means 2 / 0.5 + 1 = 5 got through armour.
        float absorbed = hit(plain, SOURCES.m_269333_(zombie), 14) / prot + post;
        // The cap formula reads [level, absorbed, capacity, stored]. The bar values are the ones
        // read before the hit, since the hit may change what the bar stores.
        float cap = module.capFormula().accept(1, absorbed, bar[0], bar[1]), overflow = absorbed - cap;
        assertTrue(overflow > 0);
        assertEquals(Math.max(0, cap - post) * prot, hit(player, SOURCES.m_269333_(zombie), 14), EPS);
        assertEquals(sounds + 1, limitSounds(player));
        // The advancement is granted only when the cut is at least 80% of what got through armour.
        // Absorbed 20 capped to 3 cuts 85% and grants it.
        assertEquals(overflow / absorbed >= 0.8f, granted(player, "combat/damage_limit"));
        // the direct durability cost of the cut (while the bar is left to take the armour's own wear)
        assertTrue(stored(piece, ModifierRegister.CRYSTAL_LATTICE) > 0);
        for (String name : module.carrier())
            for (Carriage carriage : ModifierRegister.CRYSTAL_SOLIDITY.get().getHook(Hooks.CARRIER).getCarriages(name))
                if (carriage instanceof AverageDamageArmor armour) {
                    // The carriage parameters are [level, absorbed, overflow]. The cost is the
                    // finalizer applied to the loop from 0, times the per-piece ratio at (1, 1).
                    // The delta of 1 allows for durability being a whole number.
                    double[] parameter = {1, absorbed, overflow};
                    double cost = Carriage.accept(armour.finalizer(), Carriage.accept(armour.loopFormula(), 0, parameter), parameter)
                            * FormulaUtil.accept(armour.perArmorRatio(), 1, 1);
                    assertEquals(cost, ToolStack.from(piece).getDamage(), 1);
                }

        // A fresh pair means the bars are full again, matching the bar read above, and the
        // advancement is not yet granted. A hit of 40 makes the cut pass 80%, which the last check
        // requires.
        pair = crystal("crystal_solidity", 1);
        absorbed = hit(pair[1], SOURCES.m_269333_(zombie), 40) / prot + post;
        cap = module.capFormula().accept(1, absorbed, bar[0], bar[1]);
        assertEquals(Math.max(0, cap - post) * prot, hit(pair[0], SOURCES.m_269333_(zombie), 40), EPS);
        assertEquals((absorbed - cap) / absorbed >= 0.8f, granted(pair[0], "combat/damage_limit"));
        assertTrue(granted(pair[0], "combat/damage_limit"));

        // an empty bar: no cap, no sound
        pair = crystal("crystal_solidity", 1);
        // Both bars are emptied, so the two players stay equal apart from crystal_solidity.
        fill(pair[0].m_6844_(EquipmentSlot.CHEST), ModifierRegister.CRYSTAL_LATTICE, 0);
        fill(pair[1].m_6844_(EquipmentSlot.CHEST), ModifierRegister.CRYSTAL_LATTICE, 0);
        TestWorld.tick(1);
        sounds = limitSounds(pair[0]);
        assertEquals(hit(pair[1], SOURCES.m_269333_(zombie), 14), hit(pair[0], SOURCES.m_269333_(zombie), 14), EPS);
        assertEquals(sounds, limitSounds(pair[0]));
    }

    static int limitSounds(LivingEntity at) {
        // Only sounds played exactly at the entity's x and z count, so sounds at other players in
        // the shared level are left out.
        return (int) TestWorld.level().sounds.stream()
                .filter(s -> s.sound() == SoundRegister.DAMAGE_LIMIT.get() && s.x() == at.m_20185_() && s.z() == at.m_20189_()).count();
    }

    /**
     * plating (protection) and crystal_lattice (pre reduction): an equipped piece gives, besides its stats, the bonus its
     * formula computes from its bar; the hit is the one these attributes give. Empty bars give the stats alone.
     */
    @Test
    void armorAttributesGiveTheBarsBonus() {
        ArmorAttributesModule plating = module(ModifierRegister.PLATING, Hooks.ARMOR_ATTRIBUTES);
        ArmorAttributesModule lattice = module(ModifierRegister.CRYSTAL_LATTICE, Hooks.ARMOR_ATTRIBUTES);
        ItemStack chest = piece(CHESTPLATE, "plating", 1, "hardening", 1), head = piece(HELMET, "crystal_lattice", 1);
        int[] plates = fill(chest, ModifierRegister.PLATING, 0.5f), crystals = fill(head, ModifierRegister.CRYSTAL_LATTICE, 0.5f);
        ServerPlayer player = wearing(chest, head);
        ServerPlayer plain = wearing(piece(CHESTPLATE, "plating", 1, "hardening", 1), piece(HELMET, "crystal_lattice", 1));
        LivingEntity zombie = TestWorld.zombie(player);

        ToolStack chestTool = ToolStack.from(chest), headTool = ToolStack.from(head);
        float chestProt = chestTool.getStats().get(ToolStatsRegister.PROTECTION), headProt = headTool.getStats().get(ToolStatsRegister.PROTECTION);
        float statPre = chestTool.getStats().get(ToolStatsRegister.PRE_REDUCTION) + headTool.getStats().get(ToolStatsRegister.PRE_REDUCTION);
        // The pieces' protection combines by multiplying what each lets through: 0.2 and 0.1 give
        // 0.8 * 0.9 = 0.72.
        assertEquals((1 - chestProt) * (1 - headProt), value(plain, PROTECTION), EPS);
        assertEquals(statPre, value(plain, PRE), EPS);

        // the protection formula starts from the merged entry's full share (1), the reduction one from 0
        float protBonus = plating.applier().accept(1, 1, plates[0], plates[1]);
        float preBonus = lattice.applier().accept(0, 1, crystals[0], crystals[1]);
        assertTrue(protBonus > 0 && preBonus > 0);
        // The chest's protection plus the bar's bonus stops at 0.8 before being combined. For
        // example, 0.3 + 0.6 becomes 0.8, letting 0.2 through.
        float prot = (1 - Math.min(0.8f, chestProt + protBonus)) * (1 - headProt);
        assertEquals(prot, value(player, PROTECTION), EPS);
        assertEquals(statPre + preBonus, value(player, PRE), EPS);

        add(plain, PRE, preBonus, AttributeModifier.Operation.ADDITION);
        // MULTIPLY_TOTAL scales the value by 1 plus the amount, so this amount moves plain's
        // protection exactly onto prot. Going from 0.72 to 0.54 takes an amount of -0.25.
        add(plain, PROTECTION, prot / value(plain, PROTECTION) - 1, AttributeModifier.Operation.MULTIPLY_TOTAL);
        assertEquals(hit(plain, SOURCES.m_269333_(zombie), 10), hit(player, SOURCES.m_269333_(zombie), 10), EPS);
    }

    static ItemStack guarding(ArmorItem.Type type) {
        ItemStack stack = piece(type, "plating", 1, "hardening", 1, "guarding", 1);
        fill(stack, ModifierRegister.PLATING, 1);
        return stack;
    }

    static ServerPlayer guard() {
        return wearing(guarding(HELMET), guarding(CHESTPLATE), guarding(LEGGINGS), guarding(BOOTS));
    }

    /** The share of the hit and the extra protection the guard's pieces give at its distance: the loop over its pieces, then the final formulas. */
    static float[] share(ShareDamageModule module, ServerPlayer guard, LivingEntity hurt) {
        float distance = guard.m_20270_(hurt), ratio = 0, extra = 0, total = 0;
        // The loop formulas fold the pieces into one running value in this slot order. For a
        // formula that is not additive, this order must match the module's.
        for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            ItemStack stack = guard.m_6844_(slot);
            ToolStack tool = ToolStack.from(stack);
            int level = tool.getModifierLevel(ModifierRegister.GUARDING.getId());
            int capacity = StatCapacityBarManager.getInstance(ModifierRegister.PLATING.getId()).getCapacity(tool, tool.getModifier(ModifierRegister.PLATING.getId()));
            ratio = (float) module.loop().shareRatioFormula().get().accept(ratio, level, distance, capacity, stored(stack, ModifierRegister.PLATING));
            extra = (float) module.loop().extraProtectionFormula().get().accept(extra, level, distance, capacity, stored(stack, ModifierRegister.PLATING));
            total += level;
        }
        // The final formulas read [loop result, summed level, distance, 0, 0], and both shares are
        // capped at 1.
        return new float[]{Math.min(1, (float) module.shareRatioFormula().get().accept(ratio, total, distance, 0, 0)),
                Math.min(1, (float) module.extraProtectionFormula().get().accept(extra, total, distance, 0, 0))};
    }

    static int shareParticles() {
        return (int) TestWorld.level().particles.stream().filter(p -> p.options().m_6012_() == ParticleRegister.SHARE_DAMAGE.get()).count();
    }

    /**
     * guarding: a player in it takes a share of a nearby player's, its pet's or its mount's hit (its formulas over its pieces and distance) through
     * its own armour and extra protection, the rest stays with the one hit; a share that would take it below its floor
     * is cut there and handed back. At or below the floor, or while hostile after a player's attack, it shares nothing.
     */
    @Test
    void shareDamageTakesAShareOfANearbyPlayersHit() throws IOException {
        ShareDamageModule module = module(ModifierRegister.GUARDING, Hooks.PLAYER_ALLY);
        ServerPlayer guard = guard(), alone = guard(), ally = TestWorld.player(), unguarded = TestWorld.player();
        for (ServerPlayer p : List.of(alone, ally, unguarded)) p.m_21051_(Attributes.f_22276_).m_22100_(1000);
        guard.m_6034_(ally.m_20185_() + 2, ally.m_20186_(), ally.m_20189_());
        LivingEntity zombie = TestWorld.zombie(ally);
        DamageSource bite = SOURCES.m_269333_(zombie);
        int particles = shareParticles();

        float taken = hit(alone, bite, 8), full = hit(unguarded, bite, 8);
        float[] share = share(module, guard, ally);
        assertTrue(share[0] > 0.01f && share[1] > 0);
        assertEquals(full * (1 - share[0]), hit(ally, bite, 8), EPS);
        // The guard starts at 20 and loses its share of what its armour lets through, less its
        // extra protection. That amount is measured on alone, which wears the same pieces with
        // ample health. For example, taken 4, share 0.5 and extra 0.25 leave 18.5.
        assertEquals(20 - taken * share[0] * (1 - share[1]), guard.m_21223_(), EPS);
        assertEquals(share[0] >= 0.9f, granted(guard, "combat/shared_fate"));
        assertTrue(shareParticles() > particles);
        // the one hit wears no guarding: asked for its hook, it still has none
        assertFalse(CanShareDamageCache.hasAnyHook(ally.m_20148_()));

        // the same for a pet of the guard's
        TamableAnimal wolf = TestWorld.near(new TamableAnimal(EntityType.WOLF, TestWorld.level()), guard, 3);
        TamableAnimal stray = TestWorld.near(new TamableAnimal(EntityType.WOLF, TestWorld.level()), unguarded, 3);
        wolf.tame(guard);
        // The guard is healed before each case because its health is compared with 20.
        guard.m_21153_(20);
        guard.f_19802_ = 0;
        share = share(module, guard, wolf);
        assertTrue(share[0] > 0.01f);
        assertEquals(hit(stray, bite, 4) * (1 - share[0]), hit(wolf, bite, 4), EPS);
        assertEquals(20 - hit(alone, bite, 4) * share[0] * (1 - share[1]), guard.m_21223_(), EPS);
        // and for a mount it rides
        LivingEntity mount = TestWorld.zombie(guard), bare = TestWorld.zombie(unguarded);
        guard.m_20329_(mount);
        guard.m_21153_(20);
        guard.f_19802_ = 0;
        share = share(module, guard, mount);
        assertEquals(hit(bare, bite, 4) * (1 - share[0]), hit(mount, bite, 4), EPS);
        assertEquals(20 - hit(alone, bite, 4) * share[0] * (1 - share[1]), guard.m_21223_(), EPS);

        // a share above what the guard may lose stops at its floor; the rest goes back to the one hit
        guard.m_21153_(20);
        guard.f_19802_ = 0;
        // A raw hit of 60 is large enough that the guard's share would take it past its floor.
        float floor = module.healthGround(), raw = 60;
        taken = hit(alone, bite, raw);
        full = hit(unguarded, bite, raw);
        share = share(module, guard, ally);
        // The guard's loss would be taken * share * (1 - extra). The part above 20 - floor is
        // divided by (1 - extra) to undo the extra protection, then scaled by raw / taken to turn
        // it back into raw damage. For example, take a raw hit of 60 that the guard's armour
        // brings to 30, with share 0.5, extra 0.2 and floor 10. The loss would be 12, 2 over the
        // limit; 2 / 0.8 = 2.5, and 2.5 times 2 hands 5 raw back.
        float back = (taken * share[0] * (1 - share[1]) - (20 - floor)) / (1 - share[1]) * raw / taken;
        assertTrue(back > 0);
        // The ally's damage is taken as proportional to the raw hit. It receives its own share of
        // the raw hit plus what came back, scaled by full / raw; with the numbers above that is
        // full * 35 / 60.
        assertEquals(full * (raw * (1 - share[0]) + back) / raw, hit(ally, bite, raw), EPS);
        assertEquals(floor, guard.m_21223_(), EPS);
        assertEquals(20 - floor >= 10, granted(guard, "combat/sacrifice"));
        // at its floor it takes nothing
        guard.m_21153_(floor);
        guard.f_19802_ = 0;
        full = hit(unguarded, bite, 8);
        assertEquals(full, hit(ally, bite, 8), EPS);
        assertEquals(floor, guard.m_21223_(), EPS);

        // with a player's attack, the two are hostile for hostility_duration seconds; particles follow the config
        Path config = Files.createTempDirectory("tconarmorex-config");
        Files.writeString(config.resolve("tconarmorex-common.toml"), "hostility_duration = 1\nenable_share_particles = false\n");
        try {
            ModConfig.loadConfigs(ModConfig.Type.COMMON, config);
            guard.m_21153_(20);
            guard.f_19802_ = 0;
            // The guard's own attack makes the two hostile for hostility_duration, 1 second here.
            // So the bite right after is not shared, and the guard keeps 20.
            hit(ally, SOURCES.m_269075_(guard), 1);
            assertEquals(full, hit(ally, bite, 8), EPS);
            assertEquals(20, guard.m_21223_(), EPS);
            // 20 ticks cover that second, after which sharing resumes. With enable_share_particles
            // false, no particle is added.
            TestWorld.tick(20);
            particles = shareParticles();
            share = share(module, guard, ally);
            assertEquals(full * (1 - share[0]), hit(ally, bite, 8), EPS);
            assertTrue(guard.m_21223_() < 20);
            assertEquals(particles, shareParticles());
        } finally {
            // The config is loaded from the default directory again, so the other tests see the
            // usual values even after a failure.
            ModConfig.loadConfigs(ModConfig.Type.COMMON, Path.of("config"));
        }
    }
}
