// Backend stand-in: the start and account calls (update check, tokens, login) against the users
// seeded from stubs/seed/backend/accounts.json and those registered since.
package backend;

import com.google.gson.JsonObject;

public class AccountApi {

    private final Store store;

    AccountApi(BackendServer server) {
        store = server.store;
        server.register("CheckUpdate", this::checkUpdate);
        server.register("GenerateToken", request -> store.newToken(request.get("lang"), null));
        server.register("Login", this::login);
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
            return BackendServer.message(false, "ar".equals(session.lang)
                    ? "اسم المستخدم أو كلمة المرور غير صحيحة" : "Wrong user name or password");
        }
        return userAnswer(user, store.newToken(session.lang, user));
    }

    /** The User body: the token to use from now on and the profile. */
    static JsonObject userAnswer(JsonObject user, String token) {
        JsonObject answer = new JsonObject();
        answer.addProperty("token", token);
        answer.add("profile", user.get("profile").deepCopy());
        return answer;
    }
}
