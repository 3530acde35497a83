/*
 * Holds a product purchase-detail response, with its own status, msg and success fields around a
 * DataBean. DataBean carries prices, minimum quantities, stock and flags for one product. It also
 * holds a ProductStatInfoBean of aggregate figures and a list of ImagesBean entries. Every method
 * only assigns or returns a field, so no price or quantity is computed, checked or copied here.
 * Unset numbers read as 0, unset flags as false, and unset objects or lists as null.
 */
package net.velrotia.model.VO;

import java.util.List;

public class PurchaseDetailsVO {

    /**
     * Null until setData runs. status and success are stored independently, with nothing here
     * linking them.
     */
    private DataBean data;
    private int status;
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
     * Prices are doubles and productId is a long. The flags are read through getIsMarketable and
     * getIsReserve rather than is-prefixed getters.
     */
    public static class DataBean {

        /**
         * channelPrice, retailPrice and partShopPrice are separate values. No method picks among
         * them, and priceType is a plain String that nothing here compares with them.
         */
        private double channelPrice;
        private boolean isMarketable;
        /**
         * minChannelQuantity, minFittedQuantity and minGarageQuantity are only stored. No setter
         * checks them against stock or against each other, so a minimum of 10 with a stock of 3 is
         * accepted as is.
         */
        private int minChannelQuantity;
        private double retailPrice;
        private long productId;
        private String priceType;
        private boolean isReserve;
        private int stock;
        /**
         * Stored alongside isReserve; nothing requires it to be 0 when isReserve is false.
         */
        private int reservePeriod;
        private int sales;
        private int minFittedQuantity;
        private int minGarageQuantity;
        private double partShopPrice;
        private String productName;
        /**
         * Null until setProductStatInfo runs. Its productId and productName are fields separate
         * from DataBean's own, and nothing keeps the two pairs equal.
         */
        private ProductStatInfoBean productStatInfo;
        private List<ImagesBean> images;

        public double getChannelPrice() {
            return channelPrice;
        }

        public void setChannelPrice(double channelPrice) {
            this.channelPrice = channelPrice;
        }

        public int getMinGarageQuantity() {
            return minGarageQuantity;
        }

        public void setMinGarageQuantity(int minGarageQuantity) {
            this.minGarageQuantity = minGarageQuantity;
        }

        public String getPriceType() {
            return priceType;
        }

        public void setPriceType(String priceType) {
            this.priceType = priceType;
        }

        public boolean getIsMarketable() {
            return isMarketable;
        }

        public void setIsMarketable(boolean isMarketable) {
            this.isMarketable = isMarketable;
        }

        public int getMinChannelQuantity() {
            return minChannelQuantity;
        }

        public void setMinChannelQuantity(int minChannelQuantity) {
            this.minChannelQuantity = minChannelQuantity;
        }

        public double getRetailPrice() {
            return retailPrice;
        }

        public void setRetailPrice(double retailPrice) {
            this.retailPrice = retailPrice;
        }

        public long getProductId() {
            return productId;
        }

        public void setProductId(long productId) {
            this.productId = productId;
        }

        public boolean getIsReserve() {
            return isReserve;
        }

        public void setIsReserve(boolean isReserve) {
            this.isReserve = isReserve;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getReservePeriod() {
            return reservePeriod;
        }

        public void setReservePeriod(int reservePeriod) {
            this.reservePeriod = reservePeriod;
        }

        public int getSales() {
            return sales;
        }

        public void setSales(int sales) {
            this.sales = sales;
        }

        public int getMinFittedQuantity() {
            return minFittedQuantity;
        }

        public void setMinFittedQuantity(int minFittedQuantity) {
            this.minFittedQuantity = minFittedQuantity;
        }

        public double getPartShopPrice() {
            return partShopPrice;
        }

        public void setPartShopPrice(double partShopPrice) {
            this.partShopPrice = partShopPrice;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public ProductStatInfoBean getProductStatInfo() {
            return productStatInfo;
        }

        public void setProductStatInfo(ProductStatInfoBean productStatInfo) {
            this.productStatInfo = productStatInfo;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public void setImages(List<ImagesBean> images) {
            this.images = images;
        }

        /**
         * Aggregate figures for the product. minPrice and maxPrice are set independently, so
         * nothing guarantees minPrice <= maxPrice. totalProductAmount is not derived from
         * totalProductNum or from either price.
         */
        public static class ProductStatInfoBean {

            private long latestBuyTime;
            private int saleOrderNum;
            private double totalProductAmount;
            private int orderItemNum;
            private String image;
            private String productCategoryName;
            private double maxPrice;
            private String productName;
            private int totalProductNum;
            private double minPrice;
            private long productId;
            private String productSn;

            public String getProductSn() {
                return productSn;
            }

            public void setProductSn(String productSn) {
                this.productSn = productSn;
            }

            public long getLatestBuyTime() {
                return latestBuyTime;
            }

            public void setLatestBuyTime(long latestBuyTime) {
                this.latestBuyTime = latestBuyTime;
            }

            public int getSaleOrderNum() {
                return saleOrderNum;
            }

            public void setSaleOrderNum(int saleOrderNum) {
                this.saleOrderNum = saleOrderNum;
            }

            public double getTotalProductAmount() {
                return totalProductAmount;
            }

            public void setTotalProductAmount(double totalProductAmount) {
                this.totalProductAmount = totalProductAmount;
            }

            public int getOrderItemNum() {
                return orderItemNum;
            }

            public void setOrderItemNum(int orderItemNum) {
                this.orderItemNum = orderItemNum;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getProductCategoryName() {
                return productCategoryName;
            }

            public void setProductCategoryName(String productCategoryName) {
                this.productCategoryName = productCategoryName;
            }

            public double getMaxPrice() {
                return maxPrice;
            }

            public void setMaxPrice(double maxPrice) {
                this.maxPrice = maxPrice;
            }

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getTotalProductNum() {
                return totalProductNum;
            }

            public void setTotalProductNum(int totalProductNum) {
                this.totalProductNum = totalProductNum;
            }

            public double getMinPrice() {
                return minPrice;
            }

            public void setMinPrice(double minPrice) {
                this.minPrice = minPrice;
            }

            public long getProductId() {
                return productId;
            }

            public void setProductId(long productId) {
                this.productId = productId;
            }
        }

        /**
         * One image entry. order is only an int field: the images list keeps whatever order it was
         * set with and is never sorted by it here, so sort by getOrder where display order
         * matters.
         */
        public static class ImagesBean {

            private String title;
            private String source;
            private int order;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSource() {
                return source;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public int getOrder() {
                return order;
            }

            public void setOrder(int order) {
                this.order = order;
            }
        }
    }

}
