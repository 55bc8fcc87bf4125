/*
 * Stand-in for the native library "alifesecurity" (libalifesecurity.so), which is not part of the
 * source tree. StockTrainerApplication loads it in its static initializer and reads its URLs, keys
 * and passwords through the private native getters declared there.
 *
 * The real library's values stay hidden: this stand-in holds none of them. Each getter returns the
 * value of a setting named after it, the Java system property of the same name (for example
 * -DnativeGetLoginV2Url=http://127.0.0.1:8080/login), or "" when that property is not set. The
 * developer-mode and cloud-sync master passwords have no setting: they are always "(closed)", which
 * no result of MCrypt.encryptString ("" or hex digits) can equal, so the gates they guard stay shut
 * for every typed password. nativeEnableAdditionalDataInStockQuotes returns the flag it is given.
 *
 * Built by the pom with plain gcc (no architecture flags) into target/native, which the test and
 * start runs put on java.library.path.
 */
#include <jni.h>

/* Returns System.getProperty(name), or "" when it is unset or cannot be read. */
static jstring setting(JNIEnv *env, const char *name) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    if (system != NULL) {
        jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
                                                          "(Ljava/lang/String;)Ljava/lang/String;");
        jstring key = (*env)->NewStringUTF(env, name);
        if (getProperty != NULL && key != NULL) {
            jobject value = (*env)->CallStaticObjectMethod(env, system, getProperty, key);
            if (!(*env)->ExceptionCheck(env) && value != NULL) {
                return (jstring) value;
            }
        }
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    return (*env)->NewStringUTF(env, "");
}

#define JNI_NAME(name) Java_com_gardavik_stocktrainer_StockTrainerApplication_##name

/* A getter whose value is the setting of the same name. */
#define GETTER(name) \
    JNIEXPORT jstring JNICALL JNI_NAME(name)(JNIEnv *env, jobject self) { \
        (void) self; \
        return setting(env, #name); \
    }

/* A getter with no setting: always "(closed)", which is neither "" nor hex. */
#define CLOSED(name) \
    JNIEXPORT jstring JNICALL JNI_NAME(name)(JNIEnv *env, jobject self) { \
        (void) self; \
        return (*env)->NewStringUTF(env, "(closed)"); \
    }

GETTER(nativeGetSecretKey)
GETTER(nativeGetSecretKeySpec)
GETTER(nativeGetIV)
GETTER(nativeGetCipher)
GETTER(nativeGetStockLookupApiUrl)
GETTER(nativeGetStockLookupApiUrlYahoo)
GETTER(nativeGetAddDeviceIdUrl)
GETTER(nativeGetTwitterKey)
GETTER(nativeGetTwitterSecret)
GETTER(nativeGetStockQuoteApiUrl)
GETTER(nativeGetStockQuoteApiUrlGoogle)
GETTER(nativeGetStockQuoteApiUrlYahoo)
GETTER(nativeGetStockQuoteApiUrlYahooWeb)
GETTER(nativeGetCramersPickUrl)
GETTER(nativeGetQuoteDownloadUrlBasic)
GETTER(nativeGetQuoteDownloadUrlExtended)
GETTER(nativeGetYahooChartUrlBase)
GETTER(nativeGetYahooChartUrlIntraday)
GETTER(nativeGetTechnicalChartsUrl)
GETTER(nativeGetAlifeCramersPickUrl)
GETTER(nativeGetAlifeCramersPickUrlIndirect)
GETTER(nativeGetTopMovingStocksUrl)
GETTER(nativeGetTopMovingStocksUrlIndirect)
GETTER(nativeGetStockLookupApiUrlYahoov2)
GETTER(nativeGetStockSearchApiYahooAlternate)
GETTER(nativeGetMicrosoftQuotesUrl)
GETTER(nativeGetRegistrationUrl)
GETTER(nativeGetLoginUrl)
GETTER(nativeGetRegistrationV2Url)
GETTER(nativeGetLoginV2Url)
GETTER(nativeGetFeedbackUrl)
GETTER(nativeGetInsiderTradeReportUri)
GETTER(nativeGetSocialNetworkUserLoginUrl)
GETTER(nativeGetForgotPasswordUrl)
GETTER(nativeGetCheckUserBlacklistedUrl)
GETTER(nativeGetIndiaStockQuotesUrlJson)
GETTER(nativeGetStartAppUrl)
GETTER(nativeGetSaveTokenUrl)
GETTER(nativeGetSecurityQuestionsUrl)
GETTER(nativeGetUpdateSecurityQuestionsUrl)
GETTER(nativeGetNewsFeed)
GETTER(nativeGetNewsFeedRSS)
GETTER(nativeGetMicrosoftNewsFeed)
CLOSED(nativeGetMasterPasswordForCloudSync)
CLOSED(nativeGetDeveloperPassword)
GETTER(nativeGetIndiaStockQuotesUrlXml)
GETTER(nativeGetCustomHttpHeader)
GETTER(nativeGetParseApplicationID)
GETTER(nativeGetParseClientSecret)
GETTER(nativeGetPublicKey)
GETTER(nativeGetCloudantUserNameForTransactions)
GETTER(nativeGetCloudantAPIKeyForTransactions)
GETTER(nativeGetCloudantAPISecretForTransactions)
GETTER(nativeGetCloudantUserNameForPortfolio)
GETTER(nativeGetCloudantAPIKeyForPortfolio)
GETTER(nativeGetCloudantAPISecretForPortfolio)
GETTER(nativeGetCloudantUserNameForWatchlist)
GETTER(nativeGetCloudantAPIKeyForWatchlist)
GETTER(nativeGetCloudantAPISecretForWatchlist)
GETTER(nativeGetPippioPlacementKey)
GETTER(nativeGetApiValidation)
GETTER(nativeGetBeaconInSpaceApiKey)
GETTER(nativeGetStockQuotesApiUrlYahooQ2V7)
GETTER(nativeGetStockQuotesForStopLimit)

JNIEXPORT jboolean JNICALL JNI_NAME(nativeEnableAdditionalDataInStockQuotes)(JNIEnv *env, jobject self,
                                                                            jboolean enable) {
    (void) env;
    (void) self;
    return enable;
}
