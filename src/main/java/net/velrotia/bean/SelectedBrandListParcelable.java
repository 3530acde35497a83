/*
 * Wraps a list of SelectedBrand so it can travel through an Android Parcel. writeToParcel writes
 * the whole list with Parcel.writeList, and CREATOR rebuilds it through the private constructor,
 * which reads the list back into a fresh ArrayList. The parcel carries only that one list, so the
 * write and read sides must stay in step.
 */
package net.velrotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SelectedBrandListParcelable implements Parcelable {

    public List<SelectedBrand> getDataList() {
        return dataList;
    }

    public void setDataList(List<SelectedBrand> dataList) {
        this.dataList = dataList;
    }

    private List<SelectedBrand> dataList;

    /**
     * Keeps the caller's list reference itself, so later changes to that list are what gets
     * written.
     */
    public SelectedBrandListParcelable(List<SelectedBrand> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written; the private constructor must read exactly this, in the same
        // order.
        dest.writeList(this.dataList);
    }

    private SelectedBrandListParcelable(Parcel in) {
        this.dataList = new ArrayList<SelectedBrand>();
        // readList fills the new ArrayList and uses this class's class loader to create the
        // elements it reads back.
        in.readList(dataList, getClass().getClassLoader());
    }

    public static final Parcelable.Creator<SelectedBrandListParcelable> CREATOR = new Parcelable.Creator<SelectedBrandListParcelable>() {
        public SelectedBrandListParcelable createFromParcel(Parcel source) {
            return new SelectedBrandListParcelable(source);
        }

        public SelectedBrandListParcelable[] newArray(int size) {
            return new SelectedBrandListParcelable[size];
        }
    };

}
