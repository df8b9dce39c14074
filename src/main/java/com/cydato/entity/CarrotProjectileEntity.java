/*
 * Defines a thrown projectile with 0.03 gravity that, on the server, decides whether an entity it
 * strikes should be eliminated according to CarrotBlasterConfig. The target is eliminated only
 * when it is not already removed, is not a player, is in an allowed world and, when required, its
 * serialized NBT matches the configured rules. When that holds, the matched commands run with
 * placeholders filled from the target and the shooter, and then the target is discarded if the
 * commands did not remove it. Every collision discards the projectile on the server, and any
 * throwable during collision handling is logged and ends in a guarded discard, not a crash.
 */
package com.cydato.entity;

import com.cydato.CydaToMod;
import com.cydato.CydaToSafety;
import com.cydato.config.CarrotBlasterConfig;
import com.cydato.registry.EasterSpecialItems;
import com.mojang.brigadier.StringReader;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2105;
import net.minecraft.class_2168;
import net.minecraft.class_239;
import net.minecraft.class_2487;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3857;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_7923;

public class CarrotProjectileEntity extends class_3857 {
    /**
     * Returned from method_7490 as the per-tick downward pull, in place of the base class value.
     */
    private static final double GRAVITY = 0.03D;

    /**
     * Used by the entity type factory. The other two constructors use the registered carrot
     * projectile type with either an owner or a position.
     */
    public CarrotProjectileEntity(class_1299<? extends CarrotProjectileEntity> entityType, class_1937 world) {
        super(entityType, world);
    }

    public CarrotProjectileEntity(class_1937 world, class_1309 owner) {
        super(EasterSpecialItems.CARROT_PROJECTILE_ENTITY_TYPE, owner, world);
    }

    public CarrotProjectileEntity(class_1937 world, double x, double y, double z) {
        super(EasterSpecialItems.CARROT_PROJECTILE_ENTITY_TYPE, x, y, z, world);
    }

    @Override
    protected class_1792 method_16942() {
        return EasterSpecialItems.CARROT_PROJECTILE_ITEM;
    }

    @Override
    protected double method_7490() {
        return GRAVITY;
    }

    /**
     * Handles entity hits. Decisions run only on the logical server, after super has applied the
     * base hit behaviour.
     */
    @Override
    protected void method_7454(class_3966 entityHitResult) {
        try {
            super.method_7454(entityHitResult);
            if (this.method_37908().method_8608()) {
                return;
            }

            CarrotBlasterConfig.Values config = CarrotBlasterConfig.get();
            class_1297 target = entityHitResult.method_17782();
            // Captured before any command runs, so an entity that was already gone is never
            // eliminated twice.
            boolean removed = target.method_31481();
            boolean playerTarget = target instanceof class_1657;
            boolean worldAllowed = config.allowsWorld(this.method_37908());
            class_2487 targetNbt = null;
            // The default counts as matched with no commands. When neither debug nor a whitelist
            // needs NBT, only the other three checks decide, and no commands run.
            CarrotBlasterConfig.NbtMatchResult nbtMatchResult = new CarrotBlasterConfig.NbtMatchResult(true, List.of(), List.of());
            // Entity NBT is only serialized when debugging or when a whitelist has to be matched
            boolean requiresEntityNbt = config.debugEnabled() || !config.entityNbtWhitelist().isEmpty();

            if (requiresEntityNbt) {
                targetNbt = this.safeEntityToNbt(target, "serializar NBT da entidade atingida pelo carrot blaster");
                if (targetNbt != null) {
                    nbtMatchResult = config.matchEntityNbt(targetNbt);
                } else {
                    // If serialization fails, the match is forced false, so an unreadable target
                    // is never eliminated.
                    nbtMatchResult = new CarrotBlasterConfig.NbtMatchResult(false, List.of(), List.of());
                }
            }

            boolean shouldEliminate = !removed && !playerTarget && worldAllowed && nbtMatchResult.matched();

            if (config.debugEnabled()) {
                logEntityHitDebug(target, targetNbt, config, worldAllowed, playerTarget, removed, nbtMatchResult, shouldEliminate);
            }

            if (!shouldEliminate) {
                return;
            }

            // Commands run before the discard so they still see the target's position, name and
            // UUID.
            executeEliminateCommands(target, nbtMatchResult.commands());
            // A command may already have removed the target, so discard only what is still
            // present.
            if (!target.method_31481()) {
                target.method_31472();
            }
        } catch (Throwable throwable) {
            CydaToMod.LOGGER.error(
                "Erro ao processar colisao do carrot blaster. O projétil sera descartado para evitar crash.",
                throwable
            );
            this.discardSafely();
        }
    }

    /**
     * Handles every collision. On the server, the projectile is always discarded afterwards,
     * whether it hit a block or an entity.
     */
    @Override
    protected void method_7488(class_239 hitResult) {
        try {
            super.method_7488(hitResult);
            if (!this.method_37908().method_8608()) {
                CarrotBlasterConfig.Values config = CarrotBlasterConfig.get();
                if (config.debugEnabled() && hitResult instanceof class_3965 blockHitResult) {
                    logBlockHitDebug(blockHitResult, config);
                }
                this.method_31472();
            }
        } catch (Throwable throwable) {
            CydaToMod.LOGGER.error(
                "Erro ao processar colisao geral do carrot blaster. O projétil sera descartado para evitar crash.",
                throwable
            );
            this.discardSafely();
        }
    }

    private void executeEliminateCommands(class_1297 target, List<String> commands) {
        // Nothing runs without commands, without a server, or when the target's world is not a
        // server world.
        if (commands.isEmpty() || this.method_5682() == null || !(target.method_37908() instanceof class_3218 serverWorld)) {
            return;
        }

        // The command source is the server's own, raised to permission level 4 and placed in the
        // target's world at the target's position, so relative coordinates in commands resolve
        // around the hit entity.
        class_2168 source = this.method_5682().method_3739()
            .method_9206(4)
            .method_9217()
            .method_9227(serverWorld)
            .method_9208(target.method_19538());

        // Each command is resolved and run on its own. A blank result is skipped, and one failing
        // command is logged without stopping the rest.
        for (String commandTemplate : commands) {
            String command = this.resolveCommand(commandTemplate, target);
            if (command.isBlank()) {
                continue;
            }

            try {
                this.method_5682().method_3734().method_44252(source, command);
            } catch (Throwable exception) {
                CydaToMod.LOGGER.error("Falha ao executar comando de eliminacao do carrot blaster: {}", command, exception);
            }
        }
    }

    private void logEntityHitDebug(
        class_1297 target,
        class_2487 targetNbt,
        CarrotBlasterConfig.Values config,
        boolean worldAllowed,
        boolean playerTarget,
        boolean removed,
        CarrotBlasterConfig.NbtMatchResult nbtMatchResult,
        boolean shouldEliminate
    ) {
        StringBuilder debug = new StringBuilder("Carrot blaster debug - entity hit");
        debug.append("\n  world=").append(this.method_37908().method_27983().method_29177());
        debug.append("\n  projectile=").append(describeEntity(this));
        debug.append("\n  shooter=").append(describeEntity(this.method_24921()));
        debug.append("\n  shooterMainHand=").append(this.describeShooterMainHand());
        debug.append("\n  shooterOffHand=").append(this.describeShooterOffHand());
        debug.append("\n  target=").append(describeEntity(target));
        debug.append("\n  targetNbt=").append(targetNbt != null ? targetNbt.method_10714() : "<unavailable>");
        debug.append("\n  worldWhitelist=").append(config.worldWhitelist());
        debug.append("\n  entityRules=").append(config.entityRules());
        debug.append("\n  matchedEntityNbtEntries=").append(nbtMatchResult.matchedEntries());
        debug.append("\n  matchedCommands=").append(nbtMatchResult.commands());
        debug.append("\n  worldAllowed=").append(worldAllowed);
        debug.append("\n  nbtMatched=").append(nbtMatchResult.matched());
        debug.append("\n  targetIsPlayer=").append(playerTarget);
        debug.append("\n  targetRemoved=").append(removed);
        debug.append("\n  shouldEliminate=").append(shouldEliminate);
        CydaToMod.LOGGER.info(debug.toString());
    }

    private void logBlockHitDebug(class_3965 blockHitResult, CarrotBlasterConfig.Values config) {
        class_2680 blockState = this.method_37908().method_8320(blockHitResult.method_17777());
        StringBuilder debug = new StringBuilder("Carrot blaster debug - block hit");
        debug.append("\n  world=").append(this.method_37908().method_27983().method_29177());
        debug.append("\n  projectile=").append(describeEntity(this));
        debug.append("\n  shooter=").append(describeEntity(this.method_24921()));
        debug.append("\n  shooterMainHand=").append(this.describeShooterMainHand());
        debug.append("\n  shooterOffHand=").append(this.describeShooterOffHand());
        debug.append("\n  blockPos=").append(blockHitResult.method_17777());
        debug.append("\n  blockSide=").append(blockHitResult.method_17780());
        debug.append("\n  blockState=").append(blockState);
        debug.append("\n  worldWhitelist=").append(config.worldWhitelist());
        debug.append("\n  entityRules=").append(config.entityRules());
        CydaToMod.LOGGER.info(debug.toString());
    }

    /**
     * Does plain text replacement of fixed placeholders. Names pass through commandToken,
     * coordinates use three decimals, and attacker fields become empty strings when the projectile
     * has no owner.
     */
    private String resolveCommand(String commandTemplate, class_1297 target) {
        class_1297 attacker = this.method_24921();
        return commandTemplate
            .replace("{world}", target.method_37908().method_27983().method_29177().toString())
            .replace("{target_uuid}", target.method_5845())
            .replace("{target_name}", commandToken(target.method_5477().getString()))
            .replace("{target_type}", class_7923.field_41177.method_10221(target.method_5864()).toString())
            .replace("{target_x}", formatCoordinate(target.method_23317()))
            .replace("{target_y}", formatCoordinate(target.method_23318()))
            .replace("{target_z}", formatCoordinate(target.method_23321()))
            .replace("{attacker_uuid}", attacker != null ? attacker.method_5845() : "")
            .replace("{attacker_name}", attacker != null ? commandToken(attacker.method_5477().getString()) : "")
            .replace("{attacker_type}", attacker != null ? class_7923.field_41177.method_10221(attacker.method_5864()).toString() : "");
    }

    /**
     * Serialization is wrapped so a failing entity yields null, which the hit handler treats as a
     * failed match.
     */
    private class_2487 safeEntityToNbt(class_1297 entity, String context) {
        return CydaToSafety.call(context, () -> class_2105.method_9076(entity), null);
    }

    /**
     * Checks the removed flag before discarding, so a projectile that is already discarded is not
     * discarded again, and any error is contained.
     */
    private void discardSafely() {
        CydaToSafety.run("descartar projétil do carrot blaster", () -> {
            if (!this.method_31481()) {
                this.method_31472();
            }
        });
    }

    /**
     * The shooter hand descriptions only apply when the owner is a player. Other owners, or none,
     * get a fixed marker.
     */
    private String describeShooterMainHand() {
        if (!(this.method_24921() instanceof class_1657 player)) {
            return "<owner is not player>";
        }
        return describeStack(player.method_6047());
    }

    private String describeShooterOffHand() {
        if (!(this.method_24921() instanceof class_1657 player)) {
            return "<owner is not player>";
        }
        return describeStack(player.method_6079());
    }

    private static String describeEntity(class_1297 entity) {
        if (entity == null) {
            return "<none>";
        }

        return String.format(
            Locale.ROOT,
            "%s[name=%s,uuid=%s,pos=%.3f,%.3f,%.3f]",
            class_7923.field_41177.method_10221(entity.method_5864()),
            entity.method_5477().getString(),
            entity.method_5845(),
            entity.method_23317(),
            entity.method_23318(),
            entity.method_23321()
        );
    }

    /**
     * Prints the registry id, display name and count, or "<empty>" for an empty stack.
     */
    private static String describeStack(class_1799 stack) {
        if (stack.method_7960()) {
            return "<empty>";
        }

        return String.format(
            Locale.ROOT,
            "%s[name=%s,count=%d]",
            class_7923.field_41178.method_10221(stack.method_7909()),
            stack.method_7964().getString(),
            stack.method_7947()
        );
    }

    /**
     * Uses Locale.ROOT so that a value like 12.5 becomes "12.500" in every locale, which keeps
     * substituted coordinates parseable by commands.
     */
    private static String formatCoordinate(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    /**
     * Replaces every character that Brigadier does not accept in an unquoted string with an
     * underscore, keeping the length. For example, "Big Bob's" becomes "Big_Bob_s", so a name
     * cannot split a command into extra arguments.
     */
    private static String commandToken(String value) {
        StringBuilder token = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            token.append(StringReader.isAllowedInUnquotedString(c) ? c : '_');
        }
        return token.toString();
    }
}
