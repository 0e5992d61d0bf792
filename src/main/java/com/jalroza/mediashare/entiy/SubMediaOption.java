package com.jalroza.mediashare.entiy;

public class SubMediaOption {
    private int id;
    private String category_name;

    public SubMediaOption(int id, String category_name) {
        this.id = id;
        this.category_name = category_name;
    }

    public SubMediaOption() {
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
}
