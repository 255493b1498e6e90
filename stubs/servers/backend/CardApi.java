// Backend stand-in: the Jett card calls, on the cards seeded from stubs/seed/backend/cards.json.
package backend;

import com.google.gson.JsonObject;

public class CardApi {

    private final Store store;

    CardApi(BackendServer server) {
        store = server.store;
        server.register("GetUserCard", this::getUserCard);
    }

    /** The logged-in user's card: card_number, balance, subscriber_no; 404 when there is none. */
    private Object getUserCard(BackendServer.Request request) throws BackendServer.Refusal {
        JsonObject card = store.cardOf(store.user(request));
        if (card == null) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, "No card"));
        }
        JsonObject answer = card.deepCopy();
        answer.remove("owner");
        return answer;
    }
}
