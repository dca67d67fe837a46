// Stand-in: Minecraft's local player (class_746); its messages are printed.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_746(String name) {
        super(name);
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        System.out.println((overlay ? "actionbar: " : "message: ") + message.getString());
    }
}
