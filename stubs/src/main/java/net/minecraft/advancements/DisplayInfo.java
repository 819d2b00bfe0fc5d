// Plain stand-in for net.minecraft.advancements.DisplayInfo (Minecraft).
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Unlike Minecraft's class, this stub keeps no position and has no getters, JSON reading or
 * network form; only serializeToJson is there.
 */
public class DisplayInfo {
    private final ItemStack icon;
    private final Component title, description;
    @Nullable
    private final ResourceLocation background;
    private final FrameType frame;
    private final boolean showToast, announceChat, hidden;

    public DisplayInfo(ItemStack icon, Component title, Component description, @Nullable ResourceLocation background,
                       FrameType frame, boolean showToast, boolean announceChat, boolean hidden) {
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.background = background;
        this.frame = frame;
        this.showToast = showToast;
        this.announceChat = announceChat;
        this.hidden = hidden;
    }

    public JsonObject serializeToJson() {
        JsonObject json = new JsonObject();
        JsonObject item = new JsonObject();
        item.addProperty("item", String.valueOf(ForgeRegistries.ITEMS.getKey(icon.m_41720_())));
        CompoundTag tag = icon.m_41783_();
        if (tag != null) item.addProperty("nbt", tag.toString());
        json.add("icon", item);
        json.add("title", Component.Serializer.m_130716_(title));
        json.add("description", Component.Serializer.m_130716_(description));
        json.addProperty("frame", frame.getName());
        json.addProperty("show_toast", showToast);
        json.addProperty("announce_to_chat", announceChat);
        json.addProperty("hidden", hidden);
        if (background != null) json.addProperty("background", background.toString());
        return json;
    }
}
