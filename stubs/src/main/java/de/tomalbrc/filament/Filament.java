// Stand-in for Filament's mod initializer: registers a DecorationItem for each id in the system property
// standin.filamentDecorations (comma separated), as the real one registers the decorations its data packs define.
package de.tomalbrc.filament;

import de.tomalbrc.filament.decoration.DecorationItem;

import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1792;
import net.minecraft.class_2378;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public class Filament implements ModInitializer {
    @Override
    public void onInitialize() {
        for (String entry : System.getProperty("standin.filamentDecorations", "").split(",")) {
            class_2960 id = class_2960.method_12829(entry.trim());
            if (!entry.isBlank() && id != null && !class_7923.field_41178.method_10250(id)) {
                class_2378.method_10230(class_7923.field_41178, id, new DecorationItem(new class_1792.class_1793()));
            }
        }
    }
}
