// Plain stand-in for net.minecraft.world.entity.projectile.AbstractArrow (Minecraft).
package net.minecraft.world.entity.projectile;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

/** Flies along its motion (drag and gravity); the first living entity on its path is hit for speed times base damage. No blocks to stick in, no crits. */
public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** At the shooter's eyes, owned by it. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        m_5602_(shooter);
    }

    /** setBaseDamage */
    public void m_36781_(double damage) {
        baseDamage = damage;
    }

    /** getBaseDamage */
    public double m_36789_() {
        return baseDamage;
    }

    /** shoot: along the direction at the given speed (the stand-in shoots straight: no inaccuracy spread) */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double scale = velocity / Math.sqrt(x * x + y * y + z * z);
        m_20334_(x * scale, y * scale, z * scale);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        Vec3 from = m_20182_(), motion = m_20184_(), to = from.m_82520_(motion.f_82479_, motion.f_82480_, motion.f_82481_);
        LivingEntity hit = firstOnPath(from, to);
        if (hit != null && !MinecraftForge.EVENT_BUS.post(new ProjectileImpactEvent(this, new EntityHitResult(hit)))) {
            onHitEntity(hit);
            return;
        }
        m_6034_(to.f_82479_, to.f_82480_, to.f_82481_);
        m_20334_(motion.f_82479_ * 0.99, motion.f_82480_ * 0.99 - 0.05, motion.f_82481_ * 0.99);
    }

    /** The living entity (not the shooter) nearest to the arrow among those whose box meets the flight's box grown by the arrow's half width. */
    @Nullable
    private LivingEntity firstOnPath(Vec3 from, Vec3 to) {
        LivingEntity first = null;
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, new AABB(from.f_82479_, from.f_82480_, from.f_82481_, to.f_82479_, to.f_82480_, to.f_82481_).m_82400_(0.25),
                e -> e != m_19749_() && e.m_6084_())) {
            if (first == null || m_20270_(e) < m_20270_(first)) first = e;
        }
        return first;
    }

    /** onHitEntity: hurt for ceil(speed * base damage) by an arrow source of the shooter; the arrow is gone */
    protected void onHitEntity(LivingEntity target) {
        Vec3 motion = m_20184_();
        int damage = (int) Math.ceil(Math.sqrt(motion.m_82526_(motion)) * baseDamage);
        Entity owner = m_19749_();
        target.m_6469_(m_269291_().m_269418_(this, owner == null ? this : owner), damage);
        m_146870_();
    }
}
