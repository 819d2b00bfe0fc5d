// Plain stand-in for slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition (Tinkers' Construct).
package slimeknights.tconstruct.library.modifiers.modules.util;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import slimeknights.mantle.data.loadable.Loadables;
import slimeknights.mantle.data.loadable.field.RecordField;
import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * When a module acts: JSON {@code "tool": {"type": "mantle:tag", "tag": ...}} (optional) and
 * {@code "modifier_level": {"min", "max"}} (optional).
 */
public record ModifierCondition<T extends IToolContext>(@Nullable ToolTag tool, LevelRange modifierLevel) {
    public static final ModifierCondition<IToolStackView> ANY_TOOL = new ModifierCondition<>(null, LevelRange.ANY);
    public static final RecordLoadable<ModifierCondition<IToolStackView>> TOOL_LOADABLE = loadable();
    public static final RecordLoadable<ModifierCondition<IToolContext>> CONTEXT_LOADABLE = loadable();
    /** The condition's keys read straight from the module's own JSON object. */
    public static final RecordField<ModifierCondition<IToolContext>, ConditionalModule<IToolContext>> CONTEXT_FIELD = CONTEXT_LOADABLE.directField(ConditionalModule::condition);

    private static <T extends IToolContext> RecordLoadable<ModifierCondition<T>> loadable() {
        return RecordLoadable.create(
                ToolTag.LOADABLE.nullableField("tool", ModifierCondition::tool),
                LevelRange.LOADABLE.defaultField("modifier_level", LevelRange.ANY, ModifierCondition::modifierLevel),
                ModifierCondition::new);
    }

    public boolean matches(T tool, ModifierEntry modifier) {
        return modifierLevel.test(modifier.getLevel()) && (this.tool == null || this.tool.matches(tool));
    }

    /** Item tag predicate on the tool's item (Mantle's {@code mantle:tag}). */
    public record ToolTag(String type, ResourceLocation tag) {
        static final RecordLoadable<ToolTag> LOADABLE = RecordLoadable.create(
                StringLoadable.DEFAULT.defaultField("type", "mantle:tag", ToolTag::type),
                Loadables.RESOURCE_LOCATION.requiredField("tag", ToolTag::tag),
                ToolTag::new);

        boolean matches(IToolContext tool) {
            // Any type other than "mantle:tag" never matches in this stub, while TC's tool
            // predicate loader also accepts its other predicate types.
            return "mantle:tag".equals(type) && tool.hasTag(TagKey.m_203882_(Registries.f_256913_, tag));
        }
    }

    public record LevelRange(int min, int max) {
        public static final LevelRange ANY = new LevelRange(1, Integer.MAX_VALUE);
        static final RecordLoadable<LevelRange> LOADABLE = RecordLoadable.create(
                IntLoadable.ANY_FULL.defaultField("min", 1, LevelRange::min),
                IntLoadable.ANY_FULL.defaultField("max", Integer.MAX_VALUE, LevelRange::max),
                LevelRange::new);

        public boolean test(int level) {
            return min <= level && level <= max;
        }
    }

    /** A module carrying a condition. */
    public interface ConditionalModule<T extends IToolContext> {
        ModifierCondition<T> condition();
    }
}
