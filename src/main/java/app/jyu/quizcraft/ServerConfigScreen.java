/*
 * Shows a scrollable two-column editor for quiz settings and sends the edited values back over the
 * network. The caller loads the values through updateConfig, method_25426 builds six integer text
 * fields seeded from those values, and method_25394 redraws every row each frame while recording
 * contentHeight and bookButtonY. The click and wheel handlers in method_25402 and method_25401
 * rebuild the same layout arithmetic to find what lies under the cursor, so they depend on what
 * the last drawn frame recorded. Editing is gated on isOp at every step, and saveConfig writes all
 * values into one packet in a fixed order and then returns to parent.
 */
package app.jyu.quizcraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;

/**
 * 服务端配置屏幕（可滚动）
 */
public class ServerConfigScreen extends class_437 {

    /**
     * Screen that method_25419 hands to method_1507 when this screen closes, whether through the
     * close button or after a save.
     */
    private final class_437 parent;

    // 配置数据
    private int selectedBookId = 1;
    /**
     * Not editable on this screen, but it is kept so that saveConfig can send back the same value
     * updateConfig received.
     */
    private int highlightColor = 0xFF55FF;

    private boolean quizEnabled = true;
    private int quizTimeout = 15;
    private int attackCooldown = 5;
    private boolean treeQuizEnabled = true;
    private int treeQuizChance = 100;
    private boolean fishingQuizEnabled = true;
    private boolean chestQuizEnabled = true;
    private boolean craftingQuizEnabled = true;
    private int craftingQuizChance = 20;
    private boolean bossQuizEnabled = true;
    private int bossQuizIntervalSeconds = 30;
    private boolean sleepQuizEnabled = true;
    private int sleepQuizCooldownSeconds = 10;

    /**
     * Book id to display name. The dropdown sorts the entries by key, so the draw, click and wheel
     * code all see the same order.
     */
    private Map<Integer, String> availableBooks = new HashMap<>();

    /**
     * Gates every edit: the toggles, the text fields, the book button and the save button all
     * check it. Non-op users can still scroll and close the screen.
     */
    private boolean isOp = false;

    // 滚动相关
    private int scrollOffset = 0;
    /**
     * While true, method_25402 and method_25401 send input to the dropdown before anything else,
     * and every left click is consumed.
     */
    private boolean showBookDropdown = false;
    private int bookDropdownScrollOffset = 0;  // 词书下拉框滚动偏移
    /**
     * Only written by method_25394. Before the first frame it is 0, so the wheel handler clamps
     * scrollOffset to 0.
     */
    private int contentHeight = 0;  // 内容总高度
    /**
     * Row y of the book button in the last drawn frame, already shifted by scrollOffset. The
     * dropdown's draw, click and wheel code all place the list 20 px below it.
     */
    private int bookButtonY = 0;  // 词书按钮的Y位置

    // 输入框
    private class_342 timeoutField;
    private class_342 cooldownField;
    private class_342 treeChanceField;
    private class_342 craftingChanceField;
    private class_342 bossIntervalField;
    private class_342 sleepCooldownField;

    // 颜色常量
    private static final int COLOR_ENABLED = 0xFF55FF55;
    private static final int COLOR_DISABLED = 0xFFAAAAAA;
    private static final int COLOR_VALUE = 0xFFFFFF55;
    private static final int COLOR_HEADER = 0xFF55FFFF;
    private static final int COLOR_BUTTON_BG = 0xFF373737;
    private static final int COLOR_BUTTON_HOVER = 0xFF555555;
    private static final int COLOR_DROPDOWN_BG = 0xFF2A2A2A;
    private static final int COLOR_DROPDOWN_HOVER = 0xFF444444;

    public ServerConfigScreen(class_437 parent) {
        super(class_2561.method_43470("QuizCraft 服务端设置"));
        this.parent = parent;
    }

    /**
     * 更新配置（从服务端接收）
     */
    public void updateConfig(int bookId, int highlightColor, boolean quizEnabled,
                            int quizTimeout, int attackCooldown,
                            boolean treeQuizEnabled, int treeQuizChance,
                            boolean fishingQuizEnabled, boolean chestQuizEnabled,
                            boolean craftingQuizEnabled, int craftingQuizChance,
                            boolean bossQuizEnabled, int bossQuizIntervalSeconds,
                            boolean sleepQuizEnabled, int sleepQuizCooldownSeconds,
                            Map<Integer, String> availableBooks,
                            boolean isOp) {
        // Values are stored as received, with no range checks. The text fields copy these numbers
        // only when method_25426 runs, so values that arrive after it has run do not appear in the
        // fields.
        this.selectedBookId = bookId;
        this.highlightColor = highlightColor;
        this.quizEnabled = quizEnabled;
        this.quizTimeout = quizTimeout;
        this.attackCooldown = attackCooldown;
        this.treeQuizEnabled = treeQuizEnabled;
        this.treeQuizChance = treeQuizChance;
        this.fishingQuizEnabled = fishingQuizEnabled;
        this.chestQuizEnabled = chestQuizEnabled;
        this.craftingQuizEnabled = craftingQuizEnabled;
        this.craftingQuizChance = craftingQuizChance;
        this.bossQuizEnabled = bossQuizEnabled;
        this.bossQuizIntervalSeconds = bossQuizIntervalSeconds;
        this.sleepQuizEnabled = sleepQuizEnabled;
        this.sleepQuizCooldownSeconds = sleepQuizCooldownSeconds;
        // A null map becomes an empty one. This lets renderBookDropdown and the handlers call
        // size() and entrySet() without null checks.
        this.availableBooks = availableBooks != null ? availableBooks : new HashMap<>();
        this.isOp = isOp;
    }

    /**
     * The fields are created at 0,0 because renderTextField gives them their real position on
     * every frame. The scroll and dropdown state is reset each time this runs.
     */
    protected void method_25426() {
        // 初始化文本输入框
        timeoutField = new class_342(this.field_22793, 0, 0, 60, 18, class_2561.method_43470("答题超时"));
        timeoutField.method_1852(String.valueOf(quizTimeout));
        // Each field writes back to its setting on every text change. Text that does not parse,
        // such as an empty field or "12a", is ignored and the last parsed number stays. Negative
        // numbers and numbers outside any range are stored as they parse.
        timeoutField.method_1863(text -> {
            try { quizTimeout = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        });

        cooldownField = new class_342(this.field_22793, 0, 0, 60, 18, class_2561.method_43470("攻击冷却"));
        cooldownField.method_1852(String.valueOf(attackCooldown));
        cooldownField.method_1863(text -> {
            try { attackCooldown = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        });

        treeChanceField = new class_342(this.field_22793, 0, 0, 60, 18, class_2561.method_43470("砍树概率"));
        treeChanceField.method_1852(String.valueOf(treeQuizChance));
        treeChanceField.method_1863(text -> {
            try { treeQuizChance = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        });

        craftingChanceField = new class_342(this.field_22793, 0, 0, 60, 18, class_2561.method_43470("合成概率"));
        craftingChanceField.method_1852(String.valueOf(craftingQuizChance));
        craftingChanceField.method_1863(text -> {
            try { craftingQuizChance = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        });

        bossIntervalField = new class_342(this.field_22793, 0, 0, 60, 18, class_2561.method_43470("Boss间隔"));
        bossIntervalField.method_1852(String.valueOf(bossQuizIntervalSeconds));
        bossIntervalField.method_1863(text -> {
            try { bossQuizIntervalSeconds = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        });

        sleepCooldownField = new class_342(this.field_22793, 0, 0, 60, 18, class_2561.method_43470("睡眠冷却"));
        sleepCooldownField.method_1852(String.valueOf(sleepQuizCooldownSeconds));
        sleepCooldownField.method_1863(text -> {
            try { sleepQuizCooldownSeconds = Integer.parseInt(text); } catch (NumberFormatException ignored) {}
        });

        // 非OP禁用输入框
        if (!isOp) {
            // The editable flag is also reapplied with isOp on every frame in renderTextField.
            // This initial setting only covers the time before the first draw.
            timeoutField.method_1888(false);
            cooldownField.method_1888(false);
            treeChanceField.method_1888(false);
            craftingChanceField.method_1888(false);
            bossIntervalField.method_1888(false);
            sleepCooldownField.method_1888(false);
        }

        // The fields are registered with the screen through method_37063, and renderTextField also
        // draws them itself inside the clipped area.
        this.method_37063(timeoutField);
        this.method_37063(cooldownField);
        this.method_37063(treeChanceField);
        this.method_37063(craftingChanceField);
        this.method_37063(bossIntervalField);
        this.method_37063(sleepCooldownField);

        // 重置滚动
        scrollOffset = 0;
        // Reopening the screen closes any open dropdown, so a stale list never shows.
        showBookDropdown = false;
        bookDropdownScrollOffset = 0;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Translucent black over the whole screen. The 0xCC alpha lets the world behind it show
        // through faintly.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC000000);

        // 标题
        String title = "QuizCraft 服务端设置";
        int titleWidth = this.field_22793.method_1727(title);
        context.method_25303(this.field_22793, title, (this.field_22789 - titleWidth) / 2, 12, COLOR_HEADER);

        // OP状态
        String opStatus = isOp ? "§a[管理员 - 可编辑]" : "§7[非管理员 - 只读]";
        int statusWidth = this.field_22793.method_1727(opStatus);
        context.method_25303(this.field_22793, opStatus, (this.field_22789 - statusWidth) / 2, 26, isOp ? COLOR_ENABLED : COLOR_DISABLED);

        // 内容区域（可滚动）
        int contentTop = 42;
        // The scroll viewport runs from y=42 to 40 px above the bottom. For example, a screen 300
        // high gives 42..260, a 218 px view. The wheel handler and renderBookDropdown repeat both
        // constants.
        int contentBottom = this.field_22790 - 40;

        // 开启剪裁
        context.method_44379(20, contentTop, this.field_22789 - 20, contentBottom);

        // All rows are laid out from this value, so scrolling down by 20 moves every row, and
        // every hit box in method_25402, up by 20.
        int y = contentTop - scrollOffset;
        System.out.println("[DEBUG] Render: scrollOffset=" + scrollOffset + ", initial y=" + y);

        // 两列布局
        int leftX = 40;
        int rightX = this.field_22789 / 2 + 20;
        // Width 400 gives colWidth (400-120)/2 = 140 and rightX 220. The full-width rows use
        // colWidth*2+20 = 300, spanning x 40..340.
        int colWidth = (this.field_22789 - 120) / 2;

        // === 基础设置 ===
        y = renderSectionHeader(context, "基础设置", leftX, y, colWidth * 2 + 20);
        y += 4;
        System.out.println("[DEBUG] After basic header: y=" + y);
        y = renderToggle(context, "答题系统", quizEnabled, leftX, y, colWidth, () -> quizEnabled = !quizEnabled);
        System.out.println("[DEBUG] After quiz toggle: y=" + y);
        // Right-column rows reuse the left row's y by passing y - 22. Each render call returns y +
        // 22, so the pair advances by only one row. method_25402 depends on this same pairing.
        y = renderTextField(context, "答题超时 (秒)", timeoutField, leftX, y, colWidth);

        // 右列：攻击冷却
        y = renderTextField(context, "攻击冷却 (秒)", cooldownField, rightX, y - 22, colWidth);
        System.out.println("[DEBUG] After timeout/cooldown: y=" + y);

        y += 6;

        // === 全宽：词书选择 ===
        y = renderSectionHeader(context, "词书选择", leftX, y, colWidth * 2 + 20);
        y += 4;

        System.out.println("[DEBUG] Before book selector: y=" + y);

        // 词书下拉框
        y = renderBookSelector(context, leftX, y, colWidth * 2 + 20, mouseX, mouseY);

        // Fixed gaps between sections: 4 px after each header and 6 px after each group.
        // method_25402 repeats these numbers when it walks the rows.
        y += 6;
        System.out.println("[DEBUG] After book selector: y=" + y);

        // === 触发场景 ===
        y = renderSectionHeader(context, "触发场景", leftX, y, colWidth * 2 + 20);
        y += 4;

        y = renderToggle(context, "砍树触发", treeQuizEnabled, leftX, y, colWidth, () -> treeQuizEnabled = !treeQuizEnabled);
        y = renderTextField(context, "砍树概率 (%)", treeChanceField, rightX, y - 22, colWidth);

        y = renderToggle(context, "钓鱼触发", fishingQuizEnabled, leftX, y, colWidth, () -> fishingQuizEnabled = !fishingQuizEnabled);
        // A toggle can also sit in the right column. Its hit box in method_25402 is
        // rightX+colWidth-60 to -10, matching the toggle's 50 px width.
        y = renderToggle(context, "开箱触发", chestQuizEnabled, rightX, y - 22, colWidth, () -> chestQuizEnabled = !chestQuizEnabled);

        y = renderToggle(context, "合成触发", craftingQuizEnabled, leftX, y, colWidth, () -> craftingQuizEnabled = !craftingQuizEnabled);
        y = renderTextField(context, "合成概率 (%)", craftingChanceField, rightX, y - 22, colWidth);

        y += 6;

        // === Boss战 & 睡眠 ===
        y = renderSectionHeader(context, "Boss战 & 睡眠", leftX, y, colWidth * 2 + 20);
        y += 4;

        // Boss战
        y = renderToggle(context, "Boss战触发", bossQuizEnabled, leftX, y, colWidth, () -> bossQuizEnabled = !bossQuizEnabled);
        y = renderTextField(context, "Boss间隔 (秒)", bossIntervalField, rightX, y - 22, colWidth);

        // 睡眠
        y = renderToggle(context, "睡眠触发", sleepQuizEnabled, leftX, y, colWidth, () -> sleepQuizEnabled = !sleepQuizEnabled);
        y = renderTextField(context, "答错冷却 (秒)", sleepCooldownField, rightX, y - 22, colWidth);

        // The next line removes the scroll shift: y started at contentTop - scrollOffset, so y +
        // scrollOffset - contentTop is the layout height at any scroll position, plus 20 px
        // padding.
        y += 10;

        // 记录内容总高度
        contentHeight = y + scrollOffset - contentTop + 20;

        // 结束剪裁
        context.method_44380();

        // 绘制滚动条
        if (contentHeight > contentBottom - contentTop) {
            // The bar is drawn only when the content is taller than the viewport. Otherwise the
            // wheel handler's maxScroll is 0 and nothing can scroll.
            int scrollBarX = this.field_22789 - 24;
            int scrollBarHeight = contentBottom - contentTop - 4;
            // The thumb height is the visible fraction of the track, at least 20. Example: view
            // 218, content 400, track 214 gives 218/400*214 = 116.
            int scrollThumbHeight = Math.max(20, (int) ((float)(contentBottom - contentTop) / contentHeight * scrollBarHeight));
            // The thumb position is the scroll fraction of the track space left over. At
            // scrollOffset 0 the thumb is at the top; at the maximum, contentHeight - 218, it
            // touches the bottom.
            int scrollThumbY = contentTop + 2 + (int) ((float) scrollOffset / (contentHeight - (contentBottom - contentTop))
                    * (scrollBarHeight - scrollThumbHeight));

            // 滚动条背景
            context.method_25294(scrollBarX, contentTop + 2, scrollBarX + 4, contentBottom - 2, 0xFF555555);
            // 滚动条滑块
            context.method_25294(scrollBarX, scrollThumbY, scrollBarX + 4, scrollThumbY + scrollThumbHeight, 0xFFAAAAAA);
        }

        // 底部按钮
        int btnY = this.field_22790 - 30;
        // Two 100 px buttons with a 20 px gap, centred. Width 400 gives btnStartX (400-220)/2 =
        // 90, so Save is at 90..190 and Close at 210..310. method_25402 repeats these numbers.
        int btnWidth = 100;
        int btnSpacing = 20;
        int totalBtnWidth = btnWidth * 2 + btnSpacing;
        int btnStartX = (this.field_22789 - totalBtnWidth) / 2;

        // 保存设置按钮
        boolean saveHovered = mouseX >= btnStartX && mouseX <= btnStartX + btnWidth
                && mouseY >= btnY && mouseY <= btnY + 20;
        // For non-op users Save is always grey with no hover colour. The click is still consumed
        // in method_25402, but nothing is sent.
        int saveColor = isOp ? (saveHovered ? 0xFF77FF77 : COLOR_ENABLED) : 0xFF555555;
        context.method_25294(btnStartX, btnY, btnStartX + btnWidth, btnY + 20, COLOR_BUTTON_BG);
        String saveText = "保存设置";
        int saveTextWidth = this.field_22793.method_1727(saveText);
        context.method_25303(this.field_22793, saveText, btnStartX + (btnWidth - saveTextWidth) / 2, btnY + 6, saveColor);

        // 关闭按钮
        int closeX = btnStartX + btnWidth + btnSpacing;
        boolean closeHovered = mouseX >= closeX && mouseX <= closeX + btnWidth
                && mouseY >= btnY && mouseY <= btnY + 20;
        int closeColor = closeHovered ? COLOR_VALUE : COLOR_DISABLED;
        context.method_25294(closeX, btnY, closeX + btnWidth, btnY + 20, COLOR_BUTTON_BG);
        String closeText = "关闭";
        int closeTextWidth = this.field_22793.method_1727(closeText);
        context.method_25303(this.field_22793, closeText, closeX + (btnWidth - closeTextWidth) / 2, btnY + 6, closeColor);

        // 词书下拉列表（在最后渲染，确保在最上层）
        if (showBookDropdown) {
            // The list is drawn after everything else, with a 300 offset on the third axis passed
            // to method_46416. The paired method_22903/method_22909 calls keep that offset from
            // affecting later drawing.
            context.method_51448().method_22903();
            context.method_51448().method_46416(0.0F, 0.0F, 300.0F);
            renderBookDropdown(context, mouseX, mouseY);
            context.method_51448().method_22909();
        }
    }

    /**
     * Draws a 1 px rule, then the text 4 px below it, and returns y + 20. method_25402 counts that
     * same 20 for each header.
     */
    private int renderSectionHeader(class_332 context, String text, int x, int y, int width) {
        context.method_25294(x, y, x + width, y + 1, 0xFF555555);
        y += 4;
        context.method_25303(this.field_22793, text, x, y, COLOR_HEADER);
        return y + 16;
    }

    /**
     * Only draws. The click that flips the value is matched in method_25402 against the same 50x16
     * box at x + width - 60, and the toggle Runnable passed here is not called in this method.
     */
    private int renderToggle(class_332 context, String label, boolean value, int x, int y, int width, Runnable toggle) {
        context.method_25303(this.field_22793, label, x, y + 2, 0xCCCCCC);
        int toggleX = x + width - 60;
        int toggleWidth = 50;
        int toggleHeight = 16;
        int toggleColor = value ? COLOR_ENABLED : 0xFFFF5555;
        String toggleText = value ? "开启" : "关闭";
        // Non-op users get a darker box and grey text (0xFF666666) in place of the green or red
        // state colour.
        if (isOp) {
            context.method_25294(toggleX, y, toggleX + toggleWidth, y + toggleHeight, COLOR_BUTTON_BG);
        } else {
            context.method_25294(toggleX, y, toggleX + toggleWidth, y + toggleHeight, 0xFF2A2A2A);
        }
        int textW = this.field_22793.method_1727(toggleText);
        context.method_25303(this.field_22793, toggleText, toggleX + (toggleWidth - textW) / 2, y + 4, isOp ? toggleColor : 0xFF666666);
        return y + 22;
    }

    /**
     * The field's x and y are set on every frame, so the field follows scrolling. The field is 60
     * px wide at x + width - 60, which matches the 60x18 hit box in method_25402.
     */
    private int renderTextField(class_332 context, String label, class_342 field, int x, int y, int width) {
        context.method_25303(this.field_22793, label, x, y + 2, 0xCCCCCC);
        int fieldX = x + width - 60;
        field.method_46421(fieldX);
        field.method_46419(y);
        field.method_1888(isOp);
        // The field is drawn with a fixed mouse position of 0,0 and delta 0, so the real cursor is
        // not passed to it.
        field.method_25394(context, 0, 0, 0.0F);
        return y + 22;
    }

    private int renderBookSelector(class_332 context, int x, int y, int width, int mouseX, int mouseY) {
        // Recorded during drawing, so the dropdown placement always uses the scroll offset of the
        // most recent frame.
        bookButtonY = y;  // 记录词书按钮位置
        context.method_25303(this.field_22793, "当前词书", x, y + 2, 0xCCCCCC);

        // The button is right-aligned in the full-width row. With width 300 and leftX 40 it spans
        // x 140..340. renderBookDropdown and method_25402 derive the same 140.
        int btnX = x + width - 200;
        int btnWidth = 200;
        int btnHeight = 18;

        // An id missing from the map still shows a label, built from the id itself, instead of
        // failing.
        String bookName = availableBooks.getOrDefault(selectedBookId, "词书 #" + selectedBookId);

        boolean hovered = mouseX >= btnX && mouseX <= btnX + btnWidth && mouseY >= y && mouseY <= y + btnHeight;
        context.method_25294(btnX, y, btnX + btnWidth, y + btnHeight, isOp ? (hovered ? COLOR_BUTTON_HOVER : COLOR_BUTTON_BG) : 0xFF2A2A2A);

        // 截断过长的名称
        String displayText = bookName;
        // Drops one trailing character at a time until the name plus the arrow fits within 190 px,
        // but never below 3 characters.
        while (this.field_22793.method_1727(displayText + " ▼") > btnWidth - 10 && displayText.length() > 3) {
            displayText = displayText.substring(0, displayText.length() - 1);
        }
        // The ellipsis is added only when the name was shortened, and its width is not included in
        // the 190 px check.
        if (!displayText.equals(bookName)) displayText = displayText + "...";

        context.method_25303(this.field_22793, displayText + " ▼", btnX + 5, y + 5, isOp ? COLOR_VALUE : 0xFF888888);

        return y + 22;
    }

    /**
     * Returns at once when no books are known, so clicking the button with an empty map shows
     * nothing, though the open flag still absorbs clicks.
     */
    private void renderBookDropdown(class_332 context, int mouseX, int mouseY) {
        if (availableBooks == null || availableBooks.isEmpty()) {
            return;
        }

        int leftX = 40;
        int colWidth = (this.field_22789 - 120) / 2;
        // Recomputes the button's x from the screen width instead of storing it. It must stay in
        // sync with renderBookSelector and the two handlers.
        int btnX = leftX + (colWidth * 2 + 20) - 200;
        int btnWidth = 200;
        int itemHeight = 18;
        int maxVisible = 10;  // 最多显示10行，其余通过滚动查看

        // 排序后的列表
        List<Map.Entry<Integer, String>> sortedBooks = new ArrayList<>(availableBooks.entrySet());
        // Sorting by id gives stable positions. Index i + bookDropdownScrollOffset here is the
        // same entry the click handler selects.
        sortedBooks.sort(Map.Entry.comparingByKey());

        // 计算下拉列表位置
        int dropdownY = bookButtonY + 20;
        System.out.println("[DEBUG] renderBookDropdown: bookButtonY=" + bookButtonY + ", dropdownY=" + dropdownY);

        int totalItems = sortedBooks.size();
        int visibleCount = Math.min(totalItems, maxVisible);
        int dropdownHeight = visibleCount * itemHeight + 4;

        // 如果下拉列表会超出屏幕底部，则向上展开
        if (dropdownY + dropdownHeight > this.field_22790 - 40) {
            // Flips the list upward when it would pass the bottom bar. Example: height 300,
            // bookButtonY 130, 12 books: dropdownY 150, height 10*18+4 = 184, and 150+184 > 260,
            // so dropdownY becomes 76.
            dropdownY = this.field_22790 - 40 - dropdownHeight;
        }
        // 如果向上展开也会超出顶部，则强制在屏幕内显示
        if (dropdownY < 42) {
            // When even the flipped list would go above y=42, it is pinned at 42 and may then
            // overlap the bottom bar.
            dropdownY = 42;
        }

        // 绘制下拉列表背景
        context.method_25294(btnX + 2, dropdownY + 2, btnX + btnWidth + 2, dropdownY + dropdownHeight + 2, 0x80000000);
        context.method_25294(btnX, dropdownY, btnX + btnWidth, dropdownY + dropdownHeight, COLOR_DROPDOWN_BG);

        // 绘制边框
        context.method_25294(btnX, dropdownY, btnX + btnWidth, dropdownY + 1, 0xFF555555);
        context.method_25294(btnX, dropdownY, btnX + 1, dropdownY + dropdownHeight, 0xFF555555);
        context.method_25294(btnX + btnWidth - 1, dropdownY, btnX + btnWidth, dropdownY + dropdownHeight, 0xFF555555);
        context.method_25294(btnX, dropdownY + dropdownHeight - 1, btnX + btnWidth, dropdownY + dropdownHeight, 0xFF555555);

        // 绘制列表项（根据滚动偏移显示）
        for (int i = 0; i < visibleCount; i++) {
            // The list shows the window of at most 10 entries that starts at
            // bookDropdownScrollOffset. The break covers an offset that would run past the end.
            int bookIndex = i + bookDropdownScrollOffset;
            if (bookIndex >= sortedBooks.size()) break;

            Map.Entry<Integer, String> entry = sortedBooks.get(bookIndex);
            int itemY = dropdownY + 2 + i * itemHeight;

            boolean itemHovered = mouseX >= btnX && mouseX <= btnX + btnWidth
                    && mouseY >= itemY && mouseY <= itemY + itemHeight;
            // getKey() is unboxed to int, so the ids are compared by value.
            boolean selected = entry.getKey() == selectedBookId;

            if (itemHovered) {
                context.method_25294(btnX + 1, itemY, btnX + btnWidth - 1, itemY + itemHeight, COLOR_DROPDOWN_HOVER);
            } else if (selected) {
                context.method_25294(btnX + 1, itemY, btnX + btnWidth - 1, itemY + itemHeight, 0xFF333355);
            }

            String name = entry.getValue();
            // Names wider than 170 px are cut to their first 18 characters plus "...", whatever
            // the font width of those characters.
            if (this.field_22793.method_1727(name) > btnWidth - 30) {
                name = name.substring(0, Math.min(name.length(), 18)) + "...";
            }

            // The current book stays green even under the cursor. The other rows turn yellow on
            // hover and grey otherwise.
            int textColor = selected ? COLOR_ENABLED : (itemHovered ? COLOR_VALUE : COLOR_DISABLED);
            context.method_25303(this.field_22793, name, btnX + 8, itemY + 5, textColor);
        }

        // 绘制滚动条（如果需要）
        if (totalItems > maxVisible) {
            int scrollBarX = btnX + btnWidth - 8;
            int scrollBarHeight = dropdownHeight - 4;
            // Example: 25 books in a 180 px track gives a thumb of max(15, 10/25*180) = 72.
            int scrollThumbHeight = Math.max(15, (int) ((float) maxVisible / totalItems * scrollBarHeight));
            int maxScroll = totalItems - maxVisible;
            // maxScroll is at least 1 here because totalItems > maxVisible, so the division is
            // safe. An offset of 15 of 15 puts the thumb at the bottom.
            int scrollThumbY = dropdownY + 2 + (int) ((float) bookDropdownScrollOffset / maxScroll
                    * (scrollBarHeight - scrollThumbHeight));

            // 滚动条背景
            context.method_25294(scrollBarX, dropdownY + 2, scrollBarX + 6, dropdownY + dropdownHeight - 2, 0xFF3A3A3A);
            // 滚动条滑块
            context.method_25294(scrollBarX + 1, scrollThumbY, scrollBarX + 5, scrollThumbY + scrollThumbHeight, 0xFF888888);

            // 鼠标悬停在滚动条上时高亮
            boolean thumbHovered = mouseX >= scrollBarX && mouseX <= scrollBarX + 6
                    && mouseY >= scrollThumbY && mouseY <= scrollThumbY + scrollThumbHeight;
            if (thumbHovered) {
                context.method_25294(scrollBarX + 1, scrollThumbY, scrollBarX + 5, scrollThumbY + scrollThumbHeight, 0xFFAAAAAA);
            }
        }
    }

    /**
     * While the dropdown is open and the cursor is over it, one wheel notch moves the list by
     * (int)amount entries. Everywhere else it scrolls the content by 20 px per notch. Both results
     * are clamped.
     */
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        // 如果词书下拉列表打开，滚动列表
        if (showBookDropdown) {
            int leftX = 40;
            int colWidth = (this.field_22789 - 120) / 2;
            int btnX = leftX + (colWidth * 2 + 20) - 200;
            int btnWidth = 200;
            int itemHeight = 18;
            int maxVisible = 10;

            // The open list's box is rebuilt here with the same flip and clamp that
            // renderBookDropdown uses, so the wheel only affects the list where it is actually
            // drawn.
            int dropdownY = bookButtonY + 20;
            // Flipped and clamped as renderBookDropdown draws it.
            int dropdownHeight = Math.min(availableBooks.size(), maxVisible) * itemHeight + 4;
            if (dropdownY + dropdownHeight > this.field_22790 - 40) dropdownY = this.field_22790 - 40 - dropdownHeight;
            if (dropdownY < 42) dropdownY = 42;

            // 检查鼠标是否在下拉列表内
            if (mouseX >= btnX && mouseX <= btnX + btnWidth && mouseY >= dropdownY && mouseY <= dropdownY + dropdownHeight) {
                int maxScroll = Math.max(0, availableBooks.size() - maxVisible);
                // Example: 25 books give maxScroll 15. A notch up (amount 1) at offset 0 stays at
                // 0, and a notch down (amount -1) moves it to 1.
                bookDropdownScrollOffset = Math.max(0, Math.min(maxScroll, bookDropdownScrollOffset - (int) amount));
                return true;
            }
        }

        int contentTop = 42;
        int contentBottom = this.field_22790 - 40;
        // contentHeight comes from the last frame. Content that fits in the view gives 0, which
        // holds scrollOffset at 0.
        int maxScroll = Math.max(0, contentHeight - (contentBottom - contentTop));

        // A positive amount lowers the offset, which moves the content down. Example: offset 40
        // and amount 1 give 20.
        scrollOffset = Math.max(0, Math.min(maxScroll, scrollOffset - (int)(amount * 20)));
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only button 0 is handled. Every other button returns false before any state changes.
        if (button != 0) return false;

        int contentTop = 42;
        int leftX = 40;
        int rightX = this.field_22789 / 2 + 20;
        int colWidth = (this.field_22789 - 120) / 2;

        // 词书下拉框（最优先检查）
        if (showBookDropdown) {
            // Same x and constants as renderBookDropdown. If these values change there, they must
            // also change here and in method_25401.
            int btnX = leftX + (colWidth * 2 + 20) - 200;
            int btnWidth = 200;
            int itemHeight = 18;
            int maxVisible = 10;

            // Hit area is bookButtonY + 20 with the flip and clamp that rendering applies.
            int dropdownY = bookButtonY + 20;
            int dropdownHeight = Math.min(availableBooks.size(), maxVisible) * itemHeight + 4;
            if (dropdownY + dropdownHeight > this.field_22790 - 40) dropdownY = this.field_22790 - 40 - dropdownHeight;
            if (dropdownY < 42) dropdownY = 42;

            System.out.println("[DEBUG] Dropdown click: bookButtonY=" + bookButtonY + ", dropdownY=" + dropdownY + ", mouseY=" + mouseY);

            // 排序后的列表
            List<Map.Entry<Integer, String>> sortedBooks = new ArrayList<>(availableBooks.entrySet());
            // Same key order as the drawn list, so a row index selects the entry shown on that
            // row.
            sortedBooks.sort(Map.Entry.comparingByKey());

            // 检查是否点击了列表项
            for (int i = 0; i < Math.min(sortedBooks.size(), maxVisible); i++) {
                int bookIndex = i + bookDropdownScrollOffset;
                if (bookIndex >= sortedBooks.size()) break;

                int itemY = dropdownY + 2 + i * itemHeight;
                if (mouseX >= btnX && mouseX <= btnX + btnWidth && mouseY >= itemY && mouseY <= itemY + itemHeight) {
                    // Only the local selectedBookId changes. Nothing is sent until Save is
                    // pressed.
                    selectedBookId = sortedBooks.get(bookIndex).getKey();
                    showBookDropdown = false;
                    bookDropdownScrollOffset = 0;
                    return true;
                }
            }

            // 点击滚动条区域，不关闭下拉列表
            int scrollBarX = btnX + btnWidth - 8;
            // The scrollbar strip lies inside the list's box, so clicks there keep the list open.
            // The thumb cannot be dragged; the wheel is the only way to scroll the list.
            if (mouseX >= scrollBarX && mouseX <= scrollBarX + 6 && mouseY >= dropdownY && mouseY <= dropdownY + dropdownHeight) {
                return true;  // 消费点击事件，防止关闭下拉列表
            }

            // 点击其他地方关闭下拉列表
            if (mouseX < btnX || mouseX > btnX + btnWidth || mouseY < dropdownY || mouseY > dropdownY + dropdownHeight) {
                // A click outside the list closes it but is still consumed, so that click does not
                // also reach a setting under the cursor.
                showBookDropdown = false;
                bookDropdownScrollOffset = 0;
            }
            // Clicks inside the list's box that miss every row, such as the 2 px padding, keep it
            // open.
            return true;
        }

        // 底部按钮（先于内容行检查，被遮住的内容行不会抢走点击）
        int btnY = this.field_22790 - 30;
        int btnWidth = 100;
        int btnSpacing = 20;
        int totalBtnWidth = btnWidth * 2 + btnSpacing;
        int btnStartX = (this.field_22789 - totalBtnWidth) / 2;

        // Checked before the content rows, so a row scrolled under the bottom bar cannot take the
        // click from Save or Close.
        if (mouseX >= btnStartX && mouseX <= btnStartX + btnWidth && mouseY >= btnY && mouseY <= btnY + 20) {
            // Non-op users get the click consumed with no save.
            if (isOp) saveConfig();
            return true;
        }

        int closeX = btnStartX + btnWidth + btnSpacing;
        if (mouseX >= closeX && mouseX <= closeX + btnWidth && mouseY >= btnY && mouseY <= btnY + 20) {
            // Close discards unsaved edits: the setting fields are only sent by saveConfig.
            method_25419();
            return true;
        }

        // 内容区外（标题、底部栏）被剪裁的行不响应点击
        if (mouseY < contentTop || mouseY > this.field_22790 - 40) return false;

        // 调整Y坐标考虑滚动（需要与render中的y计算同步）
        int y = contentTop - scrollOffset;
        // The next two steps repeat renderSectionHeader's 20 px and the 4 px gap. Any change to
        // the layout in method_25394 must also be made in this walk. Clicks above y=42 or in the
        // bottom bar return false just before this.
        y += 20; // 跳过基础设置标题高度
        y += 4;  // 标题下间距

        // 答题系统开关
        if (isOp && mouseX >= leftX + colWidth - 60 && mouseX <= leftX + colWidth - 10
                && mouseY >= y && mouseY <= y + 16) {
            // The flip takes effect on the next frame, because method_25394 reads the field
            // directly.
            quizEnabled = !quizEnabled;
            return true;
        }

        // The timeout and cooldown hit boxes share this one row because render placed cooldown at
        // y - 22.
        y += 22; // 开关项高度

        // 答题超时输入框
        if (isOp && mouseX >= leftX + colWidth - 60 && mouseX <= leftX + colWidth
                && mouseY >= y && mouseY <= y + 18) {
            // Focusing through method_25395 is the only action here. Typing then goes through the
            // field's change listener set in method_25426.
            this.method_25395(timeoutField);
            return true;
        }

        // 攻击冷却输入框
        if (isOp && mouseX >= rightX + colWidth - 60 && mouseX <= rightX + colWidth
                && mouseY >= y && mouseY <= y + 18) {
            this.method_25395(cooldownField);
            return true;
        }

        // The first 22 ends the field row, then comes the 6 px group gap, then the book header's
        // 20 + 4, which gives the same y that renderBookSelector received.
        y += 22;
        y += 6; // 分组间距

        // 词书选择标题
        y += 20; // 标题高度
        y += 4;

        // 词书按钮
        int bookBtnX = leftX + (colWidth * 2 + 20) - 200;
        System.out.println("[DEBUG] Book btn check: y=" + y + ", mouseY=" + mouseY + ", range=" + y + "-" + (y+18));
        // The x range 140..340 at width 400 matches renderBookSelector's button. It is checked for
        // every user, but only ops can open the list.
        if (mouseX >= bookBtnX && mouseX <= bookBtnX + 200 && mouseY >= y && mouseY <= y + 18) {
            if (isOp) {
                // Reopening always starts the list at the top entry.
                showBookDropdown = !showBookDropdown;
                bookDropdownScrollOffset = 0;  // 重置滚动偏移
                System.out.println("[DEBUG] Dropdown toggled: showBookDropdown=" + showBookDropdown);
            }
            // For non-op users the click on the button is consumed without opening the list.
            return true;
        }

        y += 22;
        y += 6; // 分组间距

        // 触发场景标题
        y += 20; // 标题高度
        // y now equals the first trigger row. Each of the next three pairs tests a left toggle and
        // a right-column control on the same row.
        y += 4;

        // 砍树触发开关
        if (isOp && mouseX >= leftX + colWidth - 60 && mouseX <= leftX + colWidth - 10
                && mouseY >= y && mouseY <= y + 16) {
            treeQuizEnabled = !treeQuizEnabled;
            return true;
        }

        // 砍树概率输入框
        if (isOp && mouseX >= rightX + colWidth - 60 && mouseX <= rightX + colWidth
                && mouseY >= y && mouseY <= y + 18) {
            this.method_25395(treeChanceField);
            return true;
        }

        y += 22;

        // 钓鱼触发开关
        if (isOp && mouseX >= leftX + colWidth - 60 && mouseX <= leftX + colWidth - 10
                && mouseY >= y && mouseY <= y + 16) {
            fishingQuizEnabled = !fishingQuizEnabled;
            return true;
        }

        // 开箱触发开关
        if (isOp && mouseX >= rightX + colWidth - 60 && mouseX <= rightX + colWidth - 10
                && mouseY >= y && mouseY <= y + 16) {
            chestQuizEnabled = !chestQuizEnabled;
            return true;
        }

        y += 22;

        // 合成触发开关
        if (isOp && mouseX >= leftX + colWidth - 60 && mouseX <= leftX + colWidth - 10
                && mouseY >= y && mouseY <= y + 16) {
            // Example at width 400: the left toggle box is x 120..170, and the right-column field
            // box is x 300..360.
            craftingQuizEnabled = !craftingQuizEnabled;
            return true;
        }

        // 合成概率输入框
        if (isOp && mouseX >= rightX + colWidth - 60 && mouseX <= rightX + colWidth
                && mouseY >= y && mouseY <= y + 18) {
            this.method_25395(craftingChanceField);
            return true;
        }

        y += 22;
        y += 6; // 分组间距

        // Boss战 & 睡眠标题
        y += 20; // 标题高度
        // The Boss and sleep rows follow the same pattern: a 20 + 4 px header, then two paired
        // rows 22 px apart.
        y += 4;

        // Boss触发开关
        if (isOp && mouseX >= leftX + colWidth - 60 && mouseX <= leftX + colWidth - 10
                && mouseY >= y && mouseY <= y + 16) {
            bossQuizEnabled = !bossQuizEnabled;
            return true;
        }

        // Boss间隔输入框
        if (isOp && mouseX >= rightX + colWidth - 60 && mouseX <= rightX + colWidth
                && mouseY >= y && mouseY <= y + 18) {
            this.method_25395(bossIntervalField);
            return true;
        }

        y += 22;

        // 睡眠触发开关
        if (isOp && mouseX >= leftX + colWidth - 60 && mouseX <= leftX + colWidth - 10
                && mouseY >= y && mouseY <= y + 16) {
            sleepQuizEnabled = !sleepQuizEnabled;
            return true;
        }

        // 睡眠冷却输入框
        if (isOp && mouseX >= rightX + colWidth - 60 && mouseX <= rightX + colWidth
                && mouseY >= y && mouseY <= y + 18) {
            this.method_25395(sleepCooldownField);
            return true;
        }

        // Clicks that miss every box here are passed to the superclass method_25402 unchanged.
        return super.method_25402(mouseX, mouseY, button);
    }

    /**
     * Sends every setting, including the untouched highlightColor, as one packet and then closes
     * the screen, whether or not the receiver accepts the values.
     */
    private void saveConfig() {
        class_2540 buf = PacketByteBufs.create();
        // The write order is the packet's layout, ints and booleans in alternation, so whatever
        // reads UPDATE_CONFIG_PACKET must read these fifteen values in exactly this order.
        buf.writeInt(selectedBookId);
        buf.writeInt(highlightColor);
        buf.writeBoolean(quizEnabled);
        buf.writeInt(quizTimeout);
        buf.writeInt(attackCooldown);
        buf.writeBoolean(treeQuizEnabled);
        buf.writeInt(treeQuizChance);
        buf.writeBoolean(fishingQuizEnabled);
        buf.writeBoolean(chestQuizEnabled);
        buf.writeBoolean(craftingQuizEnabled);
        buf.writeInt(craftingQuizChance);
        buf.writeBoolean(bossQuizEnabled);
        buf.writeInt(bossQuizIntervalSeconds);
        buf.writeBoolean(sleepQuizEnabled);
        buf.writeInt(sleepQuizCooldownSeconds);

        ClientPlayNetworking.send(NetworkingConstants.UPDATE_CONFIG_PACKET, buf);
        // The screen closes right after the send, and no reply is awaited.
        method_25419();
    }

    @Override
    public void method_25419() {
        // When field_22787 is null nothing happens and this screen stays as it is.
        if (this.field_22787 != null) this.field_22787.method_1507(parent);
    }

    /**
     * Always returns true, whatever the state.
     */
    public boolean method_25421() { return true; }
}
