// Stand-in for Minecraft 1.20.1's MatrixStack (class_4587): a stack of translations (x, y, z offsets only).
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[3]);
    }

    /** push: a copy of the top entry goes on top. */
    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    /** pop */
    public void method_22909() {
        if (stack.size() == 1) {
            throw new IllegalStateException("MatrixStack underflow");
        }
        stack.pop();
    }

    /** translate */
    public void method_46416(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += x;
        top[1] += y;
        top[2] += z;
    }

    float offsetX() {
        return stack.peek()[0];
    }

    float offsetY() {
        return stack.peek()[1];
    }
}
