/*
 * Mutable sign-in state for one day: signDate is read back for submission, while count, date, time
 * and week are only written here.
 */
package net.velrotia.bean;

/**
 * 当天的签到信息，签到提交时带上 signDate
 */
public class SignTimeInfo {
    private String signDate;
    /**
     * Stays 0 until setCount is called.
     */
    private int count;
    private String date;
    private String time;
    private String week;

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeek(String week) {
        this.week = week;
    }
}
