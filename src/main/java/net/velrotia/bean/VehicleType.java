/*
 * Series and models of one brand, each with a local tick state. A series' setModelListChecked
 * pushes one value down to all its models. SelectedModel.selectedModel later turns chosen
 * ModelListBean rows into saved selections.
 */
package net.velrotia.bean;

import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 一个品牌的车系及车系下的车型；勾选状态只在本地保存
 */
public class VehicleType extends AbstractVO<List<VehicleType.DataBean>> {

    public static class DataBean {
        private String name;
        private List<ModelListBean> modelList;
        private boolean isChecked;

        public String getName() {
            return name;
        }

        public List<ModelListBean> getModelList() {
            return modelList;
        }

        public boolean getIsChecked() {
            return isChecked;
        }

        /**
         * Changes only the series flag; use setModelListChecked to pass the value down to the
         * models.
         */
        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        /**
         * Sets every model in the series to the given value but leaves the series' own flag
         * unchanged, so callers update both. Ticking a series of three models ticks all three, and
         * a null modelList is skipped.
         */
        public void setModelListChecked(boolean isChecked) {
            if (modelList != null) {
                for (ModelListBean model : modelList) {
                    model.setIsChecked(isChecked);
                }
            }
        }

        public static class ModelListBean {
            private Long id;
            private String name;
            /**
             * Starts false and is changed only through setIsChecked.
             */
            private boolean isChecked;

            public Long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public boolean getIsChecked() {
                return isChecked;
            }

            public void setIsChecked(boolean isChecked) {
                this.isChecked = isChecked;
            }
        }
    }
}
