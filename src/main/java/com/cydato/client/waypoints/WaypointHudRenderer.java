/*
 * Draws waypoint markers over the HUD each frame by projecting world positions through the camera
 * with a pinhole model. onHudRender filters the snapshot's waypoints by dimension, region rules,
 * distance-based icon size, depth and screen bounds, and collects ProjectedWaypoint records.
 * selectFocused then picks one of those records relative to the screen centre, and its id is
 * written back into WaypointClientState. Markers are drawn farthest first, each as an item stack
 * or a font glyph with optional label lines. WaypointProjection and WaypointScale supply the math,
 * and WaypointVisibility supplies the show and hide rules.
 */
package com.cydato.client.waypoints;

import com.cydato.client.waypoints.protocol.WaypointView;
import com.cydato.mixin.client.GameRendererAccessor;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_7923;
import net.minecraft.class_9280;
import net.minecraft.class_9334;
import net.minecraft.class_9779;

import org.joml.Vector3f;

public final class WaypointHudRenderer implements HudRenderCallback {
    private final class_310 client = class_310.method_1551();

    @Override
    public void onHudRender(class_332 context, class_9779 tickCounter) {
        // Every early return clears the stored focus first, so no waypoint stays focused on a
        // frame where nothing is drawn.
        if (client.field_1724 == null || client.field_1687 == null || client.field_1755 != null || client.field_1690.field_1842) {
            WaypointClientState.setFocusedWaypointId(null);
            return;
        }

        class_4184 camera = client.field_1773.method_19418();
        if (!camera.method_19332()) {
            WaypointClientState.setFocusedWaypointId(null);
            return;
        }

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();
        String currentDimension = client.field_1687.method_27983().method_29177().toString();
        // The field of view is read every frame through GameRendererAccessor, so the projection
        // follows its current value.
        double fov = ((GameRendererAccessor) client.field_1773).cydato$getFov(camera, tickCounter.method_60637(true), true);
        // This is the vertical focal length in GUI pixels. For example, a 90 degree FOV gives
        // tan(45°) = 1, so a 240 pixel tall screen has a focal length of 120.
        double focal = screenHeight / (2.0 * Math.tan(Math.toRadians(fov) / 2.0));
        class_243 cameraPos = camera.method_19326();
        Vector3f forward = camera.method_19335();
        Vector3f up = camera.method_19336();
        // forward, up and left form the camera basis. Dot products of delta with them give
        // camera-space coordinates.
        Vector3f left = camera.method_35689();
        List<ProjectedWaypoint> projected = new ArrayList<>();
        for (WaypointView waypoint : WaypointClientState.snapshot().waypoints()) {
            if (!currentDimension.equals(waypoint.dimension())) {
                continue;
            }
            // Region membership is tested at the player's position, not the camera's.
            if (!WaypointVisibility.isInConfiguredRegions(
                    waypoint,
                    WaypointClientState.snapshot(),
                    currentDimension,
                    client.field_1724.method_23317(),
                    client.field_1724.method_23318(),
                    client.field_1724.method_23321()
            )) {
                continue;
            }
            class_243 anchor = new class_243(waypoint.x(), waypoint.y(), waypoint.z());
            // Distance is measured from the player, while projection uses the camera position, so
            // icon size and draw order follow the player's distance.
            double distance = client.field_1724.method_19538().method_1022(anchor);
            // The last argument lets region-mode waypoints ignore maxVisibleDistance.
            double size = WaypointScale.iconSize(
                    distance,
                    waypoint.hideDistance(),
                    waypoint.nearScaleDistance(),
                    waypoint.maxVisibleDistance(),
                    waypoint.minIconSize(),
                    waypoint.maxIconSize(),
                    !"region".equals(waypoint.visibilityMode())
            );
            if (size <= 0.0) {
                continue;
            }
            class_243 delta = anchor.method_1020(cameraPos);
            double depth = dot(delta, forward);
            // This skips points behind or almost on the camera plane, which also keeps the later
            // division by depth away from zero.
            if (depth <= 0.05) {
                continue;
            }
            double screenX = WaypointProjection.screenX(
                    screenWidth / 2.0,
                    dot(delta, left),
                    depth,
                    focal
            );
            // Screen Y grows downward, so a positive up component moves the point above centre.
            // For example, up 1, depth 4 and focal 120 gives screenHeight / 2 - 30.
            double screenY = screenHeight / 2.0 - dot(delta, up) / depth * focal;
            // An icon is culled only when its whole square lies off screen. A 20 pixel icon
            // centred at x = -5 still reaches x = 5, so it is kept.
            if (screenX + size / 2.0 < 0.0 || screenX - size / 2.0 > screenWidth
                    || screenY + size / 2.0 < 0.0 || screenY - size / 2.0 > screenHeight) {
                continue;
            }
            projected.add(new ProjectedWaypoint(waypoint, screenX, screenY, size, distance));
        }

        // Focus is chosen only from markers that survived culling, with the screen centre standing
        // for the crosshair.
        ProjectedWaypoint focused = selectFocused(
                projected,
                screenWidth / 2.0,
                screenHeight / 2.0,
                WaypointClientState.snapshot().focusPadding()
        );
        // This is written every frame. It is null when no candidate is selected.
        WaypointClientState.setFocusedWaypointId(focused == null ? null : focused.waypoint().id());

        // Sorting by descending distance draws the nearest markers last, so they paint over
        // farther ones.
        projected.sort(Comparator.comparingDouble(ProjectedWaypoint::distance).reversed());
        for (ProjectedWaypoint waypoint : projected) {
            // The identity comparison works because focused is one of the same record instances in
            // projected.
            draw(context, waypoint, waypoint == focused);
        }
    }

    /** Adapts projected screen data to WaypointFocusSelector and maps the choice back to its projected waypoint. */
    static ProjectedWaypoint selectFocused(
            List<ProjectedWaypoint> projected,
            double crosshairX,
            double crosshairY,
            int padding
    ) {
        List<WaypointFocusSelector.Candidate> candidates = projected.stream()
                .map(value -> new WaypointFocusSelector.Candidate(
                        value.waypoint().id(),
                        value.screenX(),
                        value.screenY(),
                        value.size(),
                        value.distance()
                ))
                .toList();
        WaypointFocusSelector.Candidate selected = WaypointFocusSelector.select(candidates, crosshairX, crosshairY, padding);
        if (selected == null) {
            return null;
        }

        // The first projected waypoint with the selected id is used.
        return projected.stream()
                .filter(value -> value.waypoint().id().equals(selected.id()))
                .findFirst()
                .orElse(null);
    }

    private void draw(class_332 context, ProjectedWaypoint projected, boolean focused) {
        WaypointView waypoint = projected.waypoint();
        int centerX = (int) Math.round(projected.screenX());
        int centerY = (int) Math.round(projected.screenY());
        // The size is clamped to at least 1 so a fractional size still draws. half truncates, so
        // size 5 gives half 2.
        int size = Math.max(1, (int) Math.round(projected.size()));
        int half = size / 2;

        if (focused) {
            // The highlight extends 3 pixels beyond the icon square on every side.
            context.method_25294(centerX - half - 3, centerY - half - 3, centerX + half + 3, centerY + half + 3, 0x6655FFFF);
        }

        if ("item".equals(waypoint.rendererType())) {
            drawItem(context, waypoint, centerX, centerY, size);
        } else {
            drawIcon(context, waypoint, centerX, centerY, size);
        }

        // Labels start 3 pixels below the icon, level with the bottom of the highlight.
        int labelY = centerY + half + 3;
        boolean focusOnly = waypoint.showInfoOnlyOnFocus();
        List<class_2561> lines = new ArrayList<>();
        // Lines are added in a fixed order (name, distance, click hint), and each is gated
        // separately by shouldShowText.
        if (WaypointVisibility.shouldShowText(waypoint.nameVisibility(), focusOnly, focused)) {
            lines.add(class_2561.method_43470(waypoint.name()).method_10862(class_2583.field_24360.method_36139(WaypointClientState.snapshot().hologramNameColor())));
        }
        if (WaypointVisibility.shouldShowText(waypoint.distanceVisibility(), focusOnly, focused)) {
            // The distance is rounded to a whole number before it fills the translation key.
            lines.add(class_2561.method_43469("waypoints.hologram.distance", Math.round(projected.distance()))
                    .method_10862(class_2583.field_24360.method_36139(WaypointClientState.snapshot().hologramDistanceColor())));
        }
        if ("teleport".equals(waypoint.type()) && WaypointVisibility.shouldShowText(waypoint.clickVisibility(), focusOnly, focused)) {
            lines.add(class_2561.method_43471("waypoints.hint.click")
                    .method_10862(class_2583.field_24360.method_36139(WaypointClientState.snapshot().hologramClickColor())));
        }

        // Each line is centred on the icon and placed one font height plus 2 pixels below the
        // previous one. Its backdrop is padded 2 pixels at the sides and 1 pixel at the top and
        // bottom.
        for (int index = 0; index < lines.size(); index++) {
            class_2561 line = lines.get(index);
            int lineWidth = client.field_1772.method_27525(line);
            int lineX = centerX - lineWidth / 2;
            int lineY = labelY + index * (client.field_1772.field_2000 + 2);
            context.method_25294(lineX - 2, lineY - 1, lineX + lineWidth + 2, lineY + client.field_1772.field_2000 + 1, 0x66000000);
            context.method_27535(client.field_1772, line, lineX, lineY, 0xFFFFFF);
        }
    }

    private void drawItem(class_332 context, WaypointView waypoint, int centerX, int centerY, int size) {
        class_2960 itemId = class_2960.method_12829(waypoint.itemId());
        // An unparsable or unregistered item id draws no icon, but the highlight and labels are
        // still drawn by draw.
        if (itemId == null || !class_7923.field_41178.method_10250(itemId)) {
            return;
        }

        class_1799 stack = new class_1799(class_7923.field_41178.method_10223(itemId));
        if (waypoint.customModelData() != null) {
            stack.method_57379(class_9334.field_49637, new class_9280(waypoint.customModelData()));
        }

        // The item renders at 16 pixels, so scaling by size / 16 fits it to the icon. For example,
        // size 32 gives scale 2. Drawing at -8,-8 centres it on the translated origin.
        float scale = size / 16.0F;
        // The push and pop around the transform keep the translation and scale from leaking into
        // later drawing.
        context.method_51448().method_22903();
        context.method_51448().method_46416(centerX, centerY, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        context.method_51427(stack, -8, -8);
        context.method_51448().method_22909();
    }

    private void drawIcon(class_332 context, WaypointView waypoint, int centerX, int centerY, int size) {
        class_2960 font = class_2960.method_12829(waypoint.font());
        // When the font id cannot be parsed, it falls back to class_310.field_1740.
        if (font == null) {
            font = class_310.field_1740;
        }
        class_2561 icon = class_2561.method_43470(waypoint.character())
                .method_10862(class_2583.field_24360.method_27704(font).method_36139(waypoint.color()));

        // Scaling by size over the font height makes one line of glyph as tall as the icon. For
        // example, height 9 and size 18 give scale 2.
        float scale = size / (float) client.field_1772.field_2000;
        int width = client.field_1772.method_27525(icon);
        context.method_51448().method_22903();
        context.method_51448().method_46416(centerX, centerY, 0.0F);
        context.method_51448().method_22905(scale, scale, 1.0F);
        // The offsets are in unscaled font units, so after scaling the glyph is centred on the
        // marker position.
        context.method_27535(client.field_1772, icon, -width / 2, -client.field_1772.field_2000 / 2, 0xFFFFFF);
        context.method_51448().method_22909();
    }

    /**
     * Projects a world-space offset onto one camera axis.
     */
    private static double dot(class_243 vector, Vector3f axis) {
        return vector.field_1352 * axis.x() + vector.field_1351 * axis.y() + vector.field_1350 * axis.z();
    }

    /** Screen-space result of projecting a waypoint. */
    record ProjectedWaypoint(WaypointView waypoint, double screenX, double screenY, double size, double distance) {
    }
}
