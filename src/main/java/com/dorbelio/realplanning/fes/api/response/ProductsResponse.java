/*
 * Adds the list of products under JSON key products to the inherited code and message.
 */
package com.dorbelio.realplanning.fes.api.response;

import com.dorbelio.realplanning.fes.model.Product;

import java.util.ArrayList;

public class ProductsResponse extends GenericResponse {

    private ArrayList<Product> products;

    public ArrayList<Product> getProducts() {
        return products;
    }

}
