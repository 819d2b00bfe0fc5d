/*
 * Holds shared helpers for modifier modules. Two helpers draw a particle arc with a burst at the
 * far end, in colors jittered from a base color. The other two build the parameter provider and
 * carriage lists for a module once and then cache them. The caches key on module identity, so the
 * first successful call for a module fixes its result for all later calls.
 */
package teldera.patch.tconstruct.armorex.armors;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.mechanism.carriage.Carriage;
import teldera.patch.tconstruct.armorex.mechanism.parameter.ParameterProvider;
import teldera.patch.tconstruct.armorex.particle.ShareDamageParticleData;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.CarrierHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.ParameterProviderHook;
import teldera.patch.tconstruct.armorex.util.Formula;

import org.joml.Vector3f;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;

public class ModuleUtil {
	public static final Formula PER_ARMOR_RATIO
			= new Formula(ResourceLocation.parse("tconarmorex:default/generic/per_armor_ratio"));

	/**
	 * IdentityHashMap compares modules by reference, so two equal but distinct module instances
	 * each get their own cache entry.
	 */
	private static final Map<ModifierModule, List<ParameterProvider>> PROVIDER_CACHE = new IdentityHashMap<>();
	private static final Map<ModifierModule, List<Carriage>> CARRIAGE_CACHE = new IdentityHashMap<>();

	/**
	 * Splits the packed 0xRRGGBB value into 0..255 channels and builds eight shades, each scaled
	 * by a random factor between 0.85 and 1.15 and capped at 1. For example, a red of 200 at scale
	 * 1.15 gives about 0.902, and 255 at the same scale is capped to 1.0.
	 */
	public static Vector3f[] deriveColors(int baseColor) {
		int r = baseColor >> 16 & 0xFF;
		int g = baseColor >> 8 & 0xFF;
		int b = baseColor & 0xFF;

		Vector3f[] colors = new Vector3f[8];

		for (int i = 0; i < 8; i++) {
			float scale = 0.85f + TCAE.RANDOM.nextFloat() * 0.3f;

			colors[i] = new Vector3f(
					Math.min(1f, r / 255f * scale),
					Math.min(1f, g / 255f * scale),
					Math.min(1f, b / 255f * scale)
			);
		}

		return colors;
	}

	/**
	 * The colors array must hold at least eight entries, because particles pick
	 * colors[nextInt(8)]. nx and nz add a bias to the horizontal velocity of the end burst.
	 */
	public static void spawnShareArc(LivingEntity self, LivingEntity pair, Vector3f[] colors, double nx, double nz, double distance) {
		if (pair.m_9236_() instanceof ServerLevel level) {
			if (self.f_20916_ > 0) return;

			Vec3 from = self.m_20182_().m_82520_(0, self.m_20206_() / 2.0, 0);
			Vec3 to = pair.m_20182_().m_82520_(0, pair.m_20206_() / 2.0, 0);

			// The lower bound keeps distance at or above 0.01, so ceil(distance) is at least 1 and
			// count is at least 4. This means step never divides by zero.
			if (distance < 0.01 || distance > 32) return;

			Vec3 dir = to.m_82546_(from).m_82541_();

			Vec3 rand = new Vec3(
					TCAE.RANDOM.nextGaussian(),
					TCAE.RANDOM.nextGaussian(),
					TCAE.RANDOM.nextGaussian()
			);

			double dot = rand.m_82526_(dir);

			// random direction perpendicular to the arc, used to bend it
			Vec3 bendDir = rand.m_82492_(
					dir.f_82479_ * dot,
					dir.f_82480_ * dot,
					dir.f_82481_ * dot
			).m_82541_();

			// Flips bendDir whenever the component that feeds y is negative, so the arc always
			// bows toward positive y.
			if (bendDir.f_82480_ < 0.0) {
				bendDir = new Vec3(
						-bendDir.f_82479_,
						-bendDir.f_82480_,
						-bendDir.f_82481_
				);
			}

			// Places four particles per block of length, rounded up. A distance of 5 gives 20
			// points with a step of 0.25.
			int count = (int)Math.ceil(distance) * 4;

			double bendHMin = 0.1;
			double bendHMax = 0.25;
			double bendHMaxDist = 10;

			// The bend height is 10% to 25% of the distance, and only the first 10 blocks count.
			// For a distance of 5, h falls between 0.5 and 1.25. For 20, the distance counts as
			// 10, so h falls between 1 and 2.5.
			double h = Math.min(bendHMaxDist, distance) * (bendHMin + TCAE.RANDOM.nextFloat() * (bendHMax - bendHMin));

			double step = distance / count;

			float arcScale = 0.5f;

			for (int i = 1; i <= count; i++) {
				double walked = i * step;
				double t = (double)i / count;
				// The sine term is 0 at both ends and peaks at h halfway along, when t is 0.5. The
				// loop starts at i = 1, so no particle is placed at the start point.
				double bend = h * Math.sin(Math.PI * t);

				double x = from.f_82479_ + dir.f_82479_ * walked + bendDir.f_82479_ * bend;
				double y = from.f_82480_ + dir.f_82480_ * walked + bendDir.f_82480_ * bend;
				double z = from.f_82481_ + dir.f_82481_ * walked + bendDir.f_82481_ * bend;

				level.m_8767_(
						new ShareDamageParticleData(
								colors[TCAE.RANDOM.nextInt(8)],
								arcScale
						),
						x,
						y,
						z,
						0,
						0,
						0,
						0,
						0
				);
			}

			int burstCount = 12;
			double speedH = 0.2;

			double spreadH = 0.02;
			double spreadV = 0.02;

			// Scatters twelve particles within ±0.01 of the target point. Their velocities are nx
			// or nz plus jitter in [-0.5, 0.5), and the vertical part lies in [-0.25, 0.25).
			for (int i = 0; i < burstCount; i++) {
				double bx = to.f_82479_ + (TCAE.RANDOM.nextDouble() - 0.5) * spreadH;
				double by = to.f_82480_ + (TCAE.RANDOM.nextDouble() - 0.5) * spreadV;
				double bz = to.f_82481_ + (TCAE.RANDOM.nextDouble() - 0.5) * spreadH;

				double vx = nx + TCAE.RANDOM.nextDouble() - 0.5;
				double vy = 0.5 * (TCAE.RANDOM.nextDouble() - 0.5);
				double vz = nz + TCAE.RANDOM.nextDouble() - 0.5;

				level.m_8767_(
						new ShareDamageParticleData(
								colors[TCAE.RANDOM.nextInt(8)],
								arcScale
						),
						bx,
						by,
						bz,
						0,
						vx,
						vy,
						vz,
						speedH
				);
			}
		}
	}

	/**
	 * A null or empty names list returns an empty list and caches nothing. Otherwise the first
	 * call runs each name through the entry's PARAMETER_PROVIDER hook and stores an unmodifiable
	 * copy. Later calls for the same module return that copy whatever entry or names they pass.
	 */
	public static List<ParameterProvider> collectProviders(
			ModifierModule module,
			ModifierEntry entry,
			@Nullable List<String> names
	) {
		if (names == null || names.isEmpty()) return List.of();

		return PROVIDER_CACHE.computeIfAbsent(module, m -> {
			ArrayList<ParameterProvider> out = new ArrayList<>();

			ParameterProviderHook hook = entry.getHook(Hooks.PARAMETER_PROVIDER);
			for (String name : names) hook.collectProviders(name, out);

			return List.copyOf(out);
		});
	}

	/**
	 * The caching works as in collectProviders. Any name for which the CARRIER hook returns null
	 * is skipped, and it adds nothing to the list.
	 */
	public static List<Carriage> collectCarriages(
			ModifierModule module,
			ModifierEntry entry,
			@Nullable List<String> names
	) {
		if (names == null || names.isEmpty()) return List.of();

		return CARRIAGE_CACHE.computeIfAbsent(module, m -> {
			ArrayList<Carriage> out = new ArrayList<>();

			CarrierHook hook = entry.getHook(Hooks.CARRIER);
			for (String name : names) {
				List<Carriage> list = hook.getCarriages(name);
				if (list != null) out.addAll(list);
			}

			return List.copyOf(out);
		});
	}
}
