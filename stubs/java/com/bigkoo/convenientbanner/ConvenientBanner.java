/*
 * Stand-in for ConvenientBanner (the library can't be had here): shows one page at a time, with a
 * row of indicator dots under it, and turns to the next page every interval while turning.
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final FrameLayout pages;
    private final LinearLayout dots;
    private int[] dotImages;
    private OnItemClickListener listener;
    private int current;
    private long interval;
    /**
     * Pages change only through this timer and cannot be swiped, unlike ConvenientBanner, whose
     * ViewPager lets the user swipe between pages.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (pages.getChildCount() > 0) {
                show((current + 1) % pages.getChildCount());
            }
            postDelayed(this, interval);
        }
    };

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pages = new FrameLayout(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public ConvenientBanner setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        pages.removeAllViews();
        dots.removeAllViews();
        for (int i = 0; i < data.size(); i++) {
            Holder<T> holder = creator.createHolder();
            View page = holder.createView(getContext());
            holder.UpdateUI(getContext(), i, data.get(i));
            int position = i;
            page.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            });
            pages.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            dots.addView(new ImageView(getContext()));
        }
        show(0);
        return this;
    }

    public ConvenientBanner setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** The dot of a page not shown, then the dot of the page shown. */
    public ConvenientBanner setPageIndicator(int[] images) {
        dotImages = images;
        show(current);
        return this;
    }

    public ConvenientBanner startTurning(long interval) {
        stopTurning();
        this.interval = interval;
        postDelayed(turn, interval);
        return this;
    }

    public void stopTurning() {
        removeCallbacks(turn);
    }

    /**
     * Pages swap by visibility with no slide, where the library's pager slides from one page to
     * the next.
     */
    private void show(int position) {
        current = position;
        for (int i = 0; i < pages.getChildCount(); i++) {
            pages.getChildAt(i).setVisibility(i == position ? VISIBLE : GONE);
            if (dotImages != null) {
                ((ImageView) dots.getChildAt(i)).setImageResource(dotImages[i == position ? 1 : 0]);
            }
        }
    }
}
