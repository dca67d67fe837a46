// Stand-in: Minecraft's play network handler (class_634); chat it sends is printed.
package net.minecraft;

public class class_634 {
    public void method_45729(String message) {
        System.out.println("sent: " + message);
    }
}
