/*
 * Carries the account's points, miles, stage progress, profile fields and social link flags. The
 * nick name, birthday, gender, mail address and total miles have setters, so a held copy can be
 * changed in place; every other field is read-only. GetAccountInfoExResponse extends this class
 * with a barcode pair for a restore.
 */
package hk.com.galdelin.android.app.model.api;

import java.util.List;

/**
 * Account details; cached whole, so every field is Serializable.
 */
public class GetAccountInfoResponse extends MujiApiResponse {
    private Integer totalPoint;
    /**
     * Total miles and next-stage miles are nullable Floats, so sums and comparisons carry float
     * rounding and need null checks first.
     */
    private Float totalMile;
    private Float nextStageMile;
    private String nextStageName;
    private String stageName;
    private String mileExpireDate;
    /**
     * The ticker messages arrive as a list of strings that may be null.
     */
    private List<String> tickerMessage;
    private String nickName;
    /**
     * The birthday is a plain string, and no date format is enforced here.
     */
    private String birthday;
    /**
     * Gender is a nullable Integer code; this class gives no meaning to its values.
     */
    private Integer gender;
    private String mailAddress;
    private String deviceToken;
    /**
     * The social link flags are nullable Integers rather than booleans, so each one needs a null
     * check before it is unboxed.
     */
    private Integer facebookFlag;
    private Integer instagramFlag;

    public Integer getTotalPoint() {
        return totalPoint;
    }

    public Float getTotalMile() {
        return totalMile;
    }

    public void setTotalMile(Float totalMile) {
        this.totalMile = totalMile;
    }

    public Float getNextStageMile() {
        return nextStageMile;
    }

    public String getNextStageName() {
        return nextStageName;
    }

    public String getStageName() {
        return stageName;
    }

    public String getMileExpireDate() {
        return mileExpireDate;
    }

    public List<String> getTickerMessage() {
        return tickerMessage;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getMailAddress() {
        return mailAddress;
    }

    public void setMailAddress(String mailAddress) {
        this.mailAddress = mailAddress;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public Integer getFacebookFlag() {
        return facebookFlag;
    }

    public Integer getInstagramFlag() {
        return instagramFlag;
    }
}
