/*
 * Shows one question with a button per option, sends the chosen index to the server as
 * SUBMIT_ANSWER and closes. A wall-clock deadline, fixed at construction, closes the screen from
 * method_25393 if no option is picked. method_25394 draws a countdown to that same deadline.
 */
package app.jyu.quizcraft;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * 答题界面：题目用高亮颜色显示，每个选项一个按钮
 */
public class QuizScreen extends class_437 {
    private final String[] options;
    private final int highlightColor;
    /**
     * Wall-clock time at which the screen closes itself; the server counts a missing answer as wrong.
     */
    private final long deadline;

    public QuizScreen(String question, String[] options, int timeoutSeconds, int highlightColor) {
        // The question is the title, so narration reads it out.
        super(class_2561.method_43470(question));
        this.options = options;
        this.highlightColor = highlightColor;
        // Multiplying by 1000L makes the product long, so a large timeout cannot overflow int; a
        // timeout of 15 gives now + 15000 ms.
        this.deadline = System.currentTimeMillis() + timeoutSeconds * 1000L;
    }

    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        int startY = this.field_22790 / 2 - 20;
        // Buttons are 200 wide and 20 high, centred, and start 24 pixels apart, so option 2 sits
        // at startY + 48 with a 4-pixel gap above it.
        for (int i = 0; i < options.length; i++) {
            // The lambda needs an effectively final copy, because it cannot capture the changing
            // loop variable i.
            int index = i;
            // 点击选项：把下标发给服务端判题，然后关闭界面
            this.method_37063(class_4185.method_46430(class_2561.method_43470(options[i]), button -> {
                class_2540 buf = PacketByteBufs.create();
                buf.writeInt(index);
                ClientPlayNetworking.send(NetworkingConstants.SUBMIT_ANSWER, buf);
                this.method_25419();
            }).method_46434(centerX - 100, startY + i * 24, 200, 20).method_46431());
        }
    }

    @Override
    public void method_25393() {
        // Checked only when method_25393 runs, so the close can trail the deadline by up to one
        // call interval.
        if (System.currentTimeMillis() >= deadline) {
            this.method_25419();
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        int centerX = this.field_22789 / 2;
        context.method_27534(this.field_22793, class_2561.method_43470("§e✦ 选出正确的英文单词 ✦"), centerX, this.field_22790 / 2 - 70, 0xFFFFFF);
        context.method_27534(this.field_22793, this.field_22785, centerX, this.field_22790 / 2 - 50, highlightColor);
        // Adding 999 rounds the remaining milliseconds up: 1500 ms shows 2 and 1 ms shows 1. Once
        // the deadline has passed, the quotient is 0 or negative, and Math.max holds it at 0.
        long secondsLeft = Math.max(0, (deadline - System.currentTimeMillis() + 999) / 1000);
        context.method_27534(this.field_22793, class_2561.method_43470("§7剩余 " + secondsLeft + " 秒"), centerX, this.field_22790 / 2 - 36, 0xAAAAAA);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
