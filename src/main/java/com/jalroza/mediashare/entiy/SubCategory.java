/*
 * Sub-category entry tied to a parent by categoryId: Categories.getSub_cats loads the rows whose
 * categoryId equals the parent's catid. The empty constructor leaves id 0 and the other fields
 * null.
 */
package com.jalroza.mediashare.entiy;

public class SubCategory {
    private int id;
    private String category_name;
    private String catecory_icon;
    /**
     * Holds the parent's catid, not its int id.
     */
    private Long categoryId;

    public SubCategory(int id, String category_name, String catecory_icon, Long categoryId) {
        this.id = id;
        this.category_name = category_name;
        this.catecory_icon = catecory_icon;
        this.categoryId = categoryId;
    }

    public SubCategory() {
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory_name() {
        return this.category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public String getCatecory_icon() {
        return this.catecory_icon;
    }

    public void setCatecory_icon(String catecory_icon) {
        this.catecory_icon = catecory_icon;
    }

    public Long getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }
}
