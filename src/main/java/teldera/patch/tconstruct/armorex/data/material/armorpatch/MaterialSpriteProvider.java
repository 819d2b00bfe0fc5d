/*
 * Registers sprite generation info for materials in the Tinkers' Construct namespace, mostly by
 * recolouring grey levels. Most entries go through add, which builds a grey-to-colour mapping from
 * DEFAULT_GREYS and six ARGB colours. Leather and slimeskin pass seven grey levels of their own.
 * Queens slime and fiery use texture-based transformers instead of a plain mapping. Every builder
 * then gets the stat types that MaterialStatsProvider.getSupportedStatsId lists for its name,
 * whether through add or directly, so sprite and stat data stay keyed by the same strings.
 */
package teldera.patch.tconstruct.armorex.data.material.armorpatch;

import java.util.List;

import javax.annotation.Nonnull;

import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.data.MaterialStatsID;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.client.data.material.AbstractMaterialSpriteProvider;
import slimeknights.tconstruct.library.client.data.spritetransformer.FramesSpriteTransformer;
import slimeknights.tconstruct.library.client.data.spritetransformer.GreyToColorMapping;
import slimeknights.tconstruct.library.client.data.spritetransformer.GreyToSpriteTransformer;
import slimeknights.tconstruct.library.client.data.spritetransformer.IRecolorSpriteTransformer;

public class MaterialSpriteProvider extends AbstractMaterialSpriteProvider {
    @Nonnull
    @Override
    public String getName() {
        return "TCAE Materials' Sprite";
    }
    // default grey levels, matched one to one with the colours given to add()
    private static final int[] DEFAULT_GREYS = { 63, 102, 140, 178, 216, 255 };

    /**
     * Each three-argument add call lays its six colours onto DEFAULT_GREYS in order. For aluminum,
     * -8946820 goes with grey 63 and -3813936 with grey 255. Fallback names are passed in the
     * order listed.
     */
    @Override
	protected void addAllMaterials() {
        add("aluminum", new String[]{"metal"},
			new int[]{-8946820, -8288889, -7301480, -6709342, -5064004, -3813936});
        add("amethyst_bronze", new String[]{"metal"},
			new int[]{-9818769, -7648879, -4294984, -2978619, -2119473, -1128738});
        add("ancient", new String[]{"rock"},
			new int[]{-14413557, -12509675, -11917283, -10139840, -8495015, -6977922});
        add("bronze", new String[]{"metal"},
			new int[]{-12638693, -11128287, -8762315, -6264248, -3896226, -2248845});
        add("cinderslime", new String[]{"slime_metal", "metal"},
			new int[]{-11927552, -10682368, -8257536, -6291456, -4718592, -1563869});
        add("cobalt", new String[]{"metal"},
			new int[]{-16770748, -16766611, -16759899, -15177010, -13398038, -10901777});
        add("constantan", new String[]{"metal"},
			new int[]{-10801113, -9290191, -6072761, -3314087, -620948, -22138});
        add("copper", new String[]{"metal"},
			new int[]{-9620447, -7716567, -6533583, -4105674, -1606570, -222846});
        add("gold", new String[]{"metal"},
			new int[]{-9099262, -5086191, -1461995, -338358, -133793, -544});
        add("hepatizon", new String[]{"metal"},
			new int[]{-14875096, -14151373, -13559236, -12243376, -10532758, -9282691});
        add("invar", new String[]{"metal"},
			new int[]{-11901334, -10716037, -8022126, -6049368, -3814205, -1972251});
        add("iron", new String[]{"metal"},
			new int[]{-13290187, -10592674, -8224126, -5723992, -2565928, -1});
        add("knightmetal", new String[]{"slime_metal", "metal"},
			new int[]{-13422030, -11711413, -8352654, -6048879, -3877202, -1573683});
        add("lead", new String[]{"metal"},
			new int[]{-14936020, -14278090, -13751744, -12435886, -10922646, -9804166});
        add("manyullyn", new String[]{"metal"},
			new int[]{-13300649, -12051091, -10738038, -9354836, -7183924, -4023821});
        add("obsidian", new String[]{"rock"},
			new int[]{-16777215, -16383221, -15725540, -14213571, -12900524, -11520654});
        add("osmium", new String[]{"metal"},
			new int[]{-11446163, -9405294, -8615002, -6640447, -4469027, -1969673});
        add("pewter", new String[]{"metal"},
			new int[]{-13883366, -11646404, -9935786, -8817305, -6712189, -3357265});
        add("pig_iron", new String[]{"metal"},
			new int[]{-9882054, -8501172, -5282196, -3637886, -1005404, -274740});
        add("rose_gold", new String[]{"metal"},
			new int[]{-5412773, -4226960, -2385273, -1526880, -537157, -6181});
        add("scorched_stone", new String[]{"crystal", "rock", "stick"},
			new int[]{-14410471, -13819107, -12701655, -12043726, -11320004, -10070710});
        add("seared_stone", new String[]{"rock"},
			new int[]{-14409695, -13685718, -13093837, -12633031, -11580857, -10331305});
        add("silver", new String[]{"metal"},
			new int[]{-11573392, -10123891, -8149846, -6831675, -4726819, -2230544});
        add("slimesteel", new String[]{"slime_metal", "metal"},
			new int[]{-15370095, -14642012, -13782087, -13249578, -12062742, -5570561});
        add("steel", new String[]{"metal"},
			new int[]{-14999507, -14341059, -13486009, -12696493, -11972507, -9997940});
        add("steeleaf", new String[]{"metal_contrast", "metal", "contrast"},
			new int[]{-14798316, -14204899, -12492240, -11368646, -9592226, -8142990});
        // Leather passes its own seven grey levels, adding 120 between 102 and 140, so it needs
        // seven colours instead of six.
        add("leather", new String[]{"cloth"}, new int[]{63, 102, 120, 140, 178, 216, 255},
			new int[]{
			-14609139,
			-13360875,
			-12112869,
			-11193055,
			-9287634,
			-6988229,
			-6066610 });
        // Slimeskin adds grey 234 between 216 and 255, again with seven colours to match.
        add("slimeskin", new String[]{"cloth"}, new int[]{63, 102, 140, 178, 216, 234, 255},
			new int[]{-14510544, -14376909, -14177481, -12665534, -11088052, -9442720, -8193939});
        add("skyslime_vine", new String[]{"primitive", "cloth"},
			new int[]{-13675695, -12817816, -11562609, -10244949, -9584963, -8202283});
        add("enderslime_vine", new String[]{"primitive", "cloth"},
			new int[]{-10288976, -8844087, -6871075, -5687571, -4237065, -2917121});
        add("weeping_vine", new String[]{"primitive", "cloth"},
			new int[]{-10878976, -9829376, -8716288, -6020055, -3853255, -39680});
        add("twisting_vine", new String[]{"primitive", "cloth"},
			new int[]{-15510450, -15310501, -15303034, -15623291, -15420283, -15151978});
        add("ichorskin", new String[]{"cloth"},
			new int[]{-5226496, -2928128, -1286656, -31964, -18052, -1});
        add("wool", new String[]{"cloth"},
			new int[]{-7039852, -5723992, -4737097, -3750202, -3092272, -2105377});
        add("dragon_scale", new String[]{"metal"},
			new int[]{-16054004, -15330281, -14541022, -14014421, -13027528, -12105913});
        add("shulker", new String[]{"metal"},
			new int[]{-13723252, -11760016, -9797830, -7656337, -5383833, -3713764});


	// Uses the same six colours as ancient, but with the cloth fallback instead of rock.
	add("ancient_hide", new String[]{"cloth"},
			new int[]{-14413557, -12509675, -11917283, -10139840, -8495015, -6977922});
		// These three textures feed the queens slime transformer below.
		ResourceLocation base = TConstruct.getResource("generator/queens_slime");
		ResourceLocation highlight = TConstruct.getResource("generator/queens_slime_highlight");
		ResourceLocation border = TConstruct.getResource("generator/queens_slime_border");
		// Greys 63 and 102 draw from the border texture, 140 and 178 from the base, and 216 and
		// 255 from the highlight. Only 63, 140 and 216 also carry a colour argument.
		GreyToSpriteTransformer qsTransformer = GreyToSpriteTransformer
				.builderFromBlack()
				.addTexture(63, border, -3618616).addTexture(102, border)
				.addTexture(140, base,  -1973791).addTexture(178, base)
				.addTexture(216, highlight, -1973791).addTexture(255, highlight)
				.build();
		// Uses transformer rather than colorMapper, because its look comes from textures as well
		// as colours. The fallbacks match the other slime metals.
		var queensSlimeBuilder = this.buildMaterial(TConstruct.getResource("queens_slime"))
				.fallbacks("slime_metal", "metal")
				.transformer(qsTransformer);
		// Stat types are added after the builder is fully configured, the same way add does it for
		// mapped materials.
		addStatTypes(queensSlimeBuilder, MaterialStatsProvider.getSupportedStatsId("queens_slime"));
		// The same texture is the first argument of the frames transformer and is also used for
		// greys 26 to 102 in both recolour steps.
		ResourceLocation fieryTex = TConstruct.getResource("generator/fiery");
		// Both recolour transformers share the colour at grey 25 and the texture at 26 and 102.
		// They differ only in the four colours from grey 140 up. Grey 25 is a plain colour and 26
		// a texture, so the switch between them happens within a single grey step.
		FramesSpriteTransformer fieryTransformer = new FramesSpriteTransformer(fieryTex,
				new IRecolorSpriteTransformer[] {
				GreyToSpriteTransformer
						.builderFromBlack()
						.addARGB(25, -15132391)
						.addTexture(26, fieryTex)
						.addTexture(102, fieryTex)
						.addARGB(140, -12836061)
						.addARGB(178, -13821157)
						.addARGB(216, -15133933)
						.addARGB(255, -16251386)
						.build(),
				GreyToSpriteTransformer
						.builderFromBlack()
						.addARGB(25, -15132391)
						.addTexture(26, fieryTex)
						.addTexture(102, fieryTex)
						.addARGB(140, -7783148)
						.addARGB(178, -8964847)
						.addARGB(216, -10081015)
						.addARGB(255, -10672637)
						.build()
				}
		);
		// Fiery lists metal_contrast first, then contrast and metal.
		var fieryBuilder = this.buildMaterial(TConstruct.getResource("fiery"))
				.fallbacks("metal_contrast", "contrast", "metal")
				.transformer(fieryTransformer);
		addStatTypes(fieryBuilder, MaterialStatsProvider.getSupportedStatsId("fiery"));

    }

	/**
	 * Pairs greys[i] with argbs[i], building a fresh mapping on each call. If argbs is shorter
	 * than greys it throws ArrayIndexOutOfBoundsException, while extra colours are ignored.
	 */
	private static GreyToColorMapping buildMapper(int[] greys, int[] argbs) {
		GreyToColorMapping.Builder b = GreyToColorMapping.builderFromBlack();
		for (int i = 0; i < greys.length; i++) b.addARGB(greys[i], argbs[i]);
		return b.build();

	}

	/**
	 * Handles the common case of six colours laid onto DEFAULT_GREYS.
	 */
	private void add(String name, String[] fallbacks, int[] argbs) {
		add(name, fallbacks, DEFAULT_GREYS, argbs);
	}

	private void add(String name, String[] fallbacks, int[] greys, int[] argbs) {
		// The material ID always lies in the Tinkers' Construct namespace, whatever name is
		// passed.
		AbstractMaterialSpriteProvider.MaterialSpriteInfoBuilder b = this.buildMaterial(TConstruct.getResource(name));
        b.fallbacks(fallbacks).colorMapper(buildMapper(greys, argbs));
		addStatTypes(b, MaterialStatsProvider.getSupportedStatsId(name));
    }

	/**
	 * Adds each ID's id field as a stat type; an empty list adds none.
	 */
	private void addStatTypes(AbstractMaterialSpriteProvider.MaterialSpriteInfoBuilder builder, List<MaterialStatsID> stats) {
		for (MaterialStatsID id : stats) {
			builder.statType(id.id);
		}
	}
}
