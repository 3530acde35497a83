/*
 * Holds the model years of one model as a flat list of VehicleYear entries; each carries the int
 * makeId and modelId, the year and engineId as strings, and a display name.
 */
package net.velrotia.wenda.vo;

import java.util.List;

/**
 * 一个车型的年款
 */
public class VehicleYearVO {
    private List<VehicleYear> data;

    public List<VehicleYear> getData() {
        return data;
    }

    public static class VehicleYear {
        private int makeId;
        private int modelId;
        private String year;
        private String engineId;
        private String name;

        public int getMakeId() {
            return makeId;
        }

        public int getModelId() {
            return modelId;
        }

        public String getYear() {
            return year;
        }

        public String getEngineId() {
            return engineId;
        }

        public String getName() {
            return name;
        }
    }
}
