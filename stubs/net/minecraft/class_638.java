// Stand-in: Minecraft's client world (class_638), holding its players.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class class_638 extends class_1937 {
    private final List<class_1657> players = new CopyOnWriteArrayList<>();

    public class_638() {
        super(true);
    }

    public List<class_1657> method_18456() {
        return players;
    }
}
