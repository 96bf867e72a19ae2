package app.jyu.quizcraft;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一道题：中文释义、英文选项和正确选项的下标。
 */
public class Quiz {
    private static final Gson GSON = new Gson();

    public String question;
    public String[] options;
    public Integer answer;

    /**
     * The current book's quizzes keyed by the right option's text, in the book's order. A book that
     * can't be read gives an empty map and a log line.
     */
    public static Map<String, Quiz> loadQuizMap() {
        int bookId = ServerConfig.getCurrentBookId();
        Map<String, Quiz> quizMap = new LinkedHashMap<>();
        try (InputStream in = Quiz.class.getResourceAsStream("/quizcraft/books/" + bookId + ".json")) {
            if (in == null) {
                QuizCraft.LOGGER.error("[Quiz] Word book {} not found", bookId);
                return quizMap;
            }
            for (Quiz quiz : GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Quiz[].class)) {
                quizMap.put(quiz.options[quiz.answer], quiz);
            }
        } catch (Exception e) {
            QuizCraft.LOGGER.error("[Quiz] Failed to read word book " + bookId, e);
            quizMap.clear();
        }
        return quizMap;
    }
}
