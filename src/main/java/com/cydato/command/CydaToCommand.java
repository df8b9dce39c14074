/*
 * Registers the /cydato command tree, which requires permission level 2 and has reload and
 * debug branches. Each leaf first calls a config class to reload or change state. It then reports
 * the Values that call returned, so the message always describes the state after the action. The
 * event_guns and vehicles reloads also hand the server from the command source to a network class
 * before replying. Every executor returns 1, the success count Brigadier passes back to whoever
 * ran the command.
 */
package com.cydato.command;

import com.cydato.config.CarrotBlasterConfig;
import com.cydato.config.EventGunsConfig;
import com.cydato.config.VehicleServerConfig;
import com.cydato.eventgun.EventGunsNetwork;
import com.cydato.vehicle.VehicleWorldSyncNetwork;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class CydaToCommand {
	private CydaToCommand() {
	}

	/**
	 * The listener has to be registered before the server builds its command dispatcher, because
	 * the tree is only added when that callback fires. Each time the dispatcher is rebuilt, the
	 * same lambda builds a fresh tree.
	 */
	public static void register() {
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
				dispatcher.register(class_2170.method_9247("cydato")
						.requires((source) -> source.method_9259(2))
						.then(buildReloadCommand())
						.then(buildDebugCommand()))
		);
	}

	private static LiteralArgumentBuilder<class_2168> buildReloadCommand() {
		// Repeats the root's level-2 check, so the branch stays guarded even if one of the two
		// checks is removed.
		return class_2170.method_9247("reload")
				.requires((source) -> source.method_9259(2))
				.then(class_2170.method_9247("carrot_blaster")
						.executes((context) -> sendCarrotReloadFeedback(context.getSource())))
				.then(class_2170.method_9247("event_guns")
						.executes((context) -> sendEventGunsReloadFeedback(context.getSource())))
				.then(class_2170.method_9247("vehicles")
						.executes((context) -> sendVehiclesReloadFeedback(context.getSource())));
	}

	/**
	 * A bare subcommand only reports the stored flag. on and off set it, and toggle flips it, each
	 * through the config setter whose returned Values is printed. For example, toggle with debug
	 * off prints ativo.
	 */
	private static LiteralArgumentBuilder<class_2168> buildDebugCommand() {
		return class_2170.method_9247("debug")
				.requires((source) -> source.method_9259(2))
				.then(class_2170.method_9247("carrot_blaster")
						.executes((context) -> sendDebugFeedback(context.getSource(), CarrotBlasterConfig.get()))
						.then(class_2170.method_9247("on")
								.executes((context) -> sendDebugFeedback(context.getSource(), CarrotBlasterConfig.setDebugEnabled(true))))
						.then(class_2170.method_9247("off")
								.executes((context) -> sendDebugFeedback(context.getSource(), CarrotBlasterConfig.setDebugEnabled(false))))
						.then(class_2170.method_9247("toggle")
								.executes((context) -> sendDebugFeedback(context.getSource(), CarrotBlasterConfig.toggleDebugEnabled()))))
				.then(class_2170.method_9247("event_guns")
						.executes((context) -> sendEventGunsDebugFeedback(context.getSource(), EventGunsConfig.get()))
						.then(class_2170.method_9247("on")
								.executes((context) -> sendEventGunsDebugFeedback(context.getSource(), EventGunsConfig.setDebugEnabled(true))))
						.then(class_2170.method_9247("off")
								.executes((context) -> sendEventGunsDebugFeedback(context.getSource(), EventGunsConfig.setDebugEnabled(false))))
						.then(class_2170.method_9247("toggle")
								.executes((context) -> sendEventGunsDebugFeedback(context.getSource(), EventGunsConfig.toggleDebugEnabled())))
				);
	}

	/**
	 * Counts come from the Values returned by reload itself, not from an earlier get(). This way
	 * the message matches what was just read.
	 */
	private static int sendCarrotReloadFeedback(class_2168 source) {
		CarrotBlasterConfig.Values values = CarrotBlasterConfig.reload();
		// The text is built lazily in a supplier. The true argument asks for the feedback to be
		// broadcast to other operators as well as the sender.
		source.method_9226(() -> class_2561.method_43470(String.format(
				"Carrot blaster recarregado: shots=%d, cooldown=%d, mundos=%d, regras=%d, comandos=%d, debug=%s",
				values.shotsPerTank(),
				values.cooldownTicks(),
				values.worldWhitelist().size(),
				values.entityRules().size(),
				values.configuredCommandCount(),
				values.debugEnabled() ? "ativo" : "desativado"
		)), true);
		return 1;
	}

	private static int sendDebugFeedback(class_2168 source, CarrotBlasterConfig.Values values) {
		source.method_9226(() -> class_2561.method_43470("Carrot blaster debug: " + (values.debugEnabled() ? "ativo" : "desativado")), true);
		return 1;
	}

	/**
	 * Reload comes first, so the settings are already replaced when the broadcast call receives
	 * the server taken from the command source.
	 */
	private static int sendEventGunsReloadFeedback(class_2168 source) {
		EventGunsConfig.Values values = EventGunsConfig.reload();
		EventGunsNetwork.broadcastScopeSettings(source.method_9211());
		source.method_9226(() -> class_2561.method_43470(String.format(
				"EventGuns recarregado: armas=%d, tanques=%d, mundos=%d, morte=%s, cooldown coletivo=%s, debug=%s",
				values.weapons().size(),
				values.tanks().size(),
				values.worldWhitelist().size(),
				values.deathInterception().enabled() ? "ativo" : "desativado",
				values.collectiveCooldown().enabled() ? "ativo" : "desativado",
				values.debugEnabled() ? "ativo" : "desativado"
		)), true);
		return 1;
	}

	/**
	 * Follows the same order as the event_guns reload: reload the config, pass the server to
	 * VehicleWorldSyncNetwork, then report the blacklist size and vehicle count.
	 */
	private static int sendVehiclesReloadFeedback(class_2168 source) {
		VehicleServerConfig.Values values = VehicleServerConfig.reload();
		VehicleWorldSyncNetwork.broadcast(source.method_9211());
		source.method_9226(() -> class_2561.method_43470("Veiculos recarregados: mundos bloqueados=" + values.blacklistedWorlds().size() + ", veiculos=" + values.vehicles().size()), true);
		return 1;
	}

	private static int sendEventGunsDebugFeedback(class_2168 source, EventGunsConfig.Values values) {
		source.method_9226(() -> class_2561.method_43470("EventGuns debug: " + (values.debugEnabled() ? "ativo" : "desativado")), true);
		return 1;
	}
}
