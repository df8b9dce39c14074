/*
 * Routes the client's attack, use and block-breaking input through the waypoint and gun handlers
 * before the game's own handling. Waypoint interaction is always checked first, and when it takes
 * the click the gun controller is never asked. A swing redirect lets a gun attack skip the hand
 * animation.
 */
package com.cydato.mixin.client;

import com.cydato.client.eventgun.EventGunClientController;
import com.cydato.client.waypoints.WaypointClientInteraction;

import net.minecraft.class_1268;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_310.class)
public abstract class EventGunMinecraftClientMixin {
    @Inject(method = "doAttack", at = @At("HEAD"), cancellable = true)
    private void cydato$fireScopedEventGun(CallbackInfoReturnable<Boolean> cir) {
        class_310 client = (class_310) (Object) this;
        // Returning false here ends the attack without running the gun controller or the rest of
        // doAttack.
        if (WaypointClientInteraction.useFocused("left")) {
            cir.setReturnValue(false);
            return;
        }
        if (EventGunClientController.handleAttack(client)) {
            // When the controller handles the attack it is reported as done and the rest of the
            // method is skipped; otherwise the method runs as usual.
            cir.setReturnValue(true);
        }
    }

    /**
     * Wraps the hand swing inside doAttack so the swing is skipped while the controller asks for
     * it; otherwise the call goes through unchanged.
     */
    @Redirect(method = "doAttack", at = @At(value = "INVOKE", target = "Lnet/minecraft/client/network/ClientPlayerEntity;swingHand(Lnet/minecraft/util/Hand;)V"))
    private void cydato$suppressEventGunAttackSwing(class_746 player, class_1268 hand) {
        class_310 client = (class_310) (Object) this;
        if (!EventGunClientController.shouldSuppressAttackSwing(client)) {
            player.method_6104(hand);
        }
    }

    @Inject(method = "doItemUse", at = @At("HEAD"), cancellable = true)
    private void cydato$scopeScopedEventGun(CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;
        // A right click goes to a focused waypoint first, and item use is skipped entirely.
        if (WaypointClientInteraction.useFocused("right")) {
            ci.cancel();
            return;
        }
        if (EventGunClientController.shouldCancelItemUse(client)) {
            ci.cancel();
        }
    }

    @Inject(method = "handleBlockBreaking", at = @At("HEAD"), cancellable = true)
    private void cydato$preventScopedGunMining(boolean breaking, CallbackInfo ci) {
        class_310 client = (class_310) (Object) this;
        // Cancelled at the head, so no block breaking progresses at all while the controller asks
        // for it.
        if (EventGunClientController.shouldCancelBlockBreaking(client)) {
            ci.cancel();
        }
    }
}
