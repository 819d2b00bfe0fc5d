// Stand-in host: the registry and registration events of loading (registries, creative tabs, particle providers).
package net.minecraftforge.fml.loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.Bootstrap;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

public final class Registration {
    /** Registries whose entries others need come first (sounds before the items using them); the rest follow in creation order. */
    private static final List<String> ORDER = List.of("minecraft:attribute", "minecraft:sound_event", "minecraft:mob_effect",
            "minecraft:particle_type", "forge:fluid_type", "minecraft:block", "minecraft:entity_type", "minecraft:item");
    /** Client particle providers by particle type. */
    public static final Map<ParticleType<?>, ParticleProvider<?>> PARTICLE_PROVIDERS = new HashMap<>();

    private Registration() {
    }

    /** Vanilla content under its vanilla ids, then one RegisterEvent per registry on every mod bus (registries made meanwhile included). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void fireRegistryEvents() {
        Bootstrap.bootStrap();
        Bootstrap.VANILLA.forEach((key, entries) -> {
            ForgeRegistry registry = ForgeRegistry.of((ResourceKey) key);
            entries.forEach(registry::register);
        });
        List<ForgeRegistry<?>> fired = new ArrayList<>();
        while (true) {
            Optional<ForgeRegistry<?>> next = ForgeRegistry.all().stream().filter(r -> !fired.contains(r))
                    .min(java.util.Comparator.comparingInt(r -> {
                        int i = ORDER.indexOf(r.getRegistryKey().m_135782_().toString());
                        return i < 0 ? ORDER.size() : i;
                    }));
            if (next.isEmpty()) return;
            fired.add(next.get());
            Launcher.postToMods(new RegisterEvent(next.get()));
        }
    }

    /** Living entity types get the attributes mods add to their defaults (new entities take them). */
    @SuppressWarnings("unchecked")
    static void modifyEntityAttributes() {
        Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> builders = new LinkedHashMap<>();
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues())
            if (type.attributes != null) builders.put((EntityType<? extends LivingEntity>) type, type.attributes);
        Launcher.postToMods(new EntityAttributeModificationEvent(builders));
    }

    /** Each creative tab's contents: its own generator, then what the mods add through the tab contents event. */
    static void buildCreativeTabs() {
        ForgeRegistry<CreativeModeTab> tabs = ForgeRegistry.of(Registries.f_279569_);
        for (CreativeModeTab tab : tabs.getValues()) {
            tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(true));
            MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> entries =
                    new MutableHashedLinkedMap<>(stack -> List.of(stack.m_41720_(), Optional.ofNullable(stack.m_41783_())));
            Launcher.postToMods(new BuildCreativeModeTabContentsEvent(ResourceKey.m_135785_(Registries.f_279569_, tabs.getKey(tab)), entries));
            for (Map.Entry<ItemStack, CreativeModeTab.TabVisibility> entry : entries)
                if (entry.getValue() != CreativeModeTab.TabVisibility.SEARCH_TAB_ONLY) tab.m_261235_().add(entry.getKey());
        }
    }

    static void registerParticleProviders() {
        Launcher.postToMods(new RegisterParticleProvidersEvent(PARTICLE_PROVIDERS, new SpriteSet() {}));
    }
}
