// Stand-in for the SlidingTabLayout tab strip, which is not served here: one TextView tab per page title
// of the ViewPager's adapter; tapping a tab selects its page, and the selected page's tab is written in
// the indicator colour. setViewPager rebuilds the tabs.
package com.nispok.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Each unselected tab's text colour comes from the default text colours of the first tab ever
 * built, and that value is kept across later setViewPager calls; markSelected gives the selected
 * tab its indicator colour and resets every other tab to that default, and the page listener is
 * moved from any earlier ViewPager to the new one.
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            markSelected(position);
        }
    };
    private boolean distributeEvenly;
    private int[] indicatorColors = {Color.BLUE};
    private ColorStateList defaultTextColors;
    private ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new LinearLayout(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Whether the tabs share the width equally; takes effect on the next setViewPager. */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /** Colours of the selected tab, by page position (repeating). */
    public void setSelectedIndicatorColors(int... colors) {
        indicatorColors = colors;
        if (viewPager != null) {
            markSelected(viewPager.getCurrentItem());
        }
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageChangeListener);

        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (16 * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
            final int position = i;
            tab.setOnClickListener(view -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab, distributeEvenly
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (defaultTextColors == null) {
                defaultTextColors = tab.getTextColors();
            }
        }
        markSelected(viewPager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            TextView tab = (TextView) tabStrip.getChildAt(i);
            if (i == position) {
                tab.setTextColor(indicatorColors[position % indicatorColors.length]);
            } else {
                tab.setTextColor(defaultTextColors);
            }
        }
    }
}
