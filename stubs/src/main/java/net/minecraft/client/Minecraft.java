// Plain stand-in for net.minecraft.client.Minecraft (Minecraft).
package net.minecraft.client;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.annotation.Nullable;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraftforge.fml.loading.ModFile;

/** The client side: the host sets the mirror player (in the server level's client level). */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** player */
    @Nullable
    public LocalPlayer f_91074_;

    /** The model files of the client resources, as the model manager handed them to the bakery at the last reload. */
    public ModelBakery modelBakery;

    /** reloadResourcePacks: reads the client resources (the mods' assets) again, here only their models. */
    public void reloadResourcePacks() {
        List<Path> roots = new ArrayList<>(ModFile.STAND_INS.roots());
        roots.addAll(ModFile.MOD.roots());
        modelBakery = new ModelBakery(ModelBakery.loadBlockModels(new MultiPackResourceManager(PackType.CLIENT_RESOURCES, roots)));
    }

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }
}
