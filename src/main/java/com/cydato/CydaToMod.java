/*
 * Common mod entry point that registers items, loads configs, and sets up networking, runtime
 * hooks and commands inside a single labelled CydaToSafety.run block. Each config load sits
 * next to the registrations that belong to it, and each item group is registered before it is
 * added to creative tabs. The Filament decoration bridge is registered only when the loader
 * reports the filament mod as present; otherwise a log line records that it is off.
 */
package com.cydato;

import com.cydato.command.CydaToCommand;
import com.cydato.config.CarrotBlasterConfig;
import com.cydato.config.EventGunsConfig;
import com.cydato.config.VehicleServerConfig;
import com.cydato.eventgun.EventGunsNetwork;
import com.cydato.eventgun.EventGunsRuntime;
import com.cydato.integration.filament.FilamentDecorationPlacementBridge;
import com.cydato.registry.CobblemonBrasilCosmeticItems;
import com.cydato.registry.EasterSpecialItems;
import com.cydato.registry.EventGunItems;
import com.cydato.registry.MegaShowdownItems;
import com.cydato.vehicle.VehicleWorldSyncNetwork;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CydaToMod implements ModInitializer {

    public static final String MOD_ID = "cydato";
    /**
     * Shared logger named after MOD_ID; the client event gun classes also use it for their
     * warnings.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        CydaToSafety.run("inicializacao principal do mod", () -> {
            LOGGER.info("CydaToMod: registrando itens mega_showdown...");
            CarrotBlasterConfig.load();
            EasterSpecialItems.registerAll();
            EventGunItems.registerAll();
            EventGunsConfig.load();
            EventGunsNetwork.register();
            EventGunsRuntime.register();
            VehicleServerConfig.load();
            VehicleWorldSyncNetwork.register();
            CydaToCommand.register();
            // Creative tab insertion always follows registerAll for the same item group, and the
            // cosmetic items below use the same order.
            MegaShowdownItems.registerAll();
            MegaShowdownItems.registerToCreativeTabs();
            CobblemonBrasilCosmeticItems.registerAll();
            CobblemonBrasilCosmeticItems.registerToCreativeTabs();
            if (FabricLoader.getInstance().isModLoaded("filament")) {
                FilamentDecorationPlacementBridge.register();
            } else {
                LOGGER.info("CydaToMod: Filament ausente, bridge de decoracoes desativada.");
            }
        });
    }
}
