// State of the backend stand-in, shared by its *Api classes: the seed data and what the calls
// change (users, sessions per token, Jett cards, tickets). Every call runs holding its lock.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Store {

    /** What the backend knows of one token: its language and, once logged in, its user. */
    public static class Session {
        public String lang;
        public JsonObject user;
        /** The part of the app that is booking with this token keeps its state here. */
        public final Map<String, Object> booking = new HashMap<>();

        /** The text in this token's language. */
        public String text(String en, String ar) {
            return "ar".equals(lang) ? ar : en;
        }
    }

    public final Map<String, Session> sessions = new HashMap<>();
    /** Users by e-mail (their user name): "password" and "profile". */
    public final Map<String, JsonObject> users = new HashMap<>();
    /** Jett cards by number: "card_number", "subscriber_no", "balance", "owner" (an e-mail or absent). */
    public final Map<String, JsonObject> cards = new HashMap<>();
    /**
     * Every ticket sold, as GetTicketInfoWithQR and GetHistory list them (the Ticket model's keys),
     * with its "owner" (an e-mail); its "trip_id" and "seat" hold that seat in takenSeats.
     */
    public final List<JsonObject> tickets = new ArrayList<>();
    /** Seats sold, by trip id. */
    public final Map<String, Set<String>> takenSeats = new HashMap<>();
    /** The information seed (info.json): "pages" by id, "offices", the trip schedule's "tracks". */
    public final JsonObject info = seed("info").getAsJsonObject();
    /** The lowest app version that needs no update. */
    public String minVersion;

    Store() {
        JsonObject accounts = seed("accounts").getAsJsonObject();
        minVersion = accounts.get("min_version").getAsString();
        for (JsonElement user : accounts.getAsJsonArray("users")) {
            users.put(email(user.getAsJsonObject()), user.getAsJsonObject());
        }
        for (JsonElement card : seed("cards").getAsJsonArray()) {
            cards.put(card.getAsJsonObject().get("card_number").getAsString(), card.getAsJsonObject());
        }
        for (JsonElement ticket : seed("tickets").getAsJsonArray()) {
            addTicket(ticket.getAsJsonObject());
        }
    }

    public void addTicket(JsonObject ticket) {
        tickets.add(ticket);
        takenSeats.computeIfAbsent(ticket.get("trip_id").getAsString(), trip -> new HashSet<>()).add(ticket.get("seat").getAsString());
    }

    /** The seats of this trip sold, or held by a reservation not yet paid (Reservation) or a program request (ProgramApi). */
    public Set<String> seatsTaken(String tripId) {
        Set<String> taken = new HashSet<>(takenSeats.getOrDefault(tripId, Set.of()));
        for (Session session : sessions.values()) {
            Reservation reservation = Reservation.of(session);
            List<Reservation.Leg> legs = new ArrayList<>(reservation != null && reservation.tickets == null ? reservation.legs : List.of());
            ProgramApi.Pending program = (ProgramApi.Pending) session.booking.get("program");
            if (program != null) {
                legs.add(program.leg);
            }
            for (Reservation.Leg leg : legs) {
                if (leg.tripId.equals(tripId)) {
                    taken.addAll(leg.seats);
                }
            }
        }
        return taken;
    }

    /** The seed file stubs/seed/backend/<name>.json. */
    public static JsonElement seed(String name) {
        return JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/backend/" + name + ".json"), StandardCharsets.UTF_8));
    }

    public String newToken(String lang, JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Session session = new Session();
        session.lang = lang;
        session.user = user;
        sessions.put(token, session);
        return token;
    }

    /** The token's session; an unknown token is refused with 401. */
    public Session session(BackendServer.Request request) throws BackendServer.Refusal {
        Session session = request.token == null ? null : sessions.get(request.token);
        if (session == null) {
            throw new BackendServer.Refusal(401, BackendServer.message(false, "Unknown token"));
        }
        return session;
    }

    /** The token's logged-in user; a guest is refused with 401. */
    public JsonObject user(BackendServer.Request request) throws BackendServer.Refusal {
        JsonObject user = session(request).user;
        if (user == null) {
            throw new BackendServer.Refusal(401, BackendServer.message(false, "Please log in"));
        }
        return user;
    }

    /** The Jett card linked to this user, or null. */
    public JsonObject cardOf(JsonObject user) {
        String email = email(user);
        for (JsonObject card : cards.values()) {
            if (card.has("owner") && card.get("owner").getAsString().equals(email)) {
                return card;
            }
        }
        return null;
    }

    /** A user's e-mail, its user name and the owner of its cards and tickets. */
    public static String email(JsonObject user) {
        return user.getAsJsonObject("profile").get("email").getAsString();
    }

    /** A card or ticket as answered: a copy without its owner. */
    public static JsonObject withoutOwner(JsonObject record) {
        JsonObject shown = record.deepCopy();
        shown.remove("owner");
        return shown;
    }

    /** The text in the token's language. */
    public String text(BackendServer.Request request, String en, String ar) throws BackendServer.Refusal {
        return session(request).text(en, ar);
    }

    /** The text of a seed record in the token's language: field_ar or field_en. */
    public String localized(BackendServer.Request request, JsonObject record, String field) throws BackendServer.Refusal {
        return record.get(field + text(request, "_en", "_ar")).getAsString();
    }
}
