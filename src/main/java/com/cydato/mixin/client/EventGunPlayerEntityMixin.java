/*
 * Makes the local player report spyglass use while the gun controller asks for the game's own
 * spyglass overlay.
 */
package com.cydato.mixin.client;

import com.cydato.client.eventgun.EventGunClientController;

import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class EventGunPlayerEntityMixin {
    @Inject(method = "isUsingSpyglass", at = @At("RETURN"), cancellable = true)
    private void cydato$useVanillaSpyglassOverlay(CallbackInfoReturnable<Boolean> cir) {
        class_310 client = class_310.method_1551();
        // Only turns false into true, and only for the client's own player, so other players and
        // real spyglass use are left as they are.
        if (!cir.getReturnValue()
                && (Object) this == client.field_1724
                && EventGunClientController.shouldUseVanillaSpyglass(client)) {
            cir.setReturnValue(true);
        }
    }
}
