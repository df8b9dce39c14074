/*
 * Narrows the field of view for the gun scope by scaling the value getFov returns by the client
 * controller's zoom multiplier.
 */
package com.cydato.mixin.client;

import com.cydato.client.eventgun.EventGunClientController;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public abstract class EventGunGameRendererMixin {
    @Inject(method = "getFov", at = @At("RETURN"), cancellable = true)
    private void cydato$applyEventGunScope(class_4184 camera, float tickDelta, boolean changingFov, CallbackInfoReturnable<Double> cir) {
        float multiplier = EventGunClientController.zoomMultiplier(class_310.method_1551());
        // Multipliers of 1 or more leave the value unchanged, so the scope can only narrow the
        // view; for example, 70 with 0.25 returns 17.5.
        if (multiplier < 1.0F) {
            cir.setReturnValue(cir.getReturnValue() * multiplier);
        }
    }
}
