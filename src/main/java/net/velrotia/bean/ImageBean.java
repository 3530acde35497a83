/*
 * Pairs an int postion with an imgUrl string. The no-argument constructor leaves postion at 0 and
 * imgUrl null; the other constructor sets both.
 */
package net.velrotia.bean;

public class ImageBean {
    private int postion;
    private String imgUrl;
    public ImageBean(){

    }
    public ImageBean(int postion,String imgUrl){
        this.postion=postion;
        this.imgUrl=imgUrl;
    }
    public int getPostion() {
        return postion;
    }

    public void setPostion(int postion) {
        this.postion = postion;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
