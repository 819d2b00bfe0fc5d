package teldera.patch.tconstruct.armorex.mixinhelper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;

/**
 * Entities whose last hit was reduced to nothing: their next hurt sound is replaced.
 * The server marks entities; the client marks entity ids sent by packet.
 */
public class HurtSoundHandler {
    private static final Set<LivingEntity> MARKED = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    private static final Set<Integer> MARKED_REMOTE = Collections.synchronizedSet(new HashSet<>());

    public static void mark(LivingEntity entity) {
        MARKED.add(entity);
    }

    /** True once for a marked entity. */
    public static boolean tryRemove(LivingEntity entity) {
        return MARKED.remove(entity);
    }

    public static void markRemote(int entityId) {
        MARKED_REMOTE.add(entityId);
    }

    public static boolean tryRemoveRemote(int entityId) {
        return MARKED_REMOTE.remove(entityId);
    }

    private HurtSoundHandler() {
    }
}
