/*
 * The answer of BookTripByChooseSeats and BookTripByChooseSeatsProgram: a success flag and the
 * server's message.
 */
package ac.transportation.jett.models;

public class BookTripByChooseSeats {

    private boolean status;
    private String message;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
