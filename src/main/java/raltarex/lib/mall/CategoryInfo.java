/*
 * Gson model of the categories answer: the code and msg from BaseEntity, plus a data object whose
 * categories list holds each category's numeric id and name.
 */
package raltarex.lib.mall;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Categories answer: the list comes from data.categories.
 */
class CategoryInfo extends BaseEntity {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data implements Serializable {

        /**
         * Stays null when the answer has no categories key, because Gson leaves absent fields
         * unset.
         */
        @SerializedName("categories")
        private List<Category> categories;

        public List<Category> getCategories() {
            return categories;
        }

        public static class Category implements Serializable {
            @SerializedName("id")
            private int id;

            @SerializedName("name")
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
