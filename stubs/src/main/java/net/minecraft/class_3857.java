// Stand-in for Minecraft's ThrownItemEntity (class_3857), with what it takes from ProjectileEntity and
// ThrownEntity: an owner, an item to show, and plain flight. Each tick the segment from the position to
// position + velocity is tested against solid blocks and living entities' boxes grown by 0.3 (the owner only
// once the projectile has left it); a hit calls method_7488, which hands entity hits to method_7454. Then
// position += velocity and velocity.y -= gravity.
package net.minecraft;

import java.util.Random;

public abstract class class_3857 extends class_1297 {
    private final Random random = new Random(method_5628());
    private class_1297 owner;
    private boolean leftOwner;
    private class_1799 item = class_1799.field_8037;

    protected class_3857(class_1299<? extends class_3857> type, class_1937 world) {
        super(type, world);
    }

    protected class_3857(class_1299<? extends class_3857> type, double x, double y, double z, class_1937 world) {
        this(type, world);
        method_5814(x, y, z);
    }

    /** Starts just below the owner's eyes. */
    protected class_3857(class_1299<? extends class_3857> type, class_1309 owner, class_1937 world) {
        this(type, owner.method_23317(), owner.method_23320() - 0.1, owner.method_23321(), world);
        method_7432(owner);
    }

    public class_1297 method_24921() {
        return owner;
    }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
    }

    protected abstract class_1792 method_16942();

    public void method_16940(class_1799 stack) {
        item = stack.method_7972();
    }

    /** The item shown: the one set, else one of the default item. */
    public class_1799 method_7495() {
        return item.method_7960() ? new class_1799(method_16942()) : item;
    }

    protected double method_7490() {
        return 0.03;
    }

    /**
     * Aims along a look (pitch, yaw and roll in degrees); the shooter's own motion is not added, as players
     * here are moved by no client physics.
     */
    public void method_24919(class_1297 shooter, float pitch, float yaw, float roll, float speed, float divergence) {
        double pitchRadians = Math.toRadians(pitch);
        double yawRadians = Math.toRadians(yaw);
        method_7485(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(Math.toRadians(pitch + roll)),
            Math.cos(yawRadians) * Math.cos(pitchRadians), speed, divergence);
    }

    /** Flies along the direction at the speed, each axis spread by a triangular random of 0.0172275 * divergence. */
    public void method_7485(double x, double y, double z, float speed, float divergence) {
        double length = Math.sqrt(x * x + y * y + z * z);
        double spread = 0.0172275 * divergence;
        class_243 velocity = new class_243(
            (x / length + (random.nextDouble() - random.nextDouble()) * spread) * speed,
            (y / length + (random.nextDouble() - random.nextDouble()) * spread) * speed,
            (z / length + (random.nextDouble() - random.nextDouble()) * spread) * speed);
        method_18799(velocity);
        double horizontal = Math.sqrt(velocity.field_1352 * velocity.field_1352 + velocity.field_1350 * velocity.field_1350);
        method_36456((float) Math.toDegrees(Math.atan2(velocity.field_1352, velocity.field_1350)));
        method_36457((float) Math.toDegrees(Math.atan2(velocity.field_1351, horizontal)));
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (method_31481()) {
            return;
        }
        if (!leftOwner) {
            leftOwner = owner == null || !owner.method_5829().method_1014(1.0).method_994(method_5829());
        }
        class_243 from = method_19538();
        class_243 to = new class_243(from.field_1352 + method_18798().field_1352, from.field_1351 + method_18798().field_1351,
            from.field_1350 + method_18798().field_1350);
        class_239 hit = method_37908().raycastBlocks(from, to);
        if (hit != null) {
            to = hit.method_17784();
        }
        double nearest = Double.MAX_VALUE;
        for (class_1297 entity : method_37908().method_8335(this, new class_238(from.field_1352, from.field_1351,
                from.field_1350, to.field_1352, to.field_1351, to.field_1350).method_1014(1.3))) {
            if (!(entity instanceof class_1309) || !entity.method_5805() || entity.method_7325() || entity == owner && !leftOwner) {
                continue;
            }
            class_243 point = entity.method_5829().method_1014(0.3).method_992(from, to).orElse(null);
            if (point != null && point.method_1022(from) < nearest) {
                nearest = point.method_1022(from);
                hit = new class_3966(entity, point);
            }
        }
        if (hit != null) {
            method_7488(hit);
            if (method_31481()) {
                return;
            }
        }
        method_5814(to.field_1352, to.field_1351, to.field_1350);
        method_18800(method_18798().field_1352, method_18798().field_1351 - method_7490(), method_18798().field_1350);
    }

    /** Something was hit; an entity hit goes on to method_7454. */
    protected void method_7488(class_239 hitResult) {
        if (hitResult instanceof class_3966 entityHit) {
            method_7454(entityHit);
        }
    }

    protected void method_7454(class_3966 hitResult) {
    }
}
