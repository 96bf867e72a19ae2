/*
 * Shows the player's missed words as a scrollable table, one row per word, with a count of
 * mastered and unmastered words above it. The constructor merges duplicate words into one entry.
 * The scroll handler moves scrollOffset and the draw method reads it to pick which rows to draw.
 * Both use getVisibleRows, so they agree on how many rows fit. The bottom buttons either close the
 * screen or send a progress request to the server and set QuizCraftClient.pendingOpenStats.
 */
package app.jyu.quizcraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * 错题本界面
 * 显示所有错过的单词及其错误详情
 * 支持鼠标滚轮滚动查看更多
 */
public class WrongAnswersScreen extends class_437 {
    
    /**
     * One entry per distinct word, in the order each word first appears in the constructor's input
     * list.
     */
    private final List<WrongAnswerEntry> entries;
    /**
     * Index of the first drawn entry. The scroll handler keeps it between 0 and max(0,
     * entries.size() - visibleRows).
     */
    private int scrollOffset = 0;
    /**
     * Pixel height of one table row. Both getVisibleRows and the draw loop use it.
     */
    private static final int ROW_HEIGHT = 18;
    
    /**
     * 错题条目
     */
    public static class WrongAnswerEntry {
        public String word;
        public String question;
        /**
         * After merging, this is the sum over all input entries with the same word. The table
         * shows consecutiveCorrect out of 3.
         */
        public int wrongCount;
        public int consecutiveCorrect;
        public boolean mastered;
        
        public WrongAnswerEntry(String word, String question, int wrongCount, 
                               int consecutiveCorrect, boolean mastered) {
            this.word = word;
            this.question = question;
            this.wrongCount = wrongCount;
            this.consecutiveCorrect = consecutiveCorrect;
            this.mastered = mastered;
        }
    }
    
    public WrongAnswersScreen(List<WrongAnswerEntry> entries) {
        super(class_2561.method_43470("错题本"));
        
        // 去重：按单词分组，合并多次出现的错题
        Map<String, WrongAnswerEntry> dedupMap = new LinkedHashMap<>();
        // A null list gives an empty table, which shows the "no wrong answers yet" message.
        if (entries != null) {
            for (WrongAnswerEntry entry : entries) {
                // When a word repeats, the first entry object is changed in place and the later
                // one is dropped. Wrong counts add up, the streak takes the higher value, and
                // mastered is true if either entry was mastered. For example, (apple, 2 wrong,
                // streak 1, false) plus (apple, 3 wrong, streak 0, true) gives 5 wrong, streak 1,
                // mastered. The question text from the later entry is lost.
                dedupMap.merge(entry.word, entry, (existing, newEntry) -> {
                    existing.wrongCount += newEntry.wrongCount;
                    existing.consecutiveCorrect = Math.max(existing.consecutiveCorrect, newEntry.consecutiveCorrect);
                    existing.mastered = existing.mastered || newEntry.mastered;
                    return existing;
                });
            }
        }
        this.entries = new ArrayList<>(dedupMap.values());
    }
    
    @Override
    protected void method_25426() {
        // The two 100-pixel buttons sit 20 pixels apart, centred on the screen and 30 pixels above
        // the bottom edge.
        int centerX = this.field_22789 / 2;
        
        // 底部按钮
        int buttonY = this.field_22790 - 30;
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("统计面板").method_27692(class_124.field_1075),
                button -> {
                    // Sends an empty buffer with the progress-request packet ID, then sets the
                    // pending flag.
                    ClientPlayNetworking.send(
                        NetworkingConstants.REQUEST_PROGRESS_PACKET,
                        PacketByteBufs.create()
                    );
                    QuizCraftClient.pendingOpenStats = true;
                }
        ).method_46434(centerX - 110, buttonY, 100, 20).method_46431());
        
        this.method_37063(class_4185.method_46430(
                class_2561.method_43470("关闭").method_27692(class_124.field_1061),
                button -> this.method_25419()
        ).method_46434(centerX + 10, buttonY, 100, 20).method_46431());
    }
    
    @Override
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // Each unit of scroll amount moves three rows, and a positive amount moves toward the top.
        // For example, from offset 5, amount 1 gives 2. Amount -1 gives 8, which is then cut down
        // to maxScroll if that is smaller.
        int visibleRows = getVisibleRows();
        int maxScroll = Math.max(0, entries.size() - visibleRows);
        
        scrollOffset -= (int)(amount * 3);
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        
        // Always returns true, so every scroll counts as handled, even when nothing could move.
        return true;
    }
    
    /**
     * Counts the rows that fit between y=60 and 50 pixels above the bottom, with a minimum of 1.
     * For example, a height of 240 gives (190 - 60) / 18 = 7 rows.
     */
    private int getVisibleRows() {
        int headerEnd = 60;
        int buttonTop = this.field_22790 - 50;
        return Math.max(1, (buttonTop - headerEnd) / ROW_HEIGHT);
    }
    
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // 渲染背景
        this.method_25420(context);
        
        int centerX = this.field_22789 / 2;
        int startY = 15;
        
        // 标题
        context.method_27534(this.field_22793, 
                class_2561.method_43470("§c✦ 错题本 ✦"), centerX, startY, 0xFFFFFF);
        
        startY += 5;
        // Counts the entries not yet mastered. The mastered figure is the total minus this number.
        long wrongOnly = entries.stream().filter(e -> !e.mastered).count();
        context.method_27534(this.field_22793,
                class_2561.method_43470("§7未掌握: " + wrongOnly + " 词 | 已掌握: " + 
                        (entries.size() - wrongOnly) + " 词"), 
                centerX, startY + 12, 0xAAAAAA);
        
        // The title is at y=15 and the summary at y=32, so the column header lands at y=50.
        startY += 30;
        
        // 表头
        int col1 = centerX - 140;  // 单词
        int col2 = centerX - 40;   // 释义
        int col3 = centerX + 60;   // 错次
        int col4 = centerX + 110;  // 连对
        
        context.method_25294(col1 - 2, startY - 2, col4 + 50, startY + 12, 0x44FFFFFF);
        context.method_25303(this.field_22793, "§e单词", col1, startY, 0xFFFFFF);
        context.method_25303(this.field_22793, "§e释义", col2, startY, 0xFFFFFF);
        context.method_25303(this.field_22793, "§e错次", col3, startY, 0xFFFFFF);
        context.method_25303(this.field_22793, "§e连对", col4, startY, 0xFFFFFF);
        
        // With startY at 50, the rows begin at y=65.
        int headerBottom = startY + 15;
        int visibleRows = getVisibleRows();
        
        // 启用裁剪
        int clipTop = headerBottom;
        int clipBottom = this.field_22790 - 50;
        // Limits drawing to the band between the header and 50 pixels above the bottom, so the
        // rows and the empty message cannot spill into the button area.
        context.method_44379(0, clipTop, this.field_22789, clipBottom);
        
        // 条目列表
        int visibleEnd = Math.min(scrollOffset + visibleRows, entries.size());
        for (int i = scrollOffset; i < visibleEnd; i++) {
            WrongAnswerEntry entry = entries.get(i);
            // Rows are placed by their position in the visible window, not by their index in the
            // list.
            int rowY = headerBottom + (i - scrollOffset) * ROW_HEIGHT;
            
            // 交替行背景色
            if ((i - scrollOffset) % 2 == 0) {
                context.method_25294(col1 - 5, rowY - 1, col4 + 50, rowY + ROW_HEIGHT - 2, 0x22FFFFFF);
            }
            
            // 状态图标（直观显示连对进度）
            String statusIcon;
            int statusColor;
            // Mastered is checked first. Otherwise the streak picks the icon: 2 or more gives a
            // yellow "◎", 1 gives a grey "○", and 0 gives a red "✗".
            if (entry.mastered) {
                statusIcon = "✓";  // 已掌握
                statusColor = 0x55FF55;
            } else if (entry.consecutiveCorrect >= 2) {
                statusIcon = "◎";  // 还差一次
                statusColor = 0xFFFF55;
            } else if (entry.consecutiveCorrect >= 1) {
                statusIcon = "○";  // 进行中
                statusColor = 0xAAAAAA;
            } else {
                statusIcon = "✗";  // 未开始/错了
                statusColor = 0xFF5555;
            }
            
            // 渲染行内容
            context.method_25303(this.field_22793, entry.word, col1, rowY + 3, 
                    entry.mastered ? 0x55FF55 : 0xFFFFFF);
            
            String displayQuestion = entry.question;
            // Text longer than 10 characters keeps its first 10 characters plus "..", so a
            // 15-character question shows as 12 characters. A null question is drawn as an empty
            // string.
            if (displayQuestion != null && displayQuestion.length() > 10) {
                displayQuestion = displayQuestion.substring(0, 10) + "..";
            }
            context.method_25303(this.field_22793, 
                    displayQuestion != null ? displayQuestion : "", col2, rowY + 3, 0xAAAAAA);
            
            // The colour follows the wrong count: above 3 is red, 2 or 3 is yellow, and 0 or 1 is
            // grey.
            context.method_25303(this.field_22793, 
                    String.valueOf(entry.wrongCount), col3, rowY + 3, 
                    entry.wrongCount > 3 ? 0xFF5555 : (entry.wrongCount > 1 ? 0xFFFF55 : 0xAAAAAA));
            
            // 连对显示：数字 + 图标
            String streakStr = entry.consecutiveCorrect + "/3 " + statusIcon;
            // Gives text such as "2/3 ◎", coloured like its status icon.
            context.method_25303(this.field_22793, 
                    streakStr, col4, rowY + 3, statusColor);
        }
        
        // This runs before clipping is turned off, so the message at headerBottom + 30 must lie
        // inside the clip band.
        if (entries.isEmpty()) {
            context.method_27534(this.field_22793, 
                    class_2561.method_43470("§7还没有错题，继续保持！"), 
                    centerX, headerBottom + 30, 0x55FF55);
        }
        
        // 禁用裁剪
        context.method_44380();
        
        // 绘制滚动条（如果需要）
        int maxScroll = Math.max(0, entries.size() - visibleRows);
        // The scrollbar and hint appear only when there are more entries than visible rows.
        if (maxScroll > 0) {
            int scrollBarX = centerX + 158;
            int scrollBarTop = clipTop;
            int scrollBarHeight = clipBottom - clipTop;
            
            // 滚动条背景
            context.method_25294(scrollBarX, scrollBarTop, scrollBarX + 6, scrollBarTop + scrollBarHeight, 0x33FFFFFF);
            
            // 滚动条滑块
            float ratio = (float) scrollOffset / maxScroll;
            // The thumb's size follows the share of entries that are visible, and it is never
            // shorter than 20 pixels. For example, a 125-pixel track with 7 of 21 rows visible
            // gives 41. At offset 7 of maxScroll 14, the ratio is 0.5, so thumbY = top + (int)(0.5
            // * 84) = top + 42.
            int thumbHeight = Math.max(20, scrollBarHeight * visibleRows / entries.size());
            int thumbY = scrollBarTop + (int)(ratio * (scrollBarHeight - thumbHeight));
            context.method_25294(scrollBarX, thumbY, scrollBarX + 6, thumbY + thumbHeight, 0xFFAAAAAA);
            
            // 滚动提示
            context.method_27534(this.field_22793,
                    class_2561.method_43470("§7滚动鼠标滚轮翻页"),
                    centerX, this.field_22790 - 48, 0xAAAAAA);
        }
        
        // The superclass draw runs last, so anything it paints lands on top of the table.
        super.method_25394(context, mouseX, mouseY, delta);
    }
    
    @Override
    public boolean method_25421() {
        return true;
    }
}
