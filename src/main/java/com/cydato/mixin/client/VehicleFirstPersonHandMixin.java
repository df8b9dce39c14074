/*
 * Keeps a vehicle trigger out of the first-person view: the client player's hand renderer draws
 * no hand whose stack is a vehicle trigger.
 */
package com.cydato.mixin.client;

import com.cydato.client.vehicle.VehicleClientController;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Applies to class_759 only; the injected method below adds a check before one of its methods runs
 * and changes nothing else in that class.
 */
@Mixin(class_759.class)
public abstract class VehicleFirstPersonHandMixin {
    /**
     * Injecting at HEAD with cancellable set lets the callback end method_3228 before any of its
     * body runs; the parameters must match the target's signature for Mixin to bind them.
     */
    @Inject(method = "method_3228", at = @At("HEAD"), cancellable = true)
    private void cydato$hideVehicleTrigger(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress,
                                           class_1799 item, float equipProgress, class_4587 matrices,
                                           class_4597 vertexConsumers, int light, CallbackInfo ci) {
        // Only a client player is checked, so any other player, or a stack the controller does not
        // call a trigger, draws as usual.
        if (player instanceof class_746 clientPlayer && VehicleClientController.isVehicleTrigger(clientPlayer, item)) {
            ci.cancel();
        }
    }
}
