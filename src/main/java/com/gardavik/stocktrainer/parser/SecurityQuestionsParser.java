/*
 * Turns a "questions" reply into a SecurityQuestionsModel holding three security questions.
 * Status, code, type and message are copied with fallbacks. Only a successful reply of type 0 has
 * its three question sets split into an id list and an id-to-text map. Each set is a string of the
 * form "id<,>text". An exception is printed, and the model filled so far is returned, so only null
 * input gives null.
 */
package com.gardavik.stocktrainer.parser;

import com.gardavik.stocktrainer.data.SecurityQuestionsModel;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class SecurityQuestionsParser {

    /**
     * Passed to String.split, so it is read as a regular expression. None of its three characters
     * is special there, so it matches literally.
     */
    public static final String delimitor = "<,>";

    /**
     * Returns null only for null input. Ids and map are set only when status is "success", code is
     * SecurityQuestionsModel.successCode, type is 0 and all three sets parse.
     */
    public SecurityQuestionsModel parse(JSONObject obj) {
        SecurityQuestionsModel model = null;
        JSONObject questionsObject = null;

        if (obj != null) {
            try {
                model = new SecurityQuestionsModel();
                // getJSONObject throws when "questions" is missing instead of returning null. The
                // catch then returns a model with none of these fields set.
                questionsObject = obj.getJSONObject("questions");
                if (questionsObject != null) {
                    model.setStatus(questionsObject.optString("status", "fail"));
                    model.setCode(questionsObject.optInt("code", 604));
                    // A non-numeric "type" throws here, leaving status and code set but type and
                    // message unset.
                    model.setType(Integer.parseInt(questionsObject.optString("type", "-1")));
                    model.setMessage(questionsObject.optString("message", "Unknown Failure"));

                    // 604 is the fallback code. Only a reply whose code equals
                    // SecurityQuestionsModel.successCode can pass this test.
                    if (model.getStatus().equalsIgnoreCase("success") && model.getCode() == SecurityQuestionsModel.successCode && model.getType() == 0) {
                        String questionSetOne = questionsObject.optString("questionSetOne", "");
                        String questionSetTwo = questionsObject.optString("questionSetTwo", "");
                        String questionSetThree = questionsObject.optString("questionSetThree", "");

                        // A missing set falls back to "" and fails its isEmpty check, which leaves
                        // both the ids and the map unset.
                        if (questionSetOne != null && questionSetTwo != null && questionSetThree != null && !questionSetOne.isEmpty() && !questionSetTwo.isEmpty() && !questionSetThree.isEmpty()) {
                            String[] questionOneTokens = questionSetOne.split(delimitor);
                            String[] questionTwoTokens = questionSetTwo.split(delimitor);
                            String[] questionThreeTokens = questionSetThree.split(delimitor);

                            // Each set must split into exactly two tokens: "7<,>First school?"
                            // gives ["7", "First school?"]. A question text that itself contains
                            // "<,>" yields three tokens and rejects all three sets.
                            if (questionOneTokens != null && questionTwoTokens != null && questionThreeTokens != null &&
                                    questionOneTokens.length == 2 && questionTwoTokens.length == 2 && questionThreeTokens.length == 2) {
                                ArrayList<Integer> questionIds = new ArrayList<Integer>();
                                // A non-numeric id throws NumberFormatException. The catch then
                                // returns the model without ids or map, because both setters come
                                // later.
                                int questionOneId = Integer.parseInt(questionOneTokens[0]);
                                int questionTwoId = Integer.parseInt(questionTwoTokens[0]);
                                int questionThreeId = Integer.parseInt(questionThreeTokens[0]);
                                String questionOne = questionOneTokens[1];
                                String questionTwo = questionTwoTokens[1];
                                String questionThree = questionThreeTokens[1];

                                questionIds.add(questionOneId);
                                questionIds.add(questionTwoId);
                                questionIds.add(questionThreeId);
                                // If two sets share an id, the list still holds three entries but
                                // the map holds fewer, with the later text replacing the earlier
                                // one.
                                HashMap<Integer, String> questionMap = new HashMap<Integer, String>();
                                questionMap.put(questionOneId, questionOne);
                                questionMap.put(questionTwoId, questionTwo);
                                questionMap.put(questionThreeId, questionThree);
                                model.setQuestionIds(questionIds);
                                model.setQuestionMap(questionMap);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return model;

    }
}
