/*
 * Adds gun recoil to the first-person camera after each camera update. It does this by setting the
 * angles again to their current values plus the offsets the client controller returns for this
 * frame.
 */
package com.cydato.mixin.client;

import com.cydato.client.eventgun.EventGunClientController;

import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_4184.class)
public abstract class EventGunCameraMixin {
    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    @Shadow
    public abstract class_1297 method_19331();

    @Shadow
    public abstract float method_19329();

    @Shadow
    public abstract float method_19330();

    @Inject(method = "update", at = @At("TAIL"))
    private void cydato$renderEventGunRecoil(class_1922 area, class_1297 focusedEntity, boolean thirdPerson,
                                                  boolean inverseView, float tickDelta, CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Applies only in first person and only when the local player is both the entity passed in
        // and the one method_19331 returns, so other views keep their angles.
        if (!thirdPerson && focusedEntity == client.field_1724 && method_19331() == client.field_1724) {
            // The yaw recoil is added to the value from method_19330 and the pitch recoil to the
            // value from method_19329, matching the yaw and pitch order of method_19325.
            method_19325(method_19330() + EventGunClientController.applyCameraYawRecoil(tickDelta),
                    method_19329() + EventGunClientController.applyCameraRecoil(tickDelta));
        }
    }
}
