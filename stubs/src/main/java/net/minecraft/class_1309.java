// Stand-in for Minecraft's LivingEntity (class_1309): an entity with health, status effects, equipment,
// an invulnerability window after each hit, and an item in use. Damage goes through Fabric API's
// ServerLivingEntityEvents as in the game; a living entity that dies is removed at once.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    private final Map<class_6880<class_1291>, class_1293> effects = new LinkedHashMap<>();
    private float health;
    private float lastDamageTaken;
    /** Ticks left in the invulnerability window of the last hit (the game's timeUntilRegen). */
    public int field_6008;
    private class_1268 activeHand;
    private class_1799 activeItemStack = class_1799.field_8037;
    private int itemUseTimeLeft;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        this.health = method_6063();
    }

    /** The stack in the slot, or the empty stack. */
    public class_1799 method_6118(class_1304 slot) {
        return equipment.getOrDefault(slot, class_1799.field_8037);
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
        equipment.put(slot, stack);
    }

    /** The main hand's stack for field_5808, the off hand's for field_5810. */
    public class_1799 method_5998(class_1268 hand) {
        return method_6118(hand == class_1268.field_5808 ? class_1304.field_6173 : class_1304.field_6171);
    }

    public class_1799 method_6047() {
        return method_6118(class_1304.field_6173);
    }

    public class_1799 method_6079() {
        return method_6118(class_1304.field_6171);
    }

    public float method_6032() {
        return health;
    }

    /** Kept within 0 and the maximum. */
    public void method_6033(float health) {
        this.health = Math.clamp(health, 0.0F, method_6063());
    }

    public float method_6063() {
        return 20.0F;
    }

    /** Only a living entity heals. */
    public void method_6025(float amount) {
        if (health > 0.0F) {
            method_6033(health + amount);
        }
    }

    @Override
    public boolean method_5805() {
        return super.method_5805() && health > 0.0F;
    }

    /**
     * Deals damage on the server: nothing when the entity is immune or dead, or ALLOW_DAMAGE refuses it.
     * Within the invulnerability window of the last hit only a stronger hit counts, by what it exceeds the
     * last one; otherwise the window (20 ticks) starts. At 0 health ALLOW_DEATH decides whether it dies;
     * a listener that refuses sets the health it is left with.
     */
    public boolean method_5643(class_1282 source, float amount) {
        if (method_37908().method_8608() || method_5679(source) || health <= 0.0F
                || !ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) {
            return false;
        }
        float dealt = amount;
        if (field_6008 > 10) {
            if (amount <= lastDamageTaken) {
                return false;
            }
            dealt = amount - lastDamageTaken;
        } else {
            field_6008 = 20;
        }
        lastDamageTaken = amount;
        method_6033(health - dealt);
        if (health <= 0.0F && ServerLivingEntityEvents.ALLOW_DEATH.invoker().allowDeath(this, source, amount)) {
            method_6078(source);
        }
        return true;
    }

    /** The entity died; it is removed (no death animation here). */
    protected void method_6078(class_1282 source) {
        method_31472();
    }

    /** Adds the effect, or upgrades a running one of the same type to a higher amplifier or a longer duration. */
    public boolean method_6092(class_1293 effect) {
        class_1293 running = effects.get(effect.method_5579());
        if (running != null && (effect.method_5578() < running.method_5578()
                || effect.method_5578() == running.method_5578() && effect.method_5584() <= running.method_5584())) {
            return false;
        }
        effects.put(effect.method_5579(), effect);
        return true;
    }

    /** The running effect of the type, or null. */
    public class_1293 method_6112(class_6880<class_1291> type) {
        return effects.get(type);
    }

    public boolean method_6012() {
        boolean had = !effects.isEmpty();
        effects.clear();
        return had;
    }

    /** Starts using the stack in the hand (as for a bow); the item's method_7852 runs each tick until it stops. */
    public void method_6019(class_1268 hand) {
        activeHand = hand;
        activeItemStack = method_5998(hand);
        itemUseTimeLeft = activeItemStack.method_7909().method_7881(activeItemStack, this);
    }

    /** The stack in use, empty while none is. */
    public class_1799 method_6030() {
        return activeItemStack;
    }

    public void method_6075() {
        activeHand = null;
        activeItemStack = class_1799.field_8037;
        itemUseTimeLeft = 0;
    }

    /** One tick: the invulnerability window and effects count down, and the item in use ticks. */
    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6008 > 0) {
            field_6008--;
        }
        effects.values().removeIf(class_1293::countDown);
        if (!activeItemStack.method_7960()) {
            if (activeItemStack != method_5998(activeHand)) {
                method_6075();
            } else {
                activeItemStack.method_7909().method_7852(method_37908(), this, activeItemStack, itemUseTimeLeft);
                if (--itemUseTimeLeft <= 0) {
                    method_6075();
                }
            }
        }
    }
}
