// Backend stand-in: the information calls (static pages, offices, trip schedule) from
// stubs/seed/backend/info.json, held in Store.info.
package backend;

import com.google.gson.JsonObject;

public class InfoApi {

    private final Store store;

    InfoApi(BackendServer server) {
        store = server.store;
        server.register("getPages", this::getPages);
        server.register("getOfficesLocations", request -> store.info.getAsJsonArray("offices"));
        server.register("getTripSchedule", request -> store.info.getAsJsonArray("tracks"));
    }

    private Object getPages(BackendServer.Request request) throws BackendServer.Refusal {
        JsonObject page = store.info.getAsJsonObject("pages").getAsJsonObject(request.get("page_id"));
        if (page == null) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, "No such page"));
        }
        return page;
    }
}
