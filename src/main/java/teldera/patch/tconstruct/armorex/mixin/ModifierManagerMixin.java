/*
 * Before a modifier's JSON is loaded, scans its "modules" array for the first object whose type is
 * tconarmorex:stat_capacity_bar. For that modifier, it registers a capacity bar stat through
 * StatCapacityBarManager.getOrCreate with the module's color. The hook does not cancel, so the
 * stock loadModifier then runs on the same JSON.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.armors.StatCapacityBarManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.mantle.data.loadable.common.ColorLoadable;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;

/**
 * 在 modifier 数据加载阶段预注册容量条统计项及其颜色。
 * <p>
 * 读取 {@code tconarmorex:stat_capacity_bar} 模块中声明的 {@code color}。
 */
@Mixin(value = ModifierManager.class, remap = false)
public abstract class ModifierManagerMixin {

    @Inject(method = "loadModifier", at = @At("HEAD"))
    private void tconarmorex$preRegisterCapacityBarStat(ResourceLocation name, JsonElement json,
            Map<ModifierId, ModifierId> redirects, CallbackInfoReturnable<Modifier> cir) {
        if (!json.isJsonObject()) return;
        JsonObject root = json.getAsJsonObject();
        if (!root.has("modules")) return;
        JsonArray modules = root.getAsJsonArray("modules");

        // 找到第一个 stat_capacity_bar 模块,按其 color 创建统计项。
        for (JsonElement el : modules) {
            if (!el.isJsonObject()) continue;
            JsonObject mod = el.getAsJsonObject();
            if (!"tconarmorex:stat_capacity_bar".equals(mod.get("type").getAsString())) continue;
            // 缺少或无效的 color 留给模块自身的加载器报错
            if (!mod.has("color")) break;
            int color;
            try {
                // NO_ALPHA conversion reads the color without an alpha channel. A
                // JsonSyntaxException stops the scan without registering.
                color = ColorLoadable.NO_ALPHA.convert(mod.get("color"), "color");
            } catch (JsonSyntaxException e) {
                break;
            }
            // The ModifierId is built from the two parts of the modifier's resource name, so it
            // matches the id of the modifier being loaded.
            StatCapacityBarManager.getOrCreate(new ModifierId(name.m_135827_(), name.m_135815_()), color);
            break;
        }
    }
}
