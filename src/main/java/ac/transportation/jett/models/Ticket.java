/*
 * Holds one ticket record as Gson reads it from JSON. Each field is bound to a snake_case key by
 * @SerializedName, and with no constructor or logic, Gson fills the fields by reflection while the
 * getters and setters only pass values through. Almost every value stays a String, including
 * price, seat, date, time and the flag-like fields, so any parsing or comparison falls to callers.
 * Being Serializable, a whole ticket, with its nested PickupPointName, can be handed on by Java
 * serialization, and nothing here checks the fields or links them to one another.
 */
package ac.transportation.jett.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ticket implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes bytes written under the old
     * value fail to load with InvalidClassException. Being static, it is not serialized, and Gson
     * skips it by default.
     */
    private final static long serialVersionUID = 1711959730873364325L;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * ticket_id and id are separate keys held in separate fields; nothing here derives one from
     * the other.
     */
    @SerializedName("ticket_id")
    @Expose
    private String ticketId;
    @SerializedName("reservation_id")
    @Expose
    private String reservationId;
    @SerializedName("track_id")
    @Expose
    private String trackId;
    @SerializedName("trip_id")
    @Expose
    private String tripId;
    @SerializedName("source_name_en")
    @Expose
    private String sourceNameEn;
    @SerializedName("source_name_ar")
    @Expose
    private String sourceNameAr;
    @SerializedName("destination_name_ar")
    @Expose
    private String destinationNameAr;
    @SerializedName("destination_name_en")
    @Expose
    private String destinationNameEn;
    @SerializedName("passenger_name")
    @Expose
    private String passengerName;
    @SerializedName("passenger_type")
    @Expose
    private String passengerType;
    /**
     * Kept as the text that was sent; any arithmetic needs a parse by the caller, and
     * Double.parseDouble throws on an empty or non-numeric value.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("seat")
    @Expose
    private String seat;
    @SerializedName("user_id")
    @Expose
    private String userId;
    /**
     * Date and time arrive as two separate Strings in whatever format the JSON uses; nothing here
     * parses or joins them.
     */
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("time")
    @Expose
    private String time;
    /**
     * A String rather than a boolean, so the flag must be compared as text; a missing key leaves
     * it null.
     */
    @SerializedName("is_error")
    @Expose
    private String isError;
    @SerializedName("error_desc")
    @Expose
    private String errorDesc;
    @SerializedName("deleted")
    @Expose
    private String deleted;
    /**
     * Declared Object, so Gson stores whatever JSON value arrives: null, a String, a Double for
     * any number, or a map or list for nested values. Callers must check the runtime type before
     * casting.
     */
    @SerializedName("deleted_by")
    @Expose
    private Object deletedBy;
    /**
     * Creation stamp kept as raw text; ordering tickets by it compares strings, not instants.
     */
    @SerializedName("created_on")
    @Expose
    private String createdOn;
    @SerializedName("transaction_id")
    @Expose
    private String transactionId;
    @SerializedName("payment_way")
    @Expose
    private String paymentWay;
    /**
     * Typed Object for the same reason as deletedBy, so a number here comes back as a Double even
     * if the JSON had an integer.
     */
    @SerializedName("discount_code")
    @Expose
    private Object discountCode;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Raw pickup point value; the nested pickupPointName object is read from its own key, and the
     * two are filled independently.
     */
    @SerializedName("pickup_point")
    @Expose
    private String pickupPoint;
    /**
     * Flag held as text, like isError and deleted.
     */
    @SerializedName("is_program")
    @Expose
    private String isProgram;

    /**
     * Nested JSON object parsed into PickupPointName; it stays null when the key is absent or the
     * JSON value is null.
     */
    @SerializedName("pickup_point_name")
    @Expose
    private PickupPointName pickupPointName;

    /**
     * Boxed Boolean, so an absent key leaves null rather than false; using it directly in an if
     * unboxes it and throws NullPointerException in that case.
     */
    @SerializedName("is_cancellation_allow")
    @Expose
    private Boolean is_cancellation_allow;
    /**
     * The three confirmation texts are independent keys; none falls back to another when empty or
     * null.
     */
    @SerializedName("confirm_message")
    @Expose
    private String confirm_message;
    @SerializedName("confirm_message_en")
    @Expose
    private String confirm_message_en;
    @SerializedName("confirm_message_ar")
    @Expose
    private String confirm_message_ar;

    public String getConfirm_message() {
        return confirm_message;
    }

    public void setConfirm_message(String confirm_message) {
        this.confirm_message = confirm_message;
    }

    public String getConfirm_message_en() {
        return confirm_message_en;
    }

    public void setConfirm_message_en(String confirm_message_en) {
        this.confirm_message_en = confirm_message_en;
    }

    public String getConfirm_message_ar() {
        return confirm_message_ar;
    }

    public void setConfirm_message_ar(String confirm_message_ar) {
        this.confirm_message_ar = confirm_message_ar;
    }

    /**
     * May return null, not false; see the field.
     */
    public Boolean getIs_cancellation_allow() {
        return is_cancellation_allow;
    }

    public void setIs_cancellation_allow(Boolean is_cancellation_allow) {
        this.is_cancellation_allow = is_cancellation_allow;
    }

    /**
     * Kept as a plain String; nothing here decodes or loads it.
     */
    @SerializedName("qrcode_image")
    @Expose
    private String qrcodeImage;

    /**
     * These four keys are separate from source_name_en, source_name_ar, destination_name_en and
     * destination_name_ar above. Whichever set the JSON carries is filled, the other stays null,
     * and no getter falls back between them.
     */
    @SerializedName("src_name_ar")
    @Expose
    private String src_name_ar;
    @SerializedName("des_name_ar")
    @Expose
    private String des_name_ar;
    @SerializedName("src_name_en")
    @Expose
    private String src_name_en;
    @SerializedName("des_name_en")
    @Expose
    private String des_name_en;

    public String getSrc_name_ar() {
        return src_name_ar;
    }

    public void setSrc_name_ar(String src_name_ar) {
        this.src_name_ar = src_name_ar;
    }

    public String getDes_name_ar() {
        return des_name_ar;
    }

    public void setDes_name_ar(String des_name_ar) {
        this.des_name_ar = des_name_ar;
    }

    public String getSrc_name_en() {
        return src_name_en;
    }

    public void setSrc_name_en(String src_name_en) {
        this.src_name_en = src_name_en;
    }

    public String getDes_name_en() {
        return des_name_en;
    }

    public void setDes_name_en(String des_name_en) {
        this.des_name_en = des_name_en;
    }

    @SerializedName("complete")
    @Expose
    private String complete;

    /**
     * The key is spelled "cancled", and the field and its accessors follow that spelling. Only the
     * annotation string must match the JSON, so correcting the Java names alone would not change
     * parsing.
     */
    @SerializedName("cancled")
    @Expose
    private String cancled;

    @SerializedName("cancled_desc")
    @Expose
    private String cancledDesc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTicketId() {
        return ticketId;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public String getReservationId() {
        return reservationId;
    }

    public void setReservationId(String reservationId) {
        this.reservationId = reservationId;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getSourceNameEn() {
        return sourceNameEn;
    }

    public void setSourceNameEn(String sourceNameEn) {
        this.sourceNameEn = sourceNameEn;
    }

    public String getSourceNameAr() {
        return sourceNameAr;
    }

    public void setSourceNameAr(String sourceNameAr) {
        this.sourceNameAr = sourceNameAr;
    }

    public String getDestinationNameAr() {
        return destinationNameAr;
    }

    public void setDestinationNameAr(String destinationNameAr) {
        this.destinationNameAr = destinationNameAr;
    }

    public String getDestinationNameEn() {
        return destinationNameEn;
    }

    public void setDestinationNameEn(String destinationNameEn) {
        this.destinationNameEn = destinationNameEn;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public void setPassengerName(String passengerName) {
        this.passengerName = passengerName;
    }

    public String getPassengerType() {
        return passengerType;
    }

    public void setPassengerType(String passengerType) {
        this.passengerType = passengerType;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSeat() {
        return seat;
    }

    public void setSeat(String seat) {
        this.seat = seat;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsError() {
        return isError;
    }

    public void setIsError(String isError) {
        this.isError = isError;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public Object getDeletedBy() {
        return deletedBy;
    }

    public void setDeletedBy(Object deletedBy) {
        this.deletedBy = deletedBy;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPaymentWay() {
        return paymentWay;
    }

    public void setPaymentWay(String paymentWay) {
        this.paymentWay = paymentWay;
    }

    public Object getDiscountCode() {
        return discountCode;
    }

    public void setDiscountCode(Object discountCode) {
        this.discountCode = discountCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPickupPoint() {
        return pickupPoint;
    }

    public void setPickupPoint(String pickupPoint) {
        this.pickupPoint = pickupPoint;
    }

    public String getCancled() {
        return cancled;
    }

    public void setCancled(String cancled) {
        this.cancled = cancled;
    }


    public String getComplete() {
        return complete;
    }

    public void setComplete(String complete) {
        this.complete = complete;
    }

    public String getCancledDesc() {
        return cancledDesc;
    }

    public void setCancledDesc(String cancledDesc) {
        this.cancledDesc = cancledDesc;
    }

    public String getIsProgram() {
        return isProgram;
    }

    public void setIsProgram(String isProgram) {
        this.isProgram = isProgram;
    }

    public PickupPointName getPickupPointName() {
        return pickupPointName;
    }

    public void setPickupPointName(PickupPointName pickupPointName) {
        this.pickupPointName = pickupPointName;
    }

    public String getQrcodeImage() {
        return qrcodeImage;
    }

    public void setQrcodeImage(String qrcodeImage) {
        this.qrcodeImage = qrcodeImage;
    }

    /**
     * Static accessor for the constant; serialization reads the field itself, so this method plays
     * no part in it.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
