/*
 * Registers the Easter carrot blaster set from one registerAll call: the carrot projectile item,
 * the carrot blaster and the carrot tank in the cobblemonbrasil namespace, and the carrot
 * projectile entity type in the cydato namespace. Each registration goes through EventGunItems'
 * helpers, which reuse an entry already in the registry under the same id. The blaster and the
 * tank read CarrotBlasterConfig: a tank holds shotsPerTank shots and counts the used ones on its
 * damage.
 */
package com.cydato.registry;

import com.cydato.config.CarrotBlasterConfig;
import com.cydato.entity.CarrotProjectileEntity;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1299;
import net.minecraft.class_1311;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public final class EasterSpecialItems {
	public static final class_2960 CARROT_PROJECTILE_ID = class_2960.method_60655("cydato", "carrot_projectile");

	/**
	 * All four stay null until registerAll runs.
	 */
	public static class_1792 CARROT_PROJECTILE_ITEM;
	public static class_1792 CARROT_BLASTER;
	public static class_1792 CARROT_TANK;
	public static class_1299<CarrotProjectileEntity> CARROT_PROJECTILE_ENTITY_TYPE;

	private EasterSpecialItems() {
	}

	public static void registerAll() {
		CARROT_PROJECTILE_ITEM = registerItem("easter_carrot_projectile", new class_1792(new class_1792.class_1793()));
		CARROT_BLASTER = registerItem("easter_carrot_blaster", new CarrotBlasterItem(new class_1792.class_1793().method_7889(1)));
		// The damage counts used shots, so the largest tank the config allows fits.
		CARROT_TANK = registerItem("easter_carrot_tank",
			new CarrotTankItem(new class_1792.class_1793().method_7895(CarrotBlasterConfig.MAX_SUPPORTED_SHOTS_PER_TANK)));
		CARROT_PROJECTILE_ENTITY_TYPE = EventGunItems.registerEntityType(
			CARROT_PROJECTILE_ID,
			class_1299.class_1300.<CarrotProjectileEntity>method_5903(CarrotProjectileEntity::new, class_1311.field_17715)
				.method_17687(0.25F, 0.25F)
				.method_27299(8)
				.method_27300(1)
				.method_5905(CARROT_PROJECTILE_ID.toString())
		);
	}

	/**
	 * Shots left in a tank for the current shotsPerTank; never negative, so a tank used under a
	 * larger setting reads as empty.
	 */
	public static int shotsLeft(class_1799 tank) {
		return Math.max(0, CarrotBlasterConfig.get().shotsPerTank() - tank.method_7919());
	}

	private static class_1792 registerItem(String path, class_1792 item) {
		return EventGunItems.registerItem(class_2960.method_60655("cobblemonbrasil", path), item);
	}

	/**
	 * Fires one carrot per use on the server, taking the shot from a carrot tank in the offhand
	 * or, failing that, the first one in the inventory that has a shot left.
	 */
	public static final class CarrotBlasterItem extends class_1792 {
		public CarrotBlasterItem(class_1792.class_1793 settings) {
			super(settings);
		}

		@Override
		public class_1271<class_1799> method_7836(class_1937 world, class_1657 player, class_1268 hand) {
			class_1799 blaster = player.method_5998(hand);
			if (world.method_8608()) {
				return class_1271.method_22428(blaster);
			}
			if (player.method_7357().method_7904(this)) {
				return class_1271.method_22431(blaster);
			}

			class_1799 tank = findLoadedTank(player);
			if (tank == null) {
				player.method_7353(class_2561.method_43470("Sem cenouras! Equipe um tanque de cenouras com disparos."), true);
				return class_1271.method_22431(blaster);
			}

			tank.method_7974(tank.method_7919() + 1);
			CarrotProjectileEntity carrot = new CarrotProjectileEntity(world, player);
			carrot.method_24919(player, player.method_36455(), player.method_36454(), 0.0F, 1.5F, 1.0F);
			world.method_8649(carrot);
			player.method_7357().method_7906(this, CarrotBlasterConfig.get().cooldownTicks());
			return class_1271.method_22428(blaster);
		}

		private static class_1799 findLoadedTank(class_1657 player) {
			if (isLoadedTank(player.method_6079())) {
				return player.method_6079();
			}
			class_1661 inventory = player.method_31548();
			for (int slot = 0; slot < inventory.method_5439(); slot++) {
				if (isLoadedTank(inventory.method_5438(slot))) {
					return inventory.method_5438(slot);
				}
			}
			return null;
		}

		private static boolean isLoadedTank(class_1799 stack) {
			return !stack.method_7960() && stack.method_7909() == CARROT_TANK && shotsLeft(stack) > 0;
		}
	}

	/**
	 * A tank whose item bar shows the shots left out of shotsPerTank.
	 */
	public static final class CarrotTankItem extends class_1792 {
		public CarrotTankItem(class_1792.class_1793 settings) {
			super(settings);
		}

		@Override
		public int method_31569(class_1799 stack) {
			return Math.round(13.0F * shotsLeft(stack) / CarrotBlasterConfig.get().shotsPerTank());
		}
	}
}
