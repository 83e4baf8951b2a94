/*
 * Feeds a list of products to an ArrayAdapter-backed view such as a spinner. Both the closed view
 * and each drop-down row show the product's name in black instead of its toString text, and the
 * item id is simply the position.
 */
package com.dorbelio.realplanning.fes.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dorbelio.realplanning.fes.model.Product;

import java.util.ArrayList;

public class ProductsAdapter extends ArrayAdapter<Product> {
    /**
     * The same list is passed to the superclass, and the count and items are read from it
     * directly.
     */
    private ArrayList<Product> products;
    private Context context;

    public ProductsAdapter(Context context, int resource, ArrayList<Product> products) {
        super(context, resource, products);
        this.context = context;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay with a product if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates the given resource, so that resource's root must be a TextView
        // for this cast, and its toString text is then replaced by the name.
        TextView label = (TextView) super.getView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(products.get(position).getName());

        return label;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Same as getView for the expanded list, so both show the same black name.
        TextView label = (TextView) super.getDropDownView(position, convertView, parent);
        label.setTextColor(Color.BLACK);
        label.setText(products.get(position).getName());

        return label;
    }
}
