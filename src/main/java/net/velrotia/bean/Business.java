/*
 * Serializable business category with a check flag, so it can be toggled in a selection list. Only
 * id and name are set at construction; code and the flag start as null and false and change
 * through their setters.
 */
package net.velrotia.bean;

import java.io.Serializable;

/**
 * 经营业务（服务类别）；id 为 0 的是“其它”，其文字放在 code 里
 */
public class Business implements Serializable {
    private long id;
    private String name;
    private String code;
    private boolean isChecked;

    public Business(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
