/*
 * Holds one garage's identity, contact fields and coordinates so one screen can hand it to a map
 * page inside an Intent. Android rebuilds the object on the other side through CREATOR, which
 * calls the Parcel constructor. That constructor must read the fields in exactly the order
 * writeToParcel writes them.
 */
package net.velrotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地图上一个汽修站的位置信息，可放进 Intent 传给地图页
 */
public class GarageLoactionInfo implements Parcelable {
    private long id;
    private String name;
    private String legalName;
    /**
     * The phone number is stored as a long, so any leading zero is lost and characters other than
     * digits cannot be held.
     */
    private long phone;
    private String addr;
    private double latitude;
    private double longitude;

    public GarageLoactionInfo() {
    }

    /**
     * Reads in the same order as writeToParcel: id, name, legalName, phone, addr, latitude,
     * longitude. Swapping two reads of the same type silently mixes up fields, and a type mismatch
     * misreads every later value.
     */
    protected GarageLoactionInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        legalName = in.readString();
        phone = in.readLong();
        addr = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to allocate arrays of them, for
     * example when an Intent extra is read back.
     */
    public static final Creator<GarageLoactionInfo> CREATOR = new Creator<GarageLoactionInfo>() {
        @Override
        public GarageLoactionInfo createFromParcel(Parcel in) {
            return new GarageLoactionInfo(in);
        }

        @Override
        public GarageLoactionInfo[] newArray(int size) {
            return new GarageLoactionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(legalName);
        dest.writeLong(phone);
        dest.writeString(addr);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLegalName(String legalName) {
        this.legalName = legalName;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
