/*
 * Describes one theme with its store, download and preview data, and implements Parcelable so it
 * can be passed through an Android Parcel. writeToParcel and the Parcel constructor form a matched
 * pair that write and read the same fields in the same order and with the same types. CREATOR
 * exposes that constructor to the platform for rebuilding instances. The nested Preview does the
 * same for a single url, and the remaining accessors are plain pass-throughs.
 */
package com.zenlanor.cma.clauncher.theme.collections.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ThemeBean implements Parcelable {

    private String category;
    private String create_date;
    private String title;
    private String price;
    private String googlePlayUrl;
    private long id;
    private String packageName;
    private String url;
    private String author;
    private int downloads;
    private String thumbnail;

    public int getTag_recommend() {
        return tag_recommend;
    }

    public void setTag_recommend(int tag_recommend) {
        this.tag_recommend = tag_recommend;
    }

    /**
     * Declared after its accessors but still part of the parcel, written as an int right after
     * thumbnail.
     */
    private int tag_recommend;
    private List<Preview> previews;
    private List<Integer> categoryIds;
    private long size;
    private String inGooglePlay;
    private String jumpToGooglePlay;

    public String getInGooglePlay() {
        return inGooglePlay;
    }

    public void setInGooglePlay(String inGooglePlay) {
        this.inGooglePlay = inGooglePlay;
    }

    public String getJumpToGooglePlay() {
        return jumpToGooglePlay;
    }

    public void setJumpToGooglePlay(String jumpToGooglePlay) {
        this.jumpToGooglePlay = jumpToGooglePlay;
    }


    /**
     * Reads in exactly the order writeToParcel writes, so a field added, removed or reordered on
     * one side must change on the other as well. Otherwise every later read picks up the wrong
     * value: swapping title and url would silently swap their contents, and swapping downloads and
     * author would read an int where a string was written.
     */
    public ThemeBean(Parcel in) {
        this.category = in.readString();
        this.create_date = in.readString();
        this.title = in.readString();
        this.url = in.readString();
        this.downloads = in.readInt();
        this.author = in.readString();
        this.price = in.readString();
        this.thumbnail = in.readString();
        this.tag_recommend = in.readInt();
        this.inGooglePlay = in.readString();
        this.jumpToGooglePlay = in.readString();
        this.packageName = in.readString();
        this.googlePlayUrl = in.readString();
        // id and size are read as longs to match writeLong; reading either as an int would shift
        // every field read after it.
        this.id = in.readLong();
        // Reads the count and items that writeTypedList produced and builds each item through
        // Preview.CREATOR; a null list written on the other side comes back as null.
        this.previews = in.createTypedArrayList(Preview.CREATOR);
        this.size = in.readLong();
    }

    /**
     * The platform looks up this static CREATOR field to rebuild instances; newArray lets it
     * allocate a typed array of the requested size.
     */
    public static final Creator<ThemeBean> CREATOR = new Creator<ThemeBean>() {
        @Override
        public ThemeBean createFromParcel(Parcel in) {
            return new ThemeBean(in);
        }

        @Override
        public ThemeBean[] newArray(int size) {
            return new ThemeBean[size];
        }
    };

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public String getCreate_date() {
        return create_date;
    }

    public int getDownloads() {
        return downloads;
    }

    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public long getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<Preview> getPreviews() {
        return previews;
    }

    public String getPrice() {
        return price;
    }

    public long getSize() {
        return size;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    public void setCreate_date(String create_date) {
        this.create_date = create_date;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }

    public void setGooglePlayUrl(String googlePlayUrl) {
        this.googlePlayUrl = googlePlayUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPreviews(List<Preview> previews) {
        this.previews = previews;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    /**
     * Returns 0 because only strings, ints, longs and Preview objects are written, with no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not consulted. Each field is written unconditionally, nulls included, since
     * writeString accepts null and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        dest.writeString(this.create_date);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeInt(this.downloads);
        dest.writeString(this.author);
        dest.writeString(this.price);
        dest.writeString(this.thumbnail);
        dest.writeInt(this.tag_recommend);
        dest.writeString(this.inGooglePlay);
        dest.writeString(this.jumpToGooglePlay);
        dest.writeString(this.packageName);
        dest.writeString(this.googlePlayUrl);
        dest.writeLong(this.id);
        // Writes the list size followed by each Preview's own writeToParcel output, which the
        // constructor's createTypedArrayList reads back.
        dest.writeTypedList(this.previews);
        dest.writeLong(this.size);
    }

    /**
     * Parcelable on its own so the preview list can be written with writeTypedList and read back
     * through Preview.CREATOR.
     */
    public static class Preview implements Parcelable {

        /**
         * Reads the single url that writeToParcel below writes.
         */
        public Preview(Parcel in) {
            url = in.readString();
        }

        public static final Creator<Preview> CREATOR = new Creator<Preview>() {
            @Override
            public Preview createFromParcel(Parcel in) {
                return new Preview(in);
            }

            @Override
            public Preview[] newArray(int size) {
                return new Preview[size];
            }
        };

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        private String url;

        /**
         * Lets instances be created without a Parcel and then filled through setUrl.
         */
        public Preview() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(url);
        }
    }
}
