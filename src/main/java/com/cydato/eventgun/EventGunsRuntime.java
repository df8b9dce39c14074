/*
 * Server authority for event gun shots. tryFire checks a fire request against the weapon profile
 * (profile, enabled, world, teams, cooldown and reload lock, ammo) in that order and, when every
 * check passes, spawns the configured projectiles, plays the shoot sound, pushes the shooter back
 * and sets the weapon and collective cooldowns through EventGunReloadService. Projectiles call back
 * here for their trail, their entity impacts (target and team rules, damage with falloff, headshot
 * and goggles, healing, status effects) and collision feedback. register also starts the reload
 * service and cancels a player's death caused by a weapon that prevents it.
 */
package com.cydato.eventgun;

import com.cydato.CydaToMod;
import com.cydato.config.EventGunsConfig;
import com.cydato.entity.EventGunProjectileEntity;
import com.cydato.item.EventGunTankItem;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_1282;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2394;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_7923;

/**
 * Holds no state of its own: every call reads EventGunsConfig.get() afresh, and projectiles look
 * their profile up by weapon id on each callback, so a reloaded config reaches shots already in
 * flight.
 */
public final class EventGunsRuntime {
    /**
     * A hit counts as a headshot when it lands no lower than this far below the target's eyes.
     */
    private static final double HEADSHOT_BELOW_EYES = 0.25D;

    /**
     * Every value other than SUCCESS is returned through refuse, which logs it when debug is
     * enabled.
     */
    public enum FireResult {
        SUCCESS,
        NO_PROFILE,
        DISABLED,
        WORLD_NOT_ALLOWED,
        TEAM_NOT_ALLOWED,
        COOLDOWN,
        RELOADING,
        NO_AMMO
    }

    private EventGunsRuntime() {
    }

    public static void register() {
        EventGunReloadService.register();
        ServerLivingEntityEvents.ALLOW_DEATH.register(EventGunsRuntime::allowDeath);
    }

    /**
     * recoilPitch and recoilYaw are the client's current camera offsets, added to the player's
     * look angles when aiming the projectiles. Ammo is taken only after the cooldown check passes,
     * and a RELOADING result fires nothing.
     */
    public static FireResult tryFire(class_3222 player, class_1799 stack, float recoilPitch, float recoilYaw) {
        EventGunsConfig.Values values = EventGunsConfig.get();
        class_2960 weaponId = class_7923.field_41178.method_10221(stack.method_7909());
        EventGunsConfig.WeaponProfile weapon = values.weapon(weaponId).orElse(null);
        if (weapon == null) {
            return refuse(values, player, weaponId, FireResult.NO_PROFILE);
        }
        if (!weapon.enabled()) {
            return refuse(values, player, weaponId, FireResult.DISABLED);
        }
        if (!values.allowsWorld(player.method_37908())) {
            return refuse(values, player, weaponId, FireResult.WORLD_NOT_ALLOWED);
        }
        // The team gate applies only with teams enabled and a non-empty allowedTeams list. A
        // player in no team passes only if allowUnassignedPlayers is set; otherwise one shared
        // team is enough.
        if (values.teams().enabled() && !weapon.allowedTeams().isEmpty()) {
            List<String> teams = values.teams().matchingTeams(player);
            boolean allowed = teams.isEmpty()
                    ? values.teams().allowUnassignedPlayers()
                    : teams.stream().anyMatch(weapon.allowedTeams()::contains);
            if (!allowed) {
                return refuse(values, player, weaponId, FireResult.TEAM_NOT_ALLOWED);
            }
        }
        // Either lock blocks the shot: the item cooldown tracked by method_7357 or the weapon lock
        // kept by EventGunReloadService.
        if (player.method_7357().method_7904(stack.method_7909())
                || EventGunReloadService.weaponUntil(player, weaponId.toString()) > EventGunReloadService.now(player.field_13995)) {
            return refuse(values, player, weaponId, FireResult.COOLDOWN);
        }
        EventGunsConfig.AmmoSettings ammo = weapon.ammo();
        // A creative player with creativeBypass skips takeAmmo entirely, so nothing is consumed
        // and no reload starts.
        if (!(player.method_7337() && ammo.creativeBypass())) {
            FireResult ammoResult = takeAmmo(player, weapon);
            if (ammoResult != FireResult.SUCCESS) {
                return refuse(values, player, weaponId, ammoResult);
            }
        }

        // Projectiles are spawned before cooldowns are set; both happen only on SUCCESS.
        shoot(player, weapon, recoilPitch, recoilYaw);
        applyCooldowns(values, player, stack.method_7909(), weapon);
        return FireResult.SUCCESS;
    }

    private static FireResult refuse(EventGunsConfig.Values values, class_3222 player, class_2960 weaponId, FireResult result) {
        if (values.debugEnabled()) {
            CydaToMod.LOGGER.info("EventGuns: disparo de {} com {} recusado: {}.", player.method_5477().getString(), weaponId, result);
        }
        return result;
    }

    /**
     * ITEM takes from the first accepted stack holding at least consumePerShot, so with
     * consumePerShot 3, an offhand stack of 2 is skipped for an inventory stack of 10. TANK equips
     * a tank first, then tries to spend charges, and when they run out starts a reload if the
     * policy still allows one. Any other mode fires freely.
     */
    private static FireResult takeAmmo(class_3222 player, EventGunsConfig.WeaponProfile weapon) {
        EventGunsConfig.AmmoSettings ammo = weapon.ammo();
        switch (ammo.mode()) {
            case ITEM -> {
                class_1799 source = find(player, ammo.source(), stack -> stack.method_7947() >= ammo.consumePerShot()
                        && ammo.itemIds().contains(class_7923.field_41178.method_10221(stack.method_7909())));
                if (source.method_7960()) {
                    return FireResult.NO_AMMO;
                }
                source.method_7934(ammo.consumePerShot());
                return FireResult.SUCCESS;
            }
            case TANK -> {
                EventGunTankAutoEquip.equipForShot(player, ammo);
                class_1799 tank = selectedTank(player, ammo);
                if (tank.method_7960()) {
                    return FireResult.NO_AMMO;
                }
                if (EventGunTankItem.consumeCharges(tank, ammo.consumePerShot())) {
                    return FireResult.SUCCESS;
                }
                if (EventGunReloadService.policy(tank).canReload(EventGunReloadService.readState(tank).reloadsUsed())) {
                    EventGunReloadService.beginReload(tank, player, weapon);
                    return FireResult.RELOADING;
                }
                return FireResult.NO_AMMO;
            }
            default -> {
                return FireResult.SUCCESS;
            }
        }
    }

    /**
     * OFFHAND looks at the offhand only, INVENTORY at the main inventory in slot order, and EITHER
     * at the offhand first and then the main inventory.
     */
    private static class_1799 find(class_1657 player, EventGunsConfig.AmmoSource source, Predicate<class_1799> accepts) {
        if (source != EventGunsConfig.AmmoSource.INVENTORY && !player.method_6079().method_7960() && accepts.test(player.method_6079())) {
            return player.method_6079();
        }
        if (source != EventGunsConfig.AmmoSource.OFFHAND) {
            for (class_1799 stack : player.method_31548().field_7547) {
                if (!stack.method_7960() && accepts.test(stack)) {
                    return stack;
                }
            }
        }
        // Returned when nothing matches; callers test it with method_7960 to report NO_AMMO.
        return class_1799.field_8037;
    }

    /**
     * A tank must be an EventGunTankItem and its id must be listed in tankIds; the search order
     * follows ammo.source().
     */
    public static class_1799 selectedTank(class_1657 player, EventGunsConfig.AmmoSettings ammo) {
        return find(player, ammo.source(), stack -> stack.method_7909() instanceof EventGunTankItem
                && ammo.tankIds().contains(class_7923.field_41178.method_10221(stack.method_7909())));
    }

    private static void shoot(class_3222 player, EventGunsConfig.WeaponProfile weapon, float recoilPitch, float recoilYaw) {
        class_1937 world = player.method_37908();
        EventGunsConfig.ProjectileSettings settings = weapon.projectile();
        EventGunsConfig.MultiShotSettings multiShot = weapon.multiShot();
        class_1792 visualItem = class_7923.field_41178.method_10223(settings.visualItem());
        float pitch = player.method_36455() + recoilPitch;
        float yaw = player.method_36454() + recoilYaw;
        // With the centre included, the first projectile flies straight and the others are spaced
        // evenly around an ellipse reaching plus and minus each spread; 8 projectiles give one
        // centre shot and 7 around it.
        int count = multiShot.projectileCount();
        // A single projectile is always the centre one. Without the centre, 4 projectiles sit at
        // angles 0, 90, 180 and 270 degrees: right, up, left and down by the spreads. A count of 0
        // spawns nothing, while the sound and push still happen.
        boolean center = count == 1 || multiShot.includeCenterProjectile();
        int around = center ? count - 1 : count;
        for (int index = 0; index < count; index++) {
            float pitchOffset = 0.0F;
            float yawOffset = 0.0F;
            if (!center || index > 0) {
                double angle = 2.0D * Math.PI * (center ? index - 1 : index) / around;
                yawOffset = (float) (Math.cos(angle) * multiShot.horizontalSpreadDegrees());
                pitchOffset = (float) (Math.sin(angle) * multiShot.verticalSpreadDegrees());
            }
            EventGunProjectileEntity projectile = new EventGunProjectileEntity(world, player);
            projectile.method_16940(new class_1799(visualItem));
            projectile.configure(weapon.itemId(), settings);
            // After the ring offset, settings.divergence is passed on as well, adding its own
            // scatter to each projectile.
            projectile.method_24919(player, pitch + pitchOffset, yaw + yawOffset, 0.0F, settings.speed(), settings.divergence());
            world.method_8649(projectile);
        }

        EventGunsConfig.FeedbackSettings feedback = weapon.feedback();
        playSound(world, feedback.shootSound(), player.method_19538(), feedback.shootVolume(), feedback.shootPitch());
        EventGunsConfig.RecoilSettings recoil = weapon.recoil();
        // The push runs opposite the look vector, scaled by backwardStrength in each axis.
        if (recoil.enabled() && recoil.backwardStrength() > 0.0F) {
            class_243 look = player.method_5720();
            player.method_5762(
                    -look.field_1352 * recoil.backwardStrength(),
                    -look.field_1351 * recoil.backwardStrength(),
                    -look.field_1350 * recoil.backwardStrength()
            );
            player.field_6037 = true;
        }
    }

    /**
     * The fired weapon always gets its own cooldown; the collective lock reaches every other
     * configured weapon that is affected, and only extends a running lock when the config refreshes
     * it on every shot.
     */
    private static void applyCooldowns(EventGunsConfig.Values values, class_3222 player, class_1792 item, EventGunsConfig.WeaponProfile weapon) {
        // The fired weapon's cooldown is set whether or not the collective lock applies.
        EventGunReloadService.setCooldownAtLeast(player, item, weapon.cooldownTicks());
        EventGunsConfig.CollectiveCooldown collective = values.collectiveCooldown();
        if (!collective.enabled() || !weapon.affectedByCollectiveCooldown()
                || (player.method_7337() && collective.creativeBypass())) {
            return;
        }
        // A per-weapon override replaces the collective ticks; null falls back to
        // collective.ticks(), and zero or less sets no lock at all.
        int ticks = weapon.otherWeaponsCooldownTicks() != null ? weapon.otherWeaponsCooldownTicks() : collective.ticks();
        if (ticks <= 0) {
            return;
        }
        for (EventGunsConfig.WeaponProfile other : values.weapons().values()) {
            if (other.itemId().equals(weapon.itemId()) || !other.affectedByCollectiveCooldown()) {
                continue;
            }
            class_7923.field_41178.method_17966(other.itemId()).ifPresent(otherItem -> {
                // Without refresh, a weapon whose cooldown is already running is left as it is.
                if (collective.refreshOnEverySuccessfulShot() || !player.method_7357().method_7904(otherItem)) {
                    EventGunReloadService.setCooldownAtLeast(player, otherItem, ticks);
                }
            });
        }
    }

    /**
     * A disabled weapon counts as not right-fire.
     */
    public static boolean usesRightFire(class_1799 stack) {
        EventGunsConfig.WeaponProfile weapon = profile(stack);
        return weapon != null && weapon.enabled() && weapon.fireButton() == EventGunsConfig.FireButton.RIGHT;
    }

    public static boolean closesScopeAfterShot(class_1799 stack) {
        EventGunsConfig.WeaponProfile weapon = profile(stack);
        return weapon != null && weapon.scope().enabled() && weapon.scope().closeAfterShot();
    }

    private static EventGunsConfig.WeaponProfile profile(class_1799 stack) {
        return EventGunsConfig.get().weapon(class_7923.field_41178.method_10221(stack.method_7909())).orElse(null);
    }

    /**
     * A projectile without a weapon id, or whose id is no longer configured, gets null, and each
     * callback then does nothing.
     */
    private static EventGunsConfig.WeaponProfile profile(EventGunProjectileEntity projectile) {
        return projectile.getWeaponId() == null ? null : EventGunsConfig.get().weapon(projectile.getWeaponId()).orElse(null);
    }

    public static void spawnTrail(EventGunProjectileEntity projectile) {
        EventGunsConfig.WeaponProfile weapon = profile(projectile);
        if (weapon != null) {
            spawnParticles(projectile.method_37908(), weapon.feedback().trailParticle(), projectile.method_19538(), 1, 0.0D);
        }
    }

    public static void handleEntityImpact(EventGunProjectileEntity projectile, class_1297 target, class_243 impactPos) {
        EventGunsConfig.WeaponProfile weapon = profile(projectile);
        // Only class_1309 targets are affected; other entities are left untouched.
        if (weapon == null || !(target instanceof class_1309 living)) {
            return;
        }
        class_1297 owner = projectile.method_24921();
        if (!canHit(weapon, owner, living)) {
            return;
        }

        EventGunsConfig.ImpactSettings impact = weapon.impact();
        if (impact.type() == EventGunsConfig.ImpactType.DAMAGE) {
            EventGunsConfig.DamageFalloffSettings falloff = weapon.damageFalloff();
            // The damage multipliers stack: amount 10 at falloff 0.8 gives 8, a headshot
            // multiplier of 1.5 makes 12, and goggles with reduction 0.25 leave 9.
            float damage = impact.amount() * DamageFalloffCalculator.calculate(
                    projectile.getDistanceFromOrigin(),
                    projectile.getConfiguredMaxDistance(),
                    falloff.enabled(),
                    falloff.fullDamageDistance(),
                    falloff.minimumDamageMultiplier()
            );
            // With the target's eyes at y 65.62, hits at y 65.37 and above count as headshots.
            if (weapon.headshot().enabled() && impactPos.field_1351 >= living.method_23320() - HEADSHOT_BELOW_EYES) {
                damage *= weapon.headshot().damageMultiplier();
            }
            EventGunsConfig.GogglesSettings goggles = EventGunsConfig.get().goggles();
            if (goggles.enabled()) {
                class_1799 head = living.method_6118(class_1304.field_6169);
                // Goggles are looked up by the registry id of whatever the target wears in the
                // field_6169 slot.
                damage *= 1.0F - goggles.reduction(class_7923.field_41178.method_10221(head.method_7909()));
            }
            living.method_5643(projectile.method_48923().method_48811(projectile, owner), damage);
        } else if (impact.type() == EventGunsConfig.ImpactType.HEAL) {
            // HEAL restores impact.amount() with no falloff, headshot or goggles.
            living.method_6025(impact.amount());
        }
        // Effects apply after any impact type once canHit passes; disabled entries and ids missing
        // from the registry are skipped.
        for (EventGunsConfig.EffectSettings effect : impact.effects()) {
            if (!effect.enabled()) {
                continue;
            }
            class_7923.field_41174.method_55841(effect.id()).ifPresent(entry -> living.method_6092(new class_1293(
                    entry, effect.durationTicks(), effect.amplifier(), effect.ambient(), effect.showParticles(), effect.showIcon())));
        }
    }

    /**
     * The owner counts only through targets.self; anyone else through players or nonPlayers. With
     * teams on, allies share a team and a target without a team is never an ally.
     */
    private static boolean canHit(EventGunsConfig.WeaponProfile weapon, class_1297 owner, class_1309 target) {
        EventGunsConfig.TargetSettings targets = weapon.targets();
        boolean allowed = target == owner
                ? targets.self()
                : target instanceof class_1657 ? targets.players() : targets.nonPlayers();
        if (!allowed || !targets.matches(target)) {
            return false;
        }
        EventGunsConfig.TeamsSettings teams = EventGunsConfig.get().teams();
        if (!teams.enabled()) {
            return true;
        }
        List<String> ownerTeams = owner != null ? teams.matchingTeams(owner) : List.of();
        // A shared team makes the target an ally; an owner of null has no teams, so nothing is its
        // ally.
        boolean ally = teams.matchingTeams(target).stream().anyMatch(ownerTeams::contains);
        return switch (weapon.teamTarget()) {
            case ALLY -> ally;
            case ENEMY -> !ally;
            // Under ANY, enemies are always hit; allies are hit only by non-damage weapons or when
            // friendly fire is on.
            case ANY -> !ally || weapon.impact().type() != EventGunsConfig.ImpactType.DAMAGE || teams.friendlyFire();
        };
    }

    public static void handleCollisionFeedback(EventGunProjectileEntity projectile) {
        EventGunsConfig.WeaponProfile weapon = profile(projectile);
        if (weapon == null) {
            return;
        }
        EventGunsConfig.FeedbackSettings feedback = weapon.feedback();
        playSound(projectile.method_37908(), feedback.impactSound(), projectile.method_19538(), feedback.impactVolume(), feedback.impactPitch());
        // Eight particles spread by 0.15 in each axis, against one unspread particle per trail
        // call.
        spawnParticles(projectile.method_37908(), feedback.impactParticle(), projectile.method_19538(), 8, 0.15D);
    }

    /**
     * A sound missing from the registry is still played by id, as a resource pack may define it.
     */
    private static void playSound(class_1937 world, class_2960 id, class_243 pos, float volume, float pitch) {
        // A null id plays no sound.
        if (id == null) {
            return;
        }
        class_3414 sound = class_7923.field_41172.method_17966(id).orElseGet(() -> class_3414.method_47908(id));
        world.method_43128(null, pos.field_1352, pos.field_1351, pos.field_1350, sound, class_3419.field_15248, volume, pitch);
    }

    private static void spawnParticles(class_1937 world, class_2960 id, class_243 pos, int count, double spread) {
        // Particles spawn only in a class_3218 world, and only when the id's registry entry is a
        // class_2394; otherwise nothing spawns.
        if (id == null || !(world instanceof class_3218 serverWorld)) {
            return;
        }
        if (class_7923.field_41180.method_17966(id).orElse(null) instanceof class_2394 particle) {
            serverWorld.method_14199(particle, pos.field_1352, pos.field_1351, pos.field_1350, count, spread, spread, spread, 0.0D);
        }
    }

    /**
     * Returning false cancels the death; the player is left alive with the configured health and
     * the configured commands run as that player.
     */
    private static boolean allowDeath(class_1309 entity, class_1282 source, float amount) {
        // Death goes ahead unless interception is enabled, the dying entity is a class_3222, the
        // source's method_5526 entity is an event gun projectile and its weapon sets
        // preventPlayerDeath.
        EventGunsConfig.DeathInterception death = EventGunsConfig.get().deathInterception();
        if (!death.enabled() || !(entity instanceof class_3222 player)
                || !(source.method_5526() instanceof EventGunProjectileEntity projectile)) {
            return true;
        }
        EventGunsConfig.WeaponProfile weapon = profile(projectile);
        if (weapon == null || !weapon.preventPlayerDeath()) {
            return true;
        }
        // Health is capped by player.method_6063(): a configured 10 with a cap of 20 gives 10.
        player.method_6033(Math.min(death.healthAfterCancel(), player.method_6063()));
        if (death.clearFire()) {
            player.method_5646();
        }
        if (death.clearStatusEffects()) {
            player.method_6012();
        }
        if (death.resetFallDistance()) {
            player.field_6017 = 0.0F;
        }
        // field_6008 is set to the configured invulnerabilityTicks whatever it held before.
        player.field_6008 = death.invulnerabilityTicks();
        for (String command : death.commands()) {
            try {
                // Each command runs from the player's command source raised to permission level 4;
                // a failing command is logged and the rest still run.
                player.field_13995.method_3734().method_44252(player.method_5671().method_9206(4).method_9217(), command);
            } catch (Throwable throwable) {
                CydaToMod.LOGGER.error("Falha ao executar comando de morte EventGuns: {}", command, throwable);
            }
        }
        if (EventGunsConfig.get().debugEnabled()) {
            CydaToMod.LOGGER.info("EventGuns: morte de {} cancelada por {}.", player.method_5477().getString(), weapon.itemId());
        }
        return false;
    }
}
