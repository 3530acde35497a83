/*
 * Stores a contact record through Sugar ORM and is also Serializable, with getName and getLetter
 * overriding Letter's methods. Most members only store and return values. setKey turns its input
 * into a single uppercase A–Z letter or "#", and getLetter returns the first character of
 * pinyinCap.
 */
package net.velrotia.bean;

import com.orm.SugarRecord;

import java.io.Serializable;

public class User extends SugarRecord implements Letter, Serializable {
    /**
     * All text fields stay null until set. orgId and createDate are boxed Longs that also stay
     * null rather than 0.
     */
    private String orgName, jobName, key, email, name, img, userName, birthDay, mobile, orderInx, sn, orgAllName, pinyinCap;
    private Long orgId;
    private Long createDate;

    public String getPinyinCap() {
        return pinyinCap;
    }

    public void setPinyinCap(String pinyinCap) {
        this.pinyinCap = pinyinCap;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setOrderInx(String orderInx) {
        this.orderInx = orderInx;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    public void setCreateDate(Long createDate) {
        this.createDate = createDate;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    /**
     * Only a one-character input is considered: it is uppercased and kept if it is A–Z. Anything
     * else becomes "#": "b" gives "B", "3" gives "#", "ab" gives "#", null gives "#".
     */
    public void setKey(String key) {
        if (key != null && key.length() == 1) {
            this.key = getAlpha(key);
        } else {
            this.key = "#";
        }
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Long getOrgId() {
        return orgId;
    }

    public String getSn() {
        return sn;
    }

    public String getOrderInx() {
        return orderInx;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getUserName() {
        return userName;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public Long getCreateDate() {
        return createDate;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getJobName() {
        return jobName;
    }

    public String getKey() {
        return key;
    }

    public String getMobile() {
        return mobile;
    }


    /**
     * Uppercases the input and returns it only if it is exactly one A–Z character, otherwise "#";
     * setKey guarantees a non-null, one-character argument.
     */
    private String getAlpha(String str) {
        String sortStr = str.toUpperCase();
        if (sortStr.matches("[A-Z]"))
            return sortStr;
        else
            return "#";
    }

    /**
     * Reads pinyinCap, not key. pinyinCap must be set and non-empty before this is called, or
     * charAt throws NullPointerException or StringIndexOutOfBoundsException.
     */
    @Override
    public char getLetter() {
        return pinyinCap.charAt(0);
    }

    //TODO:值暂没有
    public String getQq() {
        return null;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    private String qq;

    /**
     * Stored as given; no link to orgName or orgId is maintained here.
     */
    public String getOrgAllName() {
        return orgAllName;
    }

    public void setOrgAllName(String orgAllName) {
        this.orgAllName = orgAllName;
    }
}
