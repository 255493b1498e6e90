// Backend stand-in: the Jett card calls, on the cards seeded from stubs/seed/backend/cards.json.
// The one-time code and the recharge transactions are kept in the token's session.
package backend;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Random;

public class CardApi {

    private final Store store;
    private final Random random = new Random();
    private int transactions = 700000;

    CardApi(BackendServer server) {
        store = server.store;
        server.register("GetUserCard", this::getUserCard);
        server.register("AddUserCard", this::addUserCard);
        server.register("VerifyCard", this::verifyCard);
        server.register("TransactionCreate", this::transactionCreate);
        server.register("getTransactionCallBackAddAmountToCard", this::transactionCallBack);
    }

    /** The logged-in user's card: card_number, balance, subscriber_no; 404 when there is none. */
    private Object getUserCard(BackendServer.Request request) throws BackendServer.Refusal {
        return Store.withoutOwner(card(request));
    }

    /** The logged-in user's card; 404 when there is none. */
    private JsonObject card(BackendServer.Request request) throws BackendServer.Refusal {
        JsonObject card = store.cardOf(store.user(request));
        if (card == null) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, "No card"));
        }
        return card;
    }

    /** An unlinked card with its right balance gets a one-time code, "sent" through the log. */
    private Object addUserCard(BackendServer.Request request) throws BackendServer.Refusal {
        Store.Session session = store.session(request);
        store.user(request);
        JsonObject card = store.cards.get(request.get("card_number"));
        if (card == null || card.has("owner") || !sameAmount(card.get("balance").getAsString(), request.get("balance"))) {
            return BackendServer.message(false, session.text("Wrong card number or balance", "رقم البطاقة أو رصيدها غير صحيح"));
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        session.booking.put("card_number", card.get("card_number").getAsString());
        session.booking.put("card_code", code);
        System.out.println("Jett card " + card.get("card_number").getAsString() + " verification code: " + code);
        return BackendServer.message(true, "");
    }

    private static boolean sameAmount(String a, String b) {
        try {
            return new BigDecimal(a).compareTo(new BigDecimal(b)) == 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** The code kept by AddUserCard links its card to the user: {status, userCard}. */
    private Object verifyCard(BackendServer.Request request) throws BackendServer.Refusal {
        Store.Session session = store.session(request);
        JsonObject user = store.user(request);
        JsonObject answer = new JsonObject();
        if (!request.get("code").equals(session.booking.get("card_code"))) {
            answer.addProperty("status", false);
            return answer;
        }
        session.booking.remove("card_code");
        JsonObject card = store.cards.get((String) session.booking.remove("card_number"));
        card.addProperty("owner", Store.email(user));
        answer.addProperty("status", true);
        answer.add("userCard", Store.withoutOwner(card));
        return answer;
    }

    /** Opens a recharge of the user's card for the amount: {transaction_id}. */
    private Object transactionCreate(BackendServer.Request request) throws BackendServer.Refusal {
        JsonObject card = card(request);
        String id = String.valueOf(++transactions);
        JsonObject transaction = new JsonObject();
        transaction.addProperty("card_number", card.get("card_number").getAsString());
        transaction.addProperty("amount", new BigDecimal(request.get("amount")).toPlainString());
        store.session(request).booking.put("recharge_" + id, transaction);
        JsonObject answer = new JsonObject();
        answer.addProperty("transaction_id", id);
        return answer;
    }

    /** The gateway's result for a recharge: "00000" adds its amount to the card's balance. */
    private Object transactionCallBack(BackendServer.Request request) throws BackendServer.Refusal {
        JsonObject transaction = (JsonObject) store.session(request).booking.remove("recharge_" + request.get("transaction_id"));
        if (transaction == null) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, "Unknown transaction"));
        }
        if (!"00000".equals(request.get("status_code"))) {
            return BackendServer.message(false, request.get("status_description"));
        }
        JsonObject card = store.cards.get(transaction.get("card_number").getAsString());
        card.addProperty("balance", new BigDecimal(card.get("balance").getAsString())
                .add(new BigDecimal(transaction.get("amount").getAsString())).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return BackendServer.message(true, "");
    }
}
