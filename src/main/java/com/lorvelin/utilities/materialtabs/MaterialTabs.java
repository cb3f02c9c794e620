package com.lorvelin.utilities.materialtabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of equal-width tabs, one per page title of a ViewPager, with a line under the selected tab.
 * Tapping a tab selects it and tells the OnTabSelectedListener; the pager is not moved here, so
 * callers keep the two in step (onTabSelected moves the pager, onPageSelected calls updateSelection).
 */
public class MaterialTabs extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    private static final int INDICATOR_HEIGHT_DP = 3;
    private static final int TAB_PADDING_DP = 12;

    private int selectedPosition = 0;
    private int textColor = Color.DKGRAY;
    private int textColorSelected = Color.BLACK;
    private final Paint indicatorPaint = new Paint();
    private OnTabSelectedListener onTabSelectedListener;

    public MaterialTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        indicatorPaint.setColor(textColorSelected);
    }

    /**
     * Makes one tab per page of the pager's adapter, titled by getPageTitle, and selects the
     * pager's current page.
     */
    public void setViewPager(ViewPager viewPager) {
        removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(i, adapter.getPageTitle(i));
            }
        }
        updateSelection(viewPager.getCurrentItem());
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = Utils.dpToPx(getResources(), TAB_PADDING_DP);
        tab.setPadding(padding, padding, padding, padding);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSelection(position);
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(position);
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    public void setTextColorSelected(int color) {
        textColorSelected = color;
        updateSelection(selectedPosition);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /**
     * Marks the tab at position as selected; a position outside the tabs is ignored.
     */
    public void updateSelection(int position) {
        if (getChildCount() > 0 && (position < 0 || position >= getChildCount()))
            return;
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? textColorSelected : textColor);
            }
        }
        invalidate();
    }

    public int getSelectedTabPosition() {
        return selectedPosition;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View selected = getChildAt(selectedPosition);
        if (selected != null) {
            int indicatorHeight = Utils.dpToPx(getResources(), INDICATOR_HEIGHT_DP);
            canvas.drawRect(selected.getLeft(), getHeight() - indicatorHeight, selected.getRight(), getHeight(), indicatorPaint);
        }
    }
}
