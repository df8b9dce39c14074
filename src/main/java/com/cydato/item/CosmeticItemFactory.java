/*
 * Builds the Item instances for cosmetic items from a CosmeticItemKind, choosing a Lore* subclass
 * for each kind and giving each the settings built by defaultSettings. Every kind gets a
 * class_9300(false) component under class_9334.field_49630. Kinds with default enchantments also
 * get those enchantments and field_49641 set to false. The five tool kinds share one material and
 * fixed attack modifiers, while bow, crossbow and shield set a durability instead of a stack size.
 * On the client each subclass puts an optional translated lore line ahead of its inherited tooltip
 * lines.
 */
package com.cydato.item;

import java.util.List;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1657;
import net.minecraft.class_1740;
import net.minecraft.class_1741;
import net.minecraft.class_1743;
import net.minecraft.class_1753;
import net.minecraft.class_1764;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1810;
import net.minecraft.class_1819;
import net.minecraft.class_1821;
import net.minecraft.class_1829;
import net.minecraft.class_1832;
import net.minecraft.class_1834;
import net.minecraft.class_1836;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_4059;
import net.minecraft.class_5151;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_7225;
import net.minecraft.class_7887;
import net.minecraft.class_7924;
import net.minecraft.class_9285;
import net.minecraft.class_9300;
import net.minecraft.class_9304;
import net.minecraft.class_9334;

public final class CosmeticItemFactory {
    /**
     * Durability values passed to method_7895 for bow, crossbow and shield; these kinds set no
     * explicit stack size.
     */
    private static final int BOW_DURABILITY = 384;
    private static final int CROSSBOW_DURABILITY = 465;
    private static final int SHIELD_DURABILITY = 336;
    /**
     * One material shared by all five tool kinds. The two numbers per kind in create are passed,
     * with this material, to that class's modifier method.
     */
    private static final class_1832 TOOL_MATERIAL = class_1834.field_22033;
    /**
     * Built once from class_7887.method_46817 and used only by addEnchantment. Enchantment keys
     * are resolved against this static lookup, with no world or server passed in.
     */
    private static final class_7225.class_7874 BUILTIN_LOOKUP = class_7887.method_46817();
    /**
     * Paths that the two-argument create gives a stack size of 1 instead of 64; consulted only for
     * the GENERIC kind.
     */
    private static final Set<String> NON_STACKABLE_GENERIC_ITEMS = Set.of(
            "cristais_picareta_ametista",
            "cristais_picareta_esmeralda",
            "cristais_picareta_quartzo",
            "cristais_picareta_rubi",
            "cristais_picareta_safira"
    );

    private CosmeticItemFactory() {
    }

    /**
     * The switch expression must cover every CosmeticItemKind, so adding a constant without a case
     * stops compilation. GENERIC stacks to 64, HEAD and HORSE_ARMOR to 1, and tool kinds take
     * their settings from toolSettings.
     */
    public static class_1792 create(CosmeticItemKind kind) {
        return switch (kind) {
            case GENERIC -> new LangLoreItem(defaultSettings(kind).method_7889(64));
            case HEAD -> new LoreHeadItem(defaultSettings(kind).method_7889(1));
            case HORSE_ARMOR -> new LoreHorseArmorItem(class_1740.field_7897, class_4059.class_9076.field_47825, false, defaultSettings(kind).method_7889(1));
            case SWORD -> new LoreSwordItem(TOOL_MATERIAL, toolSettings(kind, class_1829.method_57394(TOOL_MATERIAL, 3, -2.4F)));
            case AXE -> new LoreAxeItem(TOOL_MATERIAL, toolSettings(kind, class_1743.method_57346(TOOL_MATERIAL, 5.0F, -3.0F)));
            case PICKAXE -> new LorePickaxeItem(TOOL_MATERIAL, toolSettings(kind, class_1810.method_57346(TOOL_MATERIAL, 1.0F, -2.8F)));
            case SHOVEL -> new LoreShovelItem(TOOL_MATERIAL, toolSettings(kind, class_1821.method_57346(TOOL_MATERIAL, 1.5F, -3.0F)));
            case HOE -> new LoreHoeItem(TOOL_MATERIAL, toolSettings(kind, class_1794.method_57346(TOOL_MATERIAL, -4.0F, 0.0F)));
            case BOW -> new LoreBowItem(defaultSettings(kind).method_7895(BOW_DURABILITY));
            case CROSSBOW -> new LoreCrossbowItem(defaultSettings(kind).method_7895(CROSSBOW_DURABILITY));
            case SHIELD -> new LoreShieldItem(defaultSettings(kind).method_7895(SHIELD_DURABILITY));
        };
    }

    /**
     * Example: ("cristais_picareta_rubi", GENERIC) gives a LangLoreItem stacking to 1. The same
     * path with another kind, or any unlisted path, falls through to create(kind). Set.contains
     * matches the path exactly.
     */
    public static class_1792 create(String path, CosmeticItemKind kind) {
        if (kind == CosmeticItemKind.GENERIC && NON_STACKABLE_GENERIC_ITEMS.contains(path)) {
            return new LangLoreItem(defaultSettings(kind).method_7889(1));
        }

        return create(kind);
    }

    /**
     * Starts from defaultSettings, so tools keep the shared component and their enchantments, then
     * applies method_24359 and the given modifiers in that order.
     */
    private static class_1792.class_1793 toolSettings(CosmeticItemKind kind, class_9285 modifiers) {
        return defaultSettings(kind).method_24359().method_57348(modifiers);
    }

    /**
     * Returns a new settings object on every call, so no two items share a builder. The
     * enchantment and field_49641 components are added only when method_57543 is false for the set
     * createDefaultEnchantments returns.
     */
    private static class_1792.class_1793 defaultSettings(CosmeticItemKind kind) {
        class_1792.class_1793 settings = new class_1792.class_1793().method_57349(class_9334.field_49630, new class_9300(false));
        class_9304 enchantments = createDefaultEnchantments(kind);
        if (!enchantments.method_57543()) {
            settings = settings.method_57349(class_9334.field_49633, enchantments)
                    .method_57349(class_9334.field_49641, false);
        }
        return settings;
    }

    /**
     * AXE is the only kind with two entries. HOE, SHIELD, GENERIC, HEAD and HORSE_ARMOR leave
     * through default with class_9304.field_49385, the value the builder starts from, and never
     * build. The others finish with method_57549 and then method_58449(false).
     */
    private static class_9304 createDefaultEnchantments(CosmeticItemKind kind) {
        class_9304.class_9305 builder = new class_9304.class_9305(class_9304.field_49385);
        switch (kind) {
            case SWORD -> addEnchantment(builder, class_1893.field_9118, 6);
            case AXE -> {
                addEnchantment(builder, class_1893.field_9118, 6);
                addEnchantment(builder, class_1893.field_9131, 6);
            }
            case PICKAXE -> addEnchantment(builder, class_1893.field_9131, 6);
            case SHOVEL -> addEnchantment(builder, class_1893.field_9131, 6);
            case BOW -> addEnchantment(builder, class_1893.field_9125, 1);
            case CROSSBOW -> addEnchantment(builder, class_1893.field_9125, 1);
            default -> {
                return class_9304.field_49385;
            }
        }
        return builder.method_57549().method_58449(false);
    }

    /**
     * Looks up the registry named by class_7924.field_41265 in BUILTIN_LOOKUP on every call;
     * nothing is cached between calls.
     */
    private static void addEnchantment(class_9304.class_9305 builder, class_5321<class_1887> enchantmentKey, int level) {
        class_6880<class_1887> enchantment = BUILTIN_LOOKUP.method_46762(class_7924.field_41265).method_46747(enchantmentKey);
        builder.method_57550(enchantment, level);
    }

    /**
     * Chooses both the Item subclass in create and the default enchantments in
     * createDefaultEnchantments; this class never uses the constants' order.
     */
    public enum CosmeticItemKind {
        GENERIC,
        HEAD,
        HORSE_ARMOR,
        SWORD,
        AXE,
        PICKAXE,
        SHOVEL,
        HOE,
        BOW,
        CROSSBOW,
        SHIELD
    }

    // Adds the "<item key>.lore" line only when a translation for it exists.
    @Environment(EnvType.CLIENT)
    static void appendTranslatedLore(class_1792 item, List<class_2561> tooltip) {
        // Resolved text that equals the key itself counts as no translation, and resolved text
        // that is blank is skipped too. Example: for item key k, the line is added only if k +
        // ".lore" resolves to something other than k + ".lore" that is not blank.
        String loreKey = item.method_7876() + ".lore";
        class_2561 lore = class_2561.method_43471(loreKey);
        String resolved = lore.getString();
        if (!resolved.equals(loreKey) && !resolved.isBlank()) {
            tooltip.add(lore);
        }
    }

    /**
     * Declares no abstract methods. Each Lore* class holds an empty anonymous subclass instance,
     * which lets items with different superclasses share one lore call.
     */
    private static abstract class LoreTooltipSupport {
        @Environment(EnvType.CLIENT)
        protected final void appendLore(class_1792 item, List<class_2561> tooltip) {
            appendTranslatedLore(item, tooltip);
        }
    }

    /**
     * The only kind here that overrides method_7685 and method_7836. It gets no lore override in
     * this file and inherits tooltip handling from LangLoreItem.
     */
    private static final class LoreHeadItem extends LangLoreItem implements class_5151 {
        private LoreHeadItem(class_1792.class_1793 settings) {
            super(settings);
        }

        @Override
        public class_1304 method_7685() {
            return class_1304.field_6169;
        }

        @Override
        public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
            return method_48576(this, world, user, hand);
        }
    }

    /**
     * Lore is appended before super runs, so the lore line sits above any lines the superclass
     * adds. Every Lore* class below follows the same pattern.
     */
    private static final class LoreSwordItem extends class_1829 {
        /**
         * An empty anonymous subclass, because the abstract LoreTooltipSupport cannot be created
         * directly.
         */
        private final LoreTooltipSupport lore = new LoreTooltipSupport() {};

        private LoreSwordItem(class_1832 material, class_1792.class_1793 settings) {
            super(material, settings);
        }

        @Override
        @Environment(EnvType.CLIENT)
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            lore.appendLore(this, tooltip);
            super.method_7851(stack, context, tooltip, type);
        }
    }

    private static final class LoreAxeItem extends class_1743 {
        private final LoreTooltipSupport lore = new LoreTooltipSupport() {};

        private LoreAxeItem(class_1832 material, class_1792.class_1793 settings) {
            super(material, settings);
        }

        @Override
        @Environment(EnvType.CLIENT)
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            lore.appendLore(this, tooltip);
            super.method_7851(stack, context, tooltip, type);
        }
    }

    private static final class LorePickaxeItem extends class_1810 {
        private final LoreTooltipSupport lore = new LoreTooltipSupport() {};

        private LorePickaxeItem(class_1832 material, class_1792.class_1793 settings) {
            super(material, settings);
        }

        @Override
        @Environment(EnvType.CLIENT)
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            lore.appendLore(this, tooltip);
            super.method_7851(stack, context, tooltip, type);
        }
    }

    private static final class LoreShovelItem extends class_1821 {
        private final LoreTooltipSupport lore = new LoreTooltipSupport() {};

        private LoreShovelItem(class_1832 material, class_1792.class_1793 settings) {
            super(material, settings);
        }

        @Override
        @Environment(EnvType.CLIENT)
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            lore.appendLore(this, tooltip);
            super.method_7851(stack, context, tooltip, type);
        }
    }

    private static final class LoreHoeItem extends class_1794 {
        private final LoreTooltipSupport lore = new LoreTooltipSupport() {};

        private LoreHoeItem(class_1832 material, class_1792.class_1793 settings) {
            super(material, settings);
        }

        @Override
        @Environment(EnvType.CLIENT)
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            lore.appendLore(this, tooltip);
            super.method_7851(stack, context, tooltip, type);
        }
    }

    private static final class LoreBowItem extends class_1753 {
        private final LoreTooltipSupport lore = new LoreTooltipSupport() {};

        private LoreBowItem(class_1792.class_1793 settings) {
            super(settings);
        }

        @Override
        @Environment(EnvType.CLIENT)
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            lore.appendLore(this, tooltip);
            super.method_7851(stack, context, tooltip, type);
        }
    }

    private static final class LoreCrossbowItem extends class_1764 {
        private final LoreTooltipSupport lore = new LoreTooltipSupport() {};

        private LoreCrossbowItem(class_1792.class_1793 settings) {
            super(settings);
        }

        @Override
        @Environment(EnvType.CLIENT)
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            lore.appendLore(this, tooltip);
            super.method_7851(stack, context, tooltip, type);
        }
    }

    private static final class LoreShieldItem extends class_1819 {
        private final LoreTooltipSupport lore = new LoreTooltipSupport() {};

        private LoreShieldItem(class_1792.class_1793 settings) {
            super(settings);
        }

        @Override
        @Environment(EnvType.CLIENT)
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            lore.appendLore(this, tooltip);
            super.method_7851(stack, context, tooltip, type);
        }
    }

    /**
     * Unlike the other Lore* classes, it takes material, type and overlay flag as arguments and
     * passes them unchanged to class_4059.
     */
    private static final class LoreHorseArmorItem extends class_4059 {
        private final LoreTooltipSupport lore = new LoreTooltipSupport() {};

        private LoreHorseArmorItem(
                class_6880<class_1741> material,
                class_4059.class_9076 type,
                boolean hasOverlay,
                class_1792.class_1793 settings
        ) {
            super(material, type, hasOverlay, settings);
        }

        @Override
        @Environment(EnvType.CLIENT)
        public void method_7851(class_1799 stack, class_1792.class_9635 context, List<class_2561> tooltip, class_1836 type) {
            lore.appendLore(this, tooltip);
            super.method_7851(stack, context, tooltip, type);
        }
    }
}
