/*
 * Holds a result made of an integer status, a message, a success flag and one DataBean payload.
 * The payload holds a delivery-center id and name plus two nested statistics objects: one with a
 * saleOrderNum count and one with a transportOrderNum count. Each class is a plain mutable holder.
 * Setters store values unchanged and getters return them, with no validation, so unset int fields
 * read as 0, the boolean as false and object fields as null. The nested classes are static, so
 * each can be created on its own without an outer instance.
 */
package net.velrotia.bean;

public class DeliverCountVO {

    private int status;
    /**
     * Null until setData is called, so code reading getData().getSaleOrderStat() or
     * getTransportOrderStat() must null-check at each level.
     */
    private DataBean data;
    private String msg;
    private boolean success;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Static nested holder, so a DataBean needs no enclosing DeliverCountVO. Its own
     * deliveryCenterId has the getter and setter placed at the end of the class, apart from the
     * ids kept inside the two stat objects.
     */
    public static class DataBean {

        private SaleOrderShipments saleOrderStat;
        private TransportOrderStatBean transportOrderStat;

        /**
         * Stored independently of the deliveryCenterId inside each stat object; nothing here keeps
         * these three values equal.
         */
        private int deliveryCenterId;
        private String deliveryCenterName;

        public SaleOrderShipments getSaleOrderStat() {
            return saleOrderStat;
        }

        public void setSaleOrderStat(SaleOrderShipments saleOrderStat) {
            this.saleOrderStat = saleOrderStat;
        }

        public String getDeliveryCenterName() {
            return deliveryCenterName;
        }

        public void setDeliveryCenterName(String deliveryCenterName) {
            this.deliveryCenterName = deliveryCenterName;
        }

        public TransportOrderStatBean getTransportOrderStat() {
            return transportOrderStat;
        }

        public void setTransportOrderStat(TransportOrderStatBean transportOrderStat) {
            this.transportOrderStat = transportOrderStat;
        }
        public static class TransportOrderStatBean {

            private int deliveryCenterId;
            private int garageNum;
            private int productQuantity;
            private int transportOrderNum;
            /**
             * A second int beside deliveryCenterId, with its own accessors getDelivery_center_id
             * and setDelivery_center_id. Writing one leaves the other unchanged, so code reading a
             * center id must read the same field that was set.
             */
            private int delivery_center_id;

            public int getDeliveryCenterId() {
                return deliveryCenterId;
            }

            public void setDeliveryCenterId(int deliveryCenterId) {
                this.deliveryCenterId = deliveryCenterId;
            }

            public int getProductQuantity() {
                return productQuantity;
            }

            public void setProductQuantity(int productQuantity) {
                this.productQuantity = productQuantity;
            }

            public int getGarageNum() {
                return garageNum;
            }

            public void setGarageNum(int garageNum) {
                this.garageNum = garageNum;
            }

            public int getTransportOrderNum() {
                return transportOrderNum;
            }

            public void setTransportOrderNum(int transportOrderNum) {
                this.transportOrderNum = transportOrderNum;
            }

            public int getDelivery_center_id() {
                return delivery_center_id;
            }

            public void setDelivery_center_id(int delivery_center_id) {
                this.delivery_center_id = delivery_center_id;
            }
        }

        /**
         * Has the same counters as TransportOrderStatBean except saleOrderNum in place of
         * transportOrderNum, and it also carries a deliveryCenterName, which the transport stats
         * lack.
         */
        public static class SaleOrderShipments {
            private int deliveryCenterId;
            private int garageNum;
            private int productQuantity;
            private int saleOrderNum;
            private String deliveryCenterName;

            public String getDeliveryCenterName() {
                return deliveryCenterName;
            }

            public void setDeliveryCenterName(String deliveryCenterName) {
                this.deliveryCenterName = deliveryCenterName;
            }

            public int getDeliveryCenterId() {
                return deliveryCenterId;
            }

            public void setDeliveryCenterId(int deliveryCenterId) {
                this.deliveryCenterId = deliveryCenterId;
            }

            public int getProductQuantity() {
                return productQuantity;
            }

            public void setProductQuantity(int productQuantity) {
                this.productQuantity = productQuantity;
            }

            public int getGarageNum() {
                return garageNum;
            }

            public void setGarageNum(int garageNum) {
                this.garageNum = garageNum;
            }

            public int getSaleOrderNum() {
                return saleOrderNum;
            }

            public void setSaleOrderNum(int saleOrderNum) {
                this.saleOrderNum = saleOrderNum;
            }
        }

        public int getDeliveryCenterId() {
            return deliveryCenterId;
        }

        public void setDeliveryCenterId(int deliveryCenterId) {
            this.deliveryCenterId = deliveryCenterId;
        }
    }
}
