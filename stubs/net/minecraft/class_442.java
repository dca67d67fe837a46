// Stand-in: Minecraft's title screen (class_442) with its usual menu buttons, which do nothing here.
// Escape does not close it.
package net.minecraft;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 100;
        int y = field_22790 / 4 + 48;
        add("Singleplayer", x, y, 200);
        add("Multiplayer", x, y + 24, 200);
        add("Minecraft Realms", x, y + 48, 200);
        add("Options...", x, y + 84, 98);
        add("Quit Game", x + 102, y + 84, 98);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    private void add(String label, int x, int y, int width) {
        method_37063(class_4185.method_46430(class_2561.method_43470(label), button -> {
        }).method_46434(x, y, width, 20).method_46431());
    }
}
