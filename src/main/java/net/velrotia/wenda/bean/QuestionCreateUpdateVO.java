/*
 * Carries a question draft between screens: title, content, vehicle code and name, coin amount,
 * date, images and the anonymous flag. It implements Serializable so it can travel as an extra.
 * productName and isFromDetail have setters only.
 */
package net.velrotia.wenda.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 提问第一步填写的内容，交给选择话题页提交
 */
public class QuestionCreateUpdateVO implements Serializable {
    /**
     * The text fields stay null until set, and both boolean flags start as false.
     */
    private String createTitle;
    private String createContext;
    private String createVehicleCode;
    private String createVehicleName;
    /**
     * createCion is kept as text, not a number, so parse it before doing any arithmetic.
     */
    private String createCion;
    private String createDate;
    private String productName;
    private boolean isFromDetail;
    private List<String> imgs;
    private boolean isAnonymous;

    public String getCreateTitle() {
        return createTitle;
    }

    public void setCreateTitle(String createTitle) {
        this.createTitle = createTitle;
    }

    public String getCreateContext() {
        return createContext;
    }

    public void setCreateContext(String createContext) {
        this.createContext = createContext;
    }

    public String getCreateVehicleCode() {
        return createVehicleCode;
    }

    public void setCreateVehicleCode(String createVehicleCode) {
        this.createVehicleCode = createVehicleCode;
    }

    public String getCreateVehicleName() {
        return createVehicleName;
    }

    public void setCreateVehicleName(String createVehicleName) {
        this.createVehicleName = createVehicleName;
    }

    public String getCreateCion() {
        return createCion;
    }

    public void setCreateCion(String createCion) {
        this.createCion = createCion;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setIsFromDetail(boolean isFromDetail) {
        this.isFromDetail = isFromDetail;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public boolean isAnonymous() {
        return isAnonymous;
    }

    /**
     * Paired with isAnonymous(); the setter keeps the "Is" prefix in its name, unlike the getter.
     */
    public void setIsAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }
}
