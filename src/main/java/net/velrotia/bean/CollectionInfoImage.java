/*
 * Holds one image of a collected-info group with its position, address and field name; sorting a
 * list of them puts them back in group order.
 */
package net.velrotia.bean;

/**
 * 采集信息里的一张图片：在图片组里的序号、地址、字段名
 */
public class CollectionInfoImage implements Comparable<CollectionInfoImage> {
    private int index;
    private String url;
    private String fieldName;

    public CollectionInfoImage() {
    }

    public CollectionInfoImage(int index, String url, String fieldName) {
        this.index = index;
        this.url = url;
        this.fieldName = fieldName;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFieldName() {
        return fieldName;
    }

    /**
     * 按组内序号排列
     */
    @Override
    public int compareTo(CollectionInfoImage other) {
        // Negative, zero or positive as this index is below, equal to or above the other's;
        // indexes 2 and 5 give -3.
        return index - other.index;
    }
}
