/*
 * Holds the same garage acquisition record as CollectionInfo as a Serializable bean, except that
 * otherImgs and indoorImgs hold UpImageVO.DataBean items, the upload-response type, instead of
 * CollectionInfoImage. The other fields, the derived display strings and their empty-list handling
 * match that class, so a change to one class's format needs the same change in the other.
 */
package net.velrotia.bean;

import java.io.Serializable;
import java.util.List;

import net.velrotia.model.VO.UpImageVO;

public class CollectionInfo2 implements Serializable {

    private String bizCardImg;          //名片image
    private String bizLicenseImg;       //营业执照image
    private String frontDoorImg;        //门脸照image
    private String garageName;          //汽修厂名称 Name
    private String garageAddress;       //汽修厂地址
    private String garageLegalName;     //汽修厂法人名称
    private String sex;                 //性别
    private String mobile;              //联系电话
    /**
     * Nullable boxed id, like acquisitionId. An unset value is null rather than 0.
     */
    private Long garageId;          //汽修厂ID

    /**
     * The image lists reuse the upload response's data bean, so an upload result can be stored
     * without conversion.
     */
    private List<UpImageVO.DataBean> otherImgs;    //其他图片
    private List<Business> business;                //经营业务
    private String qualifyImg;      // 汽修质量保证
    private List<UpImageVO.DataBean> indoorImgs;       // 内景
    private List<SelectedBrand> brands;     // 经销品牌
    private Long acquisitionId; //采集Id
    private String organizationImg; //组织机构代码
    private String taxRegImg;   //税务登记证
    private boolean success;
    /**
     * Coordinates stay as one raw string. No parsing happens in this class.
     */
    private String  mapCoordinates;

    /**
     * Primitive, so an assistant id that was never set reads 0.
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


    public void setBusiness(List<Business> business) {
        this.business = business;
    }

    public List<UpImageVO.DataBean> getIndoorImgs() {
        return indoorImgs;
    }

    public void setIndoorImgs(List<UpImageVO.DataBean> indoorImgs) {
        this.indoorImgs = indoorImgs;
    }

    public List<UpImageVO.DataBean> getOtherImgs() {
        return otherImgs;
    }

    public void setOtherImgs(List<UpImageVO.DataBean> otherImgs) {
        this.otherImgs = otherImgs;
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

    public List<Business> getBusiness() {
        return business;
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
     * Only "0" gives 女. Null and every other code give 男.
     */
    public String getSexStr() {
        return "0".equals(sex) ? "女" : "男";
    }

    /**
     * Joins Business names with commas and drops the trailing one, so names P and Q give "P,Q". A
     * null or empty list returns "" and never reaches the deletion.
     */
    public String getBusinessStr(){
        if(getBusiness() != null && getBusiness().size() > 0){
            StringBuffer sb = new StringBuffer();
            for(Business busines : business){
                sb.append(busines.getName() + ",");
            }
            // The guard ensures at least one name plus comma was appended, so removing the last
            // character removes exactly that comma.
            sb.deleteCharAt(sb.length() - 1);
            return sb.toString();
        }else{
            return "";
        }
    }

    /**
     * Joins brand show names the same way, so one brand M gives "M" and no brands give "".
     */
    public String getBrandsStr(){
        if(getBrands() != null && getBrands().size() > 0){
            StringBuffer sb = new StringBuffer();
            for(SelectedBrand busines : brands) {
                sb.append(busines.getShowName() + ",");
            }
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
