/*
 * Adds the list of categories under JSON key categories to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Category;

import java.util.ArrayList;

public class CategoriesResponse extends GenericResponse {

    private ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }

}
