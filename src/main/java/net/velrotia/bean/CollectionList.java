/*
 * Holds one entry of the acquisition list: collection and garage ids, completion percent, garage
 * name and state code, front-door image, legal person, phone and the time of the last collected
 * image. getGarageStateStr turns the state code into a Chinese label on its first call and keeps
 * it in garageStateStr, so later calls return the stored label.
 */
package net.velrotia.bean;

public class CollectionList {
    public static final String PROCESSED_STATE = "processed";           //已处理
    public static final String UNACQUISITIONED_STATE = "unacquisitioned";   //未采集
    public static final String UNRELATED_STATE = "unrelated";           //未关联图片
    /**
     * getGarageStateStr never tests this constant. "unprocessed" reaches its default branch and
     * gets the label 未处理, as any unknown code does.
     */
    public static final String UNPROCESSED_STATE = "unprocessed";
    public static final String REJECTED = "rejected";

    private Long   collectionId;                //采集Id
    private double collectionPercent;           //采集百分比
    private Long   garageId;                    //汽修厂id
    private String garageName;                  //汽修厂名称 Name
    /**
     * Compared against the state constants above to pick the display label.
     */
    private String garageState;                 //汽修厂状态
    private String garageStateStr;
    private String frontDoorFile;               //门脸照
    private String legalPersonName;             //法人代表
    private String phone;                       //法人电话

    //采集最后一张图的时间
    private Long lastCollectionTime;

    public Long getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(Long collectionId) {
        this.collectionId = collectionId;
    }

    public double getCollectionPercent() {
        return collectionPercent;
    }

    public void setCollectionPercent(double collectionPercent) {
        this.collectionPercent = collectionPercent;
    }

    public Long getGarageId() {
        return garageId;
    }

    public void setGarageId(Long garageId) {
        this.garageId = garageId;
    }

    public String getGarageName() {
        return garageName;
    }

    public void setGarageName(String garageName) {
        this.garageName = garageName;
    }

    public String getGarageState() {
        return garageState;
    }

    public void setGarageState(String garageState) {
        this.garageState = garageState;
    }

    public String getFrontDoorFile() {
        return frontDoorFile;
    }

    public void setFrontDoorFile(String frontDoorFile) {
        this.frontDoorFile = frontDoorFile;
    }

    public Long getLastCollectionTime() {
        return lastCollectionTime;
    }

    public void setLastCollectionTime(Long lastCollectinTime) {
        lastCollectionTime = lastCollectinTime;
    }

    public String getLegalPersonName() {
        return legalPersonName;
    }

    public void setLegalPersonName(String legalPersonName) {
        this.legalPersonName = legalPersonName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGarageStateStr() {
        // The label is worked out only while garageStateStr is null. "rejected" gives 被拒绝, and
        // null or "unprocessed" gives 未处理. A later setGarageState does not change the stored
        // label.
        if(garageStateStr == null){
            if(PROCESSED_STATE.equals(garageState)){
                garageStateStr = "已处理";
            }else if(UNACQUISITIONED_STATE.equals(garageState)){
                garageStateStr = "未采集";
            }else if(UNRELATED_STATE.equals(garageState)){
                garageStateStr = "未关联图片";
            }else if(REJECTED.equals(garageState)){
                garageStateStr = "被拒绝";
            }else{
                garageStateStr = "未处理";
            }
        }
        return garageStateStr;
    }

    /**
     * Setting a label here replaces the derived one. Setting null makes the next getGarageStateStr
     * derive it again from garageState.
     */
    public void setGarageStateStr(String garageStateStr) {
        this.garageStateStr = garageStateStr;
    }
}
