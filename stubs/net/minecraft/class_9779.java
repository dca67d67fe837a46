// Stand-in: Minecraft's render tick counter (class_9779), handed to HUD callbacks.
package net.minecraft;

public class class_9779 {
}
