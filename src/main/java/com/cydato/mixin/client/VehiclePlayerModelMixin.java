/*
 * Gives a player holding a vehicle the vehicle's pose: after the player model sets its angles,
 * the client controller poses it for the entity.
 */
package com.cydato.mixin.client;

import com.cydato.client.vehicle.VehicleClientController;

import net.minecraft.class_1309;
import net.minecraft.class_591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_591.class)
public abstract class VehiclePlayerModelMixin {
    @Inject(method = "method_17087", at = @At("TAIL"))
    private void cydato$applyVehiclePose(class_1309 entity, float limbAngle, float limbDistance, float animationProgress,
                                         float headYaw, float headPitch, CallbackInfo ci) {
        VehicleClientController.applyPose((class_591<?>) (Object) this, entity);
    }
}
