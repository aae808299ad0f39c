/*
 * Stand-in for ConvenientBanner (the library can't be had here): a tap on the page shown.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
