/*
 * Gson maps the answers of Login and profile_update onto User and its nested Profile by the
 * @SerializedName keys. Profile holds the person's names, contact data, birth date, national id,
 * gender and nationality, and nationality is the only field with a setter, so it is the one value
 * that can change after parsing.
 */
package ac.transportation.jett.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of Login and profile_update, also kept as JSON in the preferences. A successful login
 * has no status key, so status stays null; a refusal carries status and message.
 */
public class User {

    /**
     * Boxed Boolean so that an absent key stays null rather than false; test for null before
     * unboxing, or a successful login throws a NullPointerException.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("token")
    @Expose
    private String token;
    /**
     * Null when the answer has no profile key, so check it before reading any name or contact
     * field.
     */
    @SerializedName("profile")
    @Expose
    private Profile profile;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getToken() {
        return token;
    }

    public Profile getProfile() {
        return profile;
    }

    /**
     * gender is "1" for male; nationality is an ISO country code.
     */
    public static class Profile {

        @SerializedName("first_name")
        @Expose
        private String firstName;
        @SerializedName("middle_name")
        @Expose
        private String middleName;
        @SerializedName("last_name")
        @Expose
        private String lastName;
        @SerializedName("display_name")
        @Expose
        private String displayName;
        @SerializedName("address")
        @Expose
        private String address;
        @SerializedName("mobile")
        @Expose
        private String mobile;
        @SerializedName("email")
        @Expose
        private String email;
        /**
         * Read from the dateofbirth key, while Register and profile_update send this value as the
         * dob part.
         */
        @SerializedName("dateofbirth")
        @Expose
        private String dateofbirth;
        /**
         * Java name nationalId maps to the national_id key, the same name the Register and
         * profile_update parts use.
         */
        @SerializedName("national_id")
        @Expose
        private String nationalId;
        @SerializedName("gender")
        @Expose
        private String gender;
        /**
         * Read as the nationality key; profile_update sends both a nationality part and a separate
         * country part.
         */
        @SerializedName("nationality")
        @Expose
        private String nationality;

        public String getFirstName() {
            return firstName;
        }

        public String getMiddleName() {
            return middleName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getAddress() {
            return address;
        }

        public String getMobile() {
            return mobile;
        }

        public String getEmail() {
            return email;
        }

        public String getDateofbirth() {
            return dateofbirth;
        }

        public String getNationalId() {
            return nationalId;
        }

        public String getGender() {
            return gender;
        }

        public String getNationality() {
            return nationality;
        }

        /**
         * The only setter in the model, so a caller can replace nationality, for example with
         * another ISO code, before the User is serialized again.
         */
        public void setNationality(String nationality) {
            this.nationality = nationality;
        }
    }
}
