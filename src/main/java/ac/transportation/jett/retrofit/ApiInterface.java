/*
 * Retrofit turns each method into a POST whose answer is converted to the return type: Gson for
 * the models, the scalars converter for String. Three request encodings are mixed: @FormUrlEncoded
 * methods send @Field Strings as a form, @Multipart methods send each RequestBody the caller
 * builds as a named part, and @Body methods send a model as JSON, with the Content-Type value
 * passed in by the caller. Only CheckUpdate, GenerateToken and sendRegTokenToServer go without the
 * token header. Methods ending in Program or Programs mirror the trip calls.
 */
package ac.transportation.jett.retrofit;

import ac.transportation.jett.models.BookTripByChooseSeats;
import ac.transportation.jett.models.BusType;
import ac.transportation.jett.models.Countries;
import ac.transportation.jett.models.Destinations;
import ac.transportation.jett.models.GenericResponse;
import ac.transportation.jett.models.NewpassengerresponseModel;
import ac.transportation.jett.models.OfficeLocation;
import ac.transportation.jett.models.PickUp;
import ac.transportation.jett.models.ProgramRequest;
import ac.transportation.jett.models.ProgramsList;
import ac.transportation.jett.models.ReqChooseTrip;
import ac.transportation.jett.models.ReqChooseTripWithExternalData;
import ac.transportation.jett.models.ReqPassengersMain;
import ac.transportation.jett.models.Sources;
import ac.transportation.jett.models.StaticPages;
import ac.transportation.jett.models.TicketInfo;
import ac.transportation.jett.models.TicketInfoQR;
import ac.transportation.jett.models.TrackDateMain;
import ac.transportation.jett.models.TransactionCreate;
import ac.transportation.jett.models.TripRequestModel;
import ac.transportation.jett.models.TripSchedule;
import ac.transportation.jett.models.User;
import ac.transportation.jett.models.UserCard;
import ac.transportation.jett.models.VerificationResponse;

import java.util.ArrayList;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The backend's calls. The token travels in the "token" header; every call is a POST to the
 * method's own name under the backend's base address.
 */
public interface ApiInterface {

    /**
     * Needs no token header; platform and version go as plain form fields.
     */
    @FormUrlEncoded
    @POST("CheckUpdate")
    Call<GenericResponse> CheckUpdate(@Field("platform") String platform, @Field("version") String version);

    /**
     * Also sent without a token. Call<String> works because ServiceGenerator registers the scalars
     * converter before Gson, so the raw body text comes back as it is.
     */
    @FormUrlEncoded
    @POST("GenerateToken")
    Call<String> GenerateToken(@Field("lang") String lang);

    /**
     * Multipart, so the caller wraps username and password each in a RequestBody.
     */
    @Multipart
    @POST("Login")
    Call<User> Login(@Header("token") String token, @Part("username") RequestBody username, @Part("password") RequestBody password);

    /**
     * Every registration value is its own text part named by the server's key rather than the Java
     * parameter, so nationalId goes out as national_id and firstName as first_name.
     */
    @Multipart
    @POST("Register")
    Call<GenericResponse> Register(@Header("token") String token, @Part("username") RequestBody username,
                                   @Part("national_id") RequestBody nationalId, @Part("password") RequestBody password,
                                   @Part("email") RequestBody email, @Part("mobile") RequestBody mobile,
                                   @Part("first_name") RequestBody firstName, @Part("middle_name") RequestBody middleName,
                                   @Part("last_name") RequestBody lastName, @Part("dob") RequestBody dob,
                                   @Part("gender") RequestBody gender, @Part("nationality") RequestBody nationality,
                                   @Part("address") RequestBody address);

    /**
     * Sends one email part; the answer only reports status and message.
     */
    @Multipart
    @POST("ForgetPassword")
    Call<GenericResponse> ForgetPassword(@Header("token") String token, @Part("email") RequestBody email);

    /**
     * Sends the received code together with the new password in a single request.
     */
    @Multipart
    @POST("PasswordVerifyCode")
    Call<GenericResponse> PasswordVerifyCode(@Header("token") String token, @Part("code") RequestBody code, @Part("password") RequestBody password);

    /**
     * Returns a User like Login does. Unlike Register it adds a country part and sends no
     * username, password, email or address.
     */
    @Multipart
    @POST("profile_update")
    Call<User> profile_update(@Header("token") String token, @Part("mobile") RequestBody mobile,
                              @Part("first_name") RequestBody firstName, @Part("middle_name") RequestBody middleName,
                              @Part("last_name") RequestBody lastName, @Part("dob") RequestBody dob,
                              @Part("gender") RequestBody gender, @Part("nationality") RequestBody nationality,
                              @Part("country") RequestBody country, @Part("national_id") RequestBody nationalId);

    /**
     * No body, only the token header; the JSON array answer becomes an ArrayList.
     */
    @POST("getCountries")
    Call<ArrayList<Countries>> getCountries(@Header("token") String token);

    @POST("getOfficesLocations")
    Call<ArrayList<OfficeLocation>> getOfficesLocations(@Header("token") String token);

    /**
     * page_id selects which page's two language texts come back as one StaticPages.
     */
    @FormUrlEncoded
    @POST("getPages")
    Call<StaticPages> getPages(@Header("token") String token, @Field("page_id") String pageId);

    @POST("getTripSchedule")
    Call<ArrayList<TripSchedule>> getTripSchedule(@Header("token") String token);

    @POST("getSources")
    Call<ArrayList<Sources>> getSources(@Header("token") String token);

    /**
     * source_id is a Sources id taken from getSources.
     */
    @FormUrlEncoded
    @POST("getDestinations")
    Call<ArrayList<Destinations>> getDestinations(@Header("token") String token, @Field("source_id") String sourceId);

    /**
     * All search criteria go as form text, counts included, so a caller passes "2" for two adults
     * rather than a number.
     */
    @FormUrlEncoded
    @POST("getRequest")
    Call<TripRequestModel> getRequest(@Header("token") String token, @Field("track_id") String trackId,
                                      @Field("source_id") String sourceId, @Field("destination_id") String destinationId,
                                      @Field("trip_path") String tripPath, @Field("from_date") String fromDate,
                                      @Field("to_date") String toDate, @Field("adult") String adult,
                                      @Field("child") String child, @Field("disabled") String disabled,
                                      @Field("promo_code") String promoCode, @Field("program_id") String programId);

    /**
     * Takes nothing but the token, so which trips come back depends only on the server's state for
     * that token.
     */
    @POST("GetReturnTrips")
    Call<TrackDateMain> GetReturnTrips(@Header("token") String token);

    /**
     * Pickup points for one track id, answered as a JSON array.
     */
    @FormUrlEncoded
    @POST("getPickupPoints")
    Call<ArrayList<PickUp>> getPickupPoints(@Header("token") String token, @Field("track_id") String trackId);

    /**
     * Gson writes the body model as JSON; the caller supplies the Content-Type value sent with it.
     */
    @POST("ChooseTrip")
    Call<BusType> ChooseTrip(@Header("token") String token, @Header("Content-Type") String contentType, @Body ReqChooseTripWithExternalData body);

    /**
     * Holds one seat by its number as a text part; no trip id is sent, so the seat is resolved
     * from the server's state for the token.
     */
    @Multipart
    @POST("PickSeat")
    Call<GenericResponse> PickSeat(@Header("token") String token, @Part("seat_number") RequestBody seatNumber);

    /**
     * Counterpart of PickSeat, releasing one seat by the same seat_number part.
     */
    @Multipart
    @POST("DeleteSeat")
    Call<GenericResponse> DeleteSeat(@Header("token") String token, @Part("seat_number") RequestBody seatNumber);

    /**
     * All chosen seats travel in a single seats text part.
     */
    @Multipart
    @POST("BookTripByChooseSeats")
    Call<BookTripByChooseSeats> BookTripByChooseSeats(@Header("token") String token, @Part("seats") RequestBody seats);

    /**
     * Unlike the other seat calls, this one names the session and transaction ids as form fields.
     */
    @FormUrlEncoded
    @POST("unlockSeats")
    Call<GenericResponse> unlockSeats(@Header("token") String token, @Field("session_id") String sessionId, @Field("transaction_id") String transactionId);

    /**
     * Posts the passenger data as a JSON body; the answer's tripPath tells whether another leg
     * remains.
     */
    @POST("getPassengers")
    Call<NewpassengerresponseModel> getPassengers(@Header("token") String token, @Header("Content-Type") String contentType, @Body ReqPassengersMain body);

    /**
     * Cancels with nothing but the token, as CancelReservation does; cancel_reservation instead
     * names one ticket_id.
     */
    @POST("cancel_booking")
    Call<GenericResponse> cancel_booking(@Header("token") String token);

    @POST("GetTicketsInfo")
    Call<TicketInfo> GetTicketsInfo(@Header("token") String token);

    @POST("GetUserCard")
    Call<UserCard> GetUserCard(@Header("token") String token);

    /**
     * The card number is the only part sent; the answer only says whether the payment went
     * through.
     */
    @Multipart
    @POST("PayReservationByJettCard")
    Call<GenericResponse> PayReservationByJettCard(@Header("token") String token, @Part("card_number") RequestBody cardNumber);

    /**
     * The answer is left as a raw ResponseBody, and Retrofit leaves it to the caller to close it.
     */
    @POST("CancelReservation")
    Call<ResponseBody> CancelReservation(@Header("token") String token);

    @POST("GetTicketInfoWithQR")
    Call<TicketInfoQR> GetTicketInfoWithQR(@Header("token") String token);

    /**
     * Bare history request with no form fields.
     */
    @POST("GetHistory")
    Call<TicketInfoQR> GetHistory(@Header("token") String token);

    /**
     * Overload on the same GetHistory path; this one sends search filters and the page number as
     * form text.
     */
    @FormUrlEncoded
    @POST("GetHistory")
    Call<TicketInfoQR> GetHistory(@Header("token") String token, @Field("search") String search,
                                  @Field("date") String date, @Field("ticket_no") String ticketNo,
                                  @Field("source_id") String sourceId, @Field("destination_id") String destinationId,
                                  @Field("page") String page);

    @FormUrlEncoded
    @POST("cancel_reservation")
    Call<GenericResponse> cancel_reservation(@Header("token") String token, @Field("ticket_id") String ticketId);

    @POST("GetProgramsList")
    Call<ArrayList<ProgramsList>> GetProgramsList(@Header("token") String token);

    /**
     * Track, date and adult count go as text parts; the ProgramRequest answer has no fields to
     * read.
     */
    @Multipart
    @POST("GetProgramRequest")
    Call<ProgramRequest> GetProgramRequest(@Header("token") String token, @Part("track_id") RequestBody trackId,
                                           @Part("date") RequestBody date, @Part("adult") RequestBody adult);

    /**
     * Same JSON body type as getPassengers, but answered with a TrackDateMain instead.
     */
    @POST("getPassengersPrograms")
    Call<TrackDateMain> getPassengersPrograms(@Header("token") String token, @Header("Content-Type") String contentType, @Body ReqPassengersMain body);

    /**
     * Takes a ReqChooseTrip body, where ChooseTrip takes ReqChooseTripWithExternalData.
     */
    @POST("ChooseTripPrograms")
    Call<BusType> ChooseTripPrograms(@Header("token") String token, @Header("Content-Type") String contentType, @Body ReqChooseTrip body);

    @Multipart
    @POST("PickSeatProgram")
    Call<GenericResponse> PickSeatProgram(@Header("token") String token, @Part("seat_number") RequestBody seatNumber);

    @Multipart
    @POST("DeleteSeatProgram")
    Call<GenericResponse> DeleteSeatProgram(@Header("token") String token, @Part("seat_number") RequestBody seatNumber);

    @Multipart
    @POST("BookTripByChooseSeatsProgram")
    Call<BookTripByChooseSeats> BookTripByChooseSeatsProgram(@Header("token") String token, @Part("seats") RequestBody seats);

    /**
     * amount and type both go as text parts.
     */
    @Multipart
    @POST("getTransactionCreateProgram")
    Call<TransactionCreate> getTransactionCreateProgram(@Header("token") String token, @Part("amount") RequestBody amount, @Part("type") RequestBody type);

    /**
     * Sends a transaction's result fields as text parts, plus the same type part that
     * getTransactionCreateProgram takes.
     */
    @Multipart
    @POST("getTransactionCallBackProgram")
    Call<GenericResponse> getTransactionCallBackProgram(@Header("token") String token, @Part("transaction_id") RequestBody transactionId,
                                                        @Part("status_code") RequestBody statusCode, @Part("secure_hash") RequestBody secureHash,
                                                        @Part("status_description") RequestBody statusDescription, @Part("type") RequestBody type);

    @Multipart
    @POST("AddUserCard")
    Call<GenericResponse> AddUserCard(@Header("token") String token, @Part("card_number") RequestBody cardNumber, @Part("balance") RequestBody balance);

    @Multipart
    @POST("VerifyCard")
    Call<VerificationResponse> VerifyCard(@Header("token") String token, @Part("code") RequestBody code);

    /**
     * Creates a transaction for the given amount text and answers with its id.
     */
    @Multipart
    @POST("TransactionCreate")
    Call<TransactionCreate> TransactionCreate(@Header("token") String token, @Part("amount") RequestBody amount);

    /**
     * Same result parts as getTransactionCallBackProgram, without the type part.
     */
    @Multipart
    @POST("getTransactionCallBackAddAmountToCard")
    Call<GenericResponse> getTransactionCallBackAddAmountToCard(@Header("token") String token, @Part("transaction_id") RequestBody transactionId,
                                                                @Part("status_code") RequestBody statusCode, @Part("secure_hash") RequestBody secureHash,
                                                                @Part("status_description") RequestBody statusDescription);

    /**
     * Posts to RegisterToken rather than a path named after the method; Call<Void> makes Retrofit
     * discard the body.
     */
    @FormUrlEncoded
    @POST("RegisterToken")
    Call<Void> sendRegTokenToServer(@Field("reg_token") String regToken, @Field("device_key") String deviceKey,
                                    @Field("device_type") String deviceType, @Field("api_key") String apiKey,
                                    @Field("app_id") String appId, @Field("android_id") String androidId);
}
