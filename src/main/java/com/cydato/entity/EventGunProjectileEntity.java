/*
 * Defines a projectile whose weapon identifier, gravity and range are set by configure and kept
 * across saves in NBT. On each server tick it asks EventGunsRuntime to spawn a trail and discards
 * itself once its straight-line distance from the recorded origin reaches the maximum. An entity
 * hit hands EventGunsRuntime a refined impact point, and any collision triggers collision feedback
 * and a discard. Failures in the tick, impact or collision handlers are logged and also discard
 * the projectile. configure resets the origin to the current position, so it must be called after
 * the projectile is placed.
 */
package com.cydato.entity;

import com.cydato.CydaToMod;
import com.cydato.config.EventGunsConfig;
import com.cydato.eventgun.EventGunsRuntime;
import com.cydato.registry.EventGunItems;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3857;
import net.minecraft.class_3966;

public final class EventGunProjectileEntity extends class_3857 {

    /**
     * NBT keys under which the configured state is saved and restored.
     */
    private static final String WEAPON_ID_KEY = "EventGunWeaponId";
    private static final String ORIGIN_X_KEY = "EventGunOriginX";
    private static final String ORIGIN_Y_KEY = "EventGunOriginY";
    private static final String ORIGIN_Z_KEY = "EventGunOriginZ";
    private static final String GRAVITY_KEY = "EventGunGravity";
    private static final String MAX_DISTANCE_KEY = "EventGunMaxDistance";

    private class_2960 weaponId;
    private double originX;
    private double originY;
    private double originZ;
    /**
     * These defaults apply until configure or an NBT load replaces them.
     */
    private double gravity = 0.03D;
    private double maxDistance = 24.0D;

    public EventGunProjectileEntity(class_1299<? extends EventGunProjectileEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public EventGunProjectileEntity(class_1937 world, class_1309 owner) {
        super(EventGunItems.PROJECTILE_ENTITY_TYPE, owner, world);
        // The origin is first taken from the owner. configure later moves it to the projectile's
        // own position.
        this.setOrigin(owner.method_23317(), owner.method_23320(), owner.method_23321());
    }

    /**
     * The origin is reset here, so the range is measured from where the projectile stands at
     * configuration time.
     */
    public void configure(class_2960 configuredWeaponId, EventGunsConfig.ProjectileSettings settings) {
        this.weaponId = configuredWeaponId;
        this.gravity = settings.gravity();
        this.maxDistance = settings.maxDistance();
        this.setOrigin(this.method_23317(), this.method_23318(), this.method_23321());
    }

    public class_2960 getWeaponId() {
        return this.weaponId;
    }

    /**
     * Straight-line distance, not path length. For example, origin (0,0,0) and position (3,4,12)
     * give 13.
     */
    public double getDistanceFromOrigin() {
        double dx = this.method_23317() - this.originX;
        double dy = this.method_23318() - this.originY;
        double dz = this.method_23321() - this.originZ;
        return Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
    }

    public double getConfiguredMaxDistance() {
        return this.maxDistance;
    }

    @Override
    protected class_1792 method_16942() {
        return class_1802.field_8345;
    }

    @Override
    protected double method_7490() {
        return this.gravity;
    }

    /**
     * Runs the base movement first. Trail and range checks happen only on the server, and only
     * while the projectile is not removed.
     */
    @Override
    public void method_5773() {
        try {
            super.method_5773();
            if (this.method_37908().method_8608() || this.method_31481()) {
                return;
            }

            EventGunsRuntime.spawnTrail(this);
            // The check uses >=, so with a range of 24 the projectile is discarded on the first
            // tick it is 24 or more blocks from the origin.
            if (this.getDistanceFromOrigin() >= this.maxDistance) {
                this.method_31472();
            }
        } catch (Throwable throwable) {
            CydaToMod.LOGGER.error("Falha no tick de projetil EventGuns; descartando.", throwable);
            this.method_31472();
        }
    }

    /**
     * Hands the target and a refined impact point to EventGunsRuntime. The projectile's removal is
     * left to the collision path, or to the catch block if something fails.
     */
    @Override
    protected void method_7454(class_3966 hitResult) {
        try {
            super.method_7454(hitResult);
            if (!this.method_37908().method_8608()) {
                EventGunsRuntime.handleEntityImpact(this, hitResult.method_17782(), this.resolveImpactPosition(hitResult.method_17782(), hitResult.method_17784()));
            }
        } catch (Throwable throwable) {
            CydaToMod.LOGGER.error("Falha no impacto de projetil EventGuns; descartando.", throwable);
            this.method_31472();
        }
    }

    /**
     * Runs for every collision. On the server, feedback comes first and then the projectile is
     * always discarded.
     */
    @Override
    protected void method_7488(class_239 hitResult) {
        try {
            super.method_7488(hitResult);
            if (!this.method_37908().method_8608()) {
                EventGunsRuntime.handleCollisionFeedback(this);
                this.method_31472();
            }
        } catch (Throwable throwable) {
            CydaToMod.LOGGER.error("Falha na colisao de projetil EventGuns; descartando.", throwable);
            this.method_31472();
        }
    }

    /**
     * The weapon id is written only when set. The origin, gravity and range are always written.
     */
    @Override
    public void method_5652(class_2487 nbt) {
        super.method_5652(nbt);
        if (this.weaponId != null) {
            nbt.method_10582(WEAPON_ID_KEY, this.weaponId.toString());
        }
        nbt.method_10549(ORIGIN_X_KEY, this.originX);
        nbt.method_10549(ORIGIN_Y_KEY, this.originY);
        nbt.method_10549(ORIGIN_Z_KEY, this.originZ);
        nbt.method_10549(GRAVITY_KEY, this.gravity);
        nbt.method_10549(MAX_DISTANCE_KEY, this.maxDistance);
    }

    /**
     * A range that reads as zero or negative is reset to 24, so the tick range check can still end
     * the flight. The loaded gravity gets no such guard.
     */
    @Override
    public void method_5749(class_2487 nbt) {
        super.method_5749(nbt);
        this.weaponId = class_2960.method_12829(nbt.method_10558(WEAPON_ID_KEY));
        this.originX = nbt.method_10574(ORIGIN_X_KEY);
        this.originY = nbt.method_10574(ORIGIN_Y_KEY);
        this.originZ = nbt.method_10574(ORIGIN_Z_KEY);
        this.gravity = nbt.method_10574(GRAVITY_KEY);
        this.maxDistance = nbt.method_10574(MAX_DISTANCE_KEY);
        if (this.maxDistance <= 0.0D) {
            this.maxDistance = 24.0D;
        }
    }

    private void setOrigin(double x, double y, double z) {
        this.originX = x;
        this.originY = y;
        this.originZ = z;
    }

    // Raycasts this tick's movement against the target box, then against the box grown by its targeting margin
    private class_243 resolveImpactPosition(class_1297 target, class_243 fallback) {
        // The segment covers this tick's motion, from the current position to the position plus
        // the current velocity.
        class_243 start = this.method_19538();
        class_243 end = start.method_1019(this.method_18798());
        // If neither box is crossed, the location reported by the hit result is used as the impact
        // point.
        return target.method_5829()
            .method_992(start, end)
            .or(() -> target.method_5829().method_1014(target.method_5871()).method_992(start, end))
            .orElse(fallback);
    }
}
