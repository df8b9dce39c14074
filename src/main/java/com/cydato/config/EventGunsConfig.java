/*
 * Loads, migrates and validates the JSON settings for event guns, tanks, teams, goggles, death
 * interception and the shared cooldown, and publishes them as one immutable Values snapshot. Gson
 * reads the file into the mutable Raw* classes, a chain of migrateToVersionN steps upgrades old
 * files in place on disk, and sanitize turns the raw tree into records, checking ranges and
 * filling defaults. Per-weapon and per-tank errors keep the previous profile for that id, while
 * other errors keep the whole previous snapshot. Callers read the snapshot through get; load or
 * reload swaps it, and setDebugEnabled swaps it only in memory.
 */
package com.cydato.config;

import com.cydato.CydaToMod;
import com.cydato.CydaToSafety;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2105;
import net.minecraft.class_2394;
import net.minecraft.class_2396;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2522;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class EventGunsConfig {
    /**
     * Upper bound that sanitize enforces on every tank capacity (range 1 to 10000); public so
     * other code can use the same limit.
     */
    public static final int MAX_TANK_CAPACITY = 10000;

    /**
     * serializeNulls makes every rewritten migration file keep unset fields as explicit nulls
     * rather than dropping them, and pretty printing keeps the file readable for hand edits.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("cydato-event-guns.json");
    /**
     * Declaration order matters: DEFAULT_RAW must exist before DEFAULTS is built, because sanitize
     * reaches sanitizeHeadshot, which reads DEFAULT_RAW. An IllegalStateException from
     * createDefaults stops the class from initializing.
     */
    private static final RawConfig DEFAULT_RAW = createDefaults();
    /**
     * Sanitized against emptyValues (no fallback), so any section the bundled JSON leaves out
     * takes the numbers hard-coded in emptyValues.
     */
    private static final Values DEFAULTS = sanitize(DEFAULT_RAW, null);
    /**
     * Every Values is immutable and is replaced whole, so volatile is enough for readers calling
     * get to see a complete snapshot.
     */
    private static volatile Values current = DEFAULTS;

    private EventGunsConfig() {
    }

    /**
     * load and reload share one code path; the flag only changes the word used in the summary log
     * line.
     */
    public static Values load() {
        return loadInternal(true);
    }

    public static Values reload() {
        return loadInternal(false);
    }

    public static Values get() {
        return current;
    }

    /**
     * Changes the in-memory snapshot only and never writes the file. Because sanitize keeps the
     * fallback's debug flag when the file has no debugEnabled field, the toggle survives a reload
     * only when the file omits that field.
     */
    public static Values setDebugEnabled(boolean enabled) {
        current = current.withDebugEnabled(enabled);
        return current;
    }

    public static Values toggleDebugEnabled() {
        return setDebugEnabled(!current.debugEnabled());
    }

    /**
     * Reads the file, runs every pending migration step, sanitizes against the previous snapshot
     * and logs reference problems. On an IO, parse or argument error the previous snapshot stays
     * in force.
     */
    private static Values loadInternal(boolean firstLoad) {
        // The snapshot that sanitize merges into and that any failure restores; current is only
        // null before static initialization ends.
        Values fallback = current != null ? current : DEFAULTS;
        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            // A missing file is recreated from DEFAULT_RAW, and the prebuilt DEFAULTS is used
            // directly with no further parsing.
            if (Files.notExists(CONFIG_PATH)) {
                writeDefaults();
                current = DEFAULTS;
                CydaToMod.LOGGER.info("EventGuns config criada em {}.", CONFIG_PATH);
                return current;
            }

            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                RawConfig raw = GSON.fromJson(reader, RawConfig.class);
                // Gson returns null for an empty or whitespace-only file; the load then returns
                // the previous snapshot without assigning current again.
                if (raw == null) {
                    CydaToMod.LOGGER.warn("EventGuns config vazia. Mantendo valores anteriores.");
                    return fallback;
                }
                // A null configVersion counts as the oldest format. Each step copies the file as
                // it stands before that step, so a version-1 file leaves .v1.bak with the
                // untouched original and .v2.bak with the output of the first step.
                if (raw.configVersion == null || raw.configVersion < 2) {
                    // REPLACE_EXISTING means each later migration overwrites an older backup that
                    // has the same suffix.
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v1.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion2(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v2; backup salvo em {}.", backup);
                }
                // The steps are independent ifs, so they chain. A file at version 5 runs the steps
                // for 6 through 13, leaves .v5.bak to .v12.bak and ends at 13. Each step writes
                // the file before the next one starts, so a failure partway leaves the file at the
                // last finished version and the next load resumes from there.
                if (raw.configVersion < 3) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v2.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion3(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v3; backup salvo em {}.", backup);
                }
                if (raw.configVersion < 4) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v3.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion4(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v4; backup salvo em {}.", backup);
                }
                if (raw.configVersion < 5) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v4.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion5(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v5; backup salvo em {}.", backup);
                }
                if (raw.configVersion < 6) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v5.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion6(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v6; backup salvo em {}.", backup);
                }
                if (raw.configVersion < 7) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v6.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion7(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v7; backup salvo em {}.", backup);
                }
                if (raw.configVersion < 8) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v7.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion8(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v8; backup salvo em {}.", backup);
                }
                if (raw.configVersion < 9) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v8.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion9(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v9; backup salvo em {}.", backup);
                }
                if (raw.configVersion < 10) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v9.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion10(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v10; backup salvo em {}.", backup);
                }
                if (raw.configVersion < 11) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v10.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion11(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v11; backup salvo em {}.", backup);
                }
                if (raw.configVersion < 12) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v11.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion12(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v12; backup salvo em {}.", backup);
                }
                if (raw.configVersion < 13) {
                    Path backup = CONFIG_PATH.resolveSibling(CONFIG_PATH.getFileName() + ".v12.bak");
                    Files.copy(CONFIG_PATH, backup, StandardCopyOption.REPLACE_EXISTING);
                    migrateToVersion13(raw);
                    try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                        GSON.toJson(raw, writer);
                    }
                    CydaToMod.LOGGER.info("EventGuns config migrada para v13; backup salvo em {}.", backup);
                }
                // Sanitizing happens only after every migration has run, so sanitize always sees
                // the newest layout. Reference validation runs after current has been set and only
                // logs.
                current = sanitize(raw, fallback);
                validateReferences(current);
                CydaToMod.LOGGER.info(
                        "EventGuns config {}: weapons={}, tanks={}, worlds={}, deathInterception={}, collectiveCooldown={}, debug={}",
                        firstLoad ? "carregada" : "recarregada",
                        current.weapons().size(),
                        current.tanks().size(),
                        current.worldWhitelist().size(),
                        current.deathInterception().enabled(),
                        current.collectiveCooldown().enabled(),
                        current.debugEnabled()
                );
                return current;
            }
        } catch (IOException | JsonParseException | IllegalArgumentException exception) {
            current = fallback;
            CydaToMod.LOGGER.error("Falha ao ler EventGuns config em {}. Mantendo valores anteriores.", CONFIG_PATH, exception);
            return current;
        }
    }

    /**
     * Writes the raw defaults exactly as read from the bundled resource, so the new file holds
     * every field the resource defines.
     */
    private static void writeDefaults() throws IOException {
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            GSON.toJson(DEFAULT_RAW, writer);
        }
    }

    /**
     * Looks up each referenced item id in class_7923.field_41178 and each effect id in
     * class_7923.field_41174, and treats an empty Optional as a missing reference. Nothing is
     * removed from the snapshot.
     */
    private static void validateReferences(Values values) {
        // Broken references are only logged as warnings.
        Set<String> warnings = new LinkedHashSet<>();
        for (TankProfile tank : values.tanks().values()) {
            if (class_7923.field_41178.method_17966(tank.itemId()).isEmpty()) {
                warnings.add("item de tanque inexistente: " + tank.itemId());
            }
        }
        for (WeaponProfile weapon : values.weapons().values()) {
            if (class_7923.field_41178.method_17966(weapon.itemId()).isEmpty()) {
                warnings.add("item de arma inexistente: " + weapon.itemId());
            }
            if (class_7923.field_41178.method_17966(weapon.projectile().visualItem()).isEmpty()) {
                warnings.add("item visual inexistente: " + weapon.projectile().visualItem());
            }
            for (class_2960 id : weapon.ammo().itemIds()) {
                if (class_7923.field_41178.method_17966(id).isEmpty()) warnings.add("item de municao inexistente: " + id);
            }
            for (class_2960 id : weapon.ammo().tankIds()) {
                if (class_7923.field_41178.method_17966(id).isEmpty()) warnings.add("item de tanque aceito inexistente: " + id);
            }
            for (EffectSettings effect : weapon.impact().effects()) {
                if (class_7923.field_41174.method_55841(effect.id()).isEmpty()) {
                    warnings.add("efeito inexistente: " + effect.id());
                }
            }
            validateSound(weapon.feedback().shootSound(), warnings);
            validateSound(weapon.feedback().impactSound(), warnings);
            validateSound(weapon.feedback().reload().sound(), warnings);
            validateParticle(weapon.feedback().trailParticle(), warnings);
            validateParticle(weapon.feedback().impactParticle(), warnings);
            // Team names are checked against the sanitized definitions in the same snapshot, after
            // normalizeTeamId has lowercased both sides.
            for (String team : weapon.allowedTeams()) {
                if (!values.teams().definitions().containsKey(team)) {
                    warnings.add("time inexistente em " + weapon.itemId() + ": " + team);
                }
            }
        }
        for (class_2960 itemId : values.goggles().items().keySet()) {
            if (class_7923.field_41178.method_17966(itemId).isEmpty()) {
                warnings.add("item de oculos inexistente: " + itemId);
            }
        }
        for (String warning : warnings) {
            CydaToMod.LOGGER.warn("Referencia EventGuns invalida: {}", warning);
        }
    }

    /**
     * A null id means the sound is turned off (for example a blank impactSound), so it produces no
     * warning.
     */
    private static void validateSound(class_2960 id, Set<String> warnings) {
        if (id != null && class_7923.field_41172.method_17966(id).isEmpty()) {
            warnings.add("som inexistente: " + id);
        }
    }

    private static void validateParticle(class_2960 id, Set<String> warnings) {
        // A null particle id means no particle is configured and needs no warning.
        if (id == null) return;
        // Both an unknown id and a type that is not a class_2394 lead to the same warning, as the
        // message says.
        class_2396<?> type = class_7923.field_41180.method_17966(id).orElse(null);
        if (!(type instanceof class_2394)) {
            warnings.add("particula inexistente ou parametrizada: " + id);
        }
    }

    /**
     * Builds a Values from the raw tree. A section that is null in the file inherits the matching
     * part of base, which is the previous snapshot or emptyValues. A section that is present is
     * rebuilt from scratch.
     */
    private static Values sanitize(RawConfig raw, Values fallback) {
        Values base = fallback != null ? fallback : emptyValues();
        // A missing debugEnabled field keeps the base flag, which is how an in-memory toggle can
        // survive a reload.
        boolean debug = raw.debugEnabled != null ? raw.debugEnabled : base.debugEnabled();

        List<String> worldEntries = new ArrayList<>();
        Set<class_2960> worldIds = new LinkedHashSet<>();
        // A present list replaces the whole whitelist: invalid ids are skipped with a warning,
        // duplicates are dropped through the set, and entries are stored in the canonical toString
        // form. A present but empty list gives an empty set, which allowsWorld treats as every
        // world.
        if (raw.worldWhitelist != null) {
            for (String entry : raw.worldWhitelist) {
                class_2960 id = parseIdentifier(entry, "worldWhitelist");
                if (id != null && worldIds.add(id)) {
                    worldEntries.add(id.toString());
                }
            }
        } else {
            worldEntries.addAll(base.worldWhitelist());
            worldIds.addAll(base.worldWhitelistIds());
        }

        Map<class_2960, TankProfile> tanks = new LinkedHashMap<>();
        // A present tanks map replaces base entirely, so a tank that exists only in the previous
        // snapshot disappears once the file has a tanks map without it.
        if (raw.tanks != null) {
            for (Map.Entry<String, RawTank> entry : raw.tanks.entrySet()) {
                class_2960 itemId = parseIdentifier(entry.getKey(), "tank id");
                if (itemId == null || entry.getValue() == null) continue;
                try {
                    RawTank value = entry.getValue();
                    // Capacity has no default: a missing value throws, and keepPreviousTank then
                    // decides whether the old profile survives.
                    int capacity = requireRange(value.capacity, 1, MAX_TANK_CAPACITY, "tank capacity");
                    // A missing reload block falls back to a RawTankReload whose field
                    // initializers give false, 9 and 100. An explicit null for a single field is
                    // covered by the inline defaults that follow.
                    RawTankReload reload = value.reload != null ? value.reload : new RawTankReload();
                    TankReloadSettings reloadSettings = new TankReloadSettings(
                            Boolean.TRUE.equals(reload.infinite),
                            requireRange(reload.maxReloads != null ? reload.maxReloads : 9, 0, 1_000_000, "tank.reload.maxReloads"),
                            requireRange(reload.unequippedReloadTicks != null ? reload.unequippedReloadTicks : 100,
                                    1, 72_000, "tank.reload.unequippedReloadTicks")
                    );
                    // With no color in the file the bar uses the built-in RGB default; a malformed
                    // color throws and rejects only this tank.
                    int barColor = parseColor(value.barColor, 0x48C9FF);
                    tanks.put(itemId, new TankProfile(itemId, capacity, reloadSettings, barColor));
                } catch (RuntimeException exception) {
                    keepPreviousTank(base, tanks, itemId, exception);
                }
            }
        } else {
            tanks.putAll(base.tanks());
        }

        Map<class_2960, WeaponProfile> weapons = new LinkedHashMap<>();
        // Mirrors the tank loop: a weapon that fails sanitizeWeapon keeps its previous profile
        // when there is one, or is dropped with a warning when there is none.
        if (raw.weapons != null) {
            for (Map.Entry<String, RawWeapon> entry : raw.weapons.entrySet()) {
                class_2960 itemId = parseIdentifier(entry.getKey(), "weapon id");
                if (itemId == null || entry.getValue() == null) continue;
                try {
                    weapons.put(itemId, sanitizeWeapon(itemId, entry.getValue()));
                } catch (RuntimeException exception) {
                    WeaponProfile previous = base.weapons().get(itemId);
                    if (previous != null) {
                        weapons.put(itemId, previous);
                    }
                    CydaToMod.LOGGER.warn("Perfil EventGuns invalido para {}. {}", itemId,
                            previous != null ? "Mantendo perfil anterior." : "Ignorando perfil.", exception);
                }
            }
        } else {
            weapons.putAll(base.weapons());
        }

        // These four helpers return the fallback section unchanged when the raw section is null;
        // their range errors are not caught here and reach loadInternal's catch.
        DeathInterception death = sanitizeDeath(raw.deathInterception, base.deathInterception());
        CollectiveCooldown collective = sanitizeCollective(raw.collectiveCooldown, base.collectiveCooldown());
        TeamsSettings teams = sanitizeTeams(raw.teams, base.teams());
        GogglesSettings goggles = sanitizeGoggles(raw.goggles, base.goggles());
        return new Values(debug, worldEntries, worldIds, weapons, tanks, teams, goggles, death, collective);
    }

    /**
     * Turns one raw weapon into a WeaponProfile. Fields that are null get defaults, and any
     * IllegalArgumentException, except the ones from the recoil and reload-sound blocks that are
     * handled locally, rejects the whole weapon so sanitize can restore the previous profile.
     */
    private static WeaponProfile sanitizeWeapon(class_2960 itemId, RawWeapon raw) {
        // Weapons are enabled unless the file says false explicitly.
        boolean enabled = raw.enabled == null || raw.enabled;
        FireButton fireButton = parseEnum(FireButton.class, raw.fireButton, defaultFireButton(itemId));
        FireMode fireMode = parseEnum(FireMode.class, raw.fireMode, FireMode.SEMI_AUTO);
        // cooldownTicks has no default, so a weapon without it is rejected.
        int cooldown = requireRange(raw.cooldownTicks, 1, 72_000, "cooldownTicks");

        // A missing projectile block uses the defaults speed 1.5, divergence 1, gravity 0.03 and
        // range 24. An unparseable visualItem falls back to the default item and does not throw.
        RawProjectile projectileRaw = raw.projectile != null ? raw.projectile : new RawProjectile();
        ProjectileSettings projectile = new ProjectileSettings(
                requirePositive(projectileRaw.speed, 1.5f, "projectile.speed"),
                requireNonNegative(projectileRaw.divergence, 1.0f, "projectile.divergence"),
                requireNonNegative(projectileRaw.gravity, 0.03D, "projectile.gravity"),
                requirePositive(projectileRaw.maxDistance, 24.0D, "projectile.maxDistance"),
                parseIdentifierOrDefault(projectileRaw.visualItem, class_2960.method_60655("minecraft", "blue_dye"), "visualItem")
        );

        // consumePerShot must lie between 1 and 10000. An absent field keeps the class initializer
        // value 1, but an explicit JSON null reaches requireRange and rejects the weapon.
        RawAmmo ammoRaw = raw.ammo != null ? raw.ammo : new RawAmmo();
        AmmoSettings ammo = new AmmoSettings(
                parseEnum(AmmoMode.class, ammoRaw.mode, AmmoMode.UNLIMITED),
                parseEnum(AmmoSource.class, ammoRaw.source, AmmoSource.OFFHAND),
                parseIdentifiers(ammoRaw.itemIds, "ammo.itemIds"),
                parseIdentifiers(ammoRaw.tankIds, "ammo.tankIds"),
                requireRange(ammoRaw.consumePerShot, 1, 10_000, "ammo.consumePerShot"),
                ammoRaw.creativeBypass == null || ammoRaw.creativeBypass
        );

        RawTargets targetsRaw = raw.targets != null ? raw.targets : new RawTargets();
        // NBT checking is off unless it is set to true; players and non-players are targeted by
        // default, and the shooter is not.
        boolean checkNbt = targetsRaw.checkTargetNbt != null && targetsRaw.checkTargetNbt;
        // Invalid SNBT entries are logged and dropped rather than rejecting the weapon.
        List<NbtRule> nbtRules = parseNbtRules(targetsRaw.targetNbtWhitelist);
        TargetSettings targets = new TargetSettings(
                targetsRaw.players == null || targetsRaw.players,
                targetsRaw.nonPlayers == null || targetsRaw.nonPlayers,
                targetsRaw.self != null && targetsRaw.self,
                checkNbt,
                nbtRules
        );

        RawImpact impactRaw = raw.impact != null ? raw.impact : new RawImpact();
        ImpactType impactType = parseEnum(ImpactType.class, impactRaw.type, ImpactType.DAMAGE);
        float amount = requireNonNegative(impactRaw.amount, 0f, "impact.amount");
        // parseEffects throws on an out-of-range duration or amplifier, and that rejects the
        // weapon.
        List<EffectSettings> effects = parseEffects(impactRaw.effects);
        ImpactSettings impact = new ImpactSettings(impactType, amount, effects);

        RawDamageFalloff falloffRaw = raw.damageFalloff != null ? raw.damageFalloff : new RawDamageFalloff();
        // When enabled is not set, falloff follows the impact type: on for DAMAGE, off for HEAL
        // and EFFECTS.
        boolean falloffEnabled = falloffRaw.enabled != null ? falloffRaw.enabled : impactType == ImpactType.DAMAGE;
        float fullDamageDistance = requireNonNegative(falloffRaw.fullDamageDistance, 1f, "damageFalloff.fullDamageDistance");
        float minimumDamageMultiplier = requireRange(falloffRaw.minimumDamageMultiplier, 0f, 1f, 0.5f, "damageFalloff.minimumDamageMultiplier");
        // Only checked when falloff is on. With the default range of 24, a fullDamageDistance of 1
        // passes, while 24 or 30 rejects the weapon because no distance band would be left for the
        // damage to fall off.
        if (falloffEnabled && fullDamageDistance >= projectile.maxDistance()) {
            throw new IllegalArgumentException("damageFalloff.fullDamageDistance must be smaller than projectile.maxDistance");
        }
        DamageFalloffSettings damageFalloff =
                new DamageFalloffSettings(falloffEnabled, fullDamageDistance, minimumDamageMultiplier);

        RawFeedback feedbackRaw = raw.feedback != null ? raw.feedback : new RawFeedback();
        // shootSound falls back to a fixed sound when it is missing or invalid. impactSound and
        // the two particles are optional, so blank turns them off, while an unparseable value is
        // logged and also becomes null.
        FeedbackSettings feedback = new FeedbackSettings(
                parseIdentifierOrDefault(feedbackRaw.shootSound, class_2960.method_60655("minecraft", "entity.snowball.throw"), "shootSound"),
                requireNonNegative(feedbackRaw.shootVolume, 0.5f, "shootVolume"),
                requirePositive(feedbackRaw.shootPitch, 1f, "shootPitch"),
                parseOptionalIdentifier(feedbackRaw.impactSound, "impactSound"),
                requireNonNegative(feedbackRaw.impactVolume, 0.6f, "impactVolume"),
                requirePositive(feedbackRaw.impactPitch, 1f, "impactPitch"),
                parseOptionalIdentifier(feedbackRaw.trailParticle, "trailParticle"),
                parseOptionalIdentifier(feedbackRaw.impactParticle, "impactParticle"),
                sanitizeReloadSound(itemId, feedbackRaw)
        );

        RawScope scopeRaw = raw.scope != null ? raw.scope : new RawScope();
        // The scope is on by default only for weapon ids 05 and 06; every other weapon needs
        // scope.enabled set to true.
        boolean defaultScopeEnabled = itemId.toString().equals(weaponId(5)) || itemId.toString().equals(weaponId(6));
        // The multiplier must be greater than 0 and at most 1, so 0.1 (the default) passes and 1.5
        // rejects the weapon.
        float zoomMultiplier = requirePositive(scopeRaw.zoomMultiplier, 0.1f, "scope.zoomMultiplier");
        if (zoomMultiplier > 1f) {
            throw new IllegalArgumentException("scope.zoomMultiplier must be <= 1");
        }
        ScopeSettings scope = new ScopeSettings(
                scopeRaw.enabled != null ? scopeRaw.enabled : defaultScopeEnabled,
                zoomMultiplier,
                scopeRaw.showOverlay == null || scopeRaw.showOverlay,
                scopeRaw.hideHeldItem == null || scopeRaw.hideHeldItem,
                scopeRaw.playSounds == null || scopeRaw.playSounds,
                scopeRaw.closeAfterShot == null || scopeRaw.closeAfterShot
        );

        // The projectile count defaults to 1 and is capped at 64; each spread angle is limited to
        // the range 0 to 90 degrees and defaults to 0.
        RawMultiShot multiRaw = raw.multiShot != null ? raw.multiShot : new RawMultiShot();
        MultiShotSettings multiShot = new MultiShotSettings(
                multiRaw.projectileCount != null ? requireRange(multiRaw.projectileCount, 1, 64, "multiShot.projectileCount") : 1,
                requireRange(multiRaw.horizontalSpreadDegrees, 0f, 90f, 0f, "multiShot.horizontalSpreadDegrees"),
                requireRange(multiRaw.verticalSpreadDegrees, 0f, 90f, 0f, "multiShot.verticalSpreadDegrees"),
                multiRaw.includeCenterProjectile == null || multiRaw.includeCenterProjectile
        );

        // A bad recoil block is isolated: it logs a warning and swaps in disabledRecoil, while the
        // rest of the weapon profile is kept.
        RecoilSettings recoil;
        try {
            recoil = sanitizeRecoil(raw.recoil);
        } catch (IllegalArgumentException exception) {
            CydaToMod.LOGGER.warn("Recoil invalido para {} ({}). Desativando somente o recoil; o perfil da arma sera mantido.", itemId, exception.getMessage());
            recoil = disabledRecoil();
        }
        // Unlike recoil, an out-of-range headshot multiplier propagates and rejects the weapon.
        HeadshotSettings headshot = sanitizeHeadshot(itemId, raw.headshot);
        RawDisplay displayRaw = raw.display != null ? raw.display : new RawDisplay();
        // Each bar count must be in the range 0 to 5 and is 0 when missing; the labels fall back
        // to fixed texts when they are blank.
        DisplaySettings display = new DisplaySettings(
                sanitizeLabel(displayRaw.weaponClass, "Arma"),
                sanitizeLabel(displayRaw.teamLabel, "Ambos"),
                displayRaw.damageBars != null ? requireRange(displayRaw.damageBars, 0, 5, "display.damageBars") : 0,
                displayRaw.fireRateBars != null ? requireRange(displayRaw.fireRateBars, 0, 5, "display.fireRateBars") : 0,
                displayRaw.rangeBars != null ? requireRange(displayRaw.rangeBars, 0, 5, "display.rangeBars") : 0,
                displayRaw.accuracyBars != null ? requireRange(displayRaw.accuracyBars, 0, 5, "display.accuracyBars") : 0
        );
        // The placeholder falls back to the display weapon class, so it is never blank here; it
        // must be one line of at most 64 characters.
        String idPlaceholder = sanitizeWeaponPlaceholder(raw.id_placeholder, display.weaponClass(), itemId);
        List<String> allowedTeams = sanitizeTeamIds(raw.allowedTeams);
        TeamTarget teamTarget = parseEnum(TeamTarget.class, raw.teamTarget, TeamTarget.ANY);
        // Null is kept as null in the profile, so it means the field is unset rather than zero.
        Integer otherCooldown = raw.otherWeaponsCooldownTicks;
        if (otherCooldown != null && otherCooldown < 0) {
            throw new IllegalArgumentException("otherWeaponsCooldownTicks must be >= 0");
        }

        boolean preventDeath = raw.preventPlayerDeath == null || raw.preventPlayerDeath;
        boolean affectedByCollectiveCooldown = raw.affectedByCollectiveCooldown == null || raw.affectedByCollectiveCooldown;
        // reloadTicks falls back to a value derived from the display weapon class, and the
        // explicit or derived value must be in the range 1 to 72000.
        return new WeaponProfile(itemId, idPlaceholder, enabled, fireButton, fireMode, cooldown,
                requireRange(raw.reloadTicks != null ? raw.reloadTicks : defaultReloadTicks(raw), 1, 72_000, "reloadTicks"),
                projectile, ammo, targets, impact, damageFalloff, feedback, scope, multiShot,
                recoil,
                headshot, display, allowedTeams, teamTarget, preventDeath, affectedByCollectiveCooldown,
                otherCooldown);
    }

    /**
     * A null teams section keeps the previous section whole. Otherwise each definition needs a
     * valid id and at least one command tag or parseable NBT rule, and the enabled, friendlyFire
     * and allowUnassignedPlayers flags that are absent are inherited one by one.
     */
    private static TeamsSettings sanitizeTeams(RawTeams raw, TeamsSettings fallback) {
        if (raw == null) return fallback;
        Map<String, TeamDefinition> definitions = new LinkedHashMap<>();
        if (raw.definitions != null) {
            for (Map.Entry<String, RawTeamDefinition> entry : raw.definitions.entrySet()) {
                // Ids are lowercased and restricted to the allowed characters, so a key " Red "
                // becomes "red" and a key containing a space is skipped.
                String id = normalizeTeamId(entry.getKey());
                if (id == null || entry.getValue() == null) continue;
                List<String> commandTags = sanitizeCommandTags(entry.getValue().commandTags);
                // A team needs at least one valid command tag or NBT rule.
                List<NbtRule> rules = parseNbtRules(entry.getValue().playerNbt);
                if (commandTags.isEmpty() && rules.isEmpty()) {
                    CydaToMod.LOGGER.warn("Time EventGuns {} sem commandTags ou regras NBT validas; ignorando.", id);
                    continue;
                }
                definitions.put(id, new TeamDefinition(id, commandTags, rules));
            }
        }
        // When every definition is invalid or the map is empty, the previous definitions stay, so
        // the file cannot clear all teams at once.
        if (definitions.isEmpty()) definitions.putAll(fallback.definitions());
        return new TeamsSettings(
                raw.enabled != null ? raw.enabled : fallback.enabled(),
                raw.friendlyFire != null ? raw.friendlyFire : fallback.friendlyFire(),
                raw.allowUnassignedPlayers != null ? raw.allowUnassignedPlayers : fallback.allowUnassignedPlayers(),
                definitions
        );
    }

    /**
     * A null goggles section keeps the previous one. Tiers are parsed first because every item
     * must point to a tier that exists after parsing.
     */
    private static GogglesSettings sanitizeGoggles(RawGoggles raw, GogglesSettings fallback) {
        if (raw == null) return fallback;
        Map<Integer, Float> tiers = new LinkedHashMap<>();
        if (raw.tiers != null) {
            for (Map.Entry<String, Float> entry : raw.tiers.entrySet()) {
                try {
                    // JSON object keys are strings, so the tier number is parsed here; a key like
                    // "abc" throws NumberFormatException, which is caught and logged below.
                    int tier = Integer.parseInt(entry.getKey());
                    if (tier < 1 || tier > 100) {
                        throw new IllegalArgumentException("tier must be between 1 and 100");
                    }
                    // A tier's value must be in the range 0 to 1; a null value takes 0.
                    tiers.put(tier, requireRange(entry.getValue(), 0f, 1f, 0f, "goggles.tiers." + tier));
                } catch (RuntimeException exception) {
                    CydaToMod.LOGGER.warn("Tier de oculos EventGuns invalido: {}", entry.getKey(), exception);
                }
            }
        }
        if (tiers.isEmpty()) tiers.putAll(fallback.tiers());

        Map<class_2960, Integer> items = new LinkedHashMap<>();
        if (raw.items != null) {
            for (Map.Entry<String, Integer> entry : raw.items.entrySet()) {
                class_2960 itemId = parseIdentifier(entry.getKey(), "goggles item");
                Integer tier = entry.getValue();
                // An item is dropped when its tier is missing from the parsed tiers. With tiers
                // {"1": 0.25}, an item mapped to 2 is dropped with a warning.
                if (itemId == null || tier == null || !tiers.containsKey(tier)) {
                    if (itemId != null) {
                        CydaToMod.LOGGER.warn("Oculos {} referencia tier inexistente: {}", itemId, tier);
                    }
                    continue;
                }
                items.put(itemId, tier);
            }
        }
        // As with tiers, an empty result inherits the previous items instead of disabling every
        // goggle item.
        if (items.isEmpty()) items.putAll(fallback.items());
        return new GogglesSettings(raw.enabled != null ? raw.enabled : fallback.enabled(), tiers, items);
    }

    /**
     * Each field that is absent is inherited from the fallback; present values are checked, with
     * health greater than 0 and invulnerability in the range 0 to 72000 ticks.
     */
    private static DeathInterception sanitizeDeath(RawDeath raw, DeathInterception fallback) {
        if (raw == null) return fallback;
        float health = requirePositive(raw.healthAfterCancel, fallback.healthAfterCancel(), "healthAfterCancel");
        int invulnerability = raw.invulnerabilityTicks != null
                ? requireRange(raw.invulnerabilityTicks, 0, 72_000, "invulnerabilityTicks")
                : fallback.invulnerabilityTicks();
        // A present list replaces the old commands after blank entries are dropped and the rest
        // are trimmed.
        List<String> commands = raw.commands != null ? sanitizeStrings(raw.commands) : fallback.commands();
        return new DeathInterception(raw.enabled != null ? raw.enabled : fallback.enabled(), health,
                raw.clearFire != null ? raw.clearFire : fallback.clearFire(),
                raw.clearStatusEffects != null ? raw.clearStatusEffects : fallback.clearStatusEffects(),
                raw.resetFallDistance != null ? raw.resetFallDistance : fallback.resetFallDistance(),
                invulnerability, commands);
    }

    /**
     * Fields that are absent inherit; ticks must be in the range 0 to 1728000.
     */
    private static CollectiveCooldown sanitizeCollective(RawCollective raw, CollectiveCooldown fallback) {
        if (raw == null) return fallback;
        return new CollectiveCooldown(
                raw.enabled != null ? raw.enabled : fallback.enabled(),
                raw.ticks != null ? requireRange(raw.ticks, 0, 1_728_000, "collectiveCooldown.ticks") : fallback.ticks(),
                raw.refreshOnEverySuccessfulShot != null ? raw.refreshOnEverySuccessfulShot : fallback.refreshOnEverySuccessfulShot(),
                raw.creativeBypass != null ? raw.creativeBypass : fallback.creativeBypass()
        );
    }

    /**
     * Entries that are null or have an unparseable id are skipped. A missing or out-of-range
     * duration (1 to 1728000) or amplifier (0 to 255) throws, which rejects the enclosing weapon.
     */
    private static List<EffectSettings> parseEffects(List<RawEffect> rawEffects) {
        if (rawEffects == null) return List.of();
        List<EffectSettings> effects = new ArrayList<>();
        for (RawEffect raw : rawEffects) {
            if (raw == null) continue;
            class_2960 id = parseIdentifier(raw.id, "effect id");
            if (id == null) continue;
            int duration = requireRange(raw.durationTicks, 1, 1_728_000, "effect.durationTicks");
            int amplifier = requireRange(raw.amplifier, 0, 255, "effect.amplifier");
            effects.add(new EffectSettings(
                    raw.enabled == null || raw.enabled,
                    id,
                    duration,
                    amplifier,
                    raw.ambient != null && raw.ambient,
                    raw.showParticles == null || raw.showParticles,
                    raw.showIcon == null || raw.showIcon
            ));
        }
        return List.copyOf(effects);
    }

    /**
     * Parses each non-blank trimmed entry with class_2522.method_10718. A CommandSyntaxException
     * logs the entry and drops it, so one bad rule never rejects the weapon or team.
     */
    private static List<NbtRule> parseNbtRules(List<String> entries) {
        if (entries == null) return List.of();
        List<NbtRule> rules = new ArrayList<>();
        for (String raw : entries) {
            if (raw == null || raw.isBlank()) continue;
            try {
                rules.add(new NbtRule(raw.trim(), class_2522.method_10718(raw.trim())));
            } catch (CommandSyntaxException exception) {
                CydaToMod.LOGGER.warn("SNBT EventGuns invalido: {}", raw, exception);
            }
        }
        return List.copyOf(rules);
    }

    /**
     * Invalid ids are skipped with a warning, and repeated ids keep only their first position.
     */
    private static List<class_2960> parseIdentifiers(List<String> entries, String label) {
        if (entries == null) return List.of();
        List<class_2960> result = new ArrayList<>();
        for (String entry : entries) {
            class_2960 id = parseIdentifier(entry, label);
            if (id != null && !result.contains(id)) result.add(id);
        }
        return List.copyOf(result);
    }

    /**
     * Drops null and blank strings and trims the rest; the order stays the same.
     */
    private static List<String> sanitizeStrings(List<String> entries) {
        if (entries == null) return List.of();
        List<String> result = new ArrayList<>();
        for (String entry : entries) {
            if (entry != null && !entry.isBlank()) result.add(entry.trim());
        }
        return List.copyOf(result);
    }

    /**
     * A blank value means off and returns null without a warning; an unparseable one is logged by
     * parseIdentifier and also returns null.
     */
    private static class_2960 parseOptionalIdentifier(String raw, String label) {
        return raw == null || raw.isBlank() ? null : parseIdentifier(raw, label);
    }

    /**
     * A blank or unparseable value falls back silently apart from parseIdentifier's own log line.
     */
    private static class_2960 parseIdentifierOrDefault(String raw, class_2960 fallback, String label) {
        class_2960 parsed = parseIdentifier(raw, label);
        return parsed != null ? parsed : fallback;
    }

    /**
     * Trims before parsing with class_2960.method_12829. A null result is logged with the label
     * and returned, and callers decide whether that means skip, off or default.
     */
    private static class_2960 parseIdentifier(String raw, String label) {
        if (raw == null || raw.isBlank()) return null;
        class_2960 id = class_2960.method_12829(raw.trim());
        if (id == null) {
            CydaToMod.LOGGER.warn("{} contem identificador invalido: {}", label, raw);
        }
        return id;
    }

    /**
     * Every '#' is removed and the rest is read as hex, then masked to 24 bits. "#48C9FF" gives
     * 0x48C9FF, "1048C9FF" becomes 0x48C9FF after the mask, and "FF48C9FF" overflows int, so it
     * throws.
     */
    private static int parseColor(String raw, int fallback) {
        if (raw == null || raw.isBlank()) return fallback;
        String value = raw.trim().replace("#", "");
        try {
            return Integer.parseInt(value, 16) & 0xFFFFFF;
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("invalid RGB color: " + raw, exception);
        }
    }

    /**
     * The integer form has no fallback: null means the value is required and throws, and bounds
     * are inclusive on both ends.
     */
    private static int requireRange(Integer value, int min, int max, String label) {
        if (value == null) throw new IllegalArgumentException(label + " is required");
        if (value < min || value > max) {
            throw new IllegalArgumentException(label + " must be between " + min + " and " + max);
        }
        return value;
    }

    /**
     * The float form replaces null with the fallback before checking, and it also rejects NaN and
     * infinities; the bounds are inclusive.
     */
    private static float requireRange(Float value, float min, float max, float fallback, String label) {
        float actual = value != null ? value : fallback;
        if (!Float.isFinite(actual) || actual < min || actual > max) {
            throw new IllegalArgumentException(label + " must be between " + min + " and " + max);
        }
        return actual;
    }

    /**
     * Returns the trimmed value, or the fallback when the value is null or blank.
     */
    private static String sanitizeLabel(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value.trim();
    }

    /**
     * Blank input takes the fallback first, and then the one-line and 64-character rules apply to
     * whichever text was chosen.
     */
    private static String sanitizeWeaponPlaceholder(String value, String fallback, class_2960 itemId) {
        String actual = sanitizeLabel(value, fallback);
        if (actual.indexOf('\n') >= 0 || actual.indexOf('\r') >= 0) {
            throw new IllegalArgumentException("id_placeholder nao pode conter quebra de linha");
        }
        if (actual.length() > 64) {
            throw new IllegalArgumentException("id_placeholder deve ter no maximo 64 caracteres");
        }
        return actual.isBlank() ? itemId.toString() : actual;
    }

    /**
     * Normalizes each id, drops invalid ones and keeps the first position of any duplicate, so
     * ["Red", "red"] gives ["red"].
     */
    private static List<String> sanitizeTeamIds(List<String> values) {
        if (values == null) return List.of();
        LinkedHashSet<String> result = new LinkedHashSet<>();
        for (String value : values) {
            String normalized = normalizeTeamId(value);
            if (normalized != null) result.add(normalized);
        }
        return List.copyOf(result);
    }

    /**
     * Command tags are only trimmed, not lowercased, so matching against entity tags stays
     * case-sensitive.
     */
    private static List<String> sanitizeCommandTags(List<String> values) {
        if (values == null) return List.of();
        LinkedHashSet<String> result = new LinkedHashSet<>();
        for (String value : values) {
            if (value == null || value.isBlank()) continue;
            result.add(value.trim());
        }
        return List.copyOf(result);
    }

    /**
     * Returns null for anything outside lowercase letters, digits, underscore, dot and hyphen
     * after trimming and lowercasing.
     */
    private static String normalizeTeamId(String value) {
        if (value == null || value.isBlank()) return null;
        String normalized = value.trim().toLowerCase(Locale.ROOT);
        return normalized.matches("[a-z0-9_.-]+") ? normalized : null;
    }

    /**
     * Null takes the fallback; zero, negatives, NaN and infinities throw with the label.
     */
    private static float requirePositive(Float value, float fallback, String label) {
        float actual = value != null ? value : fallback;
        if (!Float.isFinite(actual) || actual <= 0F) throw new IllegalArgumentException(label + " must be finite and > 0");
        return actual;
    }

    private static double requirePositive(Double value, double fallback, String label) {
        double actual = value != null ? value : fallback;
        if (!Double.isFinite(actual) || actual <= 0D) throw new IllegalArgumentException(label + " must be finite and > 0");
        return actual;
    }

    /**
     * Zero is allowed here, so a volume of 0 passes, while NaN, infinities and negatives throw.
     */
    private static float requireNonNegative(Float value, float fallback, String label) {
        float actual = value != null ? value : fallback;
        if (!Float.isFinite(actual) || actual < 0F) throw new IllegalArgumentException(label + " must be finite and >= 0");
        return actual;
    }

    private static double requireNonNegative(Double value, double fallback, String label) {
        double actual = value != null ? value : fallback;
        if (!Double.isFinite(actual) || actual < 0D) throw new IllegalArgumentException(label + " must be finite and >= 0");
        return actual;
    }

    /**
     * Matching ignores case through upper-casing, so "semi_auto" gives SEMI_AUTO; an unknown name
     * throws with the enum's name, and a blank one returns the fallback.
     */
    private static <E extends Enum<E>> E parseEnum(Class<E> type, String raw, E fallback) {
        if (raw == null || raw.isBlank()) return fallback;
        try {
            return Enum.valueOf(type, raw.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw new IllegalArgumentException("invalid " + type.getSimpleName() + ": " + raw, exception);
        }
    }

    /**
     * Shared by the tank loop so a broken entry reuses the tank of the same id from base when it
     * exists, and is otherwise left out of the map.
     */
    private static void keepPreviousTank(Values base, Map<class_2960, TankProfile> tanks,
                                         class_2960 itemId, RuntimeException exception) {
        TankProfile previous = base.tanks().get(itemId);
        if (previous != null) {
            tanks.put(itemId, previous);
        }
        CydaToMod.LOGGER.warn("Perfil de tanque EventGuns invalido para {}. {}", itemId,
                previous != null ? "Mantendo perfil anterior." : "Ignorando perfil.", exception);
    }

    /**
     * The base used when there is no previous snapshot, which only happens while DEFAULTS is
     * built. Its death and collective-cooldown values apply whenever the bundled JSON omits those
     * sections.
     */
    private static Values emptyValues() {
        return new Values(false, List.of(), Set.of(), Map.of(), Map.of(),
                new TeamsSettings(false, false, false, Map.of()),
                new GogglesSettings(false, Map.of(), Map.of()),
                new DeathInterception(true, 1f, true, false, true, 20, List.of()),
                new CollectiveCooldown(true, 2400, true, false));
    }

    /**
     * Called during static initialization through DEFAULT_RAW, so any IllegalStateException thrown
     * here stops the class from loading.
     */
    private static RawConfig createDefaults() {
        // The bundled JSON resource supplies the defaults; a missing or empty resource fails loudly.
        try (InputStream stream = EventGunsConfig.class.getResourceAsStream("/defaults/cydato-event-guns.json")) {
            if (stream == null) {
                throw new IllegalStateException("Configuracao padrao EventGuns ausente no JAR.");
            }
            RawConfig config = GSON.fromJson(new InputStreamReader(stream, StandardCharsets.UTF_8), RawConfig.class);
            if (config == null) throw new IllegalStateException("Configuracao padrao EventGuns vazia.");
            return config;
        } catch (IOException exception) {
            throw new IllegalStateException("Falha ao ler configuracao padrao EventGuns.", exception);
        }
    }

    /**
     * Replaces the teams and goggles sections wholesale with the default objects and overwrites
     * weapons 01 to 10 with their defaults; a default that is missing stores a null entry, which
     * sanitize skips.
     */
    private static void migrateToVersion2(RawConfig raw) {
    raw.configVersion = 2;
    raw.teams = DEFAULT_RAW.teams;
    raw.goggles = DEFAULT_RAW.goggles;

    if (raw.weapons == null) raw.weapons = new LinkedHashMap<>();

    for (int index = 1; index <= 10; index++) {
        raw.weapons.put(weaponId(index), DEFAULT_RAW.weapons.get(weaponId(index)));
    }
}

    /**
     * Fills in default teams or definitions when they are missing. Otherwise it only gives the
     * "red" and "blue" definitions their fixed command tag when their tag list is empty.
     */
    private static void migrateToVersion3(RawConfig raw) {
    raw.configVersion = 3;
    if (raw.teams == null) {
        raw.teams = DEFAULT_RAW.teams;
        return;
    }
    if (raw.teams.definitions == null) {
        raw.teams.definitions = DEFAULT_RAW.teams.definitions;
        return;
    }
    migrateDefaultTeamTag(raw.teams.definitions.get("red"), "cbbrflagevent_team_red");
    migrateDefaultTeamTag(raw.teams.definitions.get("blue"), "cbbrflagevent_team_blue");
}

    /**
     * Adds a default for any of weapons 01 to 10 that is missing, and gives a blank fireButton
     * "left" for 05 and 06 and "right" for the others.
     */
    private static void migrateToVersion4(RawConfig raw) {
    raw.configVersion = 4;
    if (raw.weapons == null) {
        raw.weapons = new LinkedHashMap<>();
    }
    for (int index = 1; index <= 10; index++) {
        String id = weaponId(index);
        RawWeapon weapon = raw.weapons.get(id);
        if (weapon == null) {
            weapon = DEFAULT_RAW.weapons.get(id);
            raw.weapons.put(id, weapon);
        }
        if (weapon.fireButton == null || weapon.fireButton.isBlank()) {
            weapon.fireButton = (index == 5 || index == 6) ? "left" : "right";
        }
    }
}

    /**
     * Adds a falloff block only where none exists. It is on when the impact type is "damage" or
     * missing, with full damage up to 1 block and a 0.5 minimum multiplier, the same values
     * sanitizeWeapon uses as defaults.
     */
    private static void migrateToVersion5(RawConfig raw) {
    raw.configVersion = 5;
    if (raw.weapons == null) raw.weapons = new LinkedHashMap<>();
    for (RawWeapon weapon : raw.weapons.values()) {
        if (weapon == null || weapon.damageFalloff != null) continue;
        RawDamageFalloff falloff = new RawDamageFalloff();
        String impactType = weapon.impact != null && weapon.impact.type != null ? weapon.impact.type.trim() : "damage";
        falloff.enabled = "damage".equalsIgnoreCase(impactType);
        falloff.fullDamageDistance = 1.0F;
        falloff.minimumDamageMultiplier = 0.5F;
        weapon.damageFalloff = falloff;
    }
}

    /**
     * Sets the flag only where it is unset: false for weapons 01 and 02, and true for every other
     * key.
     */
    private static void migrateToVersion6(RawConfig raw) {
    raw.configVersion = 6;
    if (raw.weapons == null) raw.weapons = new LinkedHashMap<>();
    for (Map.Entry<String, RawWeapon> entry : raw.weapons.entrySet()) {
        RawWeapon weapon = entry.getValue();
        if (weapon == null || weapon.affectedByCollectiveCooldown != null) continue;
        String id = entry.getKey();
        weapon.affectedByCollectiveCooldown = !weaponId(1).equals(id) && !weaponId(2).equals(id);
    }
}

    /**
     * Infers the enabled flag for recoil blocks from legacy strengths or a non-empty pattern, and
     * sets a missing recovery to 0.18, the same default sanitizeRecoil applies.
     */
    private static void migrateToVersion7(RawConfig raw) {
    raw.configVersion = 7;
    if (raw.weapons == null) raw.weapons = new LinkedHashMap<>();
    Set<RawRecoil> inferredEnabled = new HashSet<>();
    for (RawWeapon weapon : raw.weapons.values()) {
        if (weapon == null || weapon.recoil == null) continue;
        if (weapon.recoil.enabled == null) {
            inferredEnabled.add(weapon.recoil);
            float backward = weapon.recoil.backwardStrength != null ? weapon.recoil.backwardStrength : 0F;
            float upward = weapon.recoil.upwardStrength != null ? weapon.recoil.upwardStrength : 0F;
            weapon.recoil.enabled = backward > 0F || upward > 0F
                    || weapon.recoil.pattern != null && !weapon.recoil.pattern.isEmpty();
        }
        if (weapon.recoil.recovery == null) weapon.recoil.recovery = 0.18F;
    }
    for (int index : List.of(1, 2, 3, 4, 5, 6, 7, 8)) {
        RawWeapon weapon = raw.weapons.get(weaponId(index));
        RawWeapon defaults = DEFAULT_RAW.weapons.get(weaponId(index));
        if (weapon == null || weapon.recoil == null || defaults == null) continue;

        boolean hasNewPattern = weapon.recoil.pattern != null && !weapon.recoil.pattern.isEmpty();
        boolean hasNewValues = weapon.recoil.enabled != null && !inferredEnabled.contains(weapon.recoil)
                || weapon.recoil.vertical != null
                || weapon.recoil.horizontal != null || hasNewPattern;
        float oldBackward = weapon.recoil.backwardStrength != null ? weapon.recoil.backwardStrength : 0F;
        float oldUpward = weapon.recoil.upwardStrength != null ? weapon.recoil.upwardStrength : 0F;
        float expectedLegacyBackward = index == 7 || index == 8 ? 0.35F : 0F;
        float expectedLegacyUpward = index == 7 || index == 8 ? 0.08F : 0F;
        if (hasNewValues || !(Math.abs(oldBackward - expectedLegacyBackward) < 0.001F)
                || !(Math.abs(oldUpward - expectedLegacyUpward) < 0.001F)) continue;

        weapon.recoil.enabled = defaults.recoil.enabled;
        weapon.recoil.vertical = defaults.recoil.vertical;
        weapon.recoil.horizontal = defaults.recoil.horizontal;
        weapon.recoil.recovery = defaults.recoil.recovery;
        weapon.recoil.pattern = defaults.recoil.pattern;
        weapon.recoil.backwardStrength = defaults.recoil.backwardStrength;
    }
}

    /**
     * Sets every weapon's fireButton to "left", overriding earlier values, and turns on
     * creativeBypass for the collective cooldown. Recoil for weapons 03 and 04 is replaced only
     * when it exactly matches the earlier table.
     */
    private static void migrateToVersion8(RawConfig raw) {
    raw.configVersion = 8;
    if (raw.weapons == null) raw.weapons = new LinkedHashMap<>();
    for (RawWeapon weapon : raw.weapons.values()) {
        if (weapon == null) continue;
        weapon.fireButton = "left";
    }
    if (raw.collectiveCooldown == null) raw.collectiveCooldown = new RawCollective();
    raw.collectiveCooldown.creativeBypass = true;

    for (int index : List.of(3, 4)) {
        RawWeapon weapon = raw.weapons.get(weaponId(index));
        RawWeapon defaults = DEFAULT_RAW.weapons.get(weaponId(index));
        if (weapon == null || weapon.recoil == null || defaults == null) continue;
        if (!matchesPreviousMachineGunDefaults(weapon.recoil)) continue;

        weapon.recoil.enabled = defaults.recoil.enabled;
        weapon.recoil.vertical = defaults.recoil.vertical;
        weapon.recoil.horizontal = defaults.recoil.horizontal;
        weapon.recoil.recovery = defaults.recoil.recovery;
        weapon.recoil.pattern = defaults.recoil.pattern;
        weapon.recoil.backwardStrength = defaults.recoil.backwardStrength;
    }
}

    /**
     * Returns true only when every field is set, the scalars lie within 0.001 of the fixed values,
     * and the pattern has exactly 12 points that each match the table within 0.001. upwardStrength
     * must be present, but its value is not compared.
     */
    private static boolean matchesPreviousMachineGunDefaults(RawRecoil recoil) {
    if (recoil.backwardStrength == null || recoil.upwardStrength == null || recoil.vertical == null
            || recoil.horizontal == null || recoil.recovery == null || recoil.pattern == null) return false;
    if (Math.abs(recoil.backwardStrength - 0.16F) > 0.001F
            || Math.abs(recoil.vertical - 1.0F) > 0.001F
            || Math.abs(recoil.horizontal) > 0.001F
            || Math.abs(recoil.recovery - 0.18F) > 0.001F
            || recoil.pattern.size() != 12) return false;
    float[][] previousPattern = {
            {0.0F, 0.9F}, {0.12F, 1.0F}, {-0.08F, 1.1F}, {0.18F, 1.2F},
            {0.28F, 1.25F}, {-0.16F, 1.35F}, {-0.25F, 1.45F}, {0.2F, 1.5F},
            {0.32F, 1.6F}, {-0.24F, 1.65F}, {0.16F, 1.7F}, {-0.12F, 1.75F}
    };
    for (int index = 0; index < previousPattern.length; index++) {
        List<Float> point = recoil.pattern.get(index);
        if (point == null || point.size() < 2
                || Math.abs(point.get(0) - previousPattern[index][0]) > 0.001F
                || Math.abs(point.get(1) - previousPattern[index][1]) > 0.001F) return false;
    }
    return true;
}

    /**
     * Replaces recoil for weapons 03 and 04 with the defaults only when it still matches the table
     * in matchesCurrentMachineGunDefaults, so recoil that has been edited by hand is kept.
     */
    private static void migrateToVersion9(RawConfig raw) {
    raw.configVersion = 9;
    if (raw.weapons == null) raw.weapons = new LinkedHashMap<>();
    for (int index : List.of(3, 4)) {
        RawWeapon weapon = raw.weapons.get(weaponId(index));
        RawWeapon defaults = DEFAULT_RAW.weapons.get(weaponId(index));
        if (weapon == null || weapon.recoil == null || defaults == null) continue;
        if (!matchesCurrentMachineGunDefaults(weapon.recoil)) continue;

        weapon.recoil.enabled = defaults.recoil.enabled;
        weapon.recoil.vertical = defaults.recoil.vertical;
        weapon.recoil.horizontal = defaults.recoil.horizontal;
        weapon.recoil.recovery = defaults.recoil.recovery;
        weapon.recoil.pattern = defaults.recoil.pattern;
        weapon.recoil.backwardStrength = defaults.recoil.backwardStrength;
    }
}

    /**
     * Copies the default headshot block into weapons 01 to 10 only where headshot is missing; a
     * block that exists already, even a partial one, is kept.
     */
    private static void migrateToVersion10(RawConfig raw) {
    raw.configVersion = 10;
    if (raw.weapons == null) raw.weapons = new LinkedHashMap<>();
    for (int index = 1; index <= 10; index++) {
        RawWeapon weapon = raw.weapons.get(weaponId(index));
        RawWeapon defaults = DEFAULT_RAW.weapons.get(weaponId(index));
        if (weapon == null || weapon.headshot != null || defaults == null) continue;
        weapon.headshot = defaults.headshot;
    }
}

    /**
     * Fills a blank id_placeholder from, in order, the default weapon's placeholder, the trimmed
     * display weaponClass, or the weapon's map key.
     */
    private static void migrateToVersion11(RawConfig raw) {
    raw.configVersion = 11;
    if (raw.weapons == null) raw.weapons = new LinkedHashMap<>();
    for (Map.Entry<String, RawWeapon> entry : raw.weapons.entrySet()) {
        RawWeapon weapon = entry.getValue();
        if (weapon == null || (weapon.id_placeholder != null && !weapon.id_placeholder.isBlank())) continue;
        RawWeapon defaults = DEFAULT_RAW.weapons.get(entry.getKey());
        if (defaults != null && defaults.id_placeholder != null && !defaults.id_placeholder.isBlank()) {
            weapon.id_placeholder = defaults.id_placeholder;
            continue;
        }
        if (weapon.display != null && weapon.display.weaponClass != null && !weapon.display.weaponClass.isBlank()) {
            weapon.id_placeholder = weapon.display.weaponClass.trim();
            continue;
        }
        weapon.id_placeholder = entry.getKey();
    }
}

    /**
     * Same check as matchesPreviousMachineGunDefaults against a second table, except that
     * upwardStrength need not be present.
     */
    private static boolean matchesCurrentMachineGunDefaults(RawRecoil recoil) {
    if (recoil.backwardStrength == null || recoil.vertical == null || recoil.horizontal == null
            || recoil.recovery == null || recoil.pattern == null) return false;
    if (Math.abs(recoil.backwardStrength - 0.32F) > 0.001F
            || Math.abs(recoil.vertical - 2.0F) > 0.001F
            || Math.abs(recoil.horizontal) > 0.001F
            || Math.abs(recoil.recovery - 0.18F) > 0.001F
            || recoil.pattern.size() != 12) return false;
    float[][] currentPattern = {
            {0.0F, 1.8F}, {0.24F, 2.0F}, {-0.16F, 2.2F}, {0.36F, 2.4F},
            {0.56F, 2.5F}, {-0.32F, 2.7F}, {-0.5F, 2.9F}, {0.4F, 3.0F},
            {0.64F, 3.2F}, {-0.48F, 3.3F}, {0.32F, 3.4F}, {-0.24F, 3.5F}
    };
    for (int index = 0; index < currentPattern.length; index++) {
        List<Float> point = recoil.pattern.get(index);
        if (point == null || point.size() < 2
                || Math.abs(point.get(0) - currentPattern[index][0]) > 0.001F
                || Math.abs(point.get(1) - currentPattern[index][1]) > 0.001F) return false;
    }
    return true;
}

    /**
     * Round-trips through a JsonObject so EventGunReloadConfigMigration can edit the tree. Only
     * configVersion, weapons and tanks are copied back, so changes it makes to other sections are
     * discarded.
     */
    private static void migrateToVersion12(RawConfig raw) {
    JsonObject document = GSON.toJsonTree(raw).getAsJsonObject();
    EventGunReloadConfigMigration.migrate(document);
    RawConfig upgraded = GSON.fromJson(document, RawConfig.class);
    raw.configVersion = upgraded.configVersion;
    raw.weapons = upgraded.weapons;
    raw.tanks = upgraded.tanks;
}

    /**
     * Same round trip for EventGunReloadSoundConfigMigration, but only configVersion and weapons
     * are copied back.
     */
    private static void migrateToVersion13(RawConfig raw) {
    JsonObject document = GSON.toJsonTree(raw).getAsJsonObject();
    EventGunReloadSoundConfigMigration.migrate(document);
    RawConfig upgraded = GSON.fromJson(document, RawConfig.class);
    raw.configVersion = upgraded.configVersion;
    raw.weapons = upgraded.weapons;
}

    /**
     * A missing reloadSound gets the built-in sound, while an explicit blank string turns the
     * sound off, because parseOptionalIdentifier returns null for blank. Any out-of-range volume,
     * pitch or loop length turns only the sound off.
     */
    private static ReloadSoundSettings sanitizeReloadSound(class_2960 itemId, RawFeedback raw) {
    try {
        return new ReloadSoundSettings(
                parseOptionalIdentifier(
                        raw.reloadSound != null ? raw.reloadSound : "minecraft:block.sand.step",
                        "reloadSound"
                ),
                requireNonNegative(raw.reloadVolume, 0.5F, "reloadVolume"),
                requirePositive(raw.reloadPitch, 1F, "reloadPitch"),
                requireRange(raw.reloadLoopTicks != null ? raw.reloadLoopTicks : 5, 1, 72_000, "reloadLoopTicks")
        );
    } catch (IllegalArgumentException exception) {
        CydaToMod.LOGGER.warn("Som de recarga invalido para {} ({}). Desativando somente o som de recarga.",
                itemId, exception.getMessage());
        return new ReloadSoundSettings(null, 0.5F, 1F, 5);
    }
}

    /**
     * Delegates to EventGunReloadConfigMigration.defaultTicks with the display weapon class, or
     * null when there is no display block; sanitizeWeapon still range-checks the result.
     */
    private static int defaultReloadTicks(RawWeapon weapon) {
    String weaponClass = weapon.display != null ? weapon.display.weaponClass : null;
    return EventGunReloadConfigMigration.defaultTicks(weaponClass);
}

    /**
     * Sets the single tag only when the definition exists and has no tags, so tags that were set
     * by hand survive the migration.
     */
    private static void migrateDefaultTeamTag(RawTeamDefinition definition, String commandTag) {
    if (definition == null) return;
    if (definition.commandTags == null || definition.commandTags.isEmpty()) {
        definition.commandTags = List.of(commandTag);
    }
}

    private static void addTank(RawConfig config, int index, int capacity, String color) {
    RawTank tank = new RawTank();
    tank.capacity = capacity;
    tank.reload = new RawTankReload();
    tank.barColor = color;
    config.tanks.put(tankId(index), tank);
}

    private static void addDamageWeapon(RawConfig config, int index, String mode, int cooldown, float speed, float divergence,
                                        double gravity, double range, float damage, int tank, String team,
                                        String weaponClass, int damageBars, int fireRateBars, int rangeBars, int accuracyBars) {
    RawWeapon weapon = baseWeapon(mode, cooldown, speed, divergence, gravity, range, tank,
            team.equals("red") ? "minecraft:red_dye" : "minecraft:blue_dye");
    weapon.allowedTeams = List.of(team);
    weapon.teamTarget = "any";
    weapon.impact.type = "damage";
    weapon.impact.amount = damage;
    weapon.damageFalloff.enabled = true;
    weapon.affectedByCollectiveCooldown = index != 1 && index != 2;
    weapon.id_placeholder = weaponClass;
    setDisplay(weapon, weaponClass, team.equals("red") ? "Vermelho" : "Azul", damageBars,
            fireRateBars, rangeBars, accuracyBars);
    config.weapons.put(weaponId(index), weapon);
}

    private static void configureShotgun(RawWeapon weapon) {
    weapon.multiShot.projectileCount = 8;
    weapon.multiShot.horizontalSpreadDegrees = 8.0F;
    weapon.multiShot.verticalSpreadDegrees = 8.0F;
    weapon.multiShot.includeCenterProjectile = true;
    weapon.recoil.backwardStrength = 0.35F;
    weapon.recoil.upwardStrength = 0.08F;
    weapon.recoil.enabled = true;
    weapon.recoil.vertical = 3.0F;
    weapon.recoil.horizontal = 0.1F;
    weapon.recoil.recovery = 0.65F;
    weapon.recoil.pattern = List.of(
            List.of(0.1F, 2.8F),
            List.of(-0.15F, 6.2F),
            List.of(0.06F, 6.0F)
    );
}

    private static void configurePistol(RawWeapon weapon) {
    weapon.recoil.enabled = true;
    weapon.recoil.backwardStrength = 0.04F;
    weapon.recoil.vertical = 0.65F;
    weapon.recoil.horizontal = 0.0F;
    weapon.recoil.recovery = 0.35F;
    weapon.recoil.pattern = List.of(
            List.of(0.0F, 0.55F),
            List.of(0.06F, 0.65F),
            List.of(-0.05F, 0.7F),
            List.of(0.08F, 0.75F),
            List.of(-0.06F, 0.8F)
    );
}

    private static void configureSniper(RawWeapon weapon) {
    weapon.recoil.enabled = true;
    weapon.recoil.backwardStrength = 0.28F;
    weapon.recoil.vertical = 3.6F;
    weapon.recoil.horizontal = 0.08F;
    weapon.recoil.recovery = 0.1F;
    weapon.recoil.pattern = List.of(
            List.of(0.08F, 3.6F)
    );
}

    private static void configureMachineGun(RawWeapon weapon) {
    weapon.recoil.enabled = true;
    weapon.recoil.backwardStrength = 0.32F;
    weapon.recoil.vertical = 2.0F;
    weapon.recoil.horizontal = 0.0F;
    weapon.recoil.recovery = 0.05F;
    weapon.recoil.pattern = List.of(
            List.of(0.0F, 3.6F),
            List.of(0.48F, 4.0F),
            List.of(-0.32F, 4.4F),
            List.of(0.72F, 4.8F),
            List.of(1.12F, 5.0F),
            List.of(-0.64F, 5.4F),
            List.of(-1.0F, 5.8F),
            List.of(0.8F, 6.0F),
            List.of(1.28F, 6.4F),
            List.of(-0.96F, 6.6F),
            List.of(0.64F, 6.8F),
            List.of(-0.48F, 7.0F)
    );
}

    /**
     * An empty or missing pattern gives an empty list. More than 128 points, or a point with fewer
     * than two values, throws; values past the second are ignored, and a null value counts as 0.
     */
    private static List<RecoilStep> parseRecoilPattern(List<List<Float>> rawPattern) {
    if (rawPattern == null || rawPattern.isEmpty()) return List.of();
    if (rawPattern.size() > 128) {
        throw new IllegalArgumentException("recoil.pattern must contain at most 128 shots");
    }
    List<RecoilStep> pattern = new ArrayList<>();
    for (List<Float> point : rawPattern) {
        if (point == null || point.size() < 2) {
            throw new IllegalArgumentException("recoil.pattern entries must be [horizontal, vertical]");
        }
        pattern.add(new RecoilStep(
                requireRange(point.get(0), -45F, 45F, 0F, "recoil.pattern.horizontal"),
                requireRange(point.get(1), 0F, 45F, 0F, "recoil.pattern.vertical")
        ));
    }
    return List.copyOf(pattern);
}

    /**
     * When enabled is not set, recoil is on if a legacy strength is positive or a pattern exists.
     * vertical falls back to legacyUpward times 12, so an upwardStrength of 0.08 with no vertical
     * gives 0.96.
     */
    private static RecoilSettings sanitizeRecoil(RawRecoil raw) {
    RawRecoil recoilRaw = raw != null ? raw : new RawRecoil();
    float legacyBackward = requireRange(recoilRaw.backwardStrength, 0F, 5F, 0F, "recoil.backwardStrength");
    float legacyUpward = requireRange(recoilRaw.upwardStrength, 0F, 5F, 0F, "recoil.upwardStrength");
    boolean enabled = recoilRaw.enabled != null
            ? recoilRaw.enabled
            : legacyBackward > 0F || legacyUpward > 0F
            || recoilRaw.pattern != null && !recoilRaw.pattern.isEmpty();
    return new RecoilSettings(
            enabled,
            requireRange(recoilRaw.vertical, 0F, 45F, legacyUpward * 12.0F, "recoil.vertical"),
            requireRange(recoilRaw.horizontal, -45F, 45F, 0F, "recoil.horizontal"),
            requireRange(recoilRaw.recovery, 0.01F, 1F, 0.18F, "recoil.recovery"),
            legacyBackward,
            parseRecoilPattern(recoilRaw.pattern)
    );
}

    /**
     * Used when the recoil block fails validation; recovery keeps the normal default 0.18 so every
     * field stays in range.
     */
    private static RecoilSettings disabledRecoil() {
    return new RecoilSettings(false, 0.0F, 0.0F, 0.18F, 0.0F, List.of());
}

    /**
     * Takes its defaults from the bundled weapon with the same id string. Headshots are off and
     * the multiplier is 1.0 for ids that have no default, and the multiplier must be in the range
     * 1 to 10.
     */
    private static HeadshotSettings sanitizeHeadshot(class_2960 itemId, RawHeadshot raw) {
    RawHeadshot defaults = DEFAULT_RAW.weapons.get(itemId.toString()) != null
            ? DEFAULT_RAW.weapons.get(itemId.toString()).headshot : null;
    boolean enabled = raw != null && raw.enabled != null
            ? raw.enabled
            : defaults != null && defaults.enabled != null && defaults.enabled;
    float fallbackMultiplier = defaults != null && defaults.damageMultiplier != null
            ? defaults.damageMultiplier : 1.0f;
    float multiplier = requireRange(
            raw != null ? raw.damageMultiplier : null,
            1.0f,
            10.0f,
            fallbackMultiplier,
            "headshot.damageMultiplier"
    );
    return new HeadshotSettings(enabled, multiplier);
}

    private static void setDisplay(RawWeapon weapon, String weaponClass, String teamLabel, int damageBars,
                                   int fireRateBars, int rangeBars, int accuracyBars) {
    weapon.display.weaponClass = weaponClass;
    weapon.display.teamLabel = teamLabel;
    weapon.display.damageBars = damageBars;
    weapon.display.fireRateBars = fireRateBars;
    weapon.display.rangeBars = rangeBars;
    weapon.display.accuracyBars = accuracyBars;
}

    private static void setFeedback(RawWeapon weapon, String shootSound, float shootVolume, float shootPitch,
                                    String trailParticle, String impactParticle) {
    weapon.feedback.shootSound = shootSound;
    weapon.feedback.shootVolume = shootVolume;
    weapon.feedback.shootPitch = shootPitch;
    weapon.feedback.impactSound = "";
    weapon.feedback.impactVolume = 0.6F;
    weapon.feedback.impactPitch = 1.0F;
    weapon.feedback.trailParticle = trailParticle;
    weapon.feedback.impactParticle = impactParticle;
}

    private static RawWeapon baseWeapon(String mode, int cooldown, float speed, float divergence,
                                        double gravity, double range, int tank, String visualItem) {
    RawWeapon weapon = new RawWeapon();
    weapon.enabled = true;
    weapon.id_placeholder = "Arma";
    weapon.fireButton = "left";
    weapon.fireMode = mode;
    weapon.cooldownTicks = cooldown;
    weapon.preventPlayerDeath = true;
    weapon.affectedByCollectiveCooldown = true;

    weapon.projectile = new RawProjectile();
    weapon.projectile.speed = speed;
    weapon.projectile.divergence = divergence;
    weapon.projectile.gravity = gravity;
    weapon.projectile.maxDistance = range;
    weapon.projectile.visualItem = visualItem;

    weapon.ammo = new RawAmmo();
    weapon.ammo.mode = "tank";
    weapon.ammo.source = "offhand";
    weapon.ammo.tankIds = List.of(tankId(tank));
    weapon.ammo.itemIds = new ArrayList<>();
    weapon.ammo.consumePerShot = 1;
    weapon.ammo.creativeBypass = true;

    weapon.targets = new RawTargets();
    weapon.targets.players = true;
    weapon.targets.nonPlayers = true;
    weapon.targets.self = false;
    weapon.targets.checkTargetNbt = false;

    weapon.impact = new RawImpact();
    weapon.impact.effects = new ArrayList<>();
    weapon.damageFalloff = new RawDamageFalloff();
    weapon.damageFalloff.enabled = false;
    weapon.damageFalloff.fullDamageDistance = 1.0F;
    weapon.damageFalloff.minimumDamageMultiplier = 0.5F;

    weapon.feedback = new RawFeedback();
    weapon.feedback.shootSound = "minecraft:entity.snowball.throw";
    weapon.feedback.shootVolume = 0.5F;
    weapon.feedback.shootPitch = 1.0F;
    weapon.feedback.impactSound = "minecraft:entity.generic.splash";
    weapon.feedback.impactVolume = 0.6F;
    weapon.feedback.impactPitch = 1.0F;
    weapon.feedback.trailParticle = "minecraft:splash";
    weapon.feedback.impactParticle = "minecraft:splash";
    weapon.scope = new RawScope();
    weapon.scope.enabled = false;
    weapon.scope.zoomMultiplier = 0.1F;
    weapon.scope.showOverlay = true;
    weapon.scope.hideHeldItem = true;
    weapon.scope.playSounds = true;
    weapon.scope.closeAfterShot = true;
    weapon.multiShot = new RawMultiShot();
    weapon.multiShot.projectileCount = 1;
    weapon.multiShot.horizontalSpreadDegrees = 0.0F;
    weapon.multiShot.verticalSpreadDegrees = 0.0F;
    weapon.multiShot.includeCenterProjectile = true;
    weapon.recoil = new RawRecoil();
    weapon.recoil.backwardStrength = 0.0F;
    weapon.recoil.upwardStrength = 0.0F;
    weapon.recoil.enabled = false;
    weapon.recoil.vertical = 0.0F;
    weapon.recoil.horizontal = 0.0F;
    weapon.recoil.recovery = 0.18F;
    weapon.recoil.pattern = List.of();
    weapon.display = new RawDisplay();
    setDisplay(weapon, "Arma", "Ambos", 0, 0, 0, 0);
    weapon.allowedTeams = new ArrayList<>();
    weapon.teamTarget = "any";
    return weapon;
}

    private static RawEffect effect(boolean enabled, String id, int duration, int amplifier) {
    RawEffect effect = new RawEffect();
    effect.enabled = enabled;
    effect.id = id;
    effect.durationTicks = duration;
    effect.amplifier = amplifier;
    effect.ambient = false;
    effect.showParticles = true;
    effect.showIcon = true;
    return effect;
}

    /**
     * Builds the fixed weapon key with a two-digit index, so 5 becomes "05"; migrations use it to
     * find the bundled weapons.
     */
    private static String weaponId(int index) {
    return String.format(Locale.ROOT, "cobblemonbrasil:eventguns_summer_wg_%02d", index);
}

    private static String tankId(int index) {
    return String.format(Locale.ROOT, "cobblemonbrasil:eventguns_summer_bag_%02d", index);
}

    private static String goggleId(int index) {
    return String.format(Locale.ROOT, "cobblemonbrasil:eventguns_summer_hat_%02d", index);
}

    private static FireButton defaultFireButton(class_2960 itemId) {
    return FireButton.LEFT;
}

    /**
     * parseEnum converts config strings to these constants case-insensitively, so "left" and
     * "LEFT" both select LEFT.
     */
    public enum FireButton { LEFT, RIGHT }

    public enum FireMode { SEMI_AUTO, AUTOMATIC }

    public enum AmmoMode { UNLIMITED, ITEM, TANK }

    public enum AmmoSource { OFFHAND, INVENTORY, EITHER }

    public enum ImpactType { DAMAGE, HEAL, EFFECTS }

    public enum TeamTarget { ANY, ALLY, ENEMY }

    /**
     * The published snapshot that callers get from get(); every field has already been sanitized.
     */
    public record Values(
            boolean debugEnabled,
            List<String> worldWhitelist,
            Set<class_2960> worldWhitelistIds,
            Map<class_2960, WeaponProfile> weapons,
            Map<class_2960, TankProfile> tanks,
            TeamsSettings teams,
            GogglesSettings goggles,
            DeathInterception deathInterception,
            CollectiveCooldown collectiveCooldown
    ) {
        /**
         * The collections are copied into immutable ones, so later changes to the maps built in
         * sanitize cannot reach a published snapshot; Map.copyOf does not keep insertion order.
         */
        public Values {
            worldWhitelist = List.copyOf(worldWhitelist);
            worldWhitelistIds = Set.copyOf(worldWhitelistIds);
            weapons = Map.copyOf(weapons);
            tanks = Map.copyOf(tanks);
        }

        /**
         * An empty whitelist allows every world; otherwise the id from
         * world.method_27983().method_29177() must be in the set.
         */
        public boolean allowsWorld(class_1937 world) {
            return this.worldWhitelistIds.isEmpty() || this.worldWhitelistIds.contains(world.method_27983().method_29177());
        }

        public Optional<WeaponProfile> weapon(class_2960 id) {
            return Optional.ofNullable(this.weapons.get(id));
        }

        public Optional<TankProfile> tank(class_2960 id) {
            return Optional.ofNullable(this.tanks.get(id));
        }

        /**
         * Returns a copy that differs only in the debug flag, so a snapshot already held by other
         * code never changes.
         */
        public Values withDebugEnabled(boolean enabled) {
            return new Values(enabled, this.worldWhitelist, this.worldWhitelistIds, this.weapons, this.tanks,
                    this.teams, this.goggles, this.deathInterception, this.collectiveCooldown);
        }
    }

    /**
     * otherWeaponsCooldownTicks stays an Integer so that null can mean unset, separate from an
     * explicit 0.
     */
    public record WeaponProfile(
            class_2960 itemId,
            String idPlaceholder,
            boolean enabled,
            FireButton fireButton,
            FireMode fireMode,
            int cooldownTicks,
            int reloadTicks,
            ProjectileSettings projectile,
            AmmoSettings ammo,
            TargetSettings targets,
            ImpactSettings impact,
            DamageFalloffSettings damageFalloff,
            FeedbackSettings feedback,
            ScopeSettings scope,
            MultiShotSettings multiShot,
            RecoilSettings recoil,
            HeadshotSettings headshot,
            DisplaySettings display,
            List<String> allowedTeams,
            TeamTarget teamTarget,
            boolean preventPlayerDeath,
            boolean affectedByCollectiveCooldown,
            Integer otherWeaponsCooldownTicks
    ) {
        public WeaponProfile {
            allowedTeams = List.copyOf(allowedTeams);
        }
    }

    public record ProjectileSettings(
            float speed,
            float divergence,
            double gravity,
            double maxDistance,
            class_2960 visualItem
    ) {
    }

    public record AmmoSettings(
            AmmoMode mode,
            AmmoSource source,
            List<class_2960> itemIds,
            List<class_2960> tankIds,
            int consumePerShot,
            boolean creativeBypass
    ) {
        public AmmoSettings {
            itemIds = List.copyOf(itemIds);
            tankIds = List.copyOf(tankIds);
        }
    }

    /**
     * When checkTargetNbt is false, matches accepts every entity and targetNbtWhitelist is
     * ignored.
     */
    public record TargetSettings(
            boolean players,
            boolean nonPlayers,
            boolean self,
            boolean checkTargetNbt,
            List<NbtRule> targetNbtWhitelist
    ) {
        public TargetSettings {
            targetNbtWhitelist = List.copyOf(targetNbtWhitelist);
        }

        /**
         * With NBT checking on, an empty whitelist matches nothing. Otherwise the entity is
         * serialized once through CydaToSafety.call, a null result counts as no match, and
         * the first rule that passes class_2512.method_10687 accepts the entity.
         */
        public boolean matches(class_1297 entity) {
            if (!this.checkTargetNbt) return true;
            if (this.targetNbtWhitelist.isEmpty()) return false;
            class_2487 entityNbt = CydaToSafety.call(
                    "serializar NBT de alvo EventGuns",
                    () -> class_2105.method_9076(entity),
                    null
            );
            if (entityNbt == null) return false;
            for (NbtRule rule : this.targetNbtWhitelist) {
                if (class_2512.method_10687(rule.compound(), entityNbt, true)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Keeps the source text beside the parsed compound; the record stores the result of
     * compound.method_10553() rather than the argument.
     */
    public record NbtRule(String raw, class_2487 compound) {
        public NbtRule {
            compound = compound.method_10553();
        }
    }

    public record ImpactSettings(
            ImpactType type,
            float amount,
            List<EffectSettings> effects
    ) {
        public ImpactSettings {
            effects = List.copyOf(effects);
        }
    }

    /**
     * fullDamageDistance is always below projectile.maxDistance when enabled, and
     * minimumDamageMultiplier is in the range 0 to 1.
     */
    public record DamageFalloffSettings(
            boolean enabled,
            float fullDamageDistance,
            float minimumDamageMultiplier
    ) {
    }

    public record EffectSettings(
            boolean enabled,
            class_2960 id,
            int durationTicks,
            int amplifier,
            boolean ambient,
            boolean showParticles,
            boolean showIcon
    ) {
    }

    public record FeedbackSettings(
            class_2960 shootSound,
            float shootVolume,
            float shootPitch,
            class_2960 impactSound,
            float impactVolume,
            float impactPitch,
            class_2960 trailParticle,
            class_2960 impactParticle,
            ReloadSoundSettings reload
    ) {
    }

    /**
     * A null sound means no reload sound; loopTicks is in the range 1 to 72000.
     */
    public record ReloadSoundSettings(
            class_2960 sound,
            float volume,
            float pitch,
            int loopTicks
    ) {
    }

    public record ScopeSettings(
            boolean enabled,
            float zoomMultiplier,
            boolean showOverlay,
            boolean hideHeldItem,
            boolean playSounds,
            boolean closeAfterShot
    ) {
    }

    public record MultiShotSettings(
            int projectileCount,
            float horizontalSpreadDegrees,
            float verticalSpreadDegrees,
            boolean includeCenterProjectile
    ) {
    }

    /**
     * Every value has been checked already: vertical in 0 to 45, horizontal in -45 to 45, recovery
     * in 0.01 to 1, backwardStrength in 0 to 5, and a pattern of at most 128 steps.
     */
    public record RecoilSettings(
            boolean enabled,
            float vertical,
            float horizontal,
            float recovery,
            float backwardStrength,
            List<RecoilStep> pattern
    ) {
        public RecoilSettings {
            pattern = List.copyOf(pattern);
        }
    }

    public record RecoilStep(
            float horizontal,
            float vertical
    ) {
    }

    public record HeadshotSettings(
            boolean enabled,
            float damageMultiplier
    ) {
    }

    public record DisplaySettings(
            String weaponClass,
            String teamLabel,
            int damageBars,
            int fireRateBars,
            int rangeBars,
            int accuracyBars
    ) {
    }

    /**
     * sanitizeTeams only builds a definition when it has at least one command tag or NBT rule.
     */
    public record TeamDefinition(
            String id,
            List<String> commandTags,
            List<NbtRule> playerNbt
    ) {
        public TeamDefinition {
            commandTags = List.copyOf(commandTags);
            playerNbt = List.copyOf(playerNbt);
        }

        /**
         * True when any configured tag is among the entity's method_5752 tags; the comparison is
         * exact and case-sensitive.
         */
        public boolean matchesCommandTag(class_1297 entity) {
            Set<String> entityTags = entity.method_5752();
            for (String commandTag : this.commandTags) {
                if (entityTags.contains(commandTag)) return true;
            }
            return false;
        }

        /**
         * True when any rule passes class_2512.method_10687 against the NBT the caller has already
         * serialized.
         */
        public boolean matchesNbt(class_2487 entityNbt) {
            for (NbtRule rule : this.playerNbt) {
                if (class_2512.method_10687(rule.compound(), entityNbt, true)) {
                    return true;
                }
            }
            return false;
        }
    }

    public record TeamsSettings(
            boolean enabled,
            boolean friendlyFire,
            boolean allowUnassignedPlayers,
            Map<String, TeamDefinition> definitions
    ) {
        public TeamsSettings {
            definitions = Map.copyOf(definitions);
        }

        /**
         * Command tags take priority: if any definition matches by tag, only those matches are
         * returned. NBT is serialized only when no tag matched and at least one definition has NBT
         * rules, so an entity can belong to several teams. The order follows the map, which
         * Map.copyOf does not keep.
         */
        public List<String> matchingTeams(class_1297 entity) {
            if (!this.enabled) return List.of();

            List<String> result = new ArrayList<>();
            for (TeamDefinition definition : this.definitions.values()) {
                if (definition.matchesCommandTag(entity)) result.add(definition.id());
            }
            if (!result.isEmpty()) return List.copyOf(result);

            boolean needsNbt = this.definitions.values().stream().anyMatch(definition -> !definition.playerNbt().isEmpty());
            if (!needsNbt) return List.of();

            class_2487 entityNbt = CydaToSafety.call(
                    "serializar NBT de time EventGuns",
                    () -> class_2105.method_9076(entity),
                    null
            );
            if (entityNbt == null) return List.of();
            for (TeamDefinition definition : this.definitions.values()) {
                if (definition.matchesNbt(entityNbt)) result.add(definition.id());
            }
            return List.copyOf(result);
        }
    }

    public record GogglesSettings(
            boolean enabled,
            Map<Integer, Float> tiers,
            Map<class_2960, Integer> items
    ) {
        public GogglesSettings {
            tiers = Map.copyOf(tiers);
            items = Map.copyOf(items);
        }

        /**
         * Items that are not configured return tier 0.
         */
        public int tier(class_2960 itemId) {
            return this.items.getOrDefault(itemId, 0);
        }

        /**
         * Looks up the item's tier and then that tier's value. Tier 0 can never be a key, because
         * sanitizeGoggles only accepts 1 to 100, so an unknown item always gives 0.
         */
        public float reduction(class_2960 itemId) {
            return this.tiers.getOrDefault(tier(itemId), 0f);
        }
    }

    /**
     * barColor is a 24-bit RGB value produced by parseColor; capacity is in the range 1 to
     * MAX_TANK_CAPACITY.
     */
    public record TankProfile(class_2960 itemId, int capacity, TankReloadSettings reload, int barColor) {
    }

    public record TankReloadSettings(boolean infinite, int maxReloads, int unequippedReloadTicks) {
    }

    public record DeathInterception(
            boolean enabled,
            float healthAfterCancel,
            boolean clearFire,
            boolean clearStatusEffects,
            boolean resetFallDistance,
            int invulnerabilityTicks,
            List<String> commands
    ) {
        public DeathInterception {
            commands = List.copyOf(commands);
        }
    }

    /**
     * ticks is in the range 0 to 1728000.
     */
    public record CollectiveCooldown(
            boolean enabled,
            int ticks,
            boolean refreshOnEverySuccessfulShot,
            boolean creativeBypass
    ) {
    }

    /**
     * Every field is boxed or a reference so that a field missing from the file stays null, and
     * sanitize can tell "absent, inherit or default" apart from an explicit value.
     */
    private static final class RawConfig {
        /**
         * Null or below 2 runs every migration step; after the chain it holds 13 and is not read
         * by sanitize.
         */
        private Integer configVersion;
        private Boolean debugEnabled;
        private List<String> worldWhitelist;
        private Map<String, RawWeapon> weapons;
        private Map<String, RawTank> tanks;
        private RawTeams teams;
        private RawGoggles goggles;
        private RawDeath deathInterception;
        private RawCollective collectiveCooldown;
    }

    private static final class RawWeapon {
        private Boolean enabled;
        private String id_placeholder;
        private String fireButton;
        private String fireMode;
        private Integer cooldownTicks;
        private Integer reloadTicks;
        private RawProjectile projectile;
        private RawAmmo ammo;
        private RawTargets targets;
        private RawImpact impact;
        private RawDamageFalloff damageFalloff;
        private RawFeedback feedback;
        private RawScope scope;
        private RawMultiShot multiShot;
        private RawRecoil recoil;
        private RawHeadshot headshot;
        private RawDisplay display;
        private List<String> allowedTeams;
        private String teamTarget;
        private Boolean preventPlayerDeath;
        private Boolean affectedByCollectiveCooldown;
        private Integer otherWeaponsCooldownTicks;
    }

    private static final class RawProjectile {
        private Float speed;
        private Float divergence;
        private Double gravity;
        private Double maxDistance;
        private String visualItem;
    }

    private static final class RawAmmo {
        private String mode;
        private String source;
        private List<String> itemIds;
        private List<String> tankIds;
        /**
         * When Gson builds this class through its no-argument constructor, an absent field keeps
         * 1, but an explicit null in the file replaces it and later fails requireRange.
         */
        private Integer consumePerShot = 1;
        private Boolean creativeBypass;
    }

    private static final class RawTargets {
        private Boolean players;
        private Boolean nonPlayers;
        private Boolean self;
        private Boolean checkTargetNbt;
        private List<String> targetNbtWhitelist;
    }

    private static final class RawImpact {
        private String type;
        private Float amount;
        private List<RawEffect> effects;
    }

    private static final class RawDamageFalloff {
        private Boolean enabled;
        private Float fullDamageDistance;
        private Float minimumDamageMultiplier;
    }

    private static final class RawEffect {
        private Boolean enabled;
        private String id;
        private Integer durationTicks;
        private Integer amplifier;
        private Boolean ambient;
        private Boolean showParticles;
        private Boolean showIcon;
    }

    private static final class RawFeedback {
        private String shootSound;
        private Float shootVolume;
        private Float shootPitch;
        private String impactSound;
        private Float impactVolume;
        private Float impactPitch;
        private String trailParticle;
        private String impactParticle;
        private String reloadSound;
        private Float reloadVolume;
        private Float reloadPitch;
        private Integer reloadLoopTicks;
    }

    private static final class RawScope {
        private Boolean enabled;
        private Float zoomMultiplier;
        private Boolean showOverlay;
        private Boolean hideHeldItem;
        private Boolean playSounds;
        private Boolean closeAfterShot;
    }

    private static final class RawMultiShot {
        private Integer projectileCount;
        private Float horizontalSpreadDegrees;
        private Float verticalSpreadDegrees;
        private Boolean includeCenterProjectile;
    }

    private static final class RawRecoil {
        private Float backwardStrength;
        private Float upwardStrength;
        private Boolean enabled;
        private Float vertical;
        private Float horizontal;
        private Float recovery;
        /**
         * Each inner list is one shot as [horizontal, vertical]; extra values are ignored.
         */
        private List<List<Float>> pattern;
    }

    private static final class RawHeadshot {
        private Boolean enabled;
        private Float damageMultiplier;
    }

    private static final class RawDisplay {
        private String weaponClass;
        private String teamLabel;
        private Integer damageBars;
        private Integer fireRateBars;
        private Integer rangeBars;
        private Integer accuracyBars;
    }

    private static final class RawTeams {
        private Boolean enabled;
        private Boolean friendlyFire;
        private Boolean allowUnassignedPlayers;
        private Map<String, RawTeamDefinition> definitions;
    }

    private static final class RawTeamDefinition {
        private List<String> commandTags;
        private List<String> playerNbt;
    }

    private static final class RawGoggles {
        private Boolean enabled;
        /**
         * Keys are the tier numbers as strings because JSON object keys must be strings;
         * sanitizeGoggles parses them.
         */
        private Map<String, Float> tiers;
        private Map<String, Integer> items;
    }

    private static final class RawTank {
    private Integer capacity;
    private RawTankReload reload;
    private String barColor;
}

    /**
     * The initializers survive when the field is absent from JSON; an explicit null is covered
     * separately by the inline defaults in sanitize, which use the same 9 and 100.
     */
    private static final class RawTankReload {
    private Boolean infinite = false;
    private Integer maxReloads = 9;
    private Integer unequippedReloadTicks = 100;
}

    private static final class RawDeath {
    private Boolean enabled;
    private Float healthAfterCancel;
    private Boolean clearFire;
    private Boolean clearStatusEffects;
    private Boolean resetFallDistance;
    private Integer invulnerabilityTicks;
    private List<String> commands;
}

    private static final class RawCollective {
    private Boolean enabled;
    private Integer ticks;
    private Boolean refreshOnEverySuccessfulShot;
    private Boolean creativeBypass;
}

}
