/*
 * Response for an order's logistics. DataBean holds the order number and date, a list of delivery
 * progress entries, and a logistics block with a carrier, a tracking number and one or more
 * logistics bills. Each bill in turn lists its order items. Only the bill and item classes are
 * Serializable, so those two can go into an Intent extra as an array, while the outer beans
 * cannot.
 */
package net.velrotia.bean;

import java.io.Serializable;
import java.util.List;

import net.velrotia.model.VO.AbstractVO;

/**
 * 订单物流信息：配送进度和物流单
 */
public class LogistivsVO extends AbstractVO<LogistivsVO.DataBean> {

    public static class DataBean {
        private String orderSn;
        /**
         * The order date is a number, not formatted text.
         */
        private long orderDate;
        /**
         * Nothing here initialises this list, so it stays null unless the parsed response fills
         * it; check it before iterating.
         */
        private List<DeliveryInfoBean> deliveryInfo;
        private OrderLogisticsInfoBean orderLogisticsInfo;

        public String getOrderSn() {
            return orderSn;
        }

        public long getOrderDate() {
            return orderDate;
        }

        public List<DeliveryInfoBean> getDeliveryInfo() {
            return deliveryInfo;
        }

        public OrderLogisticsInfoBean getOrderLogisticsInfo() {
            return orderLogisticsInfo;
        }

        /**
         * One progress step: its text and its creation time as a number. Unlike the other beans
         * here it has setters, so code can build or change an entry.
         */
        public static class DeliveryInfoBean {
            private String content;
            private long createDate;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getCreateDate() {
                return createDate;
            }

            public void setCreateDate(long createDate) {
                this.createDate = createDate;
            }
        }

        public static class OrderLogisticsInfoBean {
            // 物流公司
            private String logisticsName;
            // 物流单号
            private String logisticsSn;
            /**
             * Each bill carries its own carrier name and number in addition to the block-level
             * pair above.
             */
            private List<LogisticsListBean> logisticsList;

            public String getLogisticsName() {
                return logisticsName;
            }

            public String getLogisticsSn() {
                return logisticsSn;
            }

            public List<LogisticsListBean> getLogisticsList() {
                return logisticsList;
            }

            /**
             * 物流单，以Intent的Serializable数组传给物流单信息页面
             */
            public static class LogisticsListBean implements Serializable {
                /**
                 * Serializing a bill also serializes orderItemList, which is why OrderItemListBean
                 * implements Serializable as well. A field added here whose type is not
                 * serializable would make writing the bill fail.
                 */
                private String logisticsName;
                private String logisticsSn;
                private List<OrderItemListBean> orderItemList;

                public String getLogisticsName() {
                    return logisticsName;
                }

                public String getLogisticsSn() {
                    return logisticsSn;
                }

                public List<OrderItemListBean> getOrderItemList() {
                    return orderItemList;
                }

                /**
                 * One item inside a bill: image string, product name, int count and a double unit
                 * price.
                 */
                public static class OrderItemListBean implements Serializable {
                    private String image;
                    private String productName;
                    private int productNum;
                    private double price;
                    // 包装说明
                    private String isPackageSeparate;

                    public String getImage() {
                        return image;
                    }

                    public String getProductName() {
                        return productName;
                    }

                    public int getProductNum() {
                        return productNum;
                    }

                    public double getPrice() {
                        return price;
                    }

                    public String getIsPackageSeparate() {
                        return isPackageSeparate;
                    }
                }
            }
        }
    }
}
