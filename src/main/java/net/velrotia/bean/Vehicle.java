/*
 * Holds one vehicle's record as plain fields with getters and setters, and lets it travel between
 * Android components as a Parcelable. writeToParcel and the private Parcel constructor carry
 * fourteen fields in one fixed order, and CREATOR hands each incoming Parcel to that constructor.
 * The other fields are not written: ownerId, serviceOrderTime, serviced, status, statusCode, logo,
 * pinyinInitial and the checked, loading, delete and delete-button flags. A copy rebuilt from a
 * Parcel therefore has them at their Java defaults of null, 0 or false.
 */
package net.velrotia.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 车辆实体类
 */
public class Vehicle implements Parcelable {
    /**
     * Exposed through isChecked() and setIsChecked(), not setChecked(). It is not parceled, so it
     * is false again on any copy rebuilt from a Parcel.
     */
    private boolean isChecked = false;

    /**
     * Written first to the Parcel and read first back; it is separate from vehicleId, and both are
     * carried.
     */
    private long id;

    private long ownerId;

    private String vehicleName;

    private String serviceOrderTime;

    private boolean serviced;

    private String status;

    private String name;

    private String serviceShopName;

    private boolean showDelBtn;

    /**
     * Kept only in memory, like showDelBtn; neither flag survives parceling.
     */
    private boolean loading;

    private String statusCode;

    private String logo;

    private String pinyinInitial;

    private String manufacturer;//厂商名称

    private int makeId;//车辆型号id

    private String year;//年款

    private String buyDate;//购车时间

    private String wholeVehicleNumber;//整车号

    private String engineNumber;//发动机号

    /**
     * A second long identifier, distinct from id; it is the eleventh value in the Parcel, after
     * engineNumber.
     */
    private long vehicleId;// 车辆编号

    private String vehicleNumberPrefix;//车牌号前缀

    private String vin; // vin码

    private String vehicleNumber;// 车牌号

    /**
     * Not parceled, so a rebuilt copy always reports false.
     */
    private boolean delete;//是否删除

    /**
     * Reads values in exactly the order writeToParcel writes them, because a Parcel stores no
     * field names. Swapping two reads of the same type, such as vin and vehicleNumber, silently
     * swaps their values. A read of the wrong type misaligns every value after it. Any field added
     * to writeToParcel needs its read at the same position here.
     */
    private Vehicle(Parcel in) {
        id = in.readLong();
        vehicleName = in.readString();
        name = in.readString();
        serviceShopName = in.readString();

        manufacturer = in.readString();
        makeId = in.readInt();
        year = in.readString();
        buyDate = in.readString();
        wholeVehicleNumber = in.readString();
        engineNumber = in.readString();
        vehicleId = in.readLong();
        vehicleNumberPrefix = in.readString();
        vin = in.readString();
        vehicleNumber =in.readString();
    }

    /**
     * Builds an empty instance in code, with every field at its default until the setters fill it.
     */
    public Vehicle() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence of fourteen writes is the wire format read back by the Parcel constructor,
        // so both must change together. The flags argument i is not used.
        parcel.writeLong(id);
        parcel.writeString(vehicleName);
        parcel.writeString(name);
        parcel.writeString(serviceShopName);
        parcel.writeString(manufacturer);
        // makeId is the only int and pairs with readInt; id and vehicleId use writeLong and
        // readLong, and every other value is a string.
        parcel.writeInt(makeId);
        parcel.writeString(year);
        parcel.writeString(buyDate);

        parcel.writeString(wholeVehicleNumber);
        parcel.writeString(engineNumber);
        parcel.writeLong(vehicleId);
        parcel.writeString(vehicleNumberPrefix);
        parcel.writeString(vin);
        parcel.writeString(vehicleNumber);
    }

    /**
     * The Parcelable contract requires a public static field with exactly this name, and Android
     * looks it up when it unparcels a Vehicle, for example from Intent extras.
     */
    public static final Creator<Vehicle> CREATOR = new Creator<Vehicle>() {
        @Override
        public Vehicle createFromParcel(Parcel parcel) {
            return new Vehicle(parcel);
        }

        @Override
        public Vehicle[] newArray(int i) {
            // Returns an array of i null slots, which the framework then fills with
            // createFromParcel results.
            return new Vehicle[i];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public void setVehicleName(String vehicleName) {
        this.vehicleName = vehicleName;
    }

    public String getServiceOrderTime() {
        return serviceOrderTime;
    }

    public void setServiceOrderTime(String serviceOrderTime) {
        this.serviceOrderTime = serviceOrderTime;
    }

    public boolean isServiced() {
        return serviced;
    }

    public void setServiced(boolean serviced) {
        this.serviced = serviced;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getServiceShopName() {
        return serviceShopName;
    }

    public void setServiceShopName(String serviceShopName) {
        this.serviceShopName = serviceShopName;
    }

    public boolean isShowDelBtn() {
        return showDelBtn;
    }

    public void setShowDelBtn(boolean showDelBtn) {
        this.showDelBtn = showDelBtn;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getLogo() {
        return logo;
    }
    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPinyinInitial() {
        return pinyinInitial;
    }

    public void setPinyinInitial(String pinyinInitial) {
        this.pinyinInitial = pinyinInitial;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public int getMakeId() {
        return makeId;
    }

    public void setMakeId(int makeId) {
        this.makeId = makeId;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getBuyDate() {
        return buyDate;
    }

    public void setBuyDate(String buyDate) {
        this.buyDate = buyDate;
    }

    public String getWholeVehicleNumber() {
        return wholeVehicleNumber;
    }

    public void setWholeVehicleNumber(String wholeVehicleNumber) {
        this.wholeVehicleNumber = wholeVehicleNumber;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public void setVehicleId(long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getVehicleNumberPrefix() {
        return vehicleNumberPrefix;
    }

    public void setVehicleNumberPrefix(String vehicleNumberPrefix) {
        this.vehicleNumberPrefix = vehicleNumberPrefix;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * Pairs with the getter isChecked(), since the field itself is named isChecked.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
