// Stand-in for Minecraft's ActionResult (class_1269).
package net.minecraft;

public enum class_1269 {
    /** Success. */
    field_5812,
    /** Consumed: success without the hand swing. */
    field_21466,
    /** Pass: nothing happened, others may handle it. */
    field_5811,
    /** Fail. */
    field_5814;

    /** Whether the action went through: success or consumed. */
    public boolean method_23665() {
        return this == field_5812 || this == field_21466;
    }
}
