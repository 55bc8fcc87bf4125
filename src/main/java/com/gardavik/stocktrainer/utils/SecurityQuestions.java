/*
 * Maps ten fixed security question strings to integer ids 1 to 10 and back, and keeps the three
 * ids a user picked in preferences as one comma-separated string. Both maps are static, so every
 * instance, whether made by getInstance or by plain construction, shares the same pair. Callers
 * list questions with getAllQuestions, turn a chosen text into an id with getQuestionIdFromString
 * and save ids with saveQuestionIds. Later they rebuild the texts through getQuestionIds and
 * getQuestionStringsFromIds.
 */
package com.gardavik.stocktrainer.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class SecurityQuestions {
    public static final String q1 = "Last name of your favorite teacher?";
    public static final String q2 = "Your location when you first drove a vehicle?";
    public static final String q3 = "Your childhood hero?";
    public static final String q4 = "Your favorite sport\\outdoor activity?";
    public static final String q5 = "Color of your first car\\vehicle?";
    public static final String q6 = "In which city did your parents meet?";
    public static final String q7 = "Your favorite Sportsperson?";
    public static final String q8 = "Where did you live at the age of 10?";
    public static final String q9 = "Your childhood nickname?";
    public static final String q10 = "What was the name of your first school?";

    /**
     * Public and static; the constructor fills each map only while it is still null, so the maps
     * are built once and then reused by later instances.
     */
    public static HashMap<String, Integer> questionStringToIdMap;
    public static HashMap<Integer, String> questionIdToStringMap;

    public static final String PREFS_KEY_QUESTION_IDS = "question_ids";

    public static SecurityQuestions instance;


    public SecurityQuestions() {
        if(questionStringToIdMap == null) {
            questionStringToIdMap = setupQuestionStringsToIdMap();
        }

        if(questionIdToStringMap == null) {
            questionIdToStringMap = setupQuestionIdsToStringMap();
        }
    }

    /**
     * Creates the shared instance on first use; synchronized so two threads calling at once cannot
     * both see null and build two instances.
     */
    public static synchronized SecurityQuestions getInstance() {
        if (instance == null) {
            instance = new SecurityQuestions();
        }
        return instance;
    }

    /**
     * Compares ignoring case against each entry; an empty list gives false.
     */
    private boolean questionAlreadyUsed(String question, ArrayList<String> existingQuestions) {
        for(String existingQuestion : existingQuestions) {
            if(question.equalsIgnoreCase(existingQuestion)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must stay the exact mirror of the string-to-id map below, or a round trip through
     * getQuestionIdFromString and getQuestionStringFromId loses the question.
     */
    private HashMap<Integer, String> setupQuestionIdsToStringMap() {
        HashMap<Integer, String> questionIdToStringMap = new HashMap<>();
        questionIdToStringMap.put(1, q1);
        questionIdToStringMap.put(2, q2);
        questionIdToStringMap.put(3, q3);
        questionIdToStringMap.put(4, q4);
        questionIdToStringMap.put(5, q5);
        questionIdToStringMap.put(6, q6);
        questionIdToStringMap.put(7, q7);
        questionIdToStringMap.put(8, q8);
        questionIdToStringMap.put(9, q9);
        questionIdToStringMap.put(10, q10);



        return questionIdToStringMap;
    }

    private HashMap<String, Integer> setupQuestionStringsToIdMap() {
        HashMap<String, Integer> questionStringToIdMap = new HashMap<>();
        questionStringToIdMap.put(q1,1);
        questionStringToIdMap.put(q2,2);
        questionStringToIdMap.put(q3,3);
        questionStringToIdMap.put(q4,4);
        questionStringToIdMap.put(q5,5);
        questionStringToIdMap.put(q6,6);
        questionStringToIdMap.put(q7,7);
        questionStringToIdMap.put(q8,8);
        questionStringToIdMap.put(q9,9);
        questionStringToIdMap.put(q10,10);

        return questionStringToIdMap;
    }

    /**
     * Returns every question not already in answeredQuestions, matched ignoring case, so with q2
     * and q9 answered eight come back; a null or empty list returns all ten as a new list. Order
     * follows the HashMap's iteration.
     */
    public ArrayList<String> getAllQuestions(ArrayList<String> answeredQuestions) {
        if(answeredQuestions != null && answeredQuestions.size() > 0) {
            Collection<String> questions = questionIdToStringMap.values();
            ArrayList<String> questionsToAsk = new ArrayList<>();
            for(String question : questions) {
                if(!questionAlreadyUsed(question, answeredQuestions)) {
                    questionsToAsk.add(question);
                }
            }

            return questionsToAsk;
        } else {
            return new ArrayList<>(questionIdToStringMap.values());
        }
    }

    /**
     * Exact, case-sensitive lookup, unlike questionAlreadyUsed: q3 gives 3, while a lower-cased
     * q3, null, empty or unknown text gives -1.
     */
    public int getQuestionIdFromString(String question) {
        int questionId = -1;

        if(question != null && question.length() > 0) {
            if(questionStringToIdMap != null && questionStringToIdMap.size() > 0) {
                if(questionStringToIdMap.containsKey(question)) {
                    questionId = questionStringToIdMap.get(question);
                }
            }
        }

        return questionId;
    }

    /**
     * Parses the first three comma-separated parts written by saveQuestionIds, so a stored "2,5,9"
     * gives {2, 5, 9}. A null context, an empty value or fewer than three parts gives null, and a
     * part that is not an integer makes Integer.parseInt throw NumberFormatException.
     */
    public int[] getQuestionIds(Context context) {
        if(context == null) { return null; }
        PreferenceStore prefStore = new PreferenceStore(context);
        String questionIdsString = prefStore.getStringKey(PREFS_KEY_QUESTION_IDS, "");

        int[] questionIds = null;
        if(questionIdsString != null && questionIdsString.length() > 0) {
            String [] questionIdsAsStrings = questionIdsString.split(",");
            if(questionIdsAsStrings != null && questionIdsAsStrings.length >= 3) {
                questionIds = new int[]{Integer.parseInt(questionIdsAsStrings[0]), Integer.parseInt(questionIdsAsStrings[1]), Integer.parseInt(questionIdsAsStrings[2])};
            }
        }

        return questionIds;
    }

    /**
     * Unknown ids, including the -1 from getQuestionIdFromString, give an empty string rather than
     * null.
     */
    public String getQuestionStringFromId(int questionId) {
        if(questionIdToStringMap.containsKey(questionId)) {
            return questionIdToStringMap.get(questionId);
        } else {
            return "";
        }
    }

    /**
     * Ids with no question are skipped, so the list can be shorter than the input: {2, 42, 9}
     * gives q2 and q9. Null or empty input returns null, not an empty list.
     */
    public ArrayList<String> getQuestionStringsFromIds(int[] questionIds) {
        if(questionIds != null && questionIds.length > 0 && questionIdToStringMap != null && questionIdToStringMap.size() != 0) {
            ArrayList<String> questionStrings = new ArrayList<>();
            for(int i = 0; i < questionIds.length; i++) {
                if(questionIdToStringMap.containsKey(questionIds[i])) {
                    questionStrings.add(questionIdToStringMap.get(questionIds[i]));
                }
            }
            return questionStrings;
        }

        return null;
    }

    /**
     * Writes only the first three ids, in the format getQuestionIds reads; with fewer than three
     * ids or a null context nothing is written and any earlier value stays.
     */
    public void saveQuestionIds(int[] questionIds, Context context) {
        if(questionIds != null && questionIds.length >= 3 && context != null) {
            int firstQuestionId = questionIds[0];
            int secondQuestionId = questionIds[1];
            int thirdQuestionId = questionIds[2];
            PreferenceStore prefStore = new PreferenceStore(context);
            prefStore.setStringKey(PREFS_KEY_QUESTION_IDS, firstQuestionId + "," + secondQuestionId + "," + thirdQuestionId);

        }
    }

    /**
     * Prevent cloning of the singleton instance
     *
     * @throws CloneNotSupportedException always
     */
    @Override
    public SecurityQuestions clone()
            throws CloneNotSupportedException {
        throw new CloneNotSupportedException("Cannot clone a Singleton Class");
    }
}
