// Stand-in for the app's backend (replacement server): the reply statuses. SUCCESS is the one the
// app's RequestHandler accepts; 30107 and 30108 are read by the app's screens.
package standin.server;

final class Status {

    static final int SUCCESS = 200;
    static final int MISSING = 30100;
    static final int NOT_LOGGED_IN = 30101;
    static final int EMAIL_TAKEN = 30102;
    static final int WRONG_CODE = 30103;
    static final int NO_ACCOUNT = 30104;
    static final int WRONG_PASSWORD = 30105;
    static final int REPEAT_MISMATCH = 30106;
    /** PasswordForget3Activity: the new password equals the old one. */
    static final int SAME_PASSWORD = 30107;
    /** SplashActivity (auto-login): the account is locked after too many failed logins. */
    static final int LOCKED = 30108;
    static final int BAD_FILE = 30109;
    static final int QUESTIONNAIRE = 30110;
    static final int NO_FIRMWARE = 30111;
    static final int INVALID = 30112;

    private Status() {
    }
}
