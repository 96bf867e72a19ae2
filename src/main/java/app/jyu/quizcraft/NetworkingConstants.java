package app.jyu.quizcraft;

import net.minecraft.class_2960;

/**
 * 网络包 ID（命名空间 quizcraft）
 */
public class NetworkingConstants {
    // 服务端 → 客户端：打开学习中心（空包）
    public static final class_2960 OPEN_STATS_GUI_PACKET = new class_2960("quizcraft", "open_stats_gui");
    // 客户端 → 服务端：请求进度（空包）
    public static final class_2960 REQUEST_PROGRESS_PACKET = new class_2960("quizcraft", "request_progress");
    // 服务端 → 客户端：进度数据、已解锁成就、错题
    public static final class_2960 PROGRESS_DATA = new class_2960("quizcraft", "progress_data");
    // 客户端 → 服务端：佩戴称号，空字符串表示取下
    public static final class_2960 EQUIP_TITLE_PACKET = new class_2960("quizcraft", "equip_title");
    // 客户端 → 服务端：请求服务端设置（空包）
    public static final class_2960 REQUEST_CONFIG = new class_2960("quizcraft", "request_config");
    // 服务端 → 客户端：服务端设置、词书列表和是否为管理员
    public static final class_2960 CONFIG_DATA = new class_2960("quizcraft", "config_data");
    // 客户端 → 服务端：保存设置，顺序同 ServerConfigScreen.saveConfig
    public static final class_2960 UPDATE_CONFIG_PACKET = new class_2960("quizcraft", "update_config");
    // 服务端 → 客户端：题目、选项、超时秒数、高亮颜色
    public static final class_2960 SHOW_QUIZ = new class_2960("quizcraft", "show_quiz");
    // 客户端 → 服务端：所选选项的下标
    public static final class_2960 SUBMIT_ANSWER = new class_2960("quizcraft", "submit_answer");
}
