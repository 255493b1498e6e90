// Backend stand-in: the trip booking calls, on the stations and tracks seeded from
// stubs/seed/backend/booking.json and the bookings kept per token.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class BookingApi {

    private final JsonObject booking = Store.seed("booking").getAsJsonObject();

    BookingApi(BackendServer server) {
        server.register("getSources", request -> booking.getAsJsonArray("stations"));
        server.register("getDestinations", this::getDestinations);
    }

    /** The stations reached from the given one, each with the track that serves it. */
    private Object getDestinations(BackendServer.Request request) {
        JsonArray destinations = new JsonArray();
        for (JsonElement element : booking.getAsJsonArray("tracks")) {
            JsonObject track = element.getAsJsonObject();
            if (track.get("source_id").getAsString().equals(request.get("source_id"))) {
                JsonObject destination = station(track.get("destination_id").getAsString()).deepCopy();
                destination.add("track_id", track.get("id"));
                destination.add("description_en", track.get("description_en"));
                destination.add("description_ar", track.get("description_ar"));
                destinations.add(destination);
            }
        }
        return destinations;
    }

    JsonObject station(String id) {
        for (JsonElement station : booking.getAsJsonArray("stations")) {
            if (station.getAsJsonObject().get("id").getAsString().equals(id)) {
                return station.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("No station " + id);
    }
}
