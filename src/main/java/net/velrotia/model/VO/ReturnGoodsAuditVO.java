/*
 * Carries the audit result for one returned item: the class binds AbstractVO's type parameter to
 * its DataEntity. DataEntity holds the resolve result, message and reasons, the price and amounts,
 * and the ordered, requested and confirmed quantities. All members only set or return fields.
 */
package net.velrotia.model.VO;

/**
 * 退货款单审核VO
 */
public class ReturnGoodsAuditVO extends AbstractVO<ReturnGoodsAuditVO.DataEntity> {

    /**
     * An inner class rather than a static nested one, so every instance is bound to an enclosing
     * ReturnGoodsAuditVO and must be created as outer.new DataEntity(). Code that tries to build
     * it with no outer instance finds no no-argument constructor.
     */
    public class DataEntity{

        private String resolveResult;
        private String resolveResultMsg;
        /**
         * price, returnAmount and rfAmount are ints, so they hold whole numbers only; a value such
         * as 12.5 cannot be stored.
         */
        private int price;
        private int returnAmount;
        private int rfAmount;
        private int quantity;
        private String prdName;
        /**
         * returnQuantity and confirmReturnQuantity are separate fields, and nothing here bounds
         * either one by quantity or by the other.
         */
        private int confirmReturnQuantity;
        private String resolveReason;
        private String returnReason;
        private int returnQuantity;

        public void setResolveResult(String resolveResult) {
            this.resolveResult = resolveResult;
        }

        public void setResolveResultMsg(String resolveResultMsg) {
            this.resolveResultMsg = resolveResultMsg;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setReturnAmount(int returnAmount) {
            this.returnAmount = returnAmount;
        }

        public void setRfAmount(int rfAmount) {
            this.rfAmount = rfAmount;
        }

        public void setQuantity(int quantity) {
            this.quantity = quantity;
        }

        public void setPrdName(String prdName) {
            this.prdName = prdName;
        }

        public void setConfirmReturnQuantity(int confirmReturnQuantity) {
            this.confirmReturnQuantity = confirmReturnQuantity;
        }

        public void setResolveReason(String resolveReason) {
            this.resolveReason = resolveReason;
        }

        public void setReturnReason(String returnReason) {
            this.returnReason = returnReason;
        }

        public void setReturnQuantity(int returnQuantity) {
            this.returnQuantity = returnQuantity;
        }

        public String getResolveResult() {
            return resolveResult;
        }

        public String getResolveResultMsg() {
            return resolveResultMsg;
        }

        public int getPrice() {
            return price;
        }

        public int getReturnAmount() {
            return returnAmount;
        }

        public int getRfAmount() {
            return rfAmount;
        }

        public int getQuantity() {
            return quantity;
        }

        public String getPrdName() {
            return prdName;
        }

        public int getConfirmReturnQuantity() {
            return confirmReturnQuantity;
        }

        public String getResolveReason() {
            return resolveReason;
        }

        public String getReturnReason() {
            return returnReason;
        }

        public int getReturnQuantity() {
            return returnQuantity;
        }
    }

}
