/*
 * Callback for taps and long presses on list items, giving view and position.
 */
package com.dorbelio.realplanning.fes.interfaces;

import android.view.View;

public interface RecyclerViewClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);

}
