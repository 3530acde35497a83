/*
 * Holds a login response: a msg string and a DataBean whose only field is the int id.
 */
package net.velrotia.wenda.vo;

/**
 * wenda/user/login.jhtml 的应答：data.id 为问答模块的用户 id
 */
public class WendaLoginVO {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int id;

        public int getId() {
            return id;
        }
    }
}
