package nl.brabetor.app.dataModel.modelProfile;

import com.google.gson.annotations.SerializedName;

/**
 * Profile of the current user (users/current/profile), read and sent back when edited.
 * dateOfBirth is "yyyy/MM/dd"; streetNumber is a digit string or "".
 */
public class ModelGetProfile {

    @SerializedName("email")
    private String email;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("zip_code")
    private String zipCode;

    @SerializedName("street_number")
    private String streetNumber;

    @SerializedName("street_number_suffix")
    private String streetNumberSuffix;

    @SerializedName("date_of_birth")
    private String dateOfBirth;

    @SerializedName("completeness_score")
    private int completenessScore;

    /**
     * A field-by-field copy, used as an editable draft next to the loaded profile.
     */
    public ModelGetProfile copy() {
        ModelGetProfile copy = new ModelGetProfile();
        copy.email = email;
        copy.firstName = firstName;
        copy.lastName = lastName;
        copy.gender = gender;
        copy.zipCode = zipCode;
        copy.streetNumber = streetNumber;
        copy.streetNumberSuffix = streetNumberSuffix;
        copy.dateOfBirth = dateOfBirth;
        copy.completenessScore = completenessScore;
        return copy;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getStreetNumberSuffix() {
        return streetNumberSuffix;
    }

    public void setStreetNumberSuffix(String streetNumberSuffix) {
        this.streetNumberSuffix = streetNumberSuffix;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public int getCompletenessScore() {
        return completenessScore;
    }

    /**
     * Lists every field, so two profiles with equal values give equal strings (the edit screen
     * compares draft and loaded profile this way).
     */
    @Override
    public String toString() {
        return "ModelGetProfile{" +
                "email='" + email + '\'' +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", gender='" + gender + '\'' +
                ", zipCode='" + zipCode + '\'' +
                ", streetNumber='" + streetNumber + '\'' +
                ", streetNumberSuffix='" + streetNumberSuffix + '\'' +
                ", dateOfBirth='" + dateOfBirth + '\'' +
                ", completenessScore=" + completenessScore +
                '}';
    }
}
