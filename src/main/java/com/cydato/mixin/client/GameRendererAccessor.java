/*
 * Exposes the renderer's getFov through an invoker so that other code can compute the field of
 * view for a camera and tick delta.
 */
package com.cydato.mixin.client;

import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_757.class)
public interface GameRendererAccessor {
    @Invoker("getFov")
    double cydato$getFov(class_4184 camera, float tickDelta, boolean changingFov);
}
