/*
 * Confirms deletion of all saved session history. Reset calls SessionHistoryStore.clearAll; only
 * when that returns true does it reload the parent stats screen and switch back to it. On failure
 * the screen stays open and keeps an error message, which the render method draws below the
 * buttons. Cancel returns without touching the store.
 */
package com.zensatec.allpvp.ui;

import com.zensatec.allpvp.session.SessionHistoryStore;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class StatsClearConfirmScreen extends class_437 {
    private final PersonalStatsScreen parent;
    /**
     * An empty string means no error; the message is drawn only when non-empty and stays until the
     * screen is replaced.
     */
    private String errorMessage = "";

    public StatsClearConfirmScreen(PersonalStatsScreen parent) {
        super(class_2561.method_43470("Reset Saved Scores"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int centerX = field_22789 / 2;
        int centerY = field_22790 / 2;

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), button -> {
            if (SessionHistoryStore.clearAll()) {
                // Reloaded before switching so the parent shows the emptied history as soon as it
                // is back.
                parent.reloadFromStore();
                if (field_22787 != null) {
                    field_22787.method_1507(parent);
                }
            } else {
                errorMessage = "Could not reset saved stats";
            }
        }).method_46434(centerX - 102, centerY + 18, 98, 20).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> {
            if (field_22787 != null) {
                field_22787.method_1507(parent);
            }
        }).method_46434(centerX + 4, centerY + 18, 98, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = field_22789 / 2;
        int centerY = field_22790 / 2;
        context.method_27534(this.field_22793, this.field_22785, centerX, centerY - 30, 0xFFFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_43470("This permanently deletes saved personal stats."), centerX, centerY - 12, 0xFFAAAAAA);

        if (!errorMessage.isEmpty()) {
            context.method_27534(this.field_22793, class_2561.method_43470(errorMessage), centerX, centerY + 48, 0xFFFF5555);
        }
    }
}
