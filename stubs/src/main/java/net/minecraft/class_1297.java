// Stand-in for Minecraft's Entity (class_1297): an entity of a type in a world, with a position, look and
// velocity, a box from its type's size, fire ticks, fall distance, a UUID, a network id and command tags.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 implements class_2165 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final class_1299<?> type;
    private class_1937 world;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private final Set<String> commandTags = new HashSet<>();
    private double x;
    private double y;
    private double z;
    private float yaw;
    private float pitch;
    private class_243 velocity = new class_243(0.0, 0.0, 0.0);
    private boolean removed;
    private int fireTicks;
    /** Set when server code changed the velocity, so the client is told (the game's velocityModified). */
    public boolean field_6037;
    public float field_6017;

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1299<?> method_5864() {
        return type;
    }

    public class_1937 method_37908() {
        return world;
    }

    /** Moves the entity to another world object; whoever calls it keeps the worlds' entity lists right. */
    public void method_51502(class_1937 world) {
        this.world = world;
    }

    /** The world's server, or null on the client. */
    public MinecraftServer method_5682() {
        return world instanceof class_3218 serverWorld ? serverWorld.method_8503() : null;
    }

    public int method_5628() {
        return id;
    }

    /** The network id; a respawned player keeps its old one, and the client's player has the server's. */
    public void method_5838(int id) {
        this.id = id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void method_5826(UUID uuid) {
        this.uuid = uuid;
    }

    public String method_5845() {
        return uuid.toString();
    }

    /** The type's translated name ("entity.<namespace>.<path>"). */
    public class_2561 method_5477() {
        String id = class_7923.field_41177.method_10221(type).toString();
        return class_2561.method_43471("entity." + id.replace(':', '.'));
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    /** The pitch is kept within -90..90 degrees; positive looks down. */
    public void method_36457(float pitch) {
        this.pitch = Math.clamp(pitch, -90.0F, 90.0F);
    }

    /** Moves the entity and sets its look. */
    public void method_5808(double x, double y, double z, float yaw, float pitch) {
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
    }

    /** The unit vector of the look: yaw 0 faces +Z, yaw 90 faces -X, positive pitch faces down. */
    public class_243 method_5720() {
        double yawRadians = Math.toRadians(yaw);
        double pitchRadians = Math.toRadians(pitch);
        return new class_243(-Math.sin(yawRadians) * Math.cos(pitchRadians), -Math.sin(pitchRadians),
            Math.cos(yawRadians) * Math.cos(pitchRadians));
    }

    public float method_5751() {
        return type.eyeHeight;
    }

    public double method_23320() {
        return y + method_5751();
    }

    /** The type's box, centred on x and z, standing on y. */
    public class_238 method_5829() {
        double half = type.width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + type.height, z + half);
    }

    /** How much projectiles' aim grows this entity's box by. */
    public float method_5871() {
        return 0.0F;
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public void method_5762(double x, double y, double z) {
        method_18800(velocity.field_1352 + x, velocity.field_1351 + y, velocity.field_1350 + z);
    }

    public boolean method_31481() {
        return removed;
    }

    /** Removes the entity; its world drops it. */
    public void method_31472() {
        removed = true;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_7325() {
        return false;
    }

    public int method_20802() {
        return fireTicks;
    }

    public void method_20803(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public void method_5646() {
        method_20803(0);
    }

    public class_8109 method_48923() {
        return world.method_48963();
    }

    /** Whether damage from the source does nothing to this entity. */
    public boolean method_5679(class_1282 source) {
        return removed;
    }

    /** A command source at this entity, as this entity (`@s`), at level 0, with feedback to it. */
    public class_2168 method_5671() {
        class_3218 serverWorld = world instanceof class_3218 server ? server : null;
        return new class_2168(this, method_19538(), serverWorld, 0, method_5682(), this, false);
    }

    /** Feedback from commands run as this entity; most entities have no one to show it to. */
    @Override
    public void method_43496(class_2561 message) {
    }

    /** One game tick: fire burns down; an entity fallen far below the world is removed. */
    public void method_5773() {
        if (fireTicks > 0) {
            fireTicks--;
        }
        if (y < -128.0) {
            method_31472();
        }
    }

    /** The command tags (the `tag` command's), changed in place. */
    public Set<String> method_5752() {
        return commandTags;
    }

    /** Writes the entity's saved data: Pos, Rotation, UUID, Tags (when it has any) and its own class's data. */
    public class_2487 method_5647(class_2487 nbt) {
        nbt.method_10566("Pos", list(new class_2514(x), new class_2514(y), new class_2514(z)));
        nbt.method_10566("Rotation", list(new class_2514(yaw), new class_2514(pitch)));
        nbt.method_25927("UUID", uuid);
        if (!commandTags.isEmpty()) {
            class_2499 tags = new class_2499();
            commandTags.stream().sorted().forEach(tag -> tags.add(new class_2519(tag)));
            nbt.method_10566("Tags", tags);
        }
        method_5652(nbt);
        return nbt;
    }

    /** Writes what the entity's own class keeps; nothing here. */
    protected void method_5652(class_2487 nbt) {
    }

    /** Reads what method_5652 wrote; nothing here. */
    protected void method_5749(class_2487 nbt) {
    }

    private static class_2499 list(class_2520... elements) {
        class_2499 list = new class_2499();
        for (class_2520 element : elements) {
            list.add(element);
        }
        return list;
    }
}
