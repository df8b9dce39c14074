/*
 * Sends each player two server-to-client payloads: a flag saying whether vehicles are allowed in
 * the player's current world, and a JSON catalog of the vehicle profiles. register declares both
 * payload types and hooks the sends to player join, world change and respawn. broadcast repeats
 * the send for every online player. Both payloads are rebuilt from VehicleServerConfig on every
 * send, so they reflect the current config.
 */
package com.cydato.vehicle;

import com.cydato.config.VehicleServerConfig;
import com.cydato.network.VehicleCatalogSyncPayload;
import com.cydato.network.VehicleWorldStatePayload;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Map;

import net.fabricmc.fabric.api.entity.event.v1.ServerEntityWorldChangeEvents;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class VehicleWorldSyncNetwork {
	/**
	 * Guards against running register more than once, which would register the payload types twice
	 * and add duplicate listeners.
	 */
	private static boolean registered;
	private static final Gson GSON = new Gson();

	private VehicleWorldSyncNetwork() {
	}

	public static void register() {
		if (registered) {
			return;
		}
		registered = true;

		// The payload types must be registered before send can deliver them.
		PayloadTypeRegistry.playS2C().register(VehicleWorldStatePayload.ID, VehicleWorldStatePayload.CODEC);
		PayloadTypeRegistry.playS2C().register(VehicleCatalogSyncPayload.ID, VehicleCatalogSyncPayload.CODEC);

		// Each event resends state because the world flag depends on the player's current world.
		// Respawn sends to the new player object.
		ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> send(handler.method_32311()));
		ServerEntityWorldChangeEvents.AFTER_PLAYER_CHANGE_WORLD.register((player, origin, destination) -> send(player));
		ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> send(newPlayer));
	}

	/**
	 * Each payload is checked on its own with canSend, so a client that accepts only one of them
	 * still gets that one. Null players are skipped.
	 */
	public static void send(class_3222 player) {
		if (player != null && ServerPlayNetworking.canSend(player, VehicleWorldStatePayload.ID)) {
			ServerPlayNetworking.send(player, new VehicleWorldStatePayload(
				VehicleServerConfig.allowsWorld(player.method_51469())
			));
		}
		if (player != null && ServerPlayNetworking.canSend(player, VehicleCatalogSyncPayload.ID)) {
			// The catalog JSON is rebuilt for every call, so broadcast serializes it once per
			// player.
			ServerPlayNetworking.send(player, new VehicleCatalogSyncPayload(createCatalogJson()));
		}
	}

	/**
	 * Iterates the server's player list and applies send to each entry.
	 */
	public static void broadcast(MinecraftServer server) {
		for (class_3222 player : server.method_3760().method_14571()) {
			send(player);
		}
	}

	/**
	 * Produces text shaped like
	 * {"vehicles":{"<key>":{"enabled":true,"triggerItem":"ns:path","modelItem":"ns:path","scale":...,"offset":...,"rotation":...,"pose":...}}},
	 * with one entry per config key. An empty config gives {"vehicles":{}}.
	 */
	private static String createCatalogJson() {
		JsonObject root = new JsonObject();
		JsonObject vehicles = new JsonObject();
		for (Map.Entry<String, VehicleServerConfig.Profile> entry : VehicleServerConfig.get().vehicles().entrySet()) {
			VehicleServerConfig.Profile profile = entry.getValue();
			JsonObject value = new JsonObject();
			value.addProperty("enabled", profile.enabled());
			value.addProperty("triggerItem", profile.triggerItem().toString());
			value.addProperty("modelItem", profile.modelItem().toString());
			value.addProperty("scale", profile.scale());
			// Offset and rotation are turned into trees by Gson's default reflection of whatever
			// types the profile returns.
			value.add("offset", GSON.toJsonTree(profile.offset()));
			value.add("rotation", GSON.toJsonTree(profile.rotation()));
			value.addProperty("pose", profile.pose());
			vehicles.add(entry.getKey(), value);
		}
		root.add("vehicles", vehicles);
		return GSON.toJson(root);
	}
}
