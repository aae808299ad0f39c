/*
 * Stand-in for ConvenientBanner (the library can't be had here): makes the holder of each page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
