/*
 * Plain data holder for a favourite category entry: a Long id, a name, an int category id, a
 * boolean flag and a stream id string. The empty constructor leaves the id, name and stream id
 * null, the category id 0 and the flag false.
 */
package com.jalroza.mediashare.entiy;

public class FavCategory {
    /**
     * A Long, so it can be null until a value is assigned, unlike the int categoryId.
     */
    private Long id;
    private String name;
    private int categoryId;
    private boolean isFliter;
    private String stream_id;

    public FavCategory(Long id, String name, int categoryId, boolean isFliter, String stream_id) {
        this.id = id;
        this.name = name;
        this.categoryId = categoryId;
        this.isFliter = isFliter;
        this.stream_id = stream_id;
    }

    public FavCategory() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean getIsFliter() {
        return this.isFliter;
    }

    public void setIsFliter(boolean isFliter) {
        this.isFliter = isFliter;
    }

    public String getStream_id() {
        return this.stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }
}
