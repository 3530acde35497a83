/*
 * One parsed content block. All fields are strings with getters only, and which of them are filled
 * depends on type, so read type first.
 */
package net.velrotia.wenda.vo;

/**
 * 问题/回答内容中的一块：type 为 text（content 为 HTML）、img（url）或 product（id、name、thumbnailImageUrl）
 */
public class QuestionContentVO {
    private String type;
    private String content;
    private String url;
    private String id;
    private String name;
    private String thumbnailImageUrl;

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }
}
