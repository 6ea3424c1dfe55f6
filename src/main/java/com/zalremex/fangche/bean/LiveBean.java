/*
 * Describes a live-stream device: its id, name, type codes, status and deletion flags, hardware
 * identifiers, site and type ids and stream URL. parseJson fills every field except the id from
 * JSON; the id comes from the constructor or from a Parcel. writeToParcel and the private Parcel
 * constructor move all fields in one fixed order.
 */
package com.zalremex.fangche.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveBean extends BaseBean implements Parcelable {

    private long id;
    private int liveType;
    private String name;
    private int sendType;
    private boolean status;
    private int hasPlayer;
    private String imei;
    private boolean deleted;
    private String mac;
    private String sn;
    private int siteId;
    private int typeId;
    private String liveUrl;

    /**
     * The id is set only here or by the Parcel constructor.
     */
    public LiveBean(long id) {
        this.id = id;
    }

    /**
     * Key names are case-sensitive and must match the JSON exactly, mixed case included. Missing
     * keys give defaults: 0 for numbers, empty text for strings and false for booleans.
     */
    private void fillFields(JSONObject json) throws JSONException {
        json.optLong("equip_ID", 0L);
        int liveType = json.optInt("equip_liveType");
        String name = json.optString("equip_name");
        int sendType = json.optInt("equip_sendType");
        boolean status = json.optBoolean("equip_status");
        int hasPlayer = json.optInt("hasplayer");
        String imei = json.optString("iMEI");
        boolean isDel = json.optBoolean("is_Del");
        String mac = json.optString("mAC");
        String sn = json.optString("sN");
        int siteId = json.optInt("site_ID");
        int typeId = json.optInt("type_ID");
        String liveUrl = json.optString("liveurl");

        // No setter is called for id, so parsing keeps the existing id.
        this.setLiveType(liveType);
        this.setName(name);
        this.setSendType(sendType);
        this.setStatus(status);
        this.setHasPlayer(hasPlayer);
        this.setImei(imei);
        this.setDeleted(isDel);
        this.setMac(mac);
        this.setSn(sn);
        this.setSiteId(siteId);
        this.setTypeId(typeId);
        this.setLiveUrl(liveUrl);
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public int getHasPlayer() {
        return hasPlayer;
    }

    public void setHasPlayer(int hasPlayer) {
        this.hasPlayer = hasPlayer;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setDeleted(boolean isDeleted) {
        this.deleted = isDeleted;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public long getId() {
        return id;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public void setLiveUrl(String liveUrl) {
        this.liveUrl = liveUrl;
    }

    /**
     * A JSONException is printed and swallowed, keeping the fields set so far.
     */
    public void parseJson(JSONObject json) {
        try {
            fillFields(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor; a mismatch shifts every later
        // field.
        dest.writeLong(id);
        dest.writeInt(liveType);
        dest.writeString(name);
        dest.writeInt(sendType);
        // Booleans are written as 1 or 0 and read back by comparing with 1.
        dest.writeInt(status ? 1 : 0);
        dest.writeInt(hasPlayer);
        dest.writeString(imei);
        dest.writeInt(deleted ? 1 : 0);
        dest.writeString(mac);
        dest.writeString(sn);
        dest.writeInt(siteId);
        dest.writeInt(typeId);
        dest.writeString(liveUrl);
    }

    /**
     * Lets Android rebuild LiveBean objects, and arrays of them, from a Parcel.
     */
    public static final Parcelable.Creator<LiveBean> CREATOR = new Creator<LiveBean>() {

        public LiveBean createFromParcel(Parcel source) {
            return new LiveBean(source);
        }

        public LiveBean[] newArray(int size) {
            return new LiveBean[size];
        }
    };

    /**
     * Reads in the order writeToParcel wrote.
     */
    private LiveBean(Parcel source) {
        this.id = source.readLong();
        this.liveType = source.readInt();
        this.name = source.readString();
        this.sendType = source.readInt();
        this.status = source.readInt() == 1;
        this.hasPlayer = source.readInt();
        this.imei = source.readString();
        this.deleted = source.readInt() == 1;
        this.mac = source.readString();
        this.sn = source.readString();
        this.siteId = source.readInt();
        this.typeId = source.readInt();
        this.liveUrl = source.readString();
    }
}
