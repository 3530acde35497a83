/*
 * Holds one garage record from acquisition as a Serializable bean: image paths, garage and
 * legal-person details, business lines, brands, coordinates and sales-assistant fields. Besides
 * the getters and setters, it builds display text. getSexStr turns the sex code into a label, and
 * getBusinessStr and getBrandsStr join item names with commas to show on one line.
 */
package net.velrotia.bean;

import java.io.Serializable;
import java.util.List;

public class CollectionInfo implements Serializable {

    private String bizCardImg;          //名片image
    private String bizLicenseImg;       //营业执照image
    private String frontDoorImg;        //门脸照image
    private String garageName;          //汽修厂名称 Name
    private String garageAddress;       //汽修厂地址
    private String garageLegalName;     //汽修厂法人名称
    private String sex;                 //性别
    private String mobile;              //联系电话
    /**
     * Boxed Long, so an unset id reads as null. acquisitionId behaves the same way.
     */
    private Long garageId;          //汽修厂ID

    /**
     * Both image lists hold CollectionInfoImage entries. CollectionInfo2 keeps upload-response
     * beans in these two fields instead.
     */
    private List<CollectionInfoImage> otherImgs;    //其他图片
    private List<Business> business;                //经营业务
    private String qualifyImg;      // 汽修质量保证
    private List<CollectionInfoImage> indoorImgs;       // 内景
    private List<SelectedBrand> brands;     // 经销品牌
    private Long acquisitionId; //采集Id
    private String organizationImg; //组织机构代码
    private String taxRegImg;   //税务登记证
    /**
     * Plain flag stored as set. No method here reads it to choose behaviour.
     */
    private boolean success;
    /**
     * Coordinates are kept as a single string and are not parsed in this class.
     */
    private String  mapCoordinates;

    /**
     * Primitive long, so an unset assistant id reads 0, not null as the boxed garageId and
     * acquisitionId do.
     */
    private long saleAssistId;
    private String  saleAssistName;

    public String getSaleAssistName() {
        return saleAssistName;
    }
    public void setSaleAssistName(String saleAssistName) {
        this.saleAssistName = saleAssistName;
    }
    public long getSaleAssistId() {
        return saleAssistId;
    }
    public void setSaleAssistId(long saleAssistId) {
        this.saleAssistId = saleAssistId;
    }
    public void setGarageLegalName(String garageLegalName) {
        this.garageLegalName = garageLegalName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setGarageName(String garageName) {
        this.garageName = garageName;
    }

    public void setTaxRegImg(String taxRegImg) {
        this.taxRegImg = taxRegImg;
    }

    public void setOrganizationImg(String organizationImg) {
        this.organizationImg = organizationImg;
    }

    public void setGarageId(Long garageId) {
        this.garageId = garageId;
    }

    public void setOtherImgs(List<CollectionInfoImage> otherImgs) {
        this.otherImgs = otherImgs;
    }

    public void setBusiness(List<Business> business) {
        this.business = business;
    }

    public void setIndoorImgs(List<CollectionInfoImage> indoorImgs) {
        this.indoorImgs = indoorImgs;
    }

    public void setBrands(List<SelectedBrand> brands) {
        this.brands = brands;
    }

    public void setAcquisitionId(Long acquisitionId) {
        this.acquisitionId = acquisitionId;
    }

    public void setQualifyImg(String qualifyImg) {
        this.qualifyImg = qualifyImg;
    }

    public void setBizLicenseImg(String bizLicenseImg) {
        this.bizLicenseImg = bizLicenseImg;
    }

    public void setGarageAddress(String garageAddress) {
        this.garageAddress = garageAddress;
    }

    public void setFrontDoorImg(String frontDoorImg) {
        this.frontDoorImg = frontDoorImg;
    }

    public void setBizCardImg(String bizCardImg) {
        this.bizCardImg = bizCardImg;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public String getGarageLegalName() {
        return garageLegalName;
    }

    public String getSex() {
        return sex;
    }

    public String getGarageName() {
        return garageName;
    }

    public String getTaxRegImg() {
        return taxRegImg;
    }

    public String getOrganizationImg() {
        return organizationImg;
    }

    public Long getGarageId() {
        return garageId;
    }

    public List<CollectionInfoImage> getOtherImgs() {
        return otherImgs;
    }

    public List<Business> getBusiness() {
        return business;
    }

    public List<CollectionInfoImage> getIndoorImgs() {
        return indoorImgs;
    }

    public List<SelectedBrand> getBrands() {
        return brands;
    }

    public Long getAcquisitionId() {
        return acquisitionId;
    }

    public String getQualifyImg() {
        return qualifyImg;
    }

    public String getBizLicenseImg() {
        return bizLicenseImg;
    }

    public String getGarageAddress() {
        return garageAddress;
    }

    public String getFrontDoorImg() {
        return frontDoorImg;
    }

    public String getBizCardImg() {
        return bizCardImg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Only the exact string "0" gives 女. A null sex, "1" or any other value gives 男.
     */
    public String getSexStr() {
        return "0".equals(sex) ? "女" : "男";
    }

    /**
     * Appends each Business name plus a comma, then removes the last comma, so names A and B give
     * "A,B". A null or empty list returns "" before the buffer is used, so deleteCharAt never runs
     * on an empty buffer.
     */
    public String getBusinessStr(){
        if(getBusiness() != null && getBusiness().size() > 0){
            StringBuffer sb = new StringBuffer();
            for(Business busines : business){
                sb.append(busines.getName() + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }else{
            return "";
        }
    }

    /**
     * Same joining as getBusinessStr but uses each brand's getShowName. Brands X, Y, Z give
     * "X,Y,Z", and a null or empty list gives "".
     */
    public String getBrandsStr(){
        if(getBrands() != null && getBrands().size() > 0){
            StringBuffer sb = new StringBuffer();
            for(SelectedBrand busines : brands) {
                sb.append(busines.getShowName() + ",");
            }
            // Safe only because the guard above ensures at least one entry was appended, so the
            // buffer ends with a comma.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }else{
            return "";
        }
    }

    public String getMapCoordinates() {
        return mapCoordinates;
    }

    public void setMapCoordinates(String mapCoordinates) {
        this.mapCoordinates = mapCoordinates;
    }

}
