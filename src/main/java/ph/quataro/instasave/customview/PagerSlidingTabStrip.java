/*
 * A scrollable tab bar tied to a ViewPager. setViewPager rebuilds one equal-width TextView per
 * adapter page and registers a page listener. Tab taps drive the pager, and page changes update
 * selectedPosition, which onDraw turns into an underline under that tab. setTypeface may be called
 * before or after setViewPager, because the chosen font is stored for tabs built later.
 */
package ph.quataro.instasave.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. Tapping a
 * tab shows its page; the tab of the current page is underlined.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private Typeface tabTypeface;
    private int tabTypefaceStyle = Typeface.NORMAL;
    /**
     * Index of the underlined tab, kept in step with the pager by the listener added in
     * setViewPager.
     */
    private int selectedPosition;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width, so the weighted tabs share that
        // width when they would not fill it on their own.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // A ViewGroup skips onDraw by default; without this call the underline would never be
        // drawn.
        setWillNotDraw(false);
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sets the font of the tab titles, for tabs already made and those made later.
     */
    public void setTypeface(Typeface typeface, int style) {
        tabTypeface = typeface;
        tabTypefaceStyle = style;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTypeface(typeface, style);
        }
    }

    /**
     * Makes one tab per page of the pager's adapter, which must already be set.
     */
    public void setViewPager(final ViewPager pager) {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTypeface(tabTypeface, tabTypefaceStyle);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 splits the row equally: three tabs on a 900 px strip get
            // 300 px each.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectedPosition = position;
                invalidate();
            }
        });
        // Syncs to the page already shown, since the listener fires only on later changes.
        selectedPosition = pager.getCurrentItem();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before setViewPager, or with an index past the last tab, there is no such child and
        // nothing is drawn.
        TextView tab = (TextView) tabsContainer.getChildAt(selectedPosition);
        if (tab == null) {
            return;
        }
        // The underline takes the colour of the tab's text.
        indicatorPaint.setColor(tab.getCurrentTextColor());
        int height = getHeight();
        // Draws a band indicatorHeight tall along the bottom edge, from the tab's left edge to its
        // right edge; at density 2 the band is 6 px, so a 96 px strip fills rows 90 to 96. The
        // band jumps when a page is selected and does not follow a swipe in progress.
        canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, indicatorPaint);
    }
}
