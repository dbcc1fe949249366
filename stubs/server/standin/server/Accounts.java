// Stand-in for the app's backend (replacement server): accounts (register with a code, login,
// password reset, profile, deletion with a code) and the tokens the app sends as the "token"
// param, one per visitor or login.
package standin.server;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Accounts {

    /** Failed logins that lock an account, and the window they are counted in. */
    private static final int MAX_FAILURES = 5;
    private static final long FAILURE_WINDOW_MILLIS = 10 * 60 * 1000;

    private static final class Account {
        final String email;
        String password;
        String username;
        int gender = 3;
        String birthday;
        String country;

        Account(String email, String password) {
            this.email = email;
            this.password = password;
            this.username = email.substring(0, email.indexOf('@'));
        }
    }

    private final Codes codes;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new HashMap<>();
    /** Token to the account's email; "" for a visitor. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, List<Long>> failures = new HashMap<>();

    Accounts(Codes codes) {
        this.codes = codes;
    }

    /** login::visitor */
    Object visitor(Request request) {
        return token("");
    }

    /** login::login: email, password. */
    Object login(Request request) throws ApiException {
        String email = email(request);
        String password = request.required("password");
        Account account = existing(email);
        List<Long> failed = failures.get(email);
        if (failed != null) {
            long now = System.currentTimeMillis();
            failed.removeIf(time -> now - time > FAILURE_WINDOW_MILLIS);
            if (failed.size() >= MAX_FAILURES) {
                throw new ApiException(Status.LOCKED, "Too many failed logins, please try again later");
            }
        }
        if (!account.password.equals(password)) {
            failures.computeIfAbsent(email, key -> new ArrayList<>()).add(System.currentTimeMillis());
            throw new ApiException(Status.WRONG_PASSWORD, "Wrong password");
        }
        failures.remove(email);
        return token(email);
    }

    /** code::register: email, lang. */
    Object registerCode(Request request) throws ApiException {
        String email = email(request);
        if (accounts.containsKey(email)) {
            throw new ApiException(Status.EMAIL_TAKEN, "This email is already registered");
        }
        return expires(codes.send(Codes.REGISTER, email, request.param("lang")));
    }

    /** register::register: email, password, repeat, code. */
    Object register(Request request) throws ApiException {
        String email = email(request);
        String password = password(request);
        codes.check(Codes.REGISTER, email, request.required("code"));
        if (accounts.containsKey(email)) {
            throw new ApiException(Status.EMAIL_TAKEN, "This email is already registered");
        }
        accounts.put(email, new Account(email, password));
        codes.use(Codes.REGISTER, email);
        return null;
    }

    /** code::forgot_password: step 1 email, lang (sends a code); 2 email, code; 3 email, code, password, repeat. */
    Object forgotPassword(Request request) throws ApiException {
        String email = email(request);
        Account account = existing(email);
        int step = request.requiredInt("step");
        if (step == 1) {
            return expires(codes.send(Codes.RESET, email, request.param("lang")));
        }
        codes.check(Codes.RESET, email, request.required("code"));
        if (step == 2) {
            return null;
        }
        String password = password(request);
        if (password.equals(account.password)) {
            throw new ApiException(Status.SAME_PASSWORD, "The new password cannot be the same as the old one");
        }
        account.password = password;
        failures.remove(email);
        codes.use(Codes.RESET, email);
        return null;
    }

    /** code::deleteAccount: email (of the signed-in account), lang. */
    Object deleteCode(Request request) throws ApiException {
        Account account = signedIn(request);
        if (!account.email.equals(email(request))) {
            throw new ApiException(Status.INVALID, "This email is not the signed-in account's");
        }
        return expires(codes.send(Codes.DELETE, account.email, request.param("lang")));
    }

    /** member::closeAccount: code. Deletes the signed-in account and ends its logins. */
    Object close(Request request) throws ApiException {
        Account account = signedIn(request);
        codes.check(Codes.DELETE, account.email, request.required("code"));
        codes.use(Codes.DELETE, account.email);
        accounts.remove(account.email);
        failures.remove(account.email);
        for (Iterator<String> emails = tokens.values().iterator(); emails.hasNext(); ) {
            if (emails.next().equals(account.email)) {
                emails.remove();
            }
        }
        System.out.println("[server] account " + account.email + " deleted");
        return null;
    }

    /** center::info */
    Object info(Request request) throws ApiException {
        Account account = signedIn(request);
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("username", account.username);
        user.put("gender", account.gender);
        user.put("birthday", account.birthday);
        user.put("email", account.email);
        user.put("country", account.country);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user", user);
        return data;
    }

    /** center::update: username, gender (1 male, 2 female, 3 other), birthday (yyyy-MM-dd), country. */
    Object update(Request request) throws ApiException {
        Account account = signedIn(request);
        String username = request.required("username");
        int gender = request.requiredInt("gender");
        String birthday = request.required("birthday");
        String country = request.required("country");
        if (gender < 1 || gender > 3) {
            throw new ApiException(Status.INVALID, "Gender must be 1, 2 or 3");
        }
        try {
            LocalDate.parse(birthday);
        } catch (DateTimeParseException e) {
            throw new ApiException(Status.INVALID, "The birthday must be yyyy-MM-dd");
        }
        account.username = username;
        account.gender = gender;
        account.birthday = birthday;
        account.country = country;
        return null;
    }

    /** Who sends the request (a valid token is needed): "user <email>" or "visitor <token>". */
    String person(Request request) throws ApiException {
        String token = request.param("token");
        String email = token == null ? null : tokens.get(token);
        if (email == null) {
            throw new ApiException(Status.NOT_LOGGED_IN, "Please log in again");
        }
        return email.isEmpty() ? "visitor " + token : "user " + email;
    }

    private Account signedIn(Request request) throws ApiException {
        String token = request.param("token");
        String email = token == null ? null : tokens.get(token);
        Account account = email == null ? null : accounts.get(email);
        if (account == null) {
            throw new ApiException(Status.NOT_LOGGED_IN, "Please log in to your account");
        }
        return account;
    }

    private Account existing(String email) throws ApiException {
        Account account = accounts.get(email);
        if (account == null) {
            throw new ApiException(Status.NO_ACCOUNT, "No account with this email");
        }
        return account;
    }

    private static String email(Request request) throws ApiException {
        String email = request.required("email").trim().toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiException(Status.INVALID, "Invalid email address");
        }
        return email;
    }

    private static String password(Request request) throws ApiException {
        String password = request.required("password");
        if (!password.equals(request.param("repeat"))) {
            throw new ApiException(Status.REPEAT_MISMATCH, "The two passwords do not match");
        }
        return password;
    }

    private Map<String, Object> token(String email) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        tokens.put(token.toString(), email);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token.toString());
        return data;
    }

    private static Map<String, Object> expires(long expires) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("expires", expires);
        return data;
    }
}
