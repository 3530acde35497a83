/*
 * Response model whose data is a list of staff entries that can be picked as repair-order owners,
 * each with an id, name, organisation and pinyin.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 报修单可选负责人列表接口的应答；isChecked 为已是负责人的人员
 */
public class BaoxiuCommonSettingListVO extends AbstractVO<List<BaoxiuCommonSettingListVO.DataBean>> {

    public static class DataBean {
        private long id;
        private String name;
        private String orgName;
        private String pinyin;
        private boolean isChecked;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getPinyin() {
            return pinyin;
        }

        public boolean isIsChecked() {
            return isChecked;
        }

        /**
         * The only setter, so the picker can toggle a person's selection on the same object it
         * displays.
         */
        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }
    }
}
