/*
 * Registers the client-side /battleeffects command. Bare, it reports the move, terrain and weather
 * switches of BattleExtrasClientEffectsConfig; moves, terrain and weather take on or off and
 * toggle flips all three, each through the config setter, whose returned Values is reported, so
 * the message always describes the state after the action. The config saves each change.
 */
package com.cydato.client.command;

import com.cydato.config.BattleExtrasClientEffectsConfig;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.function.Function;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_2561;

public final class BattleEffectsClientCommand {
    private BattleEffectsClientCommand() {
    }

    public static void initialize() {
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("battleeffects")
                        .executes((context) -> sendState(context.getSource(), BattleExtrasClientEffectsConfig.get()))
                        .then(buildSwitch("moves", BattleExtrasClientEffectsConfig::setMoveEffectsEnabled))
                        .then(buildSwitch("terrain", BattleExtrasClientEffectsConfig::setTerrainEffectsEnabled))
                        .then(buildSwitch("weather", BattleExtrasClientEffectsConfig::setWeatherEffectsEnabled))
                        .then(ClientCommandManager.literal("toggle")
                                .executes((context) -> sendState(context.getSource(), BattleExtrasClientEffectsConfig.toggleEffects()))))
        );
    }

    private static LiteralArgumentBuilder<FabricClientCommandSource> buildSwitch(
            String name, Function<Boolean, BattleExtrasClientEffectsConfig.Values> setter) {
        return ClientCommandManager.literal(name)
                .then(ClientCommandManager.literal("on")
                        .executes((context) -> sendState(context.getSource(), setter.apply(true))))
                .then(ClientCommandManager.literal("off")
                        .executes((context) -> sendState(context.getSource(), setter.apply(false))));
    }

    private static int sendState(FabricClientCommandSource source, BattleExtrasClientEffectsConfig.Values values) {
        source.sendFeedback(class_2561.method_43470("Efeitos de batalha: golpes=" + state(values.enableMoveEffects())
                + ", terreno=" + state(values.enableTerrainEffects())
                + ", clima=" + state(values.enableWeatherEffects())));
        return 1;
    }

    private static String state(boolean enabled) {
        return enabled ? "ativo" : "desativado";
    }
}
