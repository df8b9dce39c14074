/*
 * The vehicle sync as the server runs it: a player with a client gets the world flag and the
 * catalog on join, on a world change, on respawn and when /cydato reload vehicles broadcasts them.
 */
package com.cydato.vehicle;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.cydato.TestHost;
import com.cydato.client.vehicle.VehicleClientNetwork;
import com.cydato.network.VehicleCatalogSyncPayload;
import com.cydato.network.VehicleWorldStatePayload;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;

class VehicleWorldSyncNetworkTest {
	@Test
	void flagAndCatalogFollowJoinWorldChangeRespawnAndReload() throws Exception {
		Path config = FabricLoader.getInstance().getConfigDir().resolve("cydato-vehicles.json");
		Files.createDirectories(config.getParent());
		Files.writeString(config, "{\"blacklistedWorlds\":[\"minecraft:the_nether\"]}");
		try {
			TestHost.run("cydato reload vehicles");
			VehicleClientNetwork.register();
			MinecraftServer server = TestHost.get().server();
			class_3222 player = server.method_3760().join("Rider", true);
			List<class_8710> sent = player.field_13987.connection.sentToClient;

			assertEquals("true catalog", received(sent));
			TestHost.run("execute in minecraft:the_nether run tp Rider 0 70 0");
			assertEquals("false catalog", received(sent));
			TestHost.run("kill Rider", "tick 1");
			assertEquals("true catalog", received(sent));
			TestHost.run("execute in minecraft:the_nether run tp Rider 0 70 0");
			received(sent);
			TestHost.run("cydato reload vehicles");
			assertEquals("false catalog", received(sent));
		} finally {
			Files.deleteIfExists(config);
			TestHost.run("cydato reload vehicles");
		}
	}

	/** The vehicle payloads sent since the last call, as "<flag> catalog" words. */
	private static String received(List<class_8710> sent) {
		List<String> words = new ArrayList<>();
		for (class_8710 payload : sent) {
			if (payload instanceof VehicleWorldStatePayload state) {
				words.add(String.valueOf(state.enabled()));
			} else if (payload instanceof VehicleCatalogSyncPayload) {
				words.add("catalog");
			}
		}
		sent.clear();
		return String.join(" ", words);
	}
}
