package teldera.patch.tconstruct.armorex.cache.both;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 *  {@link slimeknights.tconstruct.library.tools.nbt.ModDataNBT TinkerData} 是一个 {@link net.minecraft.nbt.CompoundTag ModNBT} <br/>
 *  <i>TinkerData 保存在玩家的 {@link net.minecraft.world.entity.Entity EntityNBT}, 在 {@link slimeknights.tconstruct.library.tools.capability.PersistentDataCapability} 中也称为持久数据</i> <br/>
 *   "tconstruct:data" <br/>
 *      |-- 每个需要使用自定义数据的模块 <br/>
 *      |-- "modkey": CompoundNBT (这个 ModKey 指的可能是 ModDataNBT 子级 CompoundTag 的字段key, 而非 Tinker 所谓的 ModKey) <br/>
 *              |-- data, savedata 等数据 <br/>
 */
public class PersistentDataKeyCache {
    public static final class RelativeKeys {
        private final ResourceLocation key;
        private final ResourceLocation data;
        private Map<String, ResourceLocation> cache;

        public RelativeKeys(String key) {
            // parse throws on an invalid location. A key without a namespace gets "minecraft".
            this.key = ResourceLocation.parse(key);
            // 常用的固定 key
            this.data = this.key.m_266382_("_data");
        }

        public ResourceLocation data() {
            return this.data;
        }

        /**
         * Each suffix is built once and then reused.
         */
        public ResourceLocation withSuffix(String suffix) {
            if (this.cache == null) {
                this.cache = new ConcurrentHashMap<>();
            }

            return this.cache.computeIfAbsent(suffix, this.key::m_266382_);
        }
    }

    private static final Map<String, RelativeKeys> KEY_CACHE = new ConcurrentHashMap<>();

    private PersistentDataKeyCache() {}

    public static RelativeKeys get(String key) {
        // One RelativeKeys per distinct string. Entries are never removed.
        return KEY_CACHE.computeIfAbsent(key, RelativeKeys::new);
    }
}
