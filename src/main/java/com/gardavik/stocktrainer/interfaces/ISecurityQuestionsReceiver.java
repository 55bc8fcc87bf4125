/*
 * Callback that receives the security questions model returned by a request.
 */
package com.gardavik.stocktrainer.interfaces;

import com.gardavik.stocktrainer.data.SecurityQuestionsModel;

public interface ISecurityQuestionsReceiver {
    void onSecurityQuestionResponse(SecurityQuestionsModel securityQuestionsModel);
}
