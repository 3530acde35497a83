/*
 * Gson target for one level of an area picker. data holds the child areas and a flag saying
 * whether those children have their own children.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 一级地区的下级地区列表，hasNextLevel 表示下级还有没有再下一级
 */
public class AreaVO extends AbstractVO<AreaVO.AreaList> {

    /**
     * areaList is null when the key is absent; hasNextLevel defaults to false.
     */
    public static class AreaList {
        private List<AreaDetail> areaList;
        /**
         * The flag covers the whole list, not each area separately.
         */
        private boolean hasNextLevel;

        public List<AreaDetail> getAreaList() {
            return areaList;
        }

        public boolean isHasNextLevel() {
            return hasNextLevel;
        }
    }

    public static class AreaDetail {
        private int id;
        private String name;
        /**
         * A local selection flag that the list mutates through setChecked.
         */
        private boolean isChecked;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * 在地区列表里是否选中，只在本地用
         */
        public boolean isChecked() {
            return isChecked;
        }

        /**
         * Changes only this object; nothing is sent back to the server.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
