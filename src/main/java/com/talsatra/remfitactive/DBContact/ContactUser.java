/*
 * Holds one user's profile: identity, body measurements with their units, lifestyle, image,
 * device, email, pedometer location details and three notification flags. Every value except the
 * int UserID is a String, and each getter or setter reads or writes one field with no parsing,
 * unit conversion or validation. Nineteen fields are public. The three flags are package-private,
 * so code outside this package reaches them only through their accessors.
 */
package com.talsatra.remfitactive.DBContact;

public class ContactUser {

    public int UserID;
    public String Name;
    public String DateOfBirth;
    public String Gender;
    /**
     * Height and Weight are stored apart from HeightUnit and WeightUnit, so changing a unit
     * through its setter leaves the value unconverted.
     */
    public String Height;
    public String Weight;
    public String Lifestyle;
    public String ProfileImage;
    public String DeviceType;
    public String EmailID;
    public String LastUpdatedOn;
    public String HeightUnit;
    public String WeightUnit;
    public String isServerUpdated;
    public String UserName;
    /**
     * Latitude and longitude are kept as text, so a reader needing coordinates must parse them. A
     * null or empty value passes through unchanged.
     */
    public String PedometerLatitude;
    public String PedometerLongitude;
    public String PedometerAddress;
    public String PedometerLastSeenDate;
    /**
     * Being package-private, these three flags can also be written by classes in this package
     * without going through the setters below.
     */
    String user_newsletter_flag;
    String user_weekly_recap_flag;
    String user_friend_request_notifications_flag;

    /**
     * Leaves UserID at 0 and every String field null, including the three flags.
     */
    public ContactUser() {
    }

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int userID) {
        UserID = userID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getDateOfBirth() {
        return DateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        DateOfBirth = dateOfBirth;
    }

    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public String getHeight() {
        return Height;
    }

    public void setHeight(String height) {
        Height = height;
    }

    public String getWeight() {
        return Weight;
    }

    public void setWeight(String weight) {
        Weight = weight;
    }

    public String getLifestyle() {
        return Lifestyle;
    }

    public void setLifestyle(String lifestyle) {
        Lifestyle = lifestyle;
    }

    public String getProfileImage() {
        return ProfileImage;
    }

    public void setProfileImage(String profileImage) {
        ProfileImage = profileImage;
    }

    public String getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(String deviceType) {
        DeviceType = deviceType;
    }

    public String getEmailID() {
        return EmailID;
    }

    public void setEmailID(String emailID) {
        EmailID = emailID;
    }

    public String getLastUpdatedOn() {
        return LastUpdatedOn;
    }

    public void setLastUpdatedOn(String lastUpdatedOn) {
        LastUpdatedOn = lastUpdatedOn;
    }

    public String getHeightUnit() {
        return HeightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        HeightUnit = heightUnit;
    }

    public String getWeightUnit() {
        return WeightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        WeightUnit = weightUnit;
    }

    public String getIsServerUpdated() {
        return isServerUpdated;
    }

    public void setIsServerUpdated(String isServerUpdated) {
        this.isServerUpdated = isServerUpdated;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getPedometerLatitude() {
        return PedometerLatitude;
    }

    public void setPedometerLatitude(String pedometerLatitude) {
        PedometerLatitude = pedometerLatitude;
    }

    public String getPedometerLongitude() {
        return PedometerLongitude;
    }

    public void setPedometerLongitude(String pedometerLongitude) {
        PedometerLongitude = pedometerLongitude;
    }

    public String getPedometerAddress() {
        return PedometerAddress;
    }

    public void setPedometerAddress(String pedometerAddress) {
        PedometerAddress = pedometerAddress;
    }


    /**
     * Takes twenty-two arguments in field order, and twenty-one of them are Strings, so the
     * compiler cannot catch two swapped arguments. Callers must keep this exact order, for example
     * latitude before longitude and the address before the date argument.
     */
    public ContactUser(int userID, String name, String dateOfBirth, String gender, String height, String weight, String lifestyle, String profileImage, String deviceType, String emailID, String lastUpdatedOn, String heightUnit, String weightUnit, String isServerUpdated, String userName, String pedometerLatitude, String pedometerLongitude, String pedometerAddress,String pedometerRegistrationDate,String user_newsletter_flag,
                       String user_weekly_recap_flag,  String user_friend_request_notifications_flag) {
        UserID = userID;
        Name = name;
        DateOfBirth = dateOfBirth;
        Gender = gender;
        Height = height;
        Weight = weight;
        Lifestyle = lifestyle;
        ProfileImage = profileImage;
        DeviceType = deviceType;
        EmailID = emailID;
        LastUpdatedOn = lastUpdatedOn;
        HeightUnit = heightUnit;
        WeightUnit = weightUnit;
        this.isServerUpdated = isServerUpdated;
        UserName = userName;
        PedometerLatitude = pedometerLatitude;
        PedometerLongitude = pedometerLongitude;
        PedometerAddress = pedometerAddress;
        // The argument named pedometerRegistrationDate is stored in PedometerLastSeenDate. No
        // other field receives it.
        PedometerLastSeenDate = pedometerRegistrationDate;
        // The flag parameters share the field names, so this. is needed. Without it each flag
        // would be assigned to itself and the field would stay null.
        this.user_newsletter_flag = user_newsletter_flag;
        this.user_weekly_recap_flag = user_weekly_recap_flag;
        this.user_friend_request_notifications_flag = user_friend_request_notifications_flag;
    }

    /**
     * Returns whatever the constructor's pedometerRegistrationDate argument or the setter below
     * last stored.
     */
    public String getPedometerLastSeenDate() {
        return PedometerLastSeenDate;
    }

    public void setPedometerLastSeenDate(String pedometerLastSeenDate) {
        PedometerLastSeenDate = pedometerLastSeenDate;
    }

    public String getUser_newsletter_flag() {
        return user_newsletter_flag;
    }

    public void setUser_newsletter_flag(String user_newsletter_flag) {
        this.user_newsletter_flag = user_newsletter_flag;
    }

    public String getUser_weekly_recap_flag() {
        return user_weekly_recap_flag;
    }

    public void setUser_weekly_recap_flag(String user_weekly_recap_flag) {
        this.user_weekly_recap_flag = user_weekly_recap_flag;
    }

    public String getUser_friend_request_notifications_flag() {
        return user_friend_request_notifications_flag;
    }

    public void setUser_friend_request_notifications_flag(String user_friend_request_notifications_flag) {
        this.user_friend_request_notifications_flag = user_friend_request_notifications_flag;
    }
}
