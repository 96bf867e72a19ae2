/*
 * Runs the example from the console: builds an ExampleGame from the world folder and player name
 * in the arguments, prints the help, then hands each line of standard input to ExampleGame.run
 * until input ends or a line reads quit, and stops the game's server at the end.
 */
package example;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

/**
 * 示例：在控制台里扮演游戏。参数：世界目录（默认 run/world）和玩家名（默认 Steve）；
 * 然后从标准输入一行一条地读命令。
 */
public class QuizCraftExample {
    private static final String HELP = """
            命令:
              /quiz ...            玩家输入命令          console /quiz ...   服务器控制台输入命令
              op | deop            给予或收回管理员      key progress|config 按下模组的按键
              chest X Y Z          打开那里的结构箱子    craft ITEM          取出合成的物品
              fish                 收回钓到鱼的鱼竿      sleep X Y Z         在那里的床上睡觉
              chop X Y Z           破坏那里的橡木        boss                攻击末影龙
              screen               当前界面的标题和按钮位置
              click X Y | scroll X Y AMOUNT | drag X Y TOX TOY | type TEXT | close
              shot FILE            把当前界面存为 PNG    wait SECONDS        等待（服务端与客户端照常 tick）
              rejoin [NAME]        退出再进（UUID 不变） restart             重启服务器
              quit""";

    public static void main(String[] args) throws Exception {
        // The default level is set only when none was given on the command line, so a -D setting
        // still wins.
        if (System.getProperty("org.slf4j.simpleLogger.defaultLogLevel") == null) {
            System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "warn");
        }
        ExampleGame game = new ExampleGame(Path.of(args.length > 0 ? args[0] : "run/world"),
                args.length > 1 ? args[1] : "Steve");
        System.out.println(HELP);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        // The line is trimmed before the test, so "  quit " also ends the loop.
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            // Blank lines and lines starting with # are skipped without being echoed.
            if (line.isBlank() || line.startsWith("#")) continue;
            System.out.println("> " + line.trim());
            // A RuntimeException, such as a bad number in a command or a handler failure that
            // callHandler wraps, is printed and reading goes on; any other exception ends main.
            try {
                if (!game.run(line)) System.out.println("未知的命令，可用的命令见上");
            } catch (RuntimeException e) {
                System.out.println("出错: " + e);
            }
        }
        game.stop();
    }
}
