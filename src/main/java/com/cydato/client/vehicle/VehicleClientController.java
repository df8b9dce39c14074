/*
 * Applies the synced vehicle catalog on the client: it decides whether a stack is a vehicle
 * trigger, supplies the stack to draw in its place, transforms the held model and forces a seated
 * body pose. Every query goes through activeProfile, so all effects stop at once when the server
 * has not enabled vehicles for the world.
 */
package com.cydato.client.vehicle;

import net.minecraft.class_1309;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_591;
import net.minecraft.class_630;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.class_7833;
import net.minecraft.class_7923;

public final class VehicleClientController {
    private static final float SEATED_LEG_PITCH = -1.15F;
    private static final float SEATED_ARM_PITCH = -0.62F;
    /**
     * Set only from server packets and cleared on disconnect; false makes every lookup report no
     * profile.
     */
    private static volatile boolean serverWorldEnabled;

    private VehicleClientController() {}

    public static void setServerWorldEnabled(boolean enabled) {
        serverWorldEnabled = enabled;
    }

    public static boolean isVehicleTrigger(class_746 player, class_1799 stack) {
        return player != null && activeProfile(player, stack) != null;
    }

    public static class_1799 modelStackFor(class_742 player, class_1799 triggerStack) {
        VehicleClientCatalog.Profile profile = activeProfile(player, triggerStack);
        // Falls back to class_1799.field_8037 when there is no profile or the model id is not in
        // the registry.
        return profile == null ? class_1799.field_8037 : itemStack(profile.modelItem());
    }

    public static boolean isVehicleOffhand(class_742 player, class_1799 stack) {
        // The stack must be the very instance returned by method_6079, not an equal copy, so the
        // same item held elsewhere does not count.
        return player != null
                && stack != null
                && stack == player.method_6079()
                && activeProfile(player, stack) != null;
    }

    public static void applyConfiguredHandTransform(class_742 player, class_1799 triggerStack, class_4587 matrices) {
        VehicleClientCatalog.Profile profile = activeProfile(player, triggerStack);
        if (profile == null) {
            return;
        }
        double[] offset = profile.offset();
        double[] rotation = profile.rotation();
        // Order matters because each call composes onto the current matrix: offset first, then
        // rotation[0], rotation[1] and rotation[2] about three axes in turn, then a uniform scale.
        matrices.method_22904(offset[0], offset[1], offset[2]);
        matrices.method_22907(class_7833.field_40714.rotationDegrees((float) rotation[0]));
        matrices.method_22907(class_7833.field_40716.rotationDegrees((float) rotation[1]));
        matrices.method_22907(class_7833.field_40718.rotationDegrees((float) rotation[2]));
        float scale = (float) profile.scale();
        matrices.method_22905(scale, scale, scale);
    }

    public static void applyPose(class_591<?> model, class_1309 entity) {
        if (!(entity instanceof class_742 player)) {
            return;
        }

        VehicleClientCatalog.Profile profile = activeProfile(player, player.method_6079());
        // Only the pose name seated, in any letter case, changes the body; any other name takes
        // the copy-only branch.
        boolean active = profile != null && "seated".equalsIgnoreCase(profile.pose());
        if (active) {
            // Legs share one pitch with opposite yaw of 0.1; the copies run after the sets so
            // field_3479 and field_3482 pick up the new values.
            setRotation(model.field_3392, SEATED_LEG_PITCH, 0.1F, 0.0F);
            setRotation(model.field_3397, SEATED_LEG_PITCH, -0.1F, 0.0F);
            copyRotation(model.field_3479, model.field_3392);
            copyRotation(model.field_3482, model.field_3397);
            setRotation(model.field_3401, SEATED_ARM_PITCH, 0.0F, 0.0F);
            setRotation(model.field_27433, SEATED_ARM_PITCH, 0.0F, 0.0F);
            copyRotation(model.field_3486, model.field_3401);
            copyRotation(model.field_3484, model.field_27433);
        } else {
            // Without a seated profile, the paired parts are still copied from their sources so
            // they follow whatever rotation those already hold.
            copyRotation(model.field_3486, model.field_3401);
            copyRotation(model.field_3484, model.field_27433);
            copyRotation(model.field_3479, model.field_3392);
            copyRotation(model.field_3482, model.field_3397);
        }
    }

    private static VehicleClientCatalog.Profile activeProfile(class_742 player, class_1799 stack) {
        // A stack for which method_7960 is true never matches, even if its item is in the catalog.
        if (!serverWorldEnabled || player == null || stack == null || stack.method_7960()) {
            return null;
        }
        return VehicleClientCatalog.find(stack);
    }

    private static class_1799 itemStack(class_2960 itemId) {
        class_1792 item = class_7923.field_41178.method_17966(itemId).orElse(null);
        return item == null ? class_1799.field_8037 : new class_1799(item);
    }

    private static void setRotation(class_630 part, float pitch, float yaw, float roll) {
        part.field_3654 = pitch;
        part.field_3675 = yaw;
        part.field_3674 = roll;
    }

    private static void copyRotation(class_630 target, class_630 source) {
        target.field_3654 = source.field_3654;
        target.field_3675 = source.field_3675;
        target.field_3674 = source.field_3674;
    }
}
