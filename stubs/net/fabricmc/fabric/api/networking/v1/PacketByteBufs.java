// Stand-in for Fabric API's PacketByteBufs: new packet buffers, empty or copied.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;

public final class PacketByteBufs {
    public static class_2540 create() {
        return new class_2540(Unpooled.buffer());
    }

    /** A new buffer with the readable bytes of this one, so a receiver can read it later on another thread. */
    public static class_2540 copy(ByteBuf buf) {
        return new class_2540(buf.copy());
    }
}
