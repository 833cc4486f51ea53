package com.calvidor.teacher.model;

/**
 * Question data model: one FAQ entry.
 */
public class Question extends Model {

    private String title;
    private String content;
    private String tag;
    /**
     * Whether the row is open in the list. Transient, so it is never serialized.
     */
    private transient boolean showing;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }
}
