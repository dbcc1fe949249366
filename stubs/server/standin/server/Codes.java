// Stand-in for the app's backend (replacement server): 4-digit e-mail codes per purpose and
// address, valid for ten minutes. No mail goes out: the "mail" is printed on the console.
package standin.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

final class Codes {

    static final String REGISTER = "register";
    static final String RESET = "reset password";
    static final String DELETE = "delete account";

    private static final long VALID_SECONDS = 600;

    private static final class Code {
        final String digits;
        long expires;

        Code(String digits, long expires) {
            this.digits = digits;
            this.expires = expires;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastSent = new HashMap<>();

    /** Makes a new code (the previous one for the same purpose and address stops working). Returns its expiry in epoch seconds. */
    long send(String purpose, String email, String lang) {
        String digits = String.format("%04d", random.nextInt(10000));
        long expires = System.currentTimeMillis() / 1000 + VALID_SECONDS;
        codes.put(purpose + " " + email, new Code(digits, expires));
        lastSent.put(email, digits);
        System.out.println("[server] mail to " + email + " (lang " + lang + "): your " + purpose
                + " code is " + digits + ", valid " + VALID_SECONDS / 60 + " minutes");
        return expires;
    }

    void check(String purpose, String email, String digits) throws ApiException {
        Code code = codes.get(purpose + " " + email);
        if (code == null || !code.digits.equals(digits) || code.expires < System.currentTimeMillis() / 1000) {
            throw new ApiException(Status.WRONG_CODE, "The verification code is wrong or has expired");
        }
    }

    void use(String purpose, String email) {
        codes.remove(purpose + " " + email);
    }

    /** The code last mailed to this address, or null. */
    String lastSent(String email) {
        return lastSent.get(email);
    }

    /** Every code sent so far expires now. */
    void expireAll() {
        for (Code code : codes.values()) {
            code.expires = 0;
        }
    }
}
