/*
 * Gson target for the accessory shop list, whose data holds a shopList array of shop entries.
 */
package net.velrotia.model.VO;

import java.util.List;

/**
 * 配件专营店列表应答
 */
public class AccesoriesVO extends AbstractVO<AccesoriesVO.DataEntity> {

    /**
     * shopList is null if the reply has no shopList key, so callers should check it before
     * iterating.
     */
    public static class DataEntity {
        private List<ShopListEntity> shopList;

        public List<ShopListEntity> getShopList() {
            return shopList;
        }

        /**
         * One shop; each field is filled from the JSON key of the same name.
         */
        public static class ShopListEntity {
            /**
             * memberId is an int here, while several other VOs use long ids.
             */
            private int memberId;
            private String name;
            private String partShopName;
            private String address;
            /**
             * The creation date is kept as the raw string from the reply, not as a number.
             */
            private String createDate;
            private String imageUrl;
            /**
             * Kept as a single string, so callers must split it at the comma and parse each half
             * to get numbers.
             */
            private String mapCoordinates;

            public int getMemberId() {
                return memberId;
            }

            public String getName() {
                return name;
            }

            public String getPartShopName() {
                return partShopName;
            }

            public String getAddress() {
                return address;
            }

            public String getCreateDate() {
                return createDate;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            /**
             * "经度,纬度"
             */
            public String getMapCoordinates() {
                return mapCoordinates;
            }
        }
    }
}
