/*
 * Plain data holder for one entry: three long values (interest id, interest time, user id) and
 * three strings (photo URL, user name, signature), used through getters and setters; it does no
 * JSON parsing and, unlike the other beans here, does not extend BaseBean.
 */
package com.zalremex.fangche.bean;

public class InterestBean{

    private long interestId;
    private String photoUrl;
    private String userName;
    private String signature;
    /**
     * Kept as a raw long; nothing in this class converts it or checks its unit.
     */
    private long interestTime;
    private long userId;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setInterestTime(long interestTime) {
        this.interestTime = interestTime;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getSignature() {
        return signature;
    }

    public void setInterestId(long interestId) {
        this.interestId = interestId;
    }

    public long getInterestTime() {
        return interestTime;
    }

    public long getUserId() {
        return userId;
    }

    public long getInterestId() {
        return interestId;
    }

    /**
     * The text lists the id and the start time but leaves out userId.
     */
    @Override
    public String toString() {
        return "InterestBean{" +
                "photoUrl='" + photoUrl + '\'' +
                ", userName='" + userName + '\'' +
                ", signature='" + signature + '\'' +
                ", interestTime=" + interestTime +
                ", interestId=" + interestId +
                '}';
    }
}
