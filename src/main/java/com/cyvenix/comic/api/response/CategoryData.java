package com.cyvenix.comic.api.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a category list. The list is created empty, so getCategories returns a list until
 * setCategories replaces it.
 */
public class CategoryData {
    private List<Category> categories;

    public CategoryData() {
        categories = new ArrayList<>();
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }
}
