/*
 * Models the sign-time response. Its DataBean holds week, date and time strings, the day's sign-in
 * count and a signDate value.
 */
package net.velrotia.model.VO;

/**
 * 签到时间接口的应答：星期、日期、时间、当天签到次数和签到用的 signDate
 */
public class SignTimeVO extends AbstractVO<SignTimeVO.DataBean> {

    public static class DataBean {
        private String week;
        private String date;
        private String time;
        private int count;
        /**
         * A String here, while SignListVO stores signDate as a long, so the two cannot be compared
         * without converting one of them.
         */
        private String signDate;

        public String getWeek() {
            return week;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }

        public int getCount() {
            return count;
        }

        public String getSignDate() {
            return signDate;
        }
    }
}
