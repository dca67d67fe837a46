// Stand-in: Minecraft's slot actions (class_1713), a plain pick-up click.
package net.minecraft;

public enum class_1713 {
    field_7790
}
