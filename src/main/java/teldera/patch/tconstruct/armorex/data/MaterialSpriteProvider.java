/*
 * Registers sprite-generation definitions for armour materials in the "tconstruct" namespace with
 * the Tinkers' Construct material sprite data provider. Most materials come from a palette table:
 * each entry's grey levels and ARGB colours become a grey-to-colour mapping. Two materials,
 * queens_slime and fiery, instead use sprite transformers built once in the static block. Every
 * material's stat types come from MaterialStatsProvider.getSupportedStatTypes, keyed by the same
 * name string. Static fields initialise in textual order, so G and the transformers exist before
 * addAllMaterials runs.
 */
package teldera.patch.tconstruct.armorex.data;

import java.util.Map;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.client.data.material.AbstractMaterialSpriteProvider;
import slimeknights.tconstruct.library.client.data.spritetransformer.FramesSpriteTransformer;
import slimeknights.tconstruct.library.client.data.spritetransformer.GreyToColorMapping;
import slimeknights.tconstruct.library.client.data.spritetransformer.GreyToSpriteTransformer;
import slimeknights.tconstruct.library.client.data.spritetransformer.IRecolorSpriteTransformer;
import slimeknights.tconstruct.library.materials.definition.MaterialId;

public class MaterialSpriteProvider extends AbstractMaterialSpriteProvider {
    @Override
    public String getName() {
        return "TCAE Materials' Sprite";
    }

    /**
     * Every id is placed in the "tconstruct" namespace, so each name must match a material id that
     * exists there.
     */
    private static MaterialId materialId(String name) {
        return new MaterialId("tconstruct", name);
    }

    // Grey levels shared by most palettes; each palette lists one ARGB colour per level
    private static final int[] G = {0x3F, 0x66, 0x8C, 0xB2, 0xD8, 0xFF};

    /**
     * greys and argbs are parallel arrays: the grey at index i is paired with the colour at the
     * same index. argbs must be at least as long as greys, and any extra colours are ignored.
     */
    private record MaterialConfig(String[] fallbacks, int[] greys, int[] argbs) {}

    /**
     * Starts from black, then adds one point per grey level. For example, with G and the aluminum
     * palette, grey 0x3F maps to 0xFF777B7C and grey 0xFF maps to 0xFFC5CDD0. If argbs is shorter
     * than greys, the loop throws ArrayIndexOutOfBoundsException.
     */
    private static GreyToColorMapping buildMapper(int[] greys, int[] argbs) {
        var b = GreyToColorMapping.builderFromBlack();
        for (int i = 0; i < greys.length; i++) {
            b.addARGB(greys[i], argbs[i]);
        }
        return b.build();
    }

    /**
     * G must stay declared above this field; if it came later it would still be null when these
     * entries are built. Map.ofEntries rejects duplicate names with an IllegalArgumentException
     * during class initialisation, and its iteration order is unspecified, so materials are not
     * registered in listing order. leather and slimeskin use their own seven-level grey arrays
     * with seven colours to match.
     */
    private static final Map<String, MaterialConfig> COLOR_MAPS = Map.ofEntries(
            Map.entry("aluminum", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF777B7C, 0xFF818587, 0xFF909698, 0xFF999FA2, 0xFFB2BABC, 0xFFC5CDD0})),
            Map.entry("amethyst_bronze", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF6A2D6F, 0xFF8B4991, 0xFFBE76B8, 0xFFD28CC5, 0xFFDFA8CF, 0xFFEEC6DE})),
            Map.entry("ancient", new MaterialConfig(new String[]{"rock"}, G, new int[]{0xFF24110B, 0xFF411E15, 0xFF4A281D, 0xFF654740, 0xFF7E6059, 0xFF95867E})),
            Map.entry("bronze", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF3F261B, 0xFF563221, 0xFF7A4C35, 0xFFA06A48, 0xFFC48C5E, 0xFFDDAF73})),
            Map.entry("cinderslime", new MaterialConfig(new String[]{"slime_metal", "metal"}, G, new int[]{0xFF4A0000, 0xFF5D0000, 0xFF820000, 0xFFA00000, 0xFFB80000, 0xFFE82323})),
            Map.entry("cobalt", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF001944, 0xFF00296D, 0xFF0043A5, 0xFF186ACE, 0xFF338FEA, 0xFF59A6EF})),
            Map.entry("constantan", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF5B3027, 0xFF723E31, 0xFFA35647, 0xFFCD6E59, 0xFFF6866C, 0xFFFFA986})),
            Map.entry("copper", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF6D3421, 0xFF8A4129, 0xFF9C4E31, 0xFFC15A36, 0xFFE77C56, 0xFFFC9982})),
            Map.entry("gold", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF752802, 0xFFB26411, 0xFFE9B115, 0xFFFAD64A, 0xFFFDF55F, 0xFFFFFDE0})),
            Map.entry("hepatizon", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF1D0628, 0xFF281133, 0xFF311A3C, 0xFF452E50, 0xFF5F486A, 0xFF725B7D})),
            Map.entry("invar", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF4A666A, 0xFF5C7C7B, 0xFF859792, 0xFFA3B1A8, 0xFFC5CCC3, 0xFFE1E7E5})),
            Map.entry("iron", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF353535, 0xFF5E5E5E, 0xFF828282, 0xFFA8A8A8, 0xFFD8D8D8, 0xFFFFFFFF})),
            Map.entry("knightmetal", new MaterialConfig(new String[]{"slime_metal", "metal"}, G, new int[]{0xFF333232, 0xFF4D4C4B, 0xFF808C72, 0xFFA3B391, 0xFFC4D6AE, 0xFFE7FCCD})),
            Map.entry("lead", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF1C182C, 0xFF262236, 0xFF2E2A40, 0xFF423E52, 0xFF59556A, 0xFF6A667A})),
            Map.entry("manyullyn", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF350C57, 0xFF481D6D, 0xFF5C268A, 0xFF7141AC, 0xFF9261CC, 0xFFC299F3})),
            Map.entry("obsidian", new MaterialConfig(new String[]{"rock"}, G, new int[]{0xFF000001, 0xFF06030B, 0xFF100C1C, 0xFF271E3D, 0xFF3B2754, 0xFF503572})),
            Map.entry("osmium", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF51586D, 0xFF707C92, 0xFF7C8BA6, 0xFF9AACC1, 0xFFBBCEDD, 0xFFE1F1F7})),
            Map.entry("pewter", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF2C281A, 0xFF4E4A3C, 0xFF686456, 0xFF797567, 0xFF999483, 0xFFCCC5AF})),
            Map.entry("pig_iron", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF69363A, 0xFF7E484C, 0xFFAF666C, 0xFFC87D82, 0xFFF0A8A4, 0xFFFBCECC})),
            Map.entry("rose_gold", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFFAD685B, 0xFFBF8070, 0xFFDB9A87, 0xFFE8B3A0, 0xFFF7CDBB, 0xFFFFE7DB})),
            Map.entry("scorched_stone", new MaterialConfig(new String[]{"crystal", "rock", "stick"}, G, new int[]{0xFF241D19, 0xFF2D231D, 0xFF3E3029, 0xFF483A32, 0xFF53453C, 0xFF66554A})),
            Map.entry("seared_stone", new MaterialConfig(new String[]{"rock"}, G, new int[]{0xFF242021, 0xFF2F2C2A, 0xFF383433, 0xFF3F3C39, 0xFF4F4A47, 0xFF625B57})),
            Map.entry("silver", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF4F6770, 0xFF65858D, 0xFF83A4AA, 0xFF97C1C5, 0xFFB7DFDD, 0xFFDDF6F0})),
            Map.entry("slimesteel", new MaterialConfig(new String[]{"slime_metal", "metal"}, G, new int[]{0xFF157891, 0xFF2094A4, 0xFF2DB3B9, 0xFF35D3D6, 0xFF47EFEA, 0xFFAAFFFF})),
            Map.entry("steel", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF1B202D, 0xFF252C3D, 0xFF323847, 0xFF3E4453, 0xFF495065, 0xFF67718C})),
            Map.entry("steeleaf", new MaterialConfig(new String[]{"metal_contrast", "metal", "contrast"}, G, new int[]{0xFF1E3214, 0xFF27401D, 0xFF416230, 0xFF52873A, 0xFF6DA25E, 0xFF83BF72})),
            Map.entry("leather", new MaterialConfig(new String[]{"cloth"}, new int[]{63, 102, 120, 140, 178, 216, 255}, new int[]{0xFF21150D, 0xFF342115, 0xFF472C1B, 0xFF553521, 0xFF72482E, 0xFF955E3B, 0xFFA36E4E})),
            Map.entry("slimeskin", new MaterialConfig(new String[]{"cloth"}, new int[]{63, 102, 140, 178, 216, 234, 255}, new int[]{0xFF229630, 0xFF24A033, 0xFF27AB37, 0xFF3EBD42, 0xFF56CF4C, 0xFF6FEA60, 0xFF82F86D})),
            Map.entry("skyslime_vine", new MaterialConfig(new String[]{"primitive", "cloth"}, G, new int[]{0xFF2F5351, 0xFF3C6A68, 0xFF4F918F, 0xFF63ACAB, 0xFF6DBEBD, 0xFF82D7D5})),
            Map.entry("enderslime_vine", new MaterialConfig(new String[]{"primitive", "cloth"}, G, new int[]{0xFF6300B0, 0xFF790CC9, 0xFF9727DD, 0xFFA936ED, 0xFFBF58F7, 0xFFD37CFF})),
            Map.entry("ichorskin", new MaterialConfig(new String[]{"cloth"}, G, new int[]{0xFFB04000, 0xFFD35200, 0xFFEC5E00, 0xFFFF8324, 0xFFFFB97C, 0xFFFFFFFF})),
            Map.entry("wool", new MaterialConfig(new String[]{"cloth"}, G, new int[]{0xFF949494, 0xFFA8A8A8, 0xFFB7B7B7, 0xFFC6C6C6, 0xFFD0D0D0, 0xFFDFDFDF})),
            Map.entry("dragon_scale", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF0B090C, 0xFF161417, 0xFF221F22, 0xFF2A282B, 0xFF393738, 0xFF474747})),
            Map.entry("shulker", new MaterialConfig(new String[]{"metal"}, G, new int[]{0xFF2E998C, 0xFF4C8E70, 0xFF6A7F3A, 0xFF8B2C6F, 0xFFADD967, 0xFFC7551C})),
            Map.entry("ancient_hide", new MaterialConfig(new String[]{"cloth"}, G, new int[]{0xFF24110B, 0xFF411E15, 0xFF4A281D, 0xFF654740, 0xFF7E6059, 0xFF95867E}))
    );

    /**
     * Built once in the static block and shared by every addAllMaterials call, instead of being
     * rebuilt for each material.
     */
    private static final GreyToSpriteTransformer QUEENS_SLIME;
    private static final FramesSpriteTransformer FIERY;

    static {
        // Texture locations in the Tinkers' Construct namespace under generator/, used as the
        // source sprites that grey levels are sampled from.
        var base   = TConstruct.getResource("generator/queens_slime");
        var hi     = TConstruct.getResource("generator/queens_slime_highlight");
        var border = TConstruct.getResource("generator/queens_slime_border");

        // Grey levels map to textures rather than flat colours: the two darkest levels use the
        // border texture, the middle two use the base texture and the top two use the highlight
        // texture. Within each pair, the lower level is tinted by the given colour.
        QUEENS_SLIME = GreyToSpriteTransformer.builderFromBlack()
                .addTexture(63, border, 0xFFC8C8C8)
                .addTexture(102, border)
                .addTexture(140, base, 0xFFE1E1E1)
                .addTexture(178, base)
                .addTexture(216, hi, 0xFFE1E1E1)
                .addTexture(255, hi)
                .build();
        var fieryTex = TConstruct.getResource("generator/fiery");

        // Each transformer in the array supplies one frame, and fieryTex is also passed as the
        // frames transformer's first argument. In both frames, greys up to 25 are flat near-black
        // and 26 through 102 sample the fiery texture; the adjacent points 25 and 26 make a hard
        // edge. The frames differ only above 102: the first fades through dark reds to almost
        // black, and the second through orange-browns.
        FIERY = new FramesSpriteTransformer(fieryTex, new IRecolorSpriteTransformer[]{
                GreyToSpriteTransformer.builderFromBlack()
                        .addARGB(25, 0xFF191919)
                        .addTexture(26, fieryTex)
                        .addTexture(102, fieryTex)
                        .addARGB(140, 0xFF3C2323)
                        .addARGB(178, 0xFF2D1B1B)
                        .addARGB(216, 0xFF191313)
                        .addARGB(255, 0xFF080606)
                        .build(),
                GreyToSpriteTransformer.builderFromBlack()
                        .addARGB(25, 0xFF191919)
                        .addTexture(26, fieryTex)
                        .addTexture(102, fieryTex)
                        .addARGB(140, 0xFF893D14)
                        .addARGB(178, 0xFF773511)
                        .addARGB(216, 0xFF662D09)
                        .addARGB(255, 0xFF5D2603)
                        .build()
        });
    }

    @Override
    protected void addAllMaterials() {
        // Each palette entry gets its fallbacks and a fresh colour mapper built from its parallel
        // arrays. Stat types are then added one by one, using the same key string that names the
        // material.
        for (var entry : COLOR_MAPS.entrySet()) {
            var name = entry.getKey();
            var cfg  = entry.getValue();
            var builder = this.buildMaterial(materialId(name))
                    .fallbacks(cfg.fallbacks)
                    .colorMapper(buildMapper(cfg.greys, cfg.argbs));
            // If the stats provider returns no stat types for a name, the material is still built
            // but gets no statType calls.
            for (var statId : MaterialStatsProvider.getSupportedStatTypes(name)) {
                builder.statType(statId);
            }
        }
        // queens_slime and fiery are kept out of COLOR_MAPS because they need a transformer
        // instead of a colour mapper. They are registered after the loop, with the same per-name
        // stat-type lookup.
        var builder = this.buildMaterial(materialId("queens_slime"))
                .fallbacks(new String[]{"slime_metal", "metal"})
                .transformer(QUEENS_SLIME);
        for (var statId : MaterialStatsProvider.getSupportedStatTypes("queens_slime")) {
            builder.statType(statId);
        }

        // The builder variable is reused here; the queens_slime builder is already fully set up,
        // since its statType loop finished above.
        builder = this.buildMaterial(materialId("fiery"))
                .fallbacks(new String[]{"metal_contrast", "contrast", "metal"})
                .transformer(FIERY);
        for (var statId : MaterialStatsProvider.getSupportedStatTypes("fiery")) {
            builder.statType(statId);
        }
    }
}
