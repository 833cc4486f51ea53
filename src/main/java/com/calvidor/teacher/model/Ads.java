package com.calvidor.teacher.model;

/**
 * Ads data model: an image that opens a page.
 */
public class Ads extends Model {

    private String title;
    private String image_url;
    private String value;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
