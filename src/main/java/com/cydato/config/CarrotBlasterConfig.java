/*
 * Keeps the carrot blaster settings as one immutable Values snapshot in a volatile field, backed
 * by a pretty-printed JSON file in the Fabric config directory. load and reload read the file into
 * RawValues with Gson, and sanitize checks each field, falling back field by field to the previous
 * snapshot when a value is missing or rejected. A missing file is written from DEFAULTS, and an
 * unreadable or malformed file keeps the previous snapshot. Entity rules come either from the
 * structured entityRules list or from the entityNbtWhitelist and onEliminateCommand pair, and
 * Values then answers world and entity checks against them.
 */
package com.cydato.config;

import com.cydato.CydaToMod;
import com.cydato.CydaToSafety;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_2105;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2522;
import net.minecraft.class_2960;

public final class CarrotBlasterConfig {
    /**
     * Upper bound for shotsPerTank: sanitize clamps larger values down to it, and rejects values
     * below 1 in favour of the previous value.
     */
    public static final int MAX_SUPPORTED_SHOTS_PER_TANK = 10_000;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * 100 shots, 6 cooldown ticks and empty whitelist and rules; Values treats empty collections
     * as allowing every world and every entity.
     */
    private static final Values DEFAULTS = new Values(100, 6, List.of(), Set.of(), List.of(), false);
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
        .resolve("cydato-carrot-blaster.json");

    /**
     * Volatile so that a snapshot swapped in by a load or by the debug setters is seen by readers
     * on other threads; the whole record is replaced rather than changed.
     */
    private static volatile Values current = DEFAULTS;

    private CarrotBlasterConfig() {
    }

    public static Values load() {
        // The firstLoad flag only changes the wording of the log line; load and reload otherwise
        // behave the same.
        return loadInternal(true);
    }

    public static Values reload() {
        return loadInternal(false);
    }

    public static Values get() {
        return current;
    }

    public static Values setDebugEnabled(boolean debugEnabled) {
        // Changes the flag in memory only and does not rewrite the file, so the next reload takes
        // debugEnabled from the file again if the key is present.
        Values updated = current.withDebugEnabled(debugEnabled);
        current = updated;
        return updated;
    }

    public static Values toggleDebugEnabled() {
        return setDebugEnabled(!get().debugEnabled());
    }

    private static Values loadInternal(boolean firstLoad) {
        // Snapshot from before this load; every rejected field and every failure falls back to it.
        Values fallback = current != null ? current : DEFAULTS;

        try {
            Files.createDirectories(CONFIG_PATH.getParent());
            if (Files.notExists(CONFIG_PATH)) {
                // The defaults replace current even on a reload, which also drops an in-memory
                // debug toggle.
                writeConfig(DEFAULTS);
                current = DEFAULTS;
                CydaToMod.LOGGER.info(
                    "Carrot blaster config criada em {} com valores padrao.",
                    CONFIG_PATH
                );
                return current;
            }

            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                // Gson returns null for an empty file, and sanitize turns that into the fallback.
                RawValues rawValues = GSON.fromJson(reader, RawValues.class);
                Values loaded = sanitize(rawValues, fallback);
                current = loaded;
                CydaToMod.LOGGER.info(
                    "Carrot blaster config {}: shotsPerTank={}, cooldownTicks={}, worldWhitelist={}, entityRules={}, configuredCommands={}, debugEnabled={}",
                    firstLoad ? "carregada" : "recarregada",
                    loaded.shotsPerTank(),
                    loaded.cooldownTicks(),
                    loaded.worldWhitelist().size(),
                    loaded.entityRules().size(),
                    loaded.configuredCommandCount(),
                    loaded.debugEnabled()
                );
                return loaded;
            }
        } catch (IOException | JsonParseException exception) {
            current = fallback;
            CydaToMod.LOGGER.error(
                "Falha ao ler config do carrot blaster em {}. Mantendo valores anteriores.",
                CONFIG_PATH,
                exception
            );
            return current;
        }
    }

    private static void writeConfig(Values values) throws IOException {
        try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
            // damagePerShot and the legacy keys are passed as null, and Gson without
            // serializeNulls leaves null fields out, so a written file has only the structured
            // entityRules form.
            GSON.toJson(new RawValues(
                null,
                values.shotsPerTank(),
                values.cooldownTicks(),
                values.worldWhitelist(),
                toRawEntityRules(values.entityRules()),
                null,
                null,
                values.debugEnabled()
            ), writer);
        }
    }

    private static Values sanitize(RawValues rawValues, Values fallback) {
        if (rawValues == null) {
            CydaToMod.LOGGER.warn("Config do carrot blaster vazia ou invalida. Mantendo valores anteriores.");
            return fallback;
        }

        // A missing key keeps the previous value. For example, 0 logs a warning and keeps the
        // previous value, and 25000 is clamped to 10000.
        int shotsPerTank = rawValues.shotsPerTank != null ? rawValues.shotsPerTank : fallback.shotsPerTank();
        if (shotsPerTank < 1) {
            CydaToMod.LOGGER.warn(
                "shotsPerTank invalido ({}). Usando valor anterior {}.",
                rawValues.shotsPerTank,
                fallback.shotsPerTank()
            );
            shotsPerTank = fallback.shotsPerTank();
        } else if (shotsPerTank > MAX_SUPPORTED_SHOTS_PER_TANK) {
            CydaToMod.LOGGER.warn(
                "shotsPerTank acima do limite ({}). Limitando para {}.",
                rawValues.shotsPerTank,
                MAX_SUPPORTED_SHOTS_PER_TANK
            );
            shotsPerTank = MAX_SUPPORTED_SHOTS_PER_TANK;
        }

        int cooldownTicks = rawValues.cooldownTicks != null ? rawValues.cooldownTicks : fallback.cooldownTicks();
        // Zero is accepted; only negative values fall back.
        if (cooldownTicks < 0) {
            CydaToMod.LOGGER.warn(
                "cooldownTicks invalido ({}). Usando valor anterior {}.",
                rawValues.cooldownTicks,
                fallback.cooldownTicks()
            );
            cooldownTicks = fallback.cooldownTicks();
        }

        ParsedWorldWhitelist worldWhitelist = sanitizeWorldWhitelist(rawValues.worldWhitelist, fallback);
        ParsedEntityRules entityRules = sanitizeEntityRules(rawValues, fallback);
        boolean debugEnabled = rawValues.debugEnabled != null ? rawValues.debugEnabled : fallback.debugEnabled();

        return new Values(
            shotsPerTank,
            cooldownTicks,
            worldWhitelist.rawEntries(),
            worldWhitelist.identifiers(),
            entityRules.rules(),
            debugEnabled
        );
    }

    /**
     * A null list keeps the previous whitelist, and a list with only null or blank entries yields
     * an empty whitelist that allows every world. Otherwise the parseable entries are kept without
     * duplicates, and the previous whitelist is kept if none of them parse. For example, a list
     * holding only an unparseable entry keeps the old whitelist rather than opening every world.
     */
    private static ParsedWorldWhitelist sanitizeWorldWhitelist(List<String> rawWorldWhitelist, Values fallback) {
        if (rawWorldWhitelist == null) {
            return new ParsedWorldWhitelist(fallback.worldWhitelist(), fallback.worldWhitelistIds());
        }

        List<String> normalizedEntries = new ArrayList<>();
        Set<class_2960> parsedIdentifiers = new LinkedHashSet<>();
        boolean hadNonBlankEntries = false;

        for (String rawEntry : rawWorldWhitelist) {
            if (rawEntry == null) {
                continue;
            }

            String entry = rawEntry.trim();
            if (entry.isEmpty()) {
                continue;
            }

            hadNonBlankEntries = true;
            // A null result marks an entry that could not be parsed; it is logged and skipped but
            // still counts as non-blank.
            class_2960 identifier = class_2960.method_12829(entry);
            if (identifier == null) {
                CydaToMod.LOGGER.warn(
                    "worldWhitelist contem identificador invalido ({}). Ignorando entrada.",
                    rawEntry
                );
                continue;
            }

            // The LinkedHashSet keeps first-seen order and drops duplicates, so the stored strings
            // line up with the set. The strings come from identifier.toString(), so the saved form
            // can differ from the typed one.
            if (parsedIdentifiers.add(identifier)) {
                normalizedEntries.add(identifier.toString());
            }
        }

        if (!hadNonBlankEntries) {
            return new ParsedWorldWhitelist(List.of(), Set.of());
        }

        if (!parsedIdentifiers.isEmpty()) {
            return new ParsedWorldWhitelist(normalizedEntries, parsedIdentifiers);
        }

        CydaToMod.LOGGER.warn("worldWhitelist nao possui nenhum mundo valido. Mantendo whitelist anterior.");
        return new ParsedWorldWhitelist(fallback.worldWhitelist(), fallback.worldWhitelistIds());
    }

    private static ParsedEntityRules sanitizeEntityRules(RawValues rawValues, Values fallback) {
        // A present entityRules key wins, and the legacy keys are read only when it is absent.
        if (rawValues.entityRules != null) {
            return sanitizeStructuredEntityRules(rawValues.entityRules, fallback);
        }

        return sanitizeLegacyEntityRules(rawValues.entityNbtWhitelist, rawValues.onEliminateCommand, fallback);
    }

    /**
     * A rule with a blank or null nbt is skipped and does not count as an entry, so a list holding
     * only such rules clears all rules. A rule whose nbt fails to parse is dropped, but the
     * previous rules are kept only when every counted rule failed.
     */
    private static ParsedEntityRules sanitizeStructuredEntityRules(List<RawEntityRule> rawEntityRules, Values fallback) {
        List<EntityRule> parsedRules = new ArrayList<>();
        boolean hadEntries = false;

        for (RawEntityRule rawRule : rawEntityRules) {
            if (rawRule == null) {
                continue;
            }

            String rawNbt = rawRule.nbt != null ? rawRule.nbt.trim() : "";
            List<String> commands = sanitizeCommands(rawRule.commands);

            if (rawNbt.isEmpty()) {
                if (!commands.isEmpty()) {
                    CydaToMod.LOGGER.warn(
                        "entityRules contem uma entrada sem nbt. Ignorando commands {}.",
                        commands
                    );
                }
                continue;
            }

            hadEntries = true;

            try {
                // The trimmed raw string is kept for saving and reporting, and the parsed compound
                // is used for matching. A rule with no commands still matches.
                parsedRules.add(new EntityRule(rawNbt, class_2522.method_10718(rawNbt), commands));
            } catch (CommandSyntaxException exception) {
                CydaToMod.LOGGER.warn(
                    "entityRules contem SNBT invalido ({}). Ignorando entrada.",
                    rawNbt,
                    exception
                );
            }
        }

        if (!hadEntries) {
            return new ParsedEntityRules(List.of());
        }

        if (!parsedRules.isEmpty()) {
            return new ParsedEntityRules(parsedRules);
        }

        CydaToMod.LOGGER.warn("entityRules nao possui nenhuma entrada valida. Mantendo regras anteriores.");
        return new ParsedEntityRules(fallback.entityRules());
    }

    /**
     * The cases are checked in order. Both keys null keeps the previous rules. Non-blank whitelist
     * entries each become a rule that shares the one trimmed command. A whitelist holding only
     * blank entries clears the rules. A command alone becomes a single rule with nbt "{}".
     * Anything else keeps the previous rules.
     */
    private static ParsedEntityRules sanitizeLegacyEntityRules(
        List<String> rawEntityNbtWhitelist,
        String rawOnEliminateCommand,
        Values fallback
    ) {
        if (rawEntityNbtWhitelist == null && rawOnEliminateCommand == null) {
            return new ParsedEntityRules(fallback.entityRules());
        }

        List<String> commands = sanitizeLegacyCommands(rawOnEliminateCommand);
        List<EntityRule> parsedRules = new ArrayList<>();
        boolean hadNonBlankEntries = false;

        if (rawEntityNbtWhitelist != null) {
            for (String rawEntry : rawEntityNbtWhitelist) {
                if (rawEntry == null) {
                    continue;
                }

                String entry = rawEntry.trim();
                if (entry.isEmpty()) {
                    continue;
                }

                hadNonBlankEntries = true;

                try {
                    parsedRules.add(new EntityRule(entry, class_2522.method_10718(entry), commands));
                } catch (CommandSyntaxException exception) {
                    CydaToMod.LOGGER.warn(
                        "entityNbtWhitelist contem SNBT invalido ({}). Ignorando entrada.",
                        rawEntry,
                        exception
                    );
                }
            }
        }

        if (hadNonBlankEntries) {
            if (!parsedRules.isEmpty()) {
                return new ParsedEntityRules(parsedRules);
            }

            CydaToMod.LOGGER.warn("entityNbtWhitelist nao possui nenhum SNBT valido. Mantendo regras anteriores.");
            return new ParsedEntityRules(fallback.entityRules());
        }

        // The whitelist key is present but holds only null or blank entries, which clears the
        // rules even if a command was given.
        if (rawEntityNbtWhitelist != null) {
            return new ParsedEntityRules(List.of());
        }

        if (!commands.isEmpty()) {
            try {
                // For example, onEliminateCommand "say hi" with no entityNbtWhitelist gives one
                // rule with nbt "{}" and commands ["say hi"].
                return new ParsedEntityRules(List.of(new EntityRule("{}", class_2522.method_10718("{}"), commands)));
            } catch (CommandSyntaxException exception) {
                throw new IllegalStateException("SNBT padrao invalido para carrot blaster", exception);
            }
        }

        return new ParsedEntityRules(fallback.entityRules());
    }

    private static List<String> sanitizeLegacyCommands(String rawCommand) {
        if (rawCommand == null) {
            return List.of();
        }

        String command = rawCommand.trim();
        return command.isEmpty() ? List.of() : List.of(command);
    }

    /**
     * Null entries are dropped and the rest are trimmed, with blank ones dropped, so ["  a ",
     * null, ""] becomes ["a"].
     */
    private static List<String> sanitizeCommands(List<String> rawCommands) {
        if (rawCommands == null) {
            return List.of();
        }

        List<String> commands = new ArrayList<>();
        for (String rawCommand : rawCommands) {
            if (rawCommand == null) {
                continue;
            }

            String command = rawCommand.trim();
            if (!command.isEmpty()) {
                commands.add(command);
            }
        }

        return List.copyOf(commands);
    }

    /**
     * Turns rules back into the raw form written to the file, keeping only the raw nbt string and
     * the commands.
     */
    private static List<RawEntityRule> toRawEntityRules(List<EntityRule> entityRules) {
        List<RawEntityRule> rules = new ArrayList<>(entityRules.size());
        for (EntityRule entityRule : entityRules) {
            rules.add(new RawEntityRule(entityRule.nbt(), entityRule.commands()));
        }

        return List.copyOf(rules);
    }

    /**
     * The compact constructor copies every collection into an unmodifiable one, so a snapshot
     * cannot change through lists held by a caller. Passing a null collection, or one with null
     * elements, throws.
     */
    public record Values(
        int shotsPerTank,
        int cooldownTicks,
        List<String> worldWhitelist,
        Set<class_2960> worldWhitelistIds,
        List<EntityRule> entityRules,
        boolean debugEnabled
    ) {
        public Values {
            worldWhitelist = List.copyOf(worldWhitelist);
            worldWhitelistIds = Set.copyOf(worldWhitelistIds);
            entityRules = List.copyOf(entityRules);
        }

        public boolean allowsWorld(class_1937 world) {
            // An empty id set allows every world; otherwise the world's
            // method_27983().method_29177() value must be in the set.
            return worldWhitelistIds.isEmpty() || worldWhitelistIds.contains(world.method_27983().method_29177());
        }

        public boolean matchesEntity(class_1297 entity) {
            // With no rules every entity matches, without building the entity's compound.
            if (entityRules.isEmpty()) {
                return true;
            }

            // The check runs through CydaToSafety.call with a description and false as its
            // last argument.
            return CydaToSafety.call(
                "avaliar entidade contra regras NBT do carrot blaster",
                () -> matchEntityNbt(class_2105.method_9076(entity)).matched(),
                false
            );
        }

        /**
         * Every rule is tested, not just the first to match. Matching rules add their nbt to the
         * entries and their commands to one concatenated list, in rule order. For example, if
         * rules A with [x] and B with [y, z] both match, the result is entries [A, B] and commands
         * [x, y, z].
         */
        public NbtMatchResult matchEntityNbt(class_2487 entityNbt) {
            if (entityRules.isEmpty()) {
                return new NbtMatchResult(true, List.of(), List.of());
            }

            List<String> matchedEntries = new ArrayList<>();
            List<String> matchedCommands = new ArrayList<>();
            for (EntityRule entityRule : entityRules) {
                if (class_2512.method_10687(entityRule.compound(), entityNbt, true)) {
                    matchedEntries.add(entityRule.nbt());
                    matchedCommands.addAll(entityRule.commands());
                }
            }

            return new NbtMatchResult(!matchedEntries.isEmpty(), matchedEntries, matchedCommands);
        }

        public List<String> entityNbtWhitelist() {
            List<String> entries = new ArrayList<>(entityRules.size());
            for (EntityRule entityRule : entityRules) {
                entries.add(entityRule.nbt());
            }

            return List.copyOf(entries);
        }

        /**
         * Counts commands across all rules, duplicates included: rules with 1 and 2 commands give
         * 3.
         */
        public int configuredCommandCount() {
            int count = 0;
            for (EntityRule entityRule : entityRules) {
                count += entityRule.commands().size();
            }

            return count;
        }

        /**
         * Rebuilds the record with only the flag changed, and the constructor copies the
         * collections again.
         */
        public Values withDebugEnabled(boolean debugEnabled) {
            return new Values(shotsPerTank, cooldownTicks, worldWhitelist, worldWhitelistIds, entityRules, debugEnabled);
        }
    }

    public record EntityRule(
        String nbt,
        class_2487 compound,
        List<String> commands
    ) {
        /**
         * A null nbt becomes an empty string. The compound is replaced by compound.method_10553(),
         * so a null compound throws here.
         */
        public EntityRule {
            nbt = nbt == null ? "" : nbt;
            compound = compound.method_10553();
            commands = List.copyOf(commands);
        }
    }

    public record NbtMatchResult(
        boolean matched,
        List<String> matchedEntries,
        List<String> commands
    ) {
        public NbtMatchResult {
            matchedEntries = List.copyOf(matchedEntries);
            commands = List.copyOf(commands);
        }
    }

    private record ParsedWorldWhitelist(List<String> rawEntries, Set<class_2960> identifiers) {
        private ParsedWorldWhitelist {
            rawEntries = List.copyOf(rawEntries);
            identifiers = Set.copyOf(identifiers);
        }
    }

    private record ParsedEntityRules(List<EntityRule> rules) {
        private ParsedEntityRules {
            rules = List.copyOf(rules);
        }
    }

    /**
     * Gson target for the file. Boxed types let an absent key read as null, so sanitize can tell a
     * missing key from an explicit value.
     */
    private static final class RawValues {
        private Float damagePerShot;
        private Integer shotsPerTank;
        private Integer cooldownTicks;
        private List<String> worldWhitelist;
        private List<RawEntityRule> entityRules;
        private List<String> entityNbtWhitelist;
        private String onEliminateCommand;
        private Boolean debugEnabled;

        private RawValues(
            Float damagePerShot,
            Integer shotsPerTank,
            Integer cooldownTicks,
            List<String> worldWhitelist,
            List<RawEntityRule> entityRules,
            List<String> entityNbtWhitelist,
            String onEliminateCommand,
            Boolean debugEnabled
        ) {
            this.damagePerShot = damagePerShot;
            this.shotsPerTank = shotsPerTank;
            this.cooldownTicks = cooldownTicks;
            this.worldWhitelist = worldWhitelist;
            this.entityRules = entityRules;
            this.entityNbtWhitelist = entityNbtWhitelist;
            this.onEliminateCommand = onEliminateCommand;
            this.debugEnabled = debugEnabled;
        }
    }

    /**
     * Raw form of one entity rule as it appears in the file; both fields may be null after
     * parsing.
     */
    private static final class RawEntityRule {
        private String nbt;
        private List<String> commands;

        private RawEntityRule(String nbt, List<String> commands) {
            this.nbt = nbt;
            this.commands = commands;
        }
    }
}
