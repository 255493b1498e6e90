/*
 * Holds a trip search exchange as a Gson-mapped tree. The top level carries the track, endpoints,
 * date and passenger counts together with the reply's status flag, message and available_trips
 * block. That block nests a track summary and a list of dated tracks, each with its trips, their
 * prices and discount data. Every nested type is a non-static inner class, so each instance keeps
 * a hidden reference to the object that encloses it, and all of them implement Serializable so
 * that reference can be written along with it. Each JSON key comes from the SerializedName
 * annotation, not the Java name, so fields can be renamed but the annotation strings must match
 * the keys exactly.
 */
package ac.transportation.jett.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TripRequestModel implements Serializable {

    /**
     * Each field pairs SerializedName, which fixes its JSON key, with Expose, which matters only
     * when Gson is built to exclude fields lacking it; in that mode a field without Expose would
     * be skipped both when reading and when writing.
     */
    @SerializedName("track_id")
    @Expose
    private String trackId;
    @SerializedName("source")
    @Expose
    private String source;
    @SerializedName("destination")
    @Expose
    private String destination;
    @SerializedName("trip_path")
    @Expose
    private String tripPath;
    @SerializedName("from_date")
    @Expose
    private String fromDate;
    /**
     * Passenger counts are kept as strings, so arithmetic needs parsing first, and an empty or
     * non-numeric value only fails at that point, e.g. Integer.parseInt("") throws
     * NumberFormatException.
     */
    @SerializedName("adult")
    @Expose
    private String adult;
    @SerializedName("child")
    @Expose
    private String child;
    @SerializedName("disabled")
    @Expose
    private String disabled;
    @SerializedName("transaction_id")
    @Expose
    private String transactionId;
    @SerializedName("session_id")
    @Expose
    private String sessionId;
    /**
     * Boxed Boolean: when the reply omits status the field stays null, so unboxing it directly, as
     * in if (getStatus()), throws NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Stays null when the key is absent, so a chain such as getAvailableTrips().getTracks() needs
     * a null check at each level.
     */
    @SerializedName("available_trips")
    @Expose
    private AvailableTrips availableTrips;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getTripPath() {
        return tripPath;
    }

    public void setTripPath(String tripPath) {
        this.tripPath = tripPath;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public AvailableTrips getAvailableTrips() {
        return availableTrips;
    }

    /**
     * Stores the reference as given; an AvailableTrips instance keeps the enclosing
     * TripRequestModel it was created under, which may be a different object from this one.
     */
    public void setAvailableTrips(AvailableTrips availableTrips) {
        this.availableTrips = availableTrips;
    }




    /**
     * Inner (non-static) class: constructing one directly takes an enclosing instance, as in
     * model.new AvailableTrips(), and it keeps that TripRequestModel reachable for as long as it
     * lives.
     */
    public class AvailableTrips implements Serializable {

        // Refers to the top-level model, not the nested TrackData class below
        @SerializedName("track_data")
        @Expose
        private ac.transportation.jett.models.TrackData trackData;
        /**
         * Initialised to null, so an absent or null tracks key leaves no list at all rather than
         * an empty one; loops over getTracks() need a null check.
         */
        @SerializedName("tracks")
        @Expose
        private List<Track> tracks = null;

        public ac.transportation.jett.models.TrackData getTrackData() {
            return trackData;
        }

        public void setTrackData(ac.transportation.jett.models.TrackData trackData) {
            this.trackData = trackData;
        }

        public List<Track> getTracks() {
            return tracks;
        }

        public void setTracks(List<Track> tracks) {
            // Stores the caller's list directly; each Track in it still refers to the
            // AvailableTrips it was created under, not necessarily this one.
            this.tracks = tracks;
        }



        /**
         * Creating one requires an enclosing AvailableTrips, as in available.new TrackData(). It
         * carries the track's names in _en and _ar variants, price ids with their prices, and
         * repeated passenger counts, all as strings except pickupPoint.
         */
        public class TrackData implements Serializable {

            @SerializedName("track_id")
            @Expose
            private String trackId;
            /**
             * The _en and _ar variants are separate keys filled independently, so one may be
             * present while the other is null.
             */
            @SerializedName("source_name_en")
            @Expose
            private String sourceNameEn;
            @SerializedName("source_name_ar")
            @Expose
            private String sourceNameAr;
            @SerializedName("destination_name_en")
            @Expose
            private String destinationNameEn;
            @SerializedName("destination_name_ar")
            @Expose
            private String destinationNameAr;
            @SerializedName("track_type")
            @Expose
            private String trackType;

            @SerializedName("vip_bus")
            @Expose
            private String vipBus;
            @SerializedName("adult_price_id")
            @Expose
            private String adultPriceId;
            /**
             * Prices are strings, not numbers; converting them, e.g. new BigDecimal("12.50"), has
             * to handle null and malformed values.
             */
            @SerializedName("adult_price")
            @Expose
            private String adultPrice;
            @SerializedName("child_price_id")
            @Expose
            private String childPriceId;
            @SerializedName("child_price")
            @Expose
            private String childPrice;
            @SerializedName("disabled_price_id")
            @Expose
            private String disabledPriceId;
            @SerializedName("disabled_price")
            @Expose
            private String disabledPrice;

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

            public String getDestinationNameEn() {
                return destinationNameEn;
            }

            public void setDestinationNameEn(String destinationNameEn) {
                this.destinationNameEn = destinationNameEn;
            }

            public String getDestinationNameAr() {
                return destinationNameAr;
            }

            public void setDestinationNameAr(String destinationNameAr) {
                this.destinationNameAr = destinationNameAr;
            }

            public String getTrackType() {
                return trackType;
            }

            public void setTrackType(String trackType) {
                this.trackType = trackType;
            }

            /**
             * Declaring these after the accessors has no effect on which JSON key fills which
             * field; matching is by the annotation name alone.
             */
            @SerializedName("extra_time")
            @Expose
            private String extraTime;

            @SerializedName("type")
            @Expose
            private String type;

            /**
             * Integer while its neighbours are strings; a missing key leaves null, so unboxing it
             * to int needs a null check first.
             */
            @SerializedName("pickup_point")
            @Expose
            private Integer pickupPoint;
            /**
             * Same keys as the top-level adult, child and disabled counts, but scoped to this
             * block; Gson fills each level independently, so the two sets of values are not kept
             * in step.
             */
            @SerializedName("adult")
            @Expose
            private String adult;
            @SerializedName("child")
            @Expose
            private String child;
            @SerializedName("disabled")
            @Expose
            private String disabled;


            public String getTrackId() {
                return trackId;
            }

            public void setTrackId(String trackId) {
                this.trackId = trackId;
            }

            public String getVipBus() {
                return vipBus;
            }

            public void setVipBus(String vipBus) {
                this.vipBus = vipBus;
            }

            public String getAdultPriceId() {
                return adultPriceId;
            }

            public void setAdultPriceId(String adultPriceId) {
                this.adultPriceId = adultPriceId;
            }

            public String getAdultPrice() {
                return adultPrice;
            }

            public void setAdultPrice(String adultPrice) {
                this.adultPrice = adultPrice;
            }

            public String getChildPriceId() {
                return childPriceId;
            }

            public void setChildPriceId(String childPriceId) {
                this.childPriceId = childPriceId;
            }

            public String getChildPrice() {
                return childPrice;
            }

            public void setChildPrice(String childPrice) {
                this.childPrice = childPrice;
            }

            public String getDisabledPriceId() {
                return disabledPriceId;
            }

            public void setDisabledPriceId(String disabledPriceId) {
                this.disabledPriceId = disabledPriceId;
            }

            public String getDisabledPrice() {
                return disabledPrice;
            }

            public void setDisabledPrice(String disabledPrice) {
                this.disabledPrice = disabledPrice;
            }

            public String getExtraTime() {
                return extraTime;
            }

            public void setExtraTime(String extraTime) {
                this.extraTime = extraTime;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public Integer getPickupPoint() {
                return pickupPoint;
            }

            public void setPickupPoint(Integer pickupPoint) {
                this.pickupPoint = pickupPoint;
            }





            public String getAdult() {
                return adult;
            }

            public void setAdult(String adult) {
                this.adult = adult;
            }

            public String getChild() {
                return child;
            }

            public void setChild(String child) {
                this.child = child;
            }

            public String getDisabled() {
                return disabled;
            }

            public void setDisabled(String disabled) {
                this.disabled = disabled;
            }

        }

        /**
         * Groups trips under a date string; like the other inner classes it needs an enclosing
         * AvailableTrips to construct, as in available.new Track().
         */
        public class Track implements Serializable {

            /**
             * Kept as the raw string from the JSON with no format enforced here, so parsing it is
             * left to callers and must handle null.
             */
            @SerializedName("date")
            @Expose
            private String date;
            @SerializedName("trips")
            @Expose
            private List<Trip> trips = null;

            public String getDate() {
                return date;
            }

            public void setDate(String date) {
                this.date = date;
            }

            public List<Trip> getTrips() {
                return trips;
            }

            public void setTrips(List<Trip> trips) {
                this.trips = trips;
            }

            /**
             * Inner class of Track, so each Trip references its Track, which references its
             * AvailableTrips and the TripRequestModel above it; Java-serializing a single Trip
             * therefore writes that whole chain.
             */
            public class Trip implements Serializable {

                /**
                 * Upper-case JSON keys map to lower-camel fields such as iD and eSTIMATESEATS,
                 * exposed as getID and getESTIMATESEATS; only the annotation strings tie them to
                 * the JSON.
                 */
                @SerializedName("ID")
                @Expose
                private Integer iD;
                @SerializedName("ESTIMATE_SEATS")
                @Expose
                private Integer eSTIMATESEATS;
                @SerializedName("DEPARTURE_DATE")
                @Expose
                private String dEPARTUREDATE;
                @SerializedName("ARRIVAL_DATE")
                @Expose
                private String aRRIVALDATE;
                @SerializedName("DEPARTURE_TIME")
                @Expose
                private String dEPARTURETIME;
                @SerializedName("ARRIVAL_TIME")
                @Expose
                private String aRRIVALTIME;
                /**
                 * Seat counts come in mixed types: approved and remaining are strings while
                 * available and estimated are Integers, so comparing them means parsing one side,
                 * e.g. Integer.parseInt(getRemainingSeats()) against getAvailableSeats().
                 */
                @SerializedName("ApprovedSeats")
                @Expose
                private String approvedSeats;
                @SerializedName("AvailableSeats")
                @Expose
                private Integer availableSeats;
                @SerializedName("RemainingSeats")
                @Expose
                private String remainingSeats;
                @SerializedName("TimeDuration")
                @Expose
                private String timeDuration;
                /**
                 * Element type is the package-level Prices, not the nested Price class declared
                 * below; Gson builds a Prices object from each array entry, and the two types are
                 * not interchangeable.
                 */
                @SerializedName("Prices")
                @Expose
                private ArrayList<Prices> prices = null;
                /**
                 * Declared as List<Object>, so Gson has no element type and fills it with its
                 * generic values, by default a map per JSON object and a Double per number;
                 * reading a seat means casting and looking up keys.
                 */
                @SerializedName("Seats")
                @Expose
                private List<Object> seats = null;
                @SerializedName("TRIP_NO")
                @Expose
                private Integer tRIPNO;
                @SerializedName("VEHICLE_NO")
                @Expose
                private String vEHICLENO;
                @SerializedName("AdultTotalPrice")
                @Expose
                private Double adultTotalPrice;
                /**
                 * Child and disabled totals are Float while the adult and overall totals are
                 * Double, so mixing them widens the float with its rounding, e.g. 12.3f read as a
                 * double is 12.300000190734863.
                 */
                @SerializedName("ChildTotalPrice")
                @Expose
                private Float childTotalPrice;
                @SerializedName("DisabledTotalPrice")
                @Expose
                private Float disabledTotalPrice;
                /**
                 * Stored as received; setting the adult, child or disabled totals does not update
                 * it.
                 */
                @SerializedName("TotalPrice")
                @Expose
                private Double totalPrice;
                // Refers to the top-level model, not the nested DiscountData class below
                @SerializedName("discount_data")
                @Expose
                private ac.transportation.jett.models.DiscountData discountData;

                public Integer getID() {
                    return iD;
                }

                public void setID(Integer iD) {
                    this.iD = iD;
                }

                public Integer getTRIPNO() {
                    return tRIPNO;
                }

                public void setTRIPNO(Integer tRIPNO) {
                    this.tRIPNO = tRIPNO;
                }

                public Integer getESTIMATESEATS() {
                    return eSTIMATESEATS;
                }

                public void setESTIMATESEATS(Integer eSTIMATESEATS) {
                    this.eSTIMATESEATS = eSTIMATESEATS;
                }

                public String getDEPARTUREDATE() {
                    return dEPARTUREDATE;
                }

                public void setDEPARTUREDATE(String dEPARTUREDATE) {
                    this.dEPARTUREDATE = dEPARTUREDATE;
                }

                public String getDEPARTURETIME() {
                    return dEPARTURETIME;
                }

                public void setDEPARTURETIME(String dEPARTURETIME) {
                    this.dEPARTURETIME = dEPARTURETIME;
                }

                public String getARRIVALDATE() {
                    return aRRIVALDATE;
                }

                public void setARRIVALDATE(String aRRIVALDATE) {
                    this.aRRIVALDATE = aRRIVALDATE;
                }

                public String getARRIVALTIME() {
                    return aRRIVALTIME;
                }

                public void setARRIVALTIME(String aRRIVALTIME) {
                    this.aRRIVALTIME = aRRIVALTIME;
                }

                public String getVEHICLENO() {
                    return vEHICLENO;
                }

                public void setVEHICLENO(String vEHICLENO) {
                    this.vEHICLENO = vEHICLENO;
                }

                public String getApprovedSeats() {
                    return approvedSeats;
                }

                public void setApprovedSeats(String approvedSeats) {
                    this.approvedSeats = approvedSeats;
                }

                public String getRemainingSeats() {
                    return remainingSeats;
                }

                public void setRemainingSeats(String remainingSeats) {
                    this.remainingSeats = remainingSeats;
                }

                public String getTimeDuration() {
                    return timeDuration;
                }

                public void setTimeDuration(String timeDuration) {
                    this.timeDuration = timeDuration;
                }

                /**
                 * Returns the stored list itself, not a copy, so changes made through it alter
                 * this trip.
                 */
                public ArrayList<Prices> getPrices() {
                    return prices;
                }

                /**
                 * Keeps the caller's list; later changes to that list show through getPrices.
                 */
                public void setPrices(ArrayList<Prices> prices) {
                    this.prices = prices;
                }

                public List<Object> getSeats() {
                    return seats;
                }

                public void setSeats(List<Object> seats) {
                    this.seats = seats;
                }

                public Integer getAvailableSeats() {
                    return availableSeats;
                }

                public void setAvailableSeats(Integer availableSeats) {
                    this.availableSeats = availableSeats;
                }

                public Double getAdultTotalPrice() {
                    return adultTotalPrice;
                }

                public void setAdultTotalPrice(Double adultTotalPrice) {
                    this.adultTotalPrice = adultTotalPrice;
                }

                public Float getChildTotalPrice() {
                    return childTotalPrice;
                }

                public void setChildTotalPrice(Float childTotalPrice) {
                    this.childTotalPrice = childTotalPrice;
                }

                public Float getDisabledTotalPrice() {
                    return disabledTotalPrice;
                }

                public void setDisabledTotalPrice(Float disabledTotalPrice) {
                    this.disabledTotalPrice = disabledTotalPrice;
                }

                public Double getTotalPrice() {
                    return totalPrice;
                }

                public void setTotalPrice(Double totalPrice) {
                    this.totalPrice = totalPrice;
                }

                public ac.transportation.jett.models.DiscountData getDiscountData() {
                    return discountData;
                }

                public void setDiscountData(ac.transportation.jett.models.DiscountData discountData) {
                    this.discountData = discountData;
                }

                /**
                 * Holds one price entry keyed by a price type and a ticket price; as an inner
                 * class of Trip, creating one needs a Trip, as in trip.new Price().
                 */
                public class Price implements Serializable {

                    /**
                     * PriceTypeID is a String while TicketPriceID is an Integer, so comparing ids
                     * across the two needs a conversion.
                     */
                    @SerializedName("PriceTypeID")
                    @Expose
                    private String priceTypeID;
                    @SerializedName("PriceTypeName")
                    @Expose
                    private String priceTypeName;
                    @SerializedName("PriceTypeName2")
                    @Expose
                    private String priceTypeName2;
                    @SerializedName("TicketPriceID")
                    @Expose
                    private Integer ticketPriceID;
                    /**
                     * A missing key leaves null, so adding several with += into a double throws
                     * NullPointerException at that entry.
                     */
                    @SerializedName("TicketPrice")
                    @Expose
                    private Double ticketPrice;
                    @SerializedName("TicketPriceName")
                    @Expose
                    private String ticketPriceName;
                    @SerializedName("TicketPriceName2")
                    @Expose
                    private String ticketPriceName2;

                    public Integer getTicketPriceID() {
                        return ticketPriceID;
                    }

                    public void setTicketPriceID(Integer ticketPriceID) {
                        this.ticketPriceID = ticketPriceID;
                    }

                    public Double getTicketPrice() {
                        return ticketPrice;
                    }

                    public void setTicketPrice(Double ticketPrice) {
                        this.ticketPrice = ticketPrice;
                    }

                    public String getTicketPriceName() {
                        return ticketPriceName;
                    }

                    public void setTicketPriceName(String ticketPriceName) {
                        this.ticketPriceName = ticketPriceName;
                    }

                    public String getTicketPriceName2() {
                        return ticketPriceName2;
                    }

                    public void setTicketPriceName2(String ticketPriceName2) {
                        this.ticketPriceName2 = ticketPriceName2;
                    }

                    public String getPriceTypeID() {
                        return priceTypeID;
                    }

                    public void setPriceTypeID(String priceTypeID) {
                        this.priceTypeID = priceTypeID;
                    }

                    public String getPriceTypeName() {
                        return priceTypeName;
                    }

                    public void setPriceTypeName(String priceTypeName) {
                        this.priceTypeName = priceTypeName;
                    }

                    public String getPriceTypeName2() {
                        return priceTypeName2;
                    }

                    public void setPriceTypeName2(String priceTypeName2) {
                        this.priceTypeName2 = priceTypeName2;
                    }

                }

                /**
                 * Maps only a status flag and a message; a Trip is needed to construct it, as in
                 * trip.new DiscountData().
                 */
                public class DiscountData implements Serializable {

                    /**
                     * Boxed like the top-level status, so an absent key leaves null rather than
                     * false.
                     */
                    @SerializedName("status")
                    @Expose
                    private Boolean status;
                    @SerializedName("message")
                    @Expose
                    private String message;

                    public Boolean getStatus() {
                        return status;
                    }

                    public void setStatus(Boolean status) {
                        this.status = status;
                    }

                    public String getMessage() {
                        return message;
                    }

                    public void setMessage(String message) {
                        this.message = message;
                    }

                }

            }

        }


    }

}
