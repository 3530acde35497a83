/*
 * Plain holder for one garage login account, filled and read through its setters and getters.
 */
package net.velrotia.bean;

/**
 * 汽修站的一个登录账号（主账号或子账号）
 */
public class GarageMemberAccountInfo {
    /**
     * The id is a double, so it needs converting before it is used as a whole number or shown as
     * text; for example, 12 prints as 12.0.
     */
    private double id;
    private String status;
    /**
     * Tells the main account apart from sub-accounts. Its setter is named setIsMaster and its
     * getter isMaster.
     */
    private boolean isMaster;
    private String name;
    private String userName;
    private String hornBizUsername;

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isMaster() {
        return isMaster;
    }

    public void setIsMaster(boolean isMaster) {
        this.isMaster = isMaster;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHornBizUsername() {
        return hornBizUsername;
    }

    public void setHornBizUsername(String hornBizUsername) {
        this.hornBizUsername = hornBizUsername;
    }
}
