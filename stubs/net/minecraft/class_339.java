// Stand-in: Minecraft's clickable widget (class_339).
package net.minecraft;

public abstract class class_339 {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private class_2561 message;
    private boolean hovered;
    public boolean field_22764 = true;
    public boolean field_22763 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public class_2561 method_25369() {
        return message;
    }

    public void method_25355(class_2561 newMessage) {
        this.message = newMessage;
    }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public boolean method_25367() {
        return hovered;
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        hovered = isMouseOver(mouseX, mouseY);
        if (field_22764) {
            context.widget(describe());
        }
    }

    /**
     * Any mouse button clicks here; the game's widget takes only the left button by default and
     * plays a click sound.
     */
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (!field_22763 || !field_22764 || !isMouseOver(click.comp_4798(), click.comp_4799())) {
            return false;
        }
        onClick();
        return true;
    }

    protected void onClick() {
    }

    protected String describe() {
        return String.format("widget \"%s\" %d %d %dx%d %s", message.getString(), x, y, width, height, field_22763 ? "active" : "inactive");
    }

    private boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
