// Backend stand-in: the tour programs seeded in stubs/seed/backend/programs.json, each on its own
// track (stations, departures, bus, pick-up points) at an adult price; their trips run every day
// from today to days_ahead days on. A token's request (program, date, adults, passengers, chosen
// trip, held seats) is kept in its session until BookTripByChooseSeatsProgram turns it into the
// token's Reservation, which BookingApi summarises (GetTicketsInfo) and pays.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class ProgramApi {

    /** A token's program request before its seats are booked. */
    public static class Pending {
        public JsonObject program;
        public int adults;
        public JsonArray passengers;
        public JsonObject contact;
        /** The program's trip: the asked date, then the chosen trip, pick-up point and held seats. */
        public final Reservation.Leg leg = new Reservation.Leg();
    }

    static final JsonArray PROGRAMS = Store.seed("programs").getAsJsonArray();
    private static final String IMAGES = "program_image";

    private final BackendServer server;
    private final Store store;
    private int ids = 80000;

    ProgramApi(BackendServer server) {
        this.server = server;
        store = server.store;
        server.register("GetProgramsList", this::list);
        server.register("GetProgramRequest", this::request);
        server.register("getPassengersPrograms", this::passengers);
        server.register("ChooseTripPrograms", this::chooseTrip);
        server.register("PickSeatProgram", this::pickSeat);
        server.register("DeleteSeatProgram", this::deleteSeat);
        server.register("BookTripByChooseSeatsProgram", this::book);
        server.registerFile(IMAGES, this::image);
    }

    /** The track of the program on that track, or null (BookingApi's getPickupPoints asks too). */
    static JsonObject track(String id) {
        JsonObject program = program(id);
        return program == null ? null : program.getAsJsonObject("track");
    }

    private static JsonObject program(String trackId) {
        for (JsonElement program : PROGRAMS) {
            if (program.getAsJsonObject().getAsJsonObject("track").get("id").getAsString().equals(trackId)) {
                return program.getAsJsonObject();
            }
        }
        return null;
    }

    private Object list(BackendServer.Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : PROGRAMS) {
            JsonObject program = element.getAsJsonObject(), shown = new JsonObject();
            for (String field : new String[]{"program_name_en", "program_name_ar", "description_en", "description_ar"}) {
                shown.add(field, program.get(field));
            }
            String trackId = program.getAsJsonObject("track").get("id").getAsString();
            shown.addProperty("track_id", trackId);
            shown.addProperty("image_path", server.baseUrl() + "files/" + IMAGES + "/" + trackId);
            list.add(shown);
        }
        return list;
    }

    /** A plain PNG in the program's colour. */
    private Object image(BackendServer.Request request) throws BackendServer.Refusal {
        JsonObject program = program(request.get("id"));
        if (program == null) {
            throw new BackendServer.Refusal(404, "");
        }
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        int colour = Integer.parseInt(program.get("colour").getAsString().substring(1), 16);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, colour);
            }
        }
        return BackendServer.png(image);
    }

    /** Keeps the program, date and adults for the token (in place of any request before). */
    private Object request(BackendServer.Request request) throws BackendServer.Refusal {
        Store.Session session = store.session(request);
        Pending pending = new Pending();
        pending.program = program(request.get("track_id"));
        if (pending.program == null) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, store.text(request, "No such program", "البرنامج غير موجود")));
        }
        pending.adults = Integer.parseInt(request.get("adult"));
        Reservation.Leg leg = pending.leg;
        leg.track = pending.program.getAsJsonObject("track");
        leg.source = leg.track.getAsJsonObject("source");
        leg.destination = leg.track.getAsJsonObject("destination");
        leg.date = request.get("date");
        leg.prices.put("adult", pending.program.get("adult_price").getAsBigDecimal());
        session.booking.put("program", pending);
        return new JsonObject();
    }

    /** Keeps the passengers and the contact; answers the program's trips on the asked date. */
    private Object passengers(BackendServer.Request request) throws BackendServer.Refusal {
        Pending pending = pending(request);
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        pending.passengers = body.getAsJsonArray("passengers");
        pending.contact = body.getAsJsonObject("contact_info");
        Map<String, JsonArray> days = new HashMap<>();
        LocalDate day = LocalDate.parse(pending.leg.date, Reservation.DAY);
        if (!day.isBefore(LocalDate.now()) && !day.isAfter(LocalDate.now().plusDays(pending.program.get("days_ahead").getAsInt()))) {
            JsonArray trips = new JsonArray();
            for (int i = 0; i < pending.leg.track.getAsJsonArray("departures").size(); i++) {
                trips.add(trip(pending, day, i));
            }
            days.put(pending.leg.date, trips);
        }
        return BookingApi.tripsAnswer(pending.leg, "program", Map.of("adult", pending.adults, "child", 0, "disabled", 0), days);
    }

    private JsonObject trip(Pending pending, LocalDate day, int departure) {
        JsonObject track = pending.leg.track;
        String price = pending.leg.prices.get("adult").multiply(BigDecimal.valueOf(pending.adults)).setScale(2).toPlainString();
        JsonObject trip = new JsonObject();
        trip.addProperty("ID", BookingApi.tripId(track, day, departure));
        trip.addProperty("TRIP_NO", track.get("id").getAsString() + departure);
        BookingApi.addSchedule(trip, store, track, day, departure);
        trip.addProperty("AdultTotalPrice", price);
        trip.addProperty("TotalPrice", price);
        return trip;
    }

    /** Sets the trip and pick-up point of the token's request, freeing its held seats; answers the seat map. */
    private Object chooseTrip(BackendServer.Request request) throws BackendServer.Refusal {
        Pending pending = pending(request);
        Reservation.Leg leg = pending.leg;
        JsonObject body = JsonParser.parseString(request.body).getAsJsonObject();
        JsonObject trackData = body.getAsJsonObject("track_data");
        JsonArray departures = leg.track.getAsJsonArray("departures");
        int departure = departures.asList().indexOf(body.getAsJsonObject("trips").get("DEPARTURE_TIME"));
        if (departure < 0 || !leg.track.get("id").equals(trackData.get("track_id"))) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, store.text(request, "No such trip", "لا توجد هذه الرحلة")));
        }
        BookingApi.choose(leg, body, departure);
        return BookingApi.seatMap(store, leg, "");
    }

    /** Holds one seat of the chosen trip for the token, unless it is sold or held. */
    private Object pickSeat(BackendServer.Request request) throws BackendServer.Refusal {
        Reservation.Leg leg = pending(request).leg;
        String seat = request.get("seat_number");
        if (leg.tripId.isEmpty() || !BookingApi.seatNumbers(leg.track).contains(seat) || store.seatsTaken(leg.tripId).contains(seat)) {
            return BackendServer.message(false, store.text(request, "Seat " + seat + " is already taken, please choose another one",
                    "المقعد " + seat + " محجوز، يرجى اختيار مقعد آخر"));
        }
        leg.seats.add(seat);
        return BackendServer.message(true, "");
    }

    private Object deleteSeat(BackendServer.Request request) throws BackendServer.Refusal {
        String seat = request.get("seat_number");
        boolean freed = pending(request).leg.seats.remove(seat);
        return BackendServer.message(freed, freed ? "" : store.text(request, "Seat " + seat + " is not yours", "المقعد " + seat + " ليس محجوزاً لك"));
    }

    /** Books the held seats ("3, 4"), one per adult: the request becomes the token's unpaid Reservation. */
    private Object book(BackendServer.Request request) throws BackendServer.Refusal {
        Store.Session session = store.session(request);
        Pending pending = pending(request);
        List<String> seats = BookingApi.seats(request);
        if (seats.size() != pending.adults || !new HashSet<>(seats).equals(new HashSet<>(pending.leg.seats))
                || pending.passengers == null || pending.passengers.size() != pending.adults) {
            return BackendServer.message(false, store.text(request, "Please choose a seat for each passenger", "يرجى اختيار مقعد لكل مسافر"));
        }
        Reservation reservation = new Reservation(String.valueOf(++ids), String.valueOf(++ids));
        reservation.tripPath = "program";
        reservation.counts.put("adult", pending.adults);
        reservation.legs.add(pending.leg);
        reservation.passengers = pending.passengers;
        reservation.contact = pending.contact;
        session.booking.remove("program");
        reservation.open(session);
        return BackendServer.message(true, store.text(request, "Your seats are reserved, please complete the payment",
                "تم حجز مقاعدك، يرجى إتمام الدفع"));
    }

    private Pending pending(BackendServer.Request request) throws BackendServer.Refusal {
        Pending pending = (Pending) store.session(request).booking.get("program");
        if (pending == null) {
            throw new BackendServer.Refusal(404, BackendServer.message(false, store.text(request, "No program request in progress", "لا يوجد طلب برنامج قيد التنفيذ")));
        }
        return pending;
    }
}
