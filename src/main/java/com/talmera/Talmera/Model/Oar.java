/*
 * ActiveAndroid model for the Oars table: one row per object_id and ocean_id, with a category and
 * category_text, two string code fields, an object string, a lifetime, and created and updated
 * times stored as longs. It has no queries of its own; rows are built with the full constructor
 * and written with save() inherited from Model.
 */
package com.talmera.Talmera.Model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Oars")
public class Oar extends Model {

    @Column(name = "Category")
    public String category;

    @Column(name = "Category_text")
    public String category_text;

    @Column(name = "Code_key")
    public String code_key;

    @Column(name = "Code_vector")
    public String code_vector;

    @Column(name = "Lifetime")
    public long lifetime;

    @Column(name = "Object")
    public String object;

    @Column(name = "Object_id")
    public int object_id;

    @Column(name = "Ocean_id")
    public int ocean_id;

    @Column(name = "Created_at")
	public long created_at;

    @Column(name = "Updated_at")
    public long updated_at;

    public Oar() {
        super();
    }

    /**
     * Arguments follow the column order. object_id and ocean_id are adjacent ints, so swapping
     * them still compiles.
     */
    public Oar(String category, String category_text, String code_key, String code_vector, long lifetime, String object, int object_id,int ocean_id, long created_at, long updated_at) {
        super();
        this.category = category;
        this.category_text = category_text;
        this.code_key = code_key;
        this.code_vector = code_vector;
        this.lifetime = lifetime;
        this.object = object;
        this.object_id = object_id;
        this.ocean_id = ocean_id;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }
}
