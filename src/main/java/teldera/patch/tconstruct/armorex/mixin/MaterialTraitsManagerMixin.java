/*
 * Lets a material-trait data file carry three extra fields that edit another material's traits.
 * The parse hook reads these fields into a MaterialTraitsPatch and strips them from the JSON. It
 * also records the file id in two static collections. The finishLoad hook resolves each recorded
 * id to a target id and edits that target's builder in place, then drops the patch's own builder
 * from the map. Both hooks share the static state, so the parse hook must have run for the files
 * before finishLoad, which clears that state once it finishes.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.data.MaterialTraitsPatch;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.traits.MaterialTraits;
import slimeknights.tconstruct.library.materials.traits.MaterialTraitsManager;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/**
 * 实现 {@code tconarmorex:overrides}、{@code tconarmorex:copy_traits} 与 {@code tconarmorex:add_traits}。
 * <p>
 * 三者可在同一个 patch 文件中共存。加载管线由两段组成:
 *
 * <ol>
 *   <li>{@link #tconarmorex$extractTraits}(HEAD of {@code parse}):抽取自定义字段并从 JsonObject
 *       上 {@code remove}。</li>
 *   <li>{@link #tconarmorex$injectTraits}(HEAD of {@code finishLoad}):找到 patch 对应的目标 builder,
 *       原地修改,并把 patch builder 从结果中移除。</li>
 * </ol>
 * <p>
 * <b>应用顺序</b>:
 *
 * <pre>
 *   overrides(完全替换对应 stat / default)
 *     → patch builder 自身的 traits 追加到 target 原有 traits 之后
 *     → copy_traits
 *     → add_traits
 * </pre>
 *
 * 各阶段都基于修改前读取的 target traits 计算。
 */
@Mixin(value = MaterialTraitsManager.class, remap = false)
public abstract class MaterialTraitsManagerMixin {

    @Shadow @Final public static Gson GSON;

    /**
     * An overrides or add_traits key whose string form equals this value edits the default trait
     * list instead of a per-stat list.
     */
    @Unique private static final String DEFAULT_ID = "tconarmorex:default";

    /**
     * 含 patch 字段的 ResourceLocation 集合。
     */
    @Unique private static final List<ResourceLocation> tconarmorex$PATCHABLE = new ArrayList<>();

    /** patch 字段的反序列化结果,key 为 patch 文件的 ResourceLocation。 */
    @Unique private static final Map<ResourceLocation, MaterialTraitsPatch> tconarmorex$DATA = new HashMap<>();

    /**
     * 勾 {@link MaterialTraitsManager} 的 {@code parse} 入口:如果 JsonObject 含 patch 字段,
     * 则反序列化并保存这些字段,再从 JsonObject 上 {@code remove},其余内容交给原版处理。
     */
    @Inject(method = "parse*", at = @At("HEAD"))
    private void tconarmorex$extractTraits(MaterialTraits.Builder builder, ResourceLocation id, JsonElement json, CallbackInfo ci) {
        // Non-object JSON goes to the stock parser untouched and is not recorded.
        if (!json.isJsonObject()) return;
        JsonObject obj = json.getAsJsonObject();
        boolean hasPatchField = obj.has("tconarmorex:copy_traits")
                || obj.has("tconarmorex:add_traits")
                || obj.has("tconarmorex:overrides");
        if (!hasPatchField) return;
        // Deserialization reads obj before the removals below, so the fields must still be present
        // at this point.
        tconarmorex$DATA.put(id, MaterialTraitsPatch.LOADER.deserialize(obj));
        // Removing the fields changes the JsonObject that the stock parse receives after this HEAD
        // injection, so the stock parser sees only its own fields.
        obj.remove("tconarmorex:copy_traits");
        obj.remove("tconarmorex:add_traits");
        obj.remove("tconarmorex:overrides");
        // 同一个文件定义的 ResourceLocation 进 patchable list
        tconarmorex$PATCHABLE.add(id);
    }

    /**
     * Runs before stock finishLoad turns the builders into results, so builders edited or removed
     * here are what finishLoad sees.
     */
    @Inject(method = "finishLoad", at = @At("HEAD"))
    private void tconarmorex$injectTraits(
            Map<ResourceLocation, MaterialTraits.Builder> map,
            ResourceManager manager, CallbackInfo ci) {
        for (ResourceLocation patch : tconarmorex$PATCHABLE) {
            // The target id is derived from the patch id's path by Util.tryParseAsPatch. On null
            // the id is not treated as a patch, and its builder stays in the map as an ordinary
            // material.
            ResourceLocation target = Util.tryParseAsPatch(patch.m_135815_());
            if (target == null) continue;

            // 目标 builder 不存在则跳过
            MaterialTraits.Builder targetBuilder = map.get(target);
            // When the target has no builder, the patch's data stays in tconarmorex$DATA until the
            // clear at the end, and the patch builder is kept in the result.
            if (targetBuilder == null) continue;

            // patch 的原始 deserialize 数据
            MaterialTraitsPatch data = tconarmorex$DATA.remove(patch);
            // Because the entry is removed, an id recorded twice in tconarmorex$PATCHABLE is
            // applied only once; the second pass finds null here.
            if (data == null) continue;
            // 从 map 中移除 patch builder,使其不出现在结果中
            MaterialTraits.Builder patchBuilder = map.remove(patch);

            // 在修改之前读取 target 的 default 与 per-stat traits,后续各阶段都基于这两个旧值计算。
            List<ModifierEntry> defaultStat = targetBuilder.getDefaultTraits();
            Map<MaterialStatsId, List<ModifierEntry>> perStat = ((MaterialTraitsBuilderAccessor) targetBuilder).getTraitsPerStats();
            // Falling back to empty immutable collections lets the later phases read these values
            // without null checks.
            if (defaultStat == null) defaultStat = List.of();
            if (perStat == null) perStat = Map.of();

            // ---- 1) overrides ----
            // 完全替换 target 中对应 stat 或 default 的 traits。
            Map<MaterialStatsId, List<ModifierEntry>> overrides = data.overrides();
            if (overrides != null) {
                for (Map.Entry<MaterialStatsId, List<ModifierEntry>> o : overrides.entrySet()) {
                    // Keys are compared by their string form, so an entry keyed
                    // tconarmorex:default sets the default traits.
                    if (DEFAULT_ID.equals(o.getKey().toString())) {
                        // The list is copied so the target builder does not share the list held by
                        // the patch data.
                        targetBuilder.setDefaultTraits(new ArrayList<>(o.getValue()));
                    } else {
                        targetBuilder.setTraits(o.getKey(), new ArrayList<>(o.getValue()));
                    }
                }
            }

            // ---- patch builder 自身的 traits ----
            // 追加到 target 原有 traits 之后。
            if (patchBuilder != null) {
                List<ModifierEntry> patchDefaultStat = patchBuilder.getDefaultTraits();
                // An empty patch default leaves the target default as it was. For example, target
                // default [A] with patch default [B] becomes [A, B].
                if (patchDefaultStat != null && !patchDefaultStat.isEmpty()) {
                    ArrayList<ModifierEntry> merged = new ArrayList<>(defaultStat);
                    merged.addAll(patchDefaultStat);
                    targetBuilder.setDefaultTraits(merged);
                }
                Map<MaterialStatsId, List<ModifierEntry>> patchPerStat =
                        ((MaterialTraitsBuilderAccessor) patchBuilder).getTraitsPerStats();
                // The base is the pre-patch per-stat list, not whatever overrides wrote. If
                // overrides set stat X to [C] and the patch builder has X:[D], X ends as old X
                // plus [D], and [C] is gone.
                for (Map.Entry<MaterialStatsId, List<ModifierEntry>> statEntry : patchPerStat.entrySet()) {
                    ArrayList<ModifierEntry> merged = new ArrayList<>(
                            perStat.getOrDefault(statEntry.getKey(), List.of()));
                    merged.addAll(statEntry.getValue());
                    targetBuilder.setTraits(statEntry.getKey(), merged);
                }
            }

            // ---- 2) copy_traits:source traits → target traits scaled by scale ----
            List<MaterialTraitsPatch.Copy> rules = data.copyTraits();
            if (rules != null) {
                for (MaterialTraitsPatch.Copy rule : rules) {
                    MaterialStatsId targetStat = new MaterialStatsId(rule.target());
                    MaterialStatsId sourceStat = new MaterialStatsId(rule.source());
                    // source 没有 traits 时退回 default traits
                    List<ModifierEntry> sourceTraits = perStat.get(sourceStat);
                    // The source stat falls back to the default traits. If both are empty, the
                    // rule is skipped and the target stat keeps its current traits.
                    if (sourceTraits == null || sourceTraits.isEmpty()) sourceTraits = defaultStat;
                    if (sourceTraits.isEmpty()) continue;

                    ArrayList<ModifierEntry> scaled = new ArrayList<>(sourceTraits.size());
                    for (ModifierEntry trait : sourceTraits) {
                        int level = trait.getLevel();
                        // scale:1.0 → 1:1,0.5 → 减半,2.0 → 翻倍。
                        scaled.add(new ModifierEntry(trait.getId(), Math.round(rule.scale().acceptOrProcess(scale -> scale * level, level))));
                    }
                    // The whole target stat list is replaced. The source is read from the
                    // pre-patch values, so copying from a stat that an earlier phase changed uses
                    // its old traits.
                    targetBuilder.setTraits(targetStat, scaled);
                }
            }

            // ---- 3) add_traits:把条目追加到目标 stat 现有 traits 之后 ----
            Map<MaterialStatsId, List<ModifierEntry>> addition = data.addTraits();
            if (addition != null) {
                for (Map.Entry<MaterialStatsId, List<ModifierEntry>> entry : addition.entrySet()) {
                    ArrayList<ModifierEntry> entries = new ArrayList<>(entry.getValue());
                    // An empty entry list is skipped, leaving that stat or the default as it
                    // currently is.
                    if (entries.isEmpty()) continue;
                    if (DEFAULT_ID.equals(entry.getKey().toString())) {
                        ArrayList<ModifierEntry> merged = new ArrayList<>(defaultStat);
                        merged.addAll(entries);
                        targetBuilder.setDefaultTraits(merged);
                    } else {
                        List<ModifierEntry> existing = perStat.get(entry.getKey());
                        // The old traits go in front. For example, existing [A] plus added [B]
                        // gives [A, B], and this replaces any list an earlier phase set for this
                        // stat.
                        if (existing != null) entries.addAll(0, existing);
                        targetBuilder.setTraits(entry.getKey(), entries);
                    }
                }
            }

        }
        // 每次加载重新收集
        tconarmorex$PATCHABLE.clear();
        // Clearing both collections makes the next reload start from nothing, and it also drops
        // data for patches skipped above.
        tconarmorex$DATA.clear();
    }

}
