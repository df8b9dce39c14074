/*
 * Draws a vehicle in place of the vehicle backpack a player holds in the offhand: the held-item
 * layer draws the configured model stack instead, moved by the configured hand transform.
 */
package com.cydato.mixin.client;

import com.cydato.client.vehicle.VehicleClientController;

import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_811;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_989.class)
public abstract class VehicleHeldItemMixin {
    @Shadow
    protected abstract void method_4192(class_1309 entity, class_1799 stack, class_811 transformationMode, class_1306 arm,
                                        class_4587 matrices, class_4597 vertexConsumers, int light);

    @Inject(method = "method_4192", at = @At("HEAD"), cancellable = true)
    private void cydato$renderVehicleModel(class_1309 entity, class_1799 stack, class_811 transformationMode, class_1306 arm,
                                           class_4587 matrices, class_4597 vertexConsumers, int light, CallbackInfo ci) {
        if (entity instanceof class_742 player && VehicleClientController.isVehicleOffhand(player, stack)) {
            // The model stack is not the offhand instance, so this second call draws it plainly.
            matrices.method_22903();
            VehicleClientController.applyConfiguredHandTransform(player, stack, matrices);
            method_4192(entity, VehicleClientController.modelStackFor(player, stack), transformationMode, arm, matrices,
                    vertexConsumers, light);
            matrices.method_22909();
            ci.cancel();
        }
    }
}
