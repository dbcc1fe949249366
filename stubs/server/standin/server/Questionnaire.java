// Stand-in for the app's backend (replacement server): the questionnaire, in language "1"
// (English), "2" (French) or "3" (Arabic), and the answers, one set per user or visitor.
package standin.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Questionnaire {

    private static final int SQ_ID = 1;

    /** Per question: its title, then its options' titles; per language. */
    private static final String[][][] QUESTIONS = {
            {
                    {"How often do you use your earbuds?", "Every day", "A few times a week", "Rarely"},
                    {"What do you use them for most?", "Music", "Calls", "Sport", "Games"},
                    {"How happy are you with the app?", "Very happy", "Happy", "Not happy"},
            },
            {
                    {"À quelle fréquence utilisez-vous vos écouteurs ?", "Tous les jours", "Quelques fois par semaine", "Rarement"},
                    {"Pour quoi les utilisez-vous le plus ?", "Musique", "Appels", "Sport", "Jeux"},
                    {"Êtes-vous satisfait de l'application ?", "Très satisfait", "Satisfait", "Pas satisfait"},
            },
            {
                    {"كم مرة تستخدم سماعاتك؟", "كل يوم", "بضع مرات في الأسبوع", "نادرًا"},
                    {"لأي غرض تستخدمها أكثر؟", "الموسيقى", "المكالمات", "الرياضة", "الألعاب"},
                    {"ما مدى رضاك عن التطبيق؟", "راضٍ جدًا", "راضٍ", "غير راضٍ"},
            },
    };

    private final Accounts accounts;
    /** Person to their answers: question id to option id. */
    private final Map<String, Map<Integer, Integer>> answers = new HashMap<>();

    Questionnaire(Accounts accounts) {
        this.accounts = accounts;
    }

    /** questionnaire::question: language. posted when this person has answered; the list is then empty. */
    Object question(Request request) throws ApiException {
        String person = accounts.person(request);
        String language = request.param("language");
        int index = "2".equals(language) ? 1 : "3".equals(language) ? 2 : 0;
        boolean posted = answers.containsKey(person);
        List<Object> list = new ArrayList<>();
        if (!posted) {
            String[][] questions = QUESTIONS[index];
            for (int q = 0; q < questions.length; q++) {
                List<Object> kid = new ArrayList<>();
                for (int o = 1; o < questions[q].length; o++) {
                    Map<String, Object> option = new LinkedHashMap<>();
                    option.put("id", optionId(q, o));
                    option.put("title", questions[q][o]);
                    kid.add(option);
                }
                Map<String, Object> question = new LinkedHashMap<>();
                question.put("id", q + 1);
                question.put("title", questions[q][0]);
                question.put("kid", kid);
                list.add(question);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("posted", posted);
        data.put("sq_id", SQ_ID);
        data.put("list", list);
        return data;
    }

    /** questionnaire::answer: sq_id, answer[question id] = option id for every question. */
    Object answer(Request request) throws ApiException {
        String person = accounts.person(request);
        if (request.requiredInt("sq_id") != SQ_ID) {
            throw new ApiException(Status.QUESTIONNAIRE, "No such questionnaire");
        }
        if (answers.containsKey(person)) {
            throw new ApiException(Status.QUESTIONNAIRE, "You have already answered this questionnaire");
        }
        Map<Integer, Integer> given = new LinkedHashMap<>();
        String[][] questions = QUESTIONS[0];
        for (int q = 0; q < questions.length; q++) {
            int o;
            try {
                o = Integer.parseInt(request.param("answer[" + (q + 1) + "]")) - optionId(q, 0);
            } catch (NumberFormatException e) {
                o = -1;
            }
            if (o < 1 || o >= questions[q].length) {
                throw new ApiException(Status.QUESTIONNAIRE, "Please answer every question");
            }
            given.put(q + 1, optionId(q, o));
        }
        answers.put(person, given);
        System.out.println("[server] questionnaire " + SQ_ID + " answered by " + person + ": " + given);
        return null;
    }

    /** Option ids: 101, 102... for question 1, 201... for question 2. */
    private static int optionId(int question, int option) {
        return (question + 1) * 100 + option;
    }
}
