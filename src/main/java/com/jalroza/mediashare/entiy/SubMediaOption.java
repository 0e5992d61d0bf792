/*
 * MediaOption subtype with the same id and name, adding no fields.
 */
package com.jalroza.mediashare.entiy;

public class SubMediaOption extends MediaOption {

    public SubMediaOption(int id, String category_name) {
        super(id, category_name);
    }

    public SubMediaOption() {
    }
}
