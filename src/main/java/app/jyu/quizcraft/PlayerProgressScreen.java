/*
 * Shows a player's quiz statistics (accuracy, answer counts, streaks and mastered words) as a
 * scrollable panel built from six counts passed to the constructor. The render method lays out
 * rows top to bottom from a start point shifted by scrollOffset, draws each row only if it
 * overlaps the clipped band, and then draws a scrollbar outside that band. The scroll handler
 * keeps scrollOffset between zero and a maximum derived from CONTENT_HEIGHT and the screen height.
 * The render method recomputes that maximum with the same formula, so the two must change
 * together.
 */
package app.jyu.quizcraft;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * 学习进度统计界面 - 独立页面
 */
public class PlayerProgressScreen extends class_437 {
    /**
     * These counts are a snapshot fixed at construction, and nothing in this class updates them,
     * so newer statistics need a new screen instance.
     */
    private final int totalAnswered;
    private final int totalCorrect;
    private final int maxStreak;
    private final int currentStreak;
    private final int masteredCount;
    private final int totalWords;

    /**
     * This is the number of pixels the content is shifted upward, kept within zero and maxScroll
     * by the scroll handler.
     */
    private int scrollOffset = 0;
    /**
     * This is a fixed estimate of the total content height. It sizes the scroll range and the
     * scrollbar thumb instead of being measured from the rows actually drawn.
     */
    private static final int CONTENT_HEIGHT = 280;

    public PlayerProgressScreen(int totalAnswered, int totalCorrect, int maxStreak,
                           int currentStreak, int masteredCount, int totalWords) {
        super(class_2561.method_43470("学习统计"));
        this.totalAnswered = totalAnswered;
        this.totalCorrect = totalCorrect;
        this.maxStreak = maxStreak;
        this.currentStreak = currentStreak;
        this.masteredCount = masteredCount;
        this.totalWords = totalWords;
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        // The buttons sit 30 px above the bottom edge, below clipBottom (height minus 45), so the
        // scrolled rows never overlap them.
        int buttonY = this.field_22790 - 30;

        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("错题本").method_27692(class_124.field_1054),
            button -> {
                // 发送请求获取最新的错题（服务器会回复数据）
                ClientPlayNetworking.send(NetworkingConstants.REQUEST_PROGRESS_PACKET, PacketByteBufs.create());
                // The flag is a static field on QuizCraftClient rather than state of this screen,
                // so it outlives this screen instance.
                QuizCraftClient.pendingOpenWrongAnswers = true;
            }
        ).method_46434(centerX - 110, buttonY, 100, 20).method_46431());

        // Two 100 px buttons at centerX-110 and centerX+10 leave a 20 px gap centred on centerX.
        this.method_37063(class_4185.method_46430(
            class_2561.method_43470("关闭").method_27692(class_124.field_1061),
            button -> this.method_25419()
        ).method_46434(centerX + 10, buttonY, 100, 20).method_46431());
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // The visible band is the height minus 80. With a height of 300 the band is 220 and
        // maxScroll is 60. At a height of 360 or more maxScroll is 0 and scrolling does nothing.
        int maxScroll = Math.max(0, CONTENT_HEIGHT - (this.field_22790 - 80));
        // Each unit of amount moves the content 20 px, and a positive amount lowers the offset.
        // The two clamps that follow keep the offset inside the range.
        scrollOffset -= (int)(amount * 20);
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        return true;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);

        int centerX = this.field_22789 / 2;
        // The first row starts at y=30 and moves up by the current offset.
        int startY = 30 - scrollOffset;
        int clipTop = 20;
        int clipBottom = this.field_22790 - 45;

        context.method_27534(this.field_22793,
            class_2561.method_43470("§6✦ 学习统计 ✦"), centerX, 8, 0xFFFFFF);

        // The matrix push is balanced by the pop after clipping ends, and the two calls must stay
        // paired.
        context.method_51448().method_22903();

        // Drawing is limited to the full-width band between clipTop and clipBottom until the
        // matching call after the last row.
        context.method_44379(0, clipTop, this.field_22789, clipBottom);

        // With no answers the accuracy is 0 instead of dividing by zero. For example, 17 correct
        // of 20 gives 85.0%, which is drawn green.
        double accuracy = totalAnswered > 0 ? (double)totalCorrect / totalAnswered * 100 : 0;
        String accuracyStr = String.format("%.1f%%", accuracy);
        // The colour is green from 80%, yellow from 50%, and red below that.
        int accuracyColor = accuracy >= 80 ? 0x55FF55 : (accuracy >= 50 ? 0xFFFF55 : 0xFF5555);

        // Each row is treated as 15 px tall and drawn if any part overlaps the band. With clipTop
        // 20, a row at y=6 is drawn (6+15 > 20) and trimmed by the clip.
        if (startY + 15 > clipTop && startY < clipBottom) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("正确率: "), centerX - 80, startY, 0xAAAAAA);
            context.method_27535(this.field_22793,
                class_2561.method_43470(accuracyStr), centerX + 10, startY, accuracyColor);
        }
        // Rows advance 20 px, and the last row before each section heading advances 25 px to add a
        // gap.
        startY += 20;

        if (startY + 15 > clipTop && startY < clipBottom) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("总答题数: "), centerX - 80, startY, 0xAAAAAA);
            context.method_27535(this.field_22793,
                class_2561.method_43470(String.valueOf(totalAnswered)), centerX + 10, startY, 0xFFFFFF);
        }
        startY += 20;

        if (startY + 15 > clipTop && startY < clipBottom) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("答对数: "), centerX - 80, startY, 0xAAAAAA);
            context.method_27535(this.field_22793,
                class_2561.method_43470(String.valueOf(totalCorrect)), centerX + 10, startY, 0x55FF55);
        }
        startY += 20;

        if (startY + 15 > clipTop && startY < clipBottom) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("答错数: "), centerX - 80, startY, 0xAAAAAA);
            // The wrong count is derived as answered minus correct rather than passed in.
            context.method_27535(this.field_22793,
                class_2561.method_43470(String.valueOf(totalAnswered - totalCorrect)), centerX + 10, startY, 0xFF5555);
        }
        startY += 25;

        if (startY + 15 > clipTop && startY < clipBottom) {
            context.method_27534(this.field_22793,
                class_2561.method_43470("§e--- 连击记录 ---"), centerX, startY, 0xFFFFFF);
        }
        startY += 20;

        if (startY + 15 > clipTop && startY < clipBottom) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("当前连击: "), centerX - 80, startY, 0xAAAAAA);
            context.method_27535(this.field_22793,
                class_2561.method_43470(currentStreak + " 连对"), centerX + 10, startY,
                currentStreak > 0 ? 0x55FF55 : 0xAAAAAA);
        }
        startY += 20;

        if (startY + 15 > clipTop && startY < clipBottom) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("最高连击: "), centerX - 80, startY, 0xAAAAAA);
            context.method_27535(this.field_22793,
                class_2561.method_43470(maxStreak + " 连对"), centerX + 10, startY,
                maxStreak > 0 ? 0xFFFF55 : 0xAAAAAA);
        }
        startY += 25;

        if (startY + 15 > clipTop && startY < clipBottom) {
            context.method_27534(this.field_22793,
                class_2561.method_43470("§b--- 掌握进度 ---"), centerX, startY, 0xFFFFFF);
        }
        startY += 20;

        if (startY + 15 > clipTop && startY < clipBottom) {
            context.method_27535(this.field_22793,
                class_2561.method_43470("已掌握: "), centerX - 80, startY, 0xAAAAAA);
            context.method_27535(this.field_22793,
                class_2561.method_43470(masteredCount + " / " + totalWords), centerX + 10, startY,
                masteredCount > 0 ? 0x55FFFF : 0xAAAAAA);
        }
        startY += 20;

        if (startY + 15 > clipTop && startY < clipBottom) {
            int barWidth = 160;
            int barHeight = 12;
            int barX = centerX - barWidth / 2;
            context.method_25294(barX, startY, barX + barWidth, startY + barHeight, 0xFF333333);
            // With no words the progress is 0, avoiding division by zero.
            double progress = totalWords > 0 ? (double)masteredCount / totalWords : 0;
            // For example, 30 of 120 words gives 0.25 and a 40 px fill. The colour is blue below
            // half, cyan from half, and green when complete.
            int fillWidth = (int)(barWidth * progress);
            int barColor = progress >= 1.0 ? 0xFF55FF55 : (progress >= 0.5 ? 0xFF55FFFF : 0xFF5555FF);
            // A zero-width fill is skipped.
            if (fillWidth > 0) {
                context.method_25294(barX, startY, barX + fillWidth, startY + barHeight, barColor);
            }
            String progressText = String.format("%.0f%%", progress * 100);
            context.method_25300(this.field_22793, progressText, centerX, startY + 2, 0xFFFFFF);
        }

        // The congratulation row and its extra 25 px exist only when every word is mastered.
        if (masteredCount >= totalWords && totalWords > 0) {
            startY += 25;
            if (startY + 15 > clipTop && startY < clipBottom) {
                context.method_27534(this.field_22793,
                    class_2561.method_43470("§6🏆 恭喜！所有单词已掌握！"), centerX, startY, 0xFFFF55);
            }
        }

        context.method_44380();

        context.method_51448().method_22909();

        // This uses the same formula as the scroll handler, so the thumb position matches the
        // clamped offset.
        int maxScroll = Math.max(0, CONTENT_HEIGHT - (this.field_22790 - 80));
        if (maxScroll > 0) {
            int scrollBarX = this.field_22789 - 15;
            int scrollBarTop = clipTop;
            int scrollBarHeight = clipBottom - clipTop;
            context.method_25294(scrollBarX, scrollBarTop, scrollBarX + 5,
                scrollBarTop + scrollBarHeight, 0x33FFFFFF);

            float scrollRatio = (float)scrollOffset / maxScroll;
            // The thumb height is proportional to the visible fraction, with a minimum of 20 px.
            // With a height of 300 the track is 235, the thumb is 235*220/280 = 184, and an offset
            // of 30 of 60 places it at 20 + (int)(0.5*51) = 45.
            int thumbHeight = Math.max(20, (scrollBarHeight * (this.field_22790 - 80)) / CONTENT_HEIGHT);
            int thumbY = scrollBarTop + (int)(scrollRatio * (scrollBarHeight - thumbHeight));
            context.method_25294(scrollBarX, thumbY, scrollBarX + 5,
                thumbY + thumbHeight, 0xFFAAAAAA);

            // The hint appears only when the content can scroll, and it is drawn after clipping
            // ends.
            context.method_27534(this.field_22793,
                class_2561.method_43470("§7滚动鼠标滚轮翻页"), centerX, this.field_22790 - 48, 0xAAAAAA);
        }

        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return true;
    }
}
