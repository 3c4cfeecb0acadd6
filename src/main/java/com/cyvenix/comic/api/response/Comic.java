/*
 * Describes one comic: its id, cover, name, author, chapter count, summary, read mode, tags and a
 * finish flag. It can be passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the same fields in the same order, because a Parcel is read back
 * one value after another with no field names. CREATOR is the hook the platform calls to rebuild
 * instances, and two more constructors create a comic directly, one empty and one with every
 * field.
 */
package com.cyvenix.comic.api.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Comic implements Parcelable {
    private int comicId;
    private String cover;
    private String comicName;
    private String author;
    private int chapterCount;
    private String summary;
    private String readMode;
    private String tags;
    private boolean finish;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field on one side but not the other shifts every later value and corrupts the
     * rebuilt comic.
     */
    public Comic(Parcel in) {
        comicId = in.readInt();
        cover = in.readString();
        comicName = in.readString();
        author = in.readString();
        chapterCount = in.readInt();
        summary = in.readString();
        readMode = in.readString();
        tags = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads back as true.
        finish = in.readByte() != 0;
    }

    /**
     * Required by the Parcelable contract. The platform looks up this public static field by its
     * exact name to rebuild Comic objects and arrays of them.
     */
    public static final Creator<Comic> CREATOR = new Creator<Comic>() {
        @Override
        public Comic createFromParcel(Parcel in) {
            return new Comic(in);
        }

        @Override
        public Comic[] newArray(int size) {
            return new Comic[size];
        }
    };

    public String getAuthor() {
        return author;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public int getComicId() {
        return comicId;
    }

    public String getComicName() {
        return comicName;
    }

    public String getCover() {
        return cover;
    }

    public String getReadMode() {
        return readMode;
    }

    public String getSummary() {
        return summary;
    }

    public String getTags() {
        return tags;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public void setComicId(int comicId) {
        this.comicId = comicId;
    }

    public void setComicName(String comicName) {
        this.comicName = comicName;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public void setReadMode(String readMode) {
        this.readMode = readMode;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public int describeContents() {
        // Returns zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(comicId);
        parcel.writeString(cover);
        parcel.writeString(comicName);
        parcel.writeString(author);
        parcel.writeInt(chapterCount);
        parcel.writeString(summary);
        parcel.writeString(readMode);
        parcel.writeString(tags);
        // Writes finish as 1 or 0, and the constructor reads it back by comparing that byte with
        // zero.
        parcel.writeByte((byte) (finish ? 1 : 0));
    }

    /**
     * Leaves every field at its default value of 0, null or false.
     */
    public Comic() {

    }

    public Comic(int comicId, String cover, String comicName, String author, int chapterCount, String summary, String readMode, String tags, boolean finish) {
        this.comicId = comicId;
        this.cover = cover;
        this.comicName = comicName;
        this.author = author;
        this.chapterCount = chapterCount;
        this.summary = summary;
        this.readMode = readMode;
        this.tags = tags;
        this.finish = finish;
    }
}
