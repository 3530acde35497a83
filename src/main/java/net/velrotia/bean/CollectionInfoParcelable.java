/*
 * Moves a garage id, collection id and garage state, all as strings, through an Android Parcel.
 * writeToParcel writes garageId, collectionId and garageState in that order. CREATOR passes the
 * Parcel to the Parcel constructor, which reads the three values back in the same order.
 */
package net.velrotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectionInfoParcelable implements Parcelable {

    private String  garageId;
    private String  collectionId;
    private String  garageState;


    public CollectionInfoParcelable() {

    }

    /**
     * The arguments come as collectionId first and garageId second, which differs from the parcel
     * order. Callers must pass them in this order.
     */
    public CollectionInfoParcelable(String collectionId,String  garageId,String garageState){
        this.collectionId = collectionId;
        this.garageId = garageId;
        this.garageState = garageState;
    }

    /**
     * The reads must follow the order used in writeToParcel. Swapping two of them would put the
     * collection id into garageId without any error.
     */
    public CollectionInfoParcelable(Parcel in) {
        this.garageId = in.readString();
        this.collectionId = in.readString();
        this.garageState = in.readString();

    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public CollectionInfoParcelable createFromParcel(Parcel in) {
            return new CollectionInfoParcelable(in);
        }

        public CollectionInfoParcelable[] newArray(int size) {
            return new CollectionInfoParcelable[size];
        }
    };

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getGarageId() {
        return garageId;
    }

    public void setGarageId(String garageId) {
        this.garageId = garageId;
    }

    public String getGarageState() {
        return garageState;
    }

    public void setGarageState(String garageState) {
        this.garageState = garageState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change to this order must be made in the Parcel constructor too, or the values come back
     * in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.garageId);
        dest.writeString(this.collectionId);
        dest.writeString(this.garageState);
    }


}
