/*
 * Client-side startup: loads the client effects config, registers vehicle networking, the
 * battle-effects command and the event gun controller, and binds both projectile entity types to
 * renderers, all inside one CydaToSafety.run block. Waypoint registration goes through its
 * own separate run call with its own label.
 */
package com.cydato;

import com.cydato.client.command.BattleEffectsClientCommand;
import com.cydato.client.eventgun.EventGunClientController;
import com.cydato.client.vehicle.VehicleClientNetwork;
import com.cydato.client.waypoints.WaypointClientModule;
import com.cydato.config.BattleExtrasClientEffectsConfig;
import com.cydato.registry.EasterSpecialItems;
import com.cydato.registry.EventGunItems;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.class_953;

public class CydaToClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        CydaToSafety.run("inicializacao client do mod", () -> {
            BattleExtrasClientEffectsConfig.load();
            VehicleClientNetwork.register();
            BattleEffectsClientCommand.initialize();
            EventGunClientController.register();
            // Both projectile types use the same class_953 constructor reference as their renderer
            // factory.
            EntityRendererRegistry.register(EasterSpecialItems.CARROT_PROJECTILE_ENTITY_TYPE, class_953::new);
            EntityRendererRegistry.register(EventGunItems.PROJECTILE_ENTITY_TYPE, class_953::new);
        });
        CydaToSafety.run("inicializacao client dos waypoints", WaypointClientModule::register);
    }
}
