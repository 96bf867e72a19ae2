/*
 * Builds a three-tab progress screen from values passed to the constructor: a stats page with
 * level and mastery bars, a wrong-answer table, and an achievement list under a pinned title
 * selector. currentTab selects both what method_25394 draws and which content height getMaxScroll
 * uses, and scrollOffset is shared by the wheel, the scrollbar drag and every tab renderer. Mouse
 * handling re-derives the same pixel rectangles that the render methods draw, so coordinates in
 * renderTitleSection, renderTitleDropdown and the click handlers must change together. Title
 * changes and refresh requests go out as packets through ClientPlayNetworking.
 */
package app.jyu.quizcraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_124;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StatsScreen extends class_437 {
    private static final Logger LOGGER = LoggerFactory.getLogger("StatsScreen");
    /**
     * 0 draws renderStatsTab, 1 draws renderWrongTab, 2 draws the title section and achievement
     * list; the constructor's startTab is stored without range checks.
     */
    private int currentTab = 0;
    private final int totalAnswered, totalCorrect, maxStreak, currentStreak, masteredCount, totalWords;
    private final int xp;
    private int level;
    private String equippedTitle;
    private final Set<String> unlockedAchievements;
    private final List<WrongAnswersScreen.WrongAnswerEntry> wrongEntries;
    private boolean showTitleDropdown = false;
    /**
     * Candidate titles for the dropdown, in insertion order: the current level name first, then
     * each unlocked achievement's title once.
     */
    private List<String> availableTitles;
    /**
     * Pixels the content is shifted up; kept within 0..getMaxScroll() by clampScroll and reset to
     * 0 on every tab switch.
     */
    private int scrollOffset = 0;
    private static final int ROW_HEIGHT = 18;
    private static final int TAB_HEIGHT = 24;
    // Scrollbar drag state
    private boolean draggingScrollbar = false;
    /**
     * Mouse Y and scrollOffset are captured at press time so a drag is computed from total
     * displacement rather than by summing per-event deltas.
     */
    private int dragStartY = 0;
    private int dragStartScroll = 0;

    private static final int SCROLLBAR_X_OFFSET = 16;
    private static final int SCROLLBAR_GAP = 4;

    /**
     * Null achievement and wrong-entry collections become empty ones, so the render and count code
     * never has to null-check them.
     */
    public StatsScreen(int totalAnswered, int totalCorrect, int maxStreak, int currentStreak,
                       int masteredCount, int totalWords, int xp, int level,
                       String equippedTitle, Set<String> unlockedAchievements,
                       List<WrongAnswersScreen.WrongAnswerEntry> wrongEntries, int startTab) {
        super(class_2561.method_43470("QuizCraft 学习中心"));
        this.currentTab = startTab;
        this.totalAnswered = totalAnswered; this.totalCorrect = totalCorrect;
        this.maxStreak = maxStreak; this.currentStreak = currentStreak;
        this.masteredCount = masteredCount; this.totalWords = totalWords;
        this.xp = xp; this.level = level; this.equippedTitle = equippedTitle;
        this.unlockedAchievements = unlockedAchievements != null ? unlockedAchievements : new HashSet<>();
        this.wrongEntries = wrongEntries != null ? wrongEntries : new ArrayList<>();
        this.availableTitles = new ArrayList<>();
        // A level outside 1..LEVEL_NAMES.length contributes no level-name title.
        if (level >= 1 && level <= PlayerProgress.LEVEL_NAMES.length)
            availableTitles.add(PlayerProgress.LEVEL_NAMES[level - 1]);
        // Achievements without a title, or whose title is already listed, add nothing.
        for (String achId : this.unlockedAchievements) {
            String t = AchievementManager.getAchievementTitle(achId);
            if (t != null && !availableTitles.contains(t)) availableTitles.add(t);
        }
    }

    @Override
    protected void method_25426() {
        // Three 80px tabs with two 4px gaps total 248px centred on the screen; at width 400 cx is
        // 200 and the tabs start at x 76, 160 and 244.
        int cx = field_22789 / 2;
        int tw = 80, th = TAB_HEIGHT, gap = 4, tabTotalW = tw * 3 + gap * 2;
        int tabStartX = cx - tabTotalW / 2, tabY = 4;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§e统计"), b -> switchTab(0)).method_46434(tabStartX, tabY, tw, th).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§c错题本"), b -> switchTab(1)).method_46434(tabStartX + tw + gap, tabY, tw, th).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("§6成就"), b -> switchTab(2)).method_46434(tabStartX + (tw + gap) * 2, tabY, tw, th).method_46431());
        int fh = 20, fy = this.field_22790 - fh - 8;
        // Sends a request with an empty buffer and sets QuizCraftClient.pendingOpenStats; this
        // screen's own fields are not updated here.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("刷新").method_27692(class_124.field_1075), b -> {
            ClientPlayNetworking.send(NetworkingConstants.REQUEST_PROGRESS_PACKET, PacketByteBufs.create());
            QuizCraftClient.pendingOpenStats = true;
        }).method_46434(cx - 110, fy, 100, fh).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("关闭").method_27692(class_124.field_1061), b -> this.method_25419()).method_46434(cx + 10, fy, 100, fh).method_46431());
    }

    /**
     * Resetting scroll and closing the dropdown keeps a previous tab's offset from landing past
     * the new tab's maximum. The tab-2 branch only logs the same 更换 button rectangle that
     * method_25402 tests.
     */
    private void switchTab(int tab) { currentTab = tab; scrollOffset = 0; showTitleDropdown = false; if (tab == 2) { int tt = 28; int cx = field_22789/2; int bx = cx - 80+160; int by = tt+4+20; LOGGER.info("[StatsScreen] switchTab(2) w={} h={} btn=({},{}) to ({},{})", field_22789, field_22790, bx, by-2, bx+50, by+12); } }

    @Override
    public boolean method_25401(double mx, double my, double amount) {
        // Returning false while the dropdown is open leaves the list fixed under it. Each wheel
        // unit moves 3px, so amount 1.0 lowers scrollOffset by 3.
        if (showTitleDropdown) return false;
        scrollOffset -= (int)(amount * 3); // amount>0 = scroll up = content scrolls down
        clampScroll();
        return true;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        int mx = (int)mouseX, my = (int)mouseY;
        LOGGER.info("[StatsScreen] mouseClicked: mx={}, my={}, button={}, tab={}, w={}, h={}",
            mx, my, button, currentTab, field_22789, field_22790);
        // These values repeat renderTitleSection's layout: top 28 plus 4 plus 20 gives a button
        // row at y 52, hit-tested from 50 to 64, with 更换 at cx+80 and 取消 60px further right, each
        // 50px wide.
        if (button == 0 && currentTab == 2) {
            int tt = 28, cx = field_22789/2, tx = cx-80, bx = tx+160, bw = 50, by = tt+4+20;
            int cxc = bx+bw+10, cxw = 50;
            LOGGER.info("[StatsScreen] btnX={}, btnY={}, btnX2={}, btnY2={}", bx, by-2, bx+bw, by+12);
            if (mx >= bx && mx <= bx+bw && my >= by-2 && my <= by+12) {
                LOGGER.info("[StatsScreen] >>> 更换 CLICKED! showTitleDropdown={}", showTitleDropdown);
                showTitleDropdown = !showTitleDropdown; return true;
            }
            // The click is consumed even when no title is equipped, so nothing beneath the
            // disabled button reacts.
            if (mx >= cxc && mx <= cxc+cxw && my >= by-2 && my <= by+12) {
                LOGGER.info("[StatsScreen] >>> 取消 CLICKED!");
                if (equippedTitle != null && !equippedTitle.isEmpty()) unequipTitle(); return true;
            }
            // While the dropdown is open, any other left click on this tab is consumed: it either
            // picks a row or closes the list, and scrollbar dragging cannot start.
            if (showTitleDropdown) {
                LOGGER.info("[StatsScreen] dropdown click elsewhere, closing");
                handleTitleDropdownClick(mx, my); return true;
            }
        }
        // Scrollbar drag start
        if (button == 0 && isOnScrollbar(mx, my)) {
            // Only reached when no tab-2 control took the click.
            draggingScrollbar = true; dragStartY = my; dragStartScroll = scrollOffset; return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25403(double mouseX, double mouseY, int button, double dx, double dy) {
        if (draggingScrollbar) {
            // Must match renderScrollbar's thumb size so the thumb tracks the pointer. At height
            // 300 the view is 236px; the stats tab's 284px content gives maxS 48 and a thumb of
            // 236*236/284 = 196px, leaving 40px of travel.
            int maxS = getMaxScroll(); if (maxS <= 0) return true;
            int ct = 28, cb = field_22790-36, sbh = cb-ct;
            int th = Math.max(20, sbh*sbh/(maxS+sbh)), usable = sbh-th;
            if (usable <= 0) return true;
            int dy2 = (int)mouseY - dragStartY;
            // Thumb travel is scaled to content range: with 40px usable and maxS 48, dragging 20px
            // down sets scrollOffset to dragStartScroll + 24 before clamping.
            scrollOffset = dragStartScroll + (int)((double)dy2/usable*maxS); clampScroll();
            return true;
        }
        return super.method_25403(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean method_25406(double mouseX, double mouseY, int button) {
        // Any button release ends a drag, so a drag never continues after the press it began with.
        draggingScrollbar = false;
        return super.method_25406(mouseX, mouseY, button);
    }

    /**
     * Accepts x from sbx-4 to sbx+10, wider than the 6px drawn track, and never matches when the
     * tab has nothing to scroll.
     */
    private boolean isOnScrollbar(int mx, int my) {
        int maxS = getMaxScroll(); if (maxS <= 0) return false;
        int ct = 28, cb = field_22790-36, sbx = field_22789-SCROLLBAR_X_OFFSET;
        return mx >= sbx-4 && mx <= sbx+10 && my >= ct && my <= cb;
    }

    /**
     * Also corrects offsets left too large after the screen height shrinks or the content changes.
     */
    private void clampScroll() {
        int maxS = getMaxScroll();
        if (scrollOffset < 0) scrollOffset = 0;
        if (scrollOffset > maxS) scrollOffset = maxS;
    }

    private int getMaxScroll() {
        // The visible area runs from y 28 to 36px above the bottom; ch is an estimated content
        // height per tab.
        int ct = 28, cb = field_22790 - 36, vh = cb - ct, ch = 0;
        switch (currentTab) {
            // renderStatsTab draws down to top+284, the bottom of the mastery bar.
            case 0: ch = 284; break;
            // With no entries this gives 40; with five entries it gives 10 + 4*30 + 30 = 160.
            case 1: ch = 10 + Math.max(0, wrongEntries.size()-1)*30 + 30; break;
            // the pinned title section takes 58px of the view
            case 2: int ach = AchievementManager.getAllAchievements().size(); ch = 100 + ach*28 + 60; ch += 58; break;
        }
        // For tab 2 with, say, 10 achievements the height is 100 + 280 + 60 + 58 = 498. A negative
        // difference means everything fits and scrolling is disabled.
        return Math.max(0, ch-vh);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        this.method_25420(ctx);
        // Dark band behind the tab buttons, followed by a 2px underline beneath whichever tab is
        // current.
        ctx.method_25294(0, 0, field_22789, 32, 0xCC222222);
        int cx = field_22789/2, tw = 80, gap = 4, tabTotalW = tw*3+gap*2, tabStartX = cx - tabTotalW/2;
        int[] tabX = {tabStartX, tabStartX + tw + gap, tabStartX + (tw+gap)*2};
        ctx.method_25294(tabX[currentTab], 30, tabX[currentTab]+tw, 32, 0xFF55FFFF);
        super.method_25394(ctx, mouseX, mouseY, delta);

        int ct = 28, cb = field_22790-36;
        // The title section is drawn outside the scrolling region so it stays fixed; the
        // achievement list starts 58px lower.
        if (currentTab == 2) {
            renderTitleSection(ctx, ct, mouseX, mouseY);
            int achTop = ct + 58;
            // The rectangle stops SCROLLBAR_X_OFFSET + SCROLLBAR_GAP = 20px short of the right
            // edge, keeping scrolled content off the scrollbar column.
            ctx.method_44379(0, achTop, field_22789-SCROLLBAR_X_OFFSET-SCROLLBAR_GAP, cb);
            renderAchievementList(ctx, achTop);
            ctx.method_44380();
        } else {
            ctx.method_44379(0, ct, field_22789-SCROLLBAR_X_OFFSET-SCROLLBAR_GAP, cb);
            switch (currentTab) { case 0: renderStatsTab(ctx, ct); break; case 1: renderWrongTab(ctx, ct); break; }
            ctx.method_44380();
        }
        renderScrollbar(ctx, ct, cb);
        // Drawn last so the dropdown overlays the achievement list and the scrollbar.
        if (showTitleDropdown && currentTab == 2) renderTitleDropdown(ctx, mouseX, mouseY);
    }

    private void renderScrollbar(class_332 ctx, int top, int bottom) {
        int maxScroll = getMaxScroll(), sbx = field_22789 - SCROLLBAR_X_OFFSET, vh = bottom-top;
        ctx.method_25294(sbx, top, sbx+6, top+vh, 0x33FFFFFF);
        if (maxScroll <= 0) return;
        // The thumb shrinks as content grows but never below 20px; r maps scrollOffset
        // 0..maxScroll onto the track, so at the maximum the thumb sits flush with the bottom.
        int th = Math.max(20, vh*vh/(maxScroll+vh)); float r = (float)scrollOffset/maxScroll; int ty = top+(int)(r*(vh-th));
        ctx.method_25294(sbx, ty, sbx+6, ty+th, draggingScrollbar ? 0xFFFFFFFF : 0xFFAAAAAA);
    }

    private void renderStatsTab(class_332 ctx, int top) {
        // Labels sit 100px left of centre and values 10px right of it; every row is shifted up by
        // scrollOffset.
        int cx = field_22789/2, y = top+10-scrollOffset, lx = cx-100, rx = cx+10;
        // Clamps the name index to 0..9, so level 0 shows the first name and level 12 the tenth.
        int sl = Math.max(0, Math.min(level-1, 9));
        drawCentered(ctx, "§6§lLv"+level+" "+PlayerProgress.LEVEL_NAMES[sl], cx, y, 0xFFD700);
        y += 22;
        double p = calculateLevelProgress(); int bw = 200, bx = cx-bw/2;
        ctx.method_25294(bx, y, bx+bw, y+14, 0xFF333333);
        // If the current level starts at 100 XP, the next at 300, and xp is 150, progress is 0.25
        // and the green fill is 50 of 200px.
        int fw = (int)(bw*p); if (fw > 0) ctx.method_25294(bx, y, bx+fw, y+14, 0xFF55FF55);
        drawCentered(ctx, xp+" XP", cx, y+3, 0xFFFFFF); y += 22;
        // Skipped at MAX_LEVEL, which also avoids getXPForNextLevel reading past the table.
        if (level < PlayerProgress.MAX_LEVEL) { drawCentered(ctx, "§7距离下一级还需: §b"+getXPForNextLevel()+" XP", cx, y, 0xAAAAAA); y += 18; }
        y += 8;
        // 7 correct of 8 shows 87.5%; with no answers it shows 0.0% instead of dividing by zero.
        drawLabelValue(ctx, "正确率", String.format("%.1f%%", totalAnswered>0?(double)totalCorrect/totalAnswered*100:0), lx, rx, y); y += 20;
        drawLabelValue(ctx, "总答题", String.valueOf(totalAnswered), lx, rx, y); y += 20;
        drawLabelValue(ctx, "答对", String.valueOf(totalCorrect), lx, rx, y); y += 20;
        drawLabelValue(ctx, "答错", String.valueOf(totalAnswered-totalCorrect), lx, rx, y); y += 25;
        drawCentered(ctx, "§e--- 连击 ---", cx, y, 0xFFFFFF); y += 20;
        drawLabelValue(ctx, "当前连对", currentStreak+" 连对", lx, rx, y); y += 20;
        drawLabelValue(ctx, "最高连对", maxStreak+" 连对", lx, rx, y); y += 25;
        drawCentered(ctx, "§b--- 掌握进度 ---", cx, y, 0xFFFFFF); y += 20;
        drawLabelValue(ctx, "已掌握", masteredCount+" / "+totalWords, lx, rx, y); y += 22;
        int wpw = 200, wpx = cx-wpw/2; ctx.method_25294(wpx, y, wpx+wpw, y+12, 0xFF333333);
        // No words gives 0 rather than NaN, so the bar stays empty and the label reads 0%.
        double wp = totalWords>0?(double)masteredCount/totalWords:0; int wf = (int)(wpw*wp);
        if (wf > 0) ctx.method_25294(wpx, y, wpx+wf, y+12, 0xFF55FFFF);
        drawCentered(ctx, String.format("%.0f%%", wp*100), cx, y+2, 0xFFFFFF);
    }

    private void renderWrongTab(class_332 ctx, int top) {
        int cx = field_22789/2, y = top+5-scrollOffset;
        // Counts entries not yet mastered; the rest of the list is reported as mastered.
        long mc = wrongEntries.stream().filter(e->!e.mastered).count();
        drawCentered(ctx, "§7未掌握: "+mc+" 词  |  已掌握: "+(wrongEntries.size()-mc)+" 词", cx, y, 0xAAAAAA); y += 18;
        int tc1=cx-140, tc2=cx-40, tc3=cx+60, tc4=cx+110;
        ctx.method_25294(tc1-2, y-2, tc4+50, y+12, 0x44FFFFFF);
        ctx.method_25303(field_22793, "§e单词", tc1, y, 0xFFFFFF);
        ctx.method_25303(field_22793, "§e释义", tc2, y, 0xFFFFFF);
        ctx.method_25303(field_22793, "§e错次", tc3, y, 0xFFFFFF);
        ctx.method_25303(field_22793, "§e连对", tc4, y, 0xFFFFFF); y += 15;
        for (int i = 0; i < wrongEntries.size(); i++) {
            // Rows are ROW_HEIGHT apart below the header, and even rows get a faint stripe.
            WrongAnswersScreen.WrongAnswerEntry e = wrongEntries.get(i); int ry = y+i*ROW_HEIGHT;
            if (i%2==0) ctx.method_25294(tc1-5, ry-1, tc4+50, ry+ROW_HEIGHT-2, 0x22FFFFFF);
            // Status by priority: mastered, then two or more consecutive correct, then one,
            // otherwise none.
            String st = e.mastered?"§a✓" : e.consecutiveCorrect>=2?"§e◎" : e.consecutiveCorrect>=1?"§7○" : "§c✗";
            ctx.method_25303(field_22793, e.word, tc1, ry+3, e.mastered?0x55FF55:0xFFFFFF);
            // Questions longer than 10 characters show their first 10 followed by two dots; a null
            // question shows as empty.
            String q = e.question!=null&&e.question.length()>10?e.question.substring(0,10)+"..":e.question!=null?e.question:"";
            ctx.method_25303(field_22793, q, tc2, ry+3, 0xAAAAAA);
            ctx.method_25303(field_22793, String.valueOf(e.wrongCount), tc3, ry+3, e.wrongCount>3?0xFF5555:0xAAAAAA);
            ctx.method_25303(field_22793, e.consecutiveCorrect+"/3 "+st, tc4, ry+3, e.mastered?0x55FF55:0xAAAAAA);
        }
        // The empty message sits 30px below the header, within the 40px height getMaxScroll allows
        // for an empty list.
        if (wrongEntries.isEmpty()) drawCentered(ctx, "§7还没有错题，继续保持！", cx, y+30, 0x55FF55);
    }

    private void renderTitleSection(class_332 ctx, int top, int mouseX, int mouseY) {
        int cx = field_22789/2, y = top+4;
        int sl = Math.max(0, Math.min(level-1, 9));
        // Uses the same 0..9 name clamp as renderStatsTab.
        drawCentered(ctx, "§6Lv"+level+" "+PlayerProgress.LEVEL_NAMES[sl]+"  §7|  §b"+xp+" XP  §7|  §a"+unlockedAchievements.size()+" 成就", cx, y, 0xFFFFFF);
        y += 20;
        int tx = cx-80, bx = tx+160, bw = 50, bi = 20;
        ctx.method_27535(field_22793, class_2561.method_43470("§e当前称号:"), tx, y, 0xFFFFFF);
        ctx.method_25303(field_22793, equippedTitle!=null&&!equippedTitle.isEmpty()?"§6["+equippedTitle+"]":"§7无", tx+70, y, 0xFFFFFF);
        // The hover rectangle matches the one method_25402 tests, so highlight and click agree.
        boolean hv = mouseX>=bx&&mouseX<=bx+bw&&mouseY>=y-2&&mouseY<=y+12;
        ctx.method_25294(bx, y-2, bx+bw, y+12, hv?0xFF55FF55:0xFF55AA55);
        drawCentered(ctx, "更换", bx+bw/2, y+1, 0xFFFFFF);
        // 取消 is greyed and not hover-highlighted when no title is equipped.
        int cxc = bx+bw+10, cxw = 50;
        boolean hvc = mouseX>=cxc&&mouseX<=cxc+cxw&&mouseY>=y-2&&mouseY<=y+12;
        boolean hasTitle = equippedTitle!=null&&!equippedTitle.isEmpty();
        ctx.method_25294(cxc, y-2, cxc+cxw, y+12, hasTitle?(hvc?0xFFFF5555:0xFFAA5555):0xFF444444);
        drawCentered(ctx, "取消", cxc+cxw/2, y+1, hasTitle?0xFFFFFF:0x888888); y += bi;
        ctx.method_25294(cx-150, y, cx+150, y+1, 0x33FFFFFF);
    }

    private void renderAchievementList(class_332 ctx, int top) {
        int cx = field_22789/2, lx = cx-140, y = top+4-scrollOffset;
        // Pre-filling every Rarity in a LinkedHashMap fixes group order to the enum's declaration
        // order, whatever the order of getAllAchievements.
        Map<AchievementManager.Rarity, List<AchievementManager.AchievementDef>> groups = new LinkedHashMap<>();
        for (AchievementManager.Rarity r : AchievementManager.Rarity.values()) groups.put(r, new ArrayList<>());
        for (Map.Entry<String, AchievementManager.AchievementDef> e : AchievementManager.getAllAchievements().entrySet()) groups.get(e.getValue().rarity).add(e.getValue());
        // Indexed by rarity position, so it holds one heading per Rarity value in declaration
        // order.
        String[] rn = {"§a普通", "§9稀有", "§5史诗", "§6传说"};
        AchievementManager.Rarity[] rs = AchievementManager.Rarity.values();
        for (int r = 0; r < rs.length; r++) {
            List<AchievementManager.AchievementDef> achs = groups.get(rs[r]); if (achs.isEmpty()) continue;
            drawCentered(ctx, rn[r]+" §7("+achs.size()+")", cx, y, 0xFFFFFF); y += 16;
            for (AchievementManager.AchievementDef ach : achs) {
                // Each achievement takes 28px (name line plus description), each group adds a 16px
                // heading and 5px after it; empty groups draw nothing.
                boolean u = unlockedAchievements.contains(ach.id);
                String pf = u?"§a★ ":"§7☆ "; String nc = u?getRarityColor(rs[r]):"§7"; int ni = u?getRarityColorInt(rs[r]):0x888888;
                ctx.method_25303(field_22793, pf+nc+ach.name, lx, y, ni);
                ctx.method_25303(field_22793, (u?"§7":"§8")+ach.description, lx+10, y+11, 0x888888);
                if (ach.rewardXP>0) ctx.method_25303(field_22793, "§b+"+ach.rewardXP+"XP", lx+280, y, 0x55FFFF);
                if (ach.title!=null&&u) ctx.method_25303(field_22793, "§6称号: "+ach.title, lx+280, y+11, 0xFFD700);
                y += 28;
            }
            y += 5;
        }
    }

    private void renderTitleDropdown(class_332 ctx, int mouseX, int mouseY) {
        // Anchored just below the title row: x at cx+80 under 更换, y at TAB_HEIGHT + 42 = 66, each
        // row 16px.
        int cx = field_22789/2, tx = cx-80, x = tx+160, y = TAB_HEIGHT+42, w = 150, rh = 16;
        if (availableTitles.isEmpty()) { ctx.method_25294(x-4,y-4,x+w+4,y+rh+8,0xDD222222); ctx.method_25294(x-4,y-4,x+w+4,y-3,0xFF55FFFF); drawCentered(ctx,"§7暂无称号",x+w/2,y+3,0x888888); return; }
        int total = availableTitles.size()*rh+8; ctx.method_25294(x-4,y-4,x+w+4,y+total,0xDD222222); ctx.method_25294(x-4,y-4,x+w+4,y-3,0xFF55FFFF);
        for (int i = 0; i < availableTitles.size(); i++) {
            String t = availableTitles.get(i); int ry = y+i*rh;
            boolean hv = mouseX>=x&&mouseX<=x+w&&mouseY>=ry&&mouseY<=ry+rh, eq = t.equals(equippedTitle);
            // Hover and equipped tints are separate fills, so an equipped row under the mouse gets
            // both.
            if (hv) ctx.method_25294(x,ry,x+w,ry+rh,0x44FFFFFF); if (eq) ctx.method_25294(x,ry,x+w,ry+rh,0x3355FF55);
            String prefix = eq?"§a▶ ":hv?"§e  ":"§7  ";
            ctx.method_25303(field_22793, prefix+t, x+4, ry+4, eq?0x55FF55:0xFFFFFF);
        }
    }

    private void handleTitleDropdownClick(int mx, int my) {
        int cx = field_22789/2, tx = cx-80, x = tx+160, y = TAB_HEIGHT+42, w = 150, rh = 16;
        for (int i = 0; i < availableTitles.size(); i++) {
            int ry = y+i*rh;
            // Row i spans y 66+16i to 82+16i inclusive; a click on a shared edge selects the upper
            // row because the loop checks it first.
            if (mx>=x&&mx<=x+w&&my>=ry&&my<=ry+rh) { equipTitle(availableTitles.get(i)); showTitleDropdown = false; return; }
        }
        // A click outside every row closes the dropdown without changing the title.
        showTitleDropdown = false;
    }

    private void equipTitle(String title) {
        equippedTitle = title;
        // The local field is updated before sending so the screen shows the new title at once.
        class_2540 buf = PacketByteBufs.create(); buf.method_10814(title);
        ClientPlayNetworking.send(NetworkingConstants.EQUIP_TITLE_PACKET, buf);
    }

    private void unequipTitle() {
        equippedTitle = null;
        // Sends through the same packet as equipTitle, carrying an empty title string.
        class_2540 buf = PacketByteBufs.create(); buf.method_10814("");
        ClientPlayNetworking.send(NetworkingConstants.EQUIP_TITLE_PACKET, buf);
    }

    private void drawCentered(class_332 ctx, String text, int x, int y, int color) {
        ctx.method_27534(field_22793, class_2561.method_43470(text), x, y, color);
    }

    private void drawLabelValue(class_332 ctx, String label, String value, int lx, int vx, int y) {
        ctx.method_27535(field_22793, class_2561.method_43470(label), lx, y, 0xAAAAAA);
        ctx.method_27535(field_22793, class_2561.method_43470(value), vx, y, 0xFFFFFF);
    }

    private double calculateLevelProgress() {
        // This early return also keeps LEVEL_TABLE[sl] below from reading index 10, which is out of
        // range.
        if (level >= PlayerProgress.MAX_LEVEL) return 1.0;
        // The first column holds the XP at which each level starts. Level L spans LEVEL_TABLE[L-1][0]
        // up to LEVEL_TABLE[L][0].
        int sl = Math.max(1, Math.min(level, PlayerProgress.MAX_LEVEL));
        int cur = PlayerProgress.LEVEL_TABLE[sl-1][0], next = PlayerProgress.LEVEL_TABLE[sl][0], range = next-cur;
        // A non-positive range counts as full progress instead of dividing by zero.
        return range>0 ? (double)(xp-cur)/range : 1.0;
    }

    private int getXPForNextLevel() {
        // Only called when level is below MAX_LEVEL; the result is the XP still needed to reach
        // the next level's starting value.
        int sl = Math.max(1, Math.min(level, PlayerProgress.MAX_LEVEL));
        return PlayerProgress.LEVEL_TABLE[sl][0] - xp;
    }

    private String getRarityColor(AchievementManager.Rarity r) {
        // Any rarity other than RARE, EPIC or LEGENDARY falls to the default green.
        switch (r) { case RARE: return "§9"; case EPIC: return "§5"; case LEGENDARY: return "§6"; default: return "§a"; }
    }

    private int getRarityColorInt(AchievementManager.Rarity r) {
        switch (r) { case RARE: return 0x5555FF; case EPIC: return 0xAA55AA; case LEGENDARY: return 0xFFD700; default: return 0x55FF55; }
    }

    @Override public boolean method_25421() { return true; }
}
