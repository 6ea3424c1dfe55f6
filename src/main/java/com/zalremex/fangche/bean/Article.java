/*
 * Holds one article's description, image, URL, content, timestamp, type and read, comment and like
 * counts. parseJson fills it from a JSON object. It can also be passed between components as a
 * Parcelable, with writeToParcel and the private Parcel constructor agreeing on one fixed field
 * order. It is Serializable as well, through BaseBean.
 */
package com.zalremex.fangche.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Article extends BaseBean implements Parcelable {

    String id;
    String description;
    String image;
    String url;
    String content;
    long time;
    int readCount;
    int type;
    int commentCount;
    int likeCount;

    /**
     * Sets only the description; every other field keeps its default until parseJson or the
     * setters run.
     */
    public Article(String description) {
        this.description = description;
    }

    private void fillFields(JSONObject json) throws JSONException {
        // The id is read as an int and turned into text, so a missing or non-numeric article_id
        // yields "0". Other missing strings become empty and missing numbers become 0.
        String codeId = String.valueOf(json.optInt("article_id"));
        String desc = json.optString("article_desc");
        String image = json.optString("article_image");
        long time = json.optLong("article_time");
        int readNum = json.optInt("article_read");
        int type = json.optInt("article_type");
        int comNum = json.optInt("article_comment");
        int likeNum = json.optInt("article_like");
        String url = json.optString("article_url");
        String content = json.optString("article_content");

        this.setId(codeId);
        this.setDescription(desc);
        this.setImage(image);
        this.setUrl(url);
        this.setContent(content);
        this.setTime(time);
        this.setReadCount(readNum);
        this.setType(type);
        this.setCommentCount(comNum);
        this.setLikeCount(likeNum);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Errors are printed and swallowed; the object keeps whatever fields were already set.
     */
    public void parseJson(JSONObject json) {
        try {
            fillFields(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setCommentCount(int count) {
        this.commentCount = count;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, hence 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor exactly;
        // reordering or adding a field on one side only misreads every later value.
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeLong(time);
        dest.writeInt(readCount);
        dest.writeInt(type);
        dest.writeInt(commentCount);
        dest.writeInt(likeCount);
    }

    /**
     * Required by Parcelable; Android uses it to rebuild articles, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Creator<Article>() {

        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        public Article[] newArray(int size) {
            return new Article[size];
        }
    };


    /**
     * Reads the fields in the same order writeToParcel wrote them.
     */
    private Article(Parcel source) {
        this.id = source.readString();
        this.description = source.readString();
        this.image = source.readString();
        this.url = source.readString();
        this.content = source.readString();
        this.time = source.readLong();
        this.readCount = source.readInt();
        this.type = source.readInt();
        this.commentCount = source.readInt();
        this.likeCount = source.readInt();
    }
}
