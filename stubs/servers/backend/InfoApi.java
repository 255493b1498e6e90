// Backend stand-in: the information calls (static pages, offices, trip schedule) from
// stubs/seed/backend/info.json.
package backend;

import com.google.gson.JsonObject;

public class InfoApi {

    private final JsonObject info = Store.seed("info").getAsJsonObject();

    InfoApi(BackendServer server) {
        server.register("getPages", this::getPages);
    }

    private Object getPages(BackendServer.Request request) throws BackendServer.Refusal {
        JsonObject page = info.getAsJsonObject("pages").getAsJsonObject(request.get("page_id"));
        if (page == null) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, "No such page"));
        }
        return page;
    }
}
