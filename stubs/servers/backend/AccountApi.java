// Backend stand-in: the start and account calls (update check, tokens, login, registration,
// password reset, profile) against the users seeded from stubs/seed/backend/accounts.json and
// those registered since.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class AccountApi {

    private final Store store;
    private final JsonArray countries = Store.seed("accounts").getAsJsonObject().getAsJsonArray("countries");
    /** One-time password reset codes: the e-mail each was made for. */
    private final Map<String, String> resetCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    AccountApi(BackendServer server) {
        store = server.store;
        server.register("CheckUpdate", this::checkUpdate);
        server.register("GenerateToken", request -> store.newToken(request.get("lang"), null));
        server.register("Login", this::login);
        server.register("getCountries", request -> countries);
        server.register("Register", this::register);
        server.register("ForgetPassword", this::forgetPassword);
        server.register("PasswordVerifyCode", this::passwordVerifyCode);
        server.register("profile_update", this::profileUpdate);
    }

    /** An update is required when the app's version is below the lowest supported one. */
    private Object checkUpdate(BackendServer.Request request) {
        boolean required = compareVersions(request.get("version"), store.minVersion) < 0;
        return BackendServer.message(required, required
                ? "This version is no longer supported, please update the app to version " + store.minVersion + "."
                : "");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int difference = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private Object login(BackendServer.Request request) throws BackendServer.Refusal {
        Store.Session session = store.session(request);
        JsonObject user = store.users.get(request.get("username"));
        if (user == null || !user.get("password").getAsString().equals(request.get("password"))) {
            return BackendServer.message(false, session.text("Wrong user name or password", "اسم المستخدم أو كلمة المرور غير صحيحة"));
        }
        return userAnswer(user, store.newToken(session.lang, user));
    }

    /** Adds a user whose user name is the e-mail; an e-mail already taken is refused. */
    private Object register(BackendServer.Request request) throws BackendServer.Refusal {
        Store.Session session = store.session(request);
        String email = request.get("username");
        if (store.users.containsKey(email)) {
            return BackendServer.message(false, session.text("This e-mail is already registered", "هذا البريد الإلكتروني مسجل مسبقاً"));
        }
        JsonObject user = new JsonObject();
        user.addProperty("password", request.get("password"));
        JsonObject profile = new JsonObject();
        profile.addProperty("email", email);
        profile.addProperty("address", request.get("address"));
        user.add("profile", profile);
        updateProfile(profile, request);
        store.users.put(email, user);
        return BackendServer.message(true, session.text("Your account has been created", "تم إنشاء حسابك"));
    }

    /** The profile fields that Register and profile_update both send; the name shown is the first name. */
    private static void updateProfile(JsonObject profile, BackendServer.Request request) {
        for (String key : new String[]{"first_name", "middle_name", "last_name", "mobile", "national_id", "gender", "nationality"}) {
            profile.addProperty(key, request.get(key));
        }
        profile.addProperty("dateofbirth", request.get("dob"));
        profile.addProperty("display_name", request.get("first_name"));
    }

    /** Makes a one-time code for a known e-mail and prints it, standing in for the mail that carries it. */
    private Object forgetPassword(BackendServer.Request request) throws BackendServer.Refusal {
        Store.Session session = store.session(request);
        String email = request.get("email");
        if (!store.users.containsKey(email)) {
            return BackendServer.message(false, session.text("No account has this e-mail", "لا يوجد حساب بهذا البريد الإلكتروني"));
        }
        resetCodes.values().remove(email);
        String code = String.format("%06d", random.nextInt(1000000));
        resetCodes.put(code, email);
        System.out.println("Mail to " + email + ": your password reset code is " + code);
        return BackendServer.message(true, session.text("A verification code has been sent to your e-mail",
                "تم إرسال رمز التحقق إلى بريدك الإلكتروني"));
    }

    /** The right code sets the new password of the user it was made for, once. */
    private Object passwordVerifyCode(BackendServer.Request request) throws BackendServer.Refusal {
        Store.Session session = store.session(request);
        String email = resetCodes.remove(request.get("code"));
        if (email == null) {
            return BackendServer.message(false, session.text("The verification code is not valid", "رمز التحقق غير صحيح"));
        }
        store.users.get(email).addProperty("password", request.get("password"));
        return BackendServer.message(true, session.text("Your password has been changed", "تم تغيير كلمة المرور"));
    }

    private Object profileUpdate(BackendServer.Request request) throws BackendServer.Refusal {
        JsonObject user = store.user(request);
        JsonObject profile = user.getAsJsonObject("profile");
        updateProfile(profile, request);
        profile.addProperty("country", request.get("country"));
        return userAnswer(user, request.token);
    }

    /** The User body: the token to use from now on and the profile. */
    static JsonObject userAnswer(JsonObject user, String token) {
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.add("profile", user.get("profile").deepCopy());
        return answer;
    }
}
