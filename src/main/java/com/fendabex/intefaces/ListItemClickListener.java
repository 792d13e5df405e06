/*
 * Single-method click callback reporting the clicked view and its list position.
 */
package com.fendabex.intefaces;

import android.view.View;

public interface ListItemClickListener {
    void onItemClick(View view, int position);
}
