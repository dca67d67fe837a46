// Stand-in: Minecraft's game options (class_315): the attack and use keys, the hidden-HUD flag and
// every key binding.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_315 {
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1672, 0, class_304.class_11900.field_62556);
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1672, 1, class_304.class_11900.field_62556);
    public boolean field_1842;
    /**
     * Only the attack and use keys are listed here.
     */
    public final List<class_304> keys = new ArrayList<>(List.of(field_1886, field_1904));
}
