package app.jyu.quizcraft;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleGame;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_4185;

/**
 * The example's game on a world of its own, with settings written before the server starts and a
 * player name (so a UUID) of its own.
 */
class TestGame extends ExampleGame {
    private static int players;

    TestGame(Path worldDir, String configJson) throws Exception {
        super(withConfig(worldDir, configJson), "Player" + ++players);
    }

    private static Path withConfig(Path worldDir, String configJson) throws Exception {
        Files.createDirectories(worldDir.resolve("quiz_craft"));
        Files.writeString(worldDir.resolve("quiz_craft/config.json"), configJson);
        return worldDir;
    }

    void line(String line) throws Exception {
        assertTrue(run(line), line);
    }

    List<class_4185> buttons() {
        return client.field_1755.method_25396().stream()
                .filter(class_4185.class::isInstance).map(class_4185.class::cast).toList();
    }

    /** The open QuizScreen's options, as its buttons show them. */
    List<String> options() {
        assertInstanceOf(QuizScreen.class, client.field_1755);
        return buttons().stream().map(b -> b.method_25369().getString()).toList();
    }

    /** Clicks the right or a wrong option of the open QuizScreen and returns the right word. */
    String answer(boolean right) {
        List<String> options = options();
        Quiz quiz = Quiz.loadQuizMap().values().stream()
                .filter(q -> List.of(q.options).equals(options)).findFirst().orElseThrow();
        class_4185 button = buttons().get(right ? quiz.answer : (quiz.answer + 1) % options.size());
        client.click(button.method_46426() + 2, button.method_46427() + 2);
        return quiz.options[quiz.answer];
    }

    PlayerProgress progress() {
        return PlayerProgressManager.getProgress(server, player);
    }

    String lastMessage() {
        return player.messages.get(player.messages.size() - 1);
    }

    static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
