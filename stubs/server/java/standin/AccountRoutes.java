// Stand-in for the maker's account backend (login, registration, social-network login, security
// questions, password recovery and security-question update): accounts kept in memory, replies in
// the JSON forms of the app's parsers.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonObject;

import standin.StandInServer.Reply;
import standin.StandInServer.Request;

/**
 * The account routes of the maker's backend, served at the URLs of the native getters (see
 * {@link StandInServer#backend}). Each takes the app's form fields and answers in the JSON form its
 * parser reads (parser.LoginResponseParser, RegistrationResponseParser, SecurityQuestionsParser,
 * PasswordRecoveryResponseParser, UpdateSecurityQuestionsTask).
 *
 * Passwords, question ids and answers arrive MCrypt-encrypted; this stand-in holds no key, so it
 * stores and compares them as received and decrypts nothing. The replies for a forgotten password
 * need what only a key holder can derive from a registration (the plain question ids with one
 * encrypted answer each, and the e-mail in its encrypted form, which the recovery form sends): an
 * account carries them only when they were given to {@link #give}.
 */
public final class AccountRoutes {

    /** One stored account. */
    public static final class Account {
        public final String email;
        public volatile String password;
        public volatile String name = "";
        public volatile String country = "";
        public volatile String type = "";
        /** The encrypted question ids and answers of the last registration or update, as received. */
        public volatile String questionIds = "";
        public volatile String answers = "";
        /** "id&lt;,&gt;encrypted answer" per question, the form of the questions reply; empty until given. */
        public final List<String> questionSets = new ArrayList<>();
        /** The e-mail in the form the password-recovery form sends it; null until given. */
        public volatile String encryptedEmail;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
        }
    }

    private final Map<String, Account> accounts = new ConcurrentHashMap<>();

    private AccountRoutes() {
    }

    /** Serves the account routes on server and points the native getters at them. */
    public static AccountRoutes register(StandInServer server) {
        AccountRoutes routes = new AccountRoutes();
        server.backend("nativeGetLoginV2Url", "/account/login", routes::login);
        server.backend("nativeGetRegistrationV2Url", "/account/register", routes::register);
        server.backend("nativeGetSocialNetworkUserLoginUrl", "/account/social-login", routes::socialLogin);
        server.backend("nativeGetSecurityQuestionsUrl", "/account/security-questions", routes::securityQuestions);
        server.backend("nativeGetForgotPasswordUrl", "/account/forgot-password", routes::forgotPassword);
        server.backend("nativeGetUpdateSecurityQuestionsUrl", "/account/update-security-questions", routes::updateSecurityQuestions);
        return routes;
    }

    /** The account of an e-mail, or null. */
    public Account account(String email) {
        return accounts.get(key(email));
    }

    /**
     * Stores an account as the backend would hold it: the encrypted password, the question ids with
     * one encrypted answer each (id, answer, id, answer, ...) and the encrypted e-mail.
     */
    public Account give(String email, String encryptedPassword, String country, String encryptedEmail,
                        Object... questionIdsAndAnswers) {
        Account account = new Account(email, encryptedPassword);
        account.country = country;
        account.type = "0";
        account.encryptedEmail = encryptedEmail;
        for (int i = 0; i + 1 < questionIdsAndAnswers.length; i += 2) {
            account.questionSets.add(questionIdsAndAnswers[i] + "<,>" + questionIdsAndAnswers[i + 1]);
        }
        accounts.put(key(email), account);
        return account;
    }

    private static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    private static Reply reply(String name, String status, int code, String message, String... more) {
        JsonObject inner = new JsonObject();
        inner.addProperty("status", status);
        inner.addProperty("code", code);
        inner.addProperty("message", message);
        for (int i = 0; i + 1 < more.length; i += 2) {
            inner.addProperty(more[i], more[i + 1]);
        }
        JsonObject root = new JsonObject();
        root.add(name, inner);
        return Reply.json(200, root.toString());
    }

    // ---- login (LoginTask: email, password, type) and social login (email, type)

    public Reply login(Request request) throws Exception {
        Map<String, String> form = request.form();
        Account account = account(form.get("email"));
        if (account == null) {
            return reply("login", "fail", 204, "No account is registered with this e-mail.");
        }
        if (!account.password.equals(form.get("password"))) {
            return reply("login", "fail", 203, "The password is not correct.");
        }
        return reply("login", "success", 200, "Login successful", "country", account.country);
    }

    public Reply socialLogin(Request request) throws Exception {
        Map<String, String> form = request.form();
        Account account = account(form.get("email"));
        if (account == null || !account.type.equals(form.get("type"))) {
            return reply("login", "fail", 204, "No account is registered with this e-mail.");
        }
        return reply("login", "success", 200, "Login successful", "country", account.country);
    }

    // ---- registration (RegistrationTask: email, password, name, country, questionids, answers, type, date)

    public Reply register(Request request) throws Exception {
        Map<String, String> form = request.form();
        String email = form.get("email");
        if (email == null || email.trim().isEmpty()) {
            return reply("registeration", "fail", 206, "E-mail is empty.");
        }
        Account account = new Account(email.trim(), form.getOrDefault("password", ""));
        account.name = form.getOrDefault("name", "");
        account.country = form.getOrDefault("country", "");
        account.type = form.getOrDefault("type", "");
        account.questionIds = form.getOrDefault("questionids", "");
        account.answers = form.getOrDefault("answers", "");
        if (accounts.putIfAbsent(key(email), account) != null) {
            return reply("registeration", "fail", 201, "This e-mail is already registered.");
        }
        return reply("registeration", "success", 200, "Registration successful", "country", account.country);
    }

    // ---- security questions (SecurityQuestionsTask: email, type)

    public Reply securityQuestions(Request request) throws Exception {
        Account account = account(request.form().get("email"));
        if (account == null) {
            return reply("questions", "fail", 601, "No account is registered with this e-mail.", "type", "-1");
        }
        if (account.questionSets.size() != 3) {
            return reply("questions", "fail", 602, "No security questions are set for this account.", "type", "-1");
        }
        return reply("questions", "success", 600, "Security questions found", "type", "0",
                "questionSetOne", account.questionSets.get(0),
                "questionSetTwo", account.questionSets.get(1),
                "questionSetThree", account.questionSets.get(2));
    }

    // ---- password recovery (PasswordRecoveryTask: encrypted email, type RESET=0/RECOVER=1, newpassword)

    public Reply forgotPassword(Request request) throws Exception {
        Map<String, String> form = request.form();
        String encryptedEmail = form.get("email");
        Account account = null;
        for (Account candidate : accounts.values()) {
            if (candidate.encryptedEmail != null && candidate.encryptedEmail.equals(encryptedEmail)) {
                account = candidate;
            }
        }
        if (account == null) {
            return reply("passwordresponse", "fail", 701, "No account is registered with this e-mail.", "type", "-1");
        }
        String type = form.getOrDefault("type", "");
        if (type.equals("0")) {
            String newPassword = form.get("newpassword");
            if (newPassword == null || newPassword.isEmpty()) {
                return reply("passwordresponse", "fail", 702, "The new password is empty.", "type", type);
            }
            account.password = newPassword;
            return reply("passwordresponse", "success", 700, "Password reset", "type", type, "email", account.email);
        }
        return reply("passwordresponse", "success", 700, "Password recovered", "type", type,
                "email", account.email, "password", account.password);
    }

    // ---- update security questions (UpdateSecurityQuestionsTask: email, questionids, answers, type)

    public Reply updateSecurityQuestions(Request request) throws Exception {
        Map<String, String> form = request.form();
        Account account = account(form.get("email"));
        if (account == null) {
            return reply("securityquestionsupdate", "fail", 801, "No account is registered with this e-mail.");
        }
        account.questionIds = form.getOrDefault("questionids", "");
        account.answers = form.getOrDefault("answers", "");
        // The per-question form of the old questions no longer holds, and this stand-in can't
        // derive the new one without the key.
        account.questionSets.clear();
        return reply("securityquestionsupdate", "success", 800, "Security questions updated");
    }
}
