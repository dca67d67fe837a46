package com.zensatec.allpvp.ui;

import com.zensatec.allpvp.WinGenClient;
import com.zensatec.allpvp.config.TrackerConfig;
import com.zensatec.allpvp.session.SessionHistoryStore;
import com.zensatec.allpvp.session.SessionRecord;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public final class SessionNamePromptScreen extends class_437 {
    private final class_437 parent;
    private final SessionRecord session;
    private class_342 titleField;
    /**
     * Set before the record is handed off, so a second save call does nothing.
     */
    private boolean saved;

    public SessionNamePromptScreen(class_437 parent, SessionRecord session) {
        super(class_2561.method_43470("Name Score"));
        this.parent = parent;
        this.session = session;
    }

    @Override
    protected void method_25426() {
        int centerX = field_22789 / 2;
        int centerY = field_22790 / 2;

        this.titleField = new class_342(this.field_22793, centerX - 130, centerY + 12, 260, 20, class_2561.method_43470("Score name"));
        // Prefilled with the same kind of time-based title that save falls back to.
        this.titleField.method_1852(SessionHistoryStore.autoTitle(System.currentTimeMillis()));
        this.titleField.method_1880(64);
        this.method_37063(this.titleField);
        this.method_48265(this.titleField);

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> saveAndClose())
                .method_46434(centerX - 65, centerY + 40, 130, 20)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = field_22789 / 2;
        int centerY = field_22790 / 2;
        context.method_27534(this.field_22793, class_2561.method_43470("Name This Score"), centerX, centerY - 52, 0xFFFFFFFF);
        renderScorePreview(context, centerX, centerY - 29);
        context.method_27534(this.field_22793, class_2561.method_43470("Saved automatically after you leave the server"), centerX, centerY - 5, 0xFFAAAAAA);
    }

    @Override
    public boolean method_25422() {
        return false;
    }

    @Override
    public void method_25419() {
        // This path saves as well, so leaving through it stores the record just like pressing
        // Save.
        save();
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    private void renderScorePreview(class_332 context, int centerX, int y) {
        TrackerConfig config = WinGenClient.getConfig();
        String winText = "W: " + session.wins();
        String lossText = "L: " + session.losses();
        // Both texts are measured with the gap so the pair is centred as one unit; widths 30 and
        // 28 give a total of 72, and drawing starts 36 pixels left of centerX.
        int gap = 14;
        int width = this.field_22793.method_1727(winText) + gap + this.field_22793.method_1727(lossText);
        int x = centerX - width / 2;
        context.method_51433(this.field_22793, winText, x, y, config.winColor, true);
        context.method_51433(this.field_22793, lossText, x + this.field_22793.method_1727(winText) + gap, y, config.lossColor, true);
    }

    private void saveAndClose() {
        save();
        if (field_22787 != null) {
            field_22787.method_1507(parent);
        }
    }

    private void save() {
        // Guards against saving twice when Save is pressed and the close path runs afterwards.
        if (saved) {
            return;
        }
        saved = true;
        // A field not yet created, or an entry that is blank after trimming, falls back to a title
        // built from the current time.
        String title = titleField == null ? "" : titleField.method_1882().trim();
        if (title.isEmpty()) {
            title = SessionHistoryStore.autoTitle(System.currentTimeMillis());
        }
        WinGenClient.saveSessionRecord(session, title);
    }
}
