/*
 * Carries a list of Business items through an Android Parcel. writeToParcel writes the list with
 * writeList, and CREATOR hands the Parcel to the protected constructor, which reads it back into a
 * new ArrayList.
 */
package net.velrotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BusinessParcelable implements Parcelable {

    public static final Creator<BusinessParcelable> CREATOR = new Creator<BusinessParcelable>() {
        public BusinessParcelable createFromParcel(Parcel source) {
            return new BusinessParcelable(source);
        }

        public BusinessParcelable[] newArray(int size) {
            return new BusinessParcelable[size];
        }
    };
    private List<Business> dataList;

    public BusinessParcelable() {

    }

    public BusinessParcelable(List<Business> dataList) {
        this.dataList = dataList;
    }

    public List<Business> getDataList() {
        return dataList;
    }

    public void setDataList(List<Business> dataList) {
        this.dataList = dataList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.dataList);
    }




    /**
     * The list is always a new ArrayList, so the instance never keeps a reference to the writer's
     * list.
     */
    protected BusinessParcelable(Parcel in) {
        this.dataList = new ArrayList<Business>();
        // readList rebuilds the elements in the order they were written, using this class's loader
        // to load their classes.
        in.readList(this.dataList, getClass().getClassLoader());
    }


}
