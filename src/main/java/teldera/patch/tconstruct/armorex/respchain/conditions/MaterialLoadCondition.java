/*
 * Forge crafting condition that passes only while LoadMaterialsConfig reports the material as
 * loaded from the named source mod and the material is not blacklisted. The nested serializer
 * converts it to and from JSON with the keys material and source_mod, both read as strings.
 */
package teldera.patch.tconstruct.armorex.respchain.conditions;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.loader.LoadMaterialsConfig;

public class MaterialLoadCondition implements ICondition {

    public static final ResourceLocation ID = TCAE.get("load_material");

    private final String material;
    private final String sourceMod;

    public MaterialLoadCondition(String material, String sourceMod) {
        this.material = material;
        this.sourceMod = sourceMod;
    }

    @Override
    public ResourceLocation getID() {
        return ID;
    }

    @Override
    public boolean test(IContext context) {
        // The blacklist is consulted only once the material counts as loaded; either check failing
        // rejects the condition.
        return LoadMaterialsConfig.isLoaded(material, sourceMod)
            && !LoadMaterialsConfig.isBlacklisted(material);
    }

    public static final IConditionSerializer<MaterialLoadCondition> SERIALIZER = new IConditionSerializer<>() {

        @Override
        public void write(JsonObject json, MaterialLoadCondition c) {
            // The type key carries the same ID that getID returns on both the condition and its
            // serializer.
            json.addProperty("type", ID.toString());
            json.addProperty("material", c.material);
            json.addProperty("source_mod", c.sourceMod);
        }

        @Override
        public MaterialLoadCondition read(JsonObject json) {
            // Both keys are required: Gson's get returns null for an absent key, so getAsString
            // then throws instead of yielding a default.
            return new MaterialLoadCondition(
                json.get("material").getAsString(),
                json.get("source_mod").getAsString());
        }

        @Override
        public ResourceLocation getID() {
            return ID;
        }
    };
}
