/*
 * Carries a brand id, a category id, a string-to-string map and an optional search key across
 * Android Parcel boundaries, for example inside an Intent or Bundle. writeToParcel writes the four
 * values in a fixed order. The Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two methods must always change together.
 */
package net.velrotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

public class GoodsListParcelable implements Parcelable{

    private String brandId;
    private String categoryId;
    private Map<String,String> keys;
    private String searchKey;


    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reading out of order would
     * load values into the wrong fields. readHashMap is given a fresh anonymous ClassLoader, whose
     * default parent is the system class loader.
     */
    public GoodsListParcelable(Parcel parcel){
        brandId=parcel.readString();
        categoryId=parcel.readString();
        keys=parcel.readHashMap(new ClassLoader() {
        });
        searchKey=parcel.readString();
    }

    public GoodsListParcelable(String brandId,String categoryId,Map<String,String> keys) {
        this.brandId = brandId;
        this.categoryId = categoryId;
        this.keys = keys;
        // searchKey is left null. writeString and readString carry null through a Parcel, so it is
        // still null after unparceling.
        this.searchKey=null;
    }


    public GoodsListParcelable(String brandId, String categoryId, Map<String, String> keys, String searchKey) {
        this.brandId = brandId;
        this.categoryId = categoryId;
        this.keys = keys;
        this.searchKey = searchKey;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are among the written contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(brandId);
        dest.writeString(categoryId);
        dest.writeMap(keys);
        dest.writeString(searchKey);
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public Map<String, String> getKeys() {
        return keys;
    }

    public void setKeys(Map<String, String> keys) {
        this.keys = keys;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public static Creator<GoodsListParcelable> getCREATOR() {
        return CREATOR;
    }

    /**
     * Android looks up this public static final field named CREATOR to rebuild instances from a
     * Parcel.
     */
    public static final Creator<GoodsListParcelable> CREATOR = new Creator<GoodsListParcelable>() {
        @Override
        public GoodsListParcelable createFromParcel(Parcel source) {
            return new GoodsListParcelable(source);
        }

        @Override
        public GoodsListParcelable[] newArray(int size) {
            return new GoodsListParcelable[size];
        }
    };
}
