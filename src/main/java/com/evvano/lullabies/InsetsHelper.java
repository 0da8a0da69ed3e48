/*
 * Pushes chosen views clear of the status bar and navigation bar by adding the bar heights to
 * their top and bottom margins. with() registers the helper as the insets listener on the first
 * child of the window's content view, and the builder methods then record which views to shift.
 * When insets arrive, onApplyWindowInsets reads the top and bottom system insets, adjusts the
 * margins and detaches itself. A separate runnable derives the same heights from the window's
 * visible frame and the real display size.
 */
package com.evvano.lullabies;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class InsetsHelper implements OnApplyWindowInsetsListener {
    private View[] insetStatusBarViews;
    private View[] insetNavBarViews;
    private Window window;

    /**
     * Requires the content view to have at least one child, since getChildAt(0) is used as the
     * listener target.
     */
    public static InsetsHelper with(Window window) {
        InsetsHelper insetsHelper = new InsetsHelper();
        insetsHelper.window = window;
        ViewGroup contentView = window.findViewById(android.R.id.content);
        View firstView = contentView.getChildAt(0);
        ViewCompat.setOnApplyWindowInsetsListener(
                firstView,
                insetsHelper
        );

        return insetsHelper;
    }

    /**
     * Replaces any earlier array rather than appending, so the last call wins.
     */
    public InsetsHelper insetViewsWithStatusBar(View... views) {
        insetStatusBarViews = views;
        return this;
    }

    public InsetsHelper insetViewsWithNavBar(View... views) {
        insetNavBarViews = views;
        return this;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Top inset is taken as the status bar height and bottom inset as the navigation bar
        // height.
        int statusBarHeight = windowInsets.getSystemWindowInsetTop();
        int navBarHeight = windowInsets.getSystemWindowInsetBottom();
        if (insetStatusBarViews != null)
            applyTopMarginInset(statusBarHeight, insetStatusBarViews);
        if (insetNavBarViews != null)
            applyBottomMarginInset(navBarHeight, insetNavBarViews);
        // Margins are added with +=, so a second delivery would shift the views again; removing
        // the listener keeps it to one shift.
        ViewCompat.setOnApplyWindowInsetsListener(view, null);// apply the insets only once
        return windowInsets;
    }

    private final Runnable applyInsetsFromWindowTask = new Runnable() {
        @Override
        public void run() {
            Rect visibleFrame = new Rect();
            Point displaySize = new Point();
            // the vertical values of visibleFrame give the top edge of status bar and the
            // bottom edge of nav bar.
            window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
            window.getWindowManager().getDefaultDisplay().getRealSize(displaySize);

            // Example: a display 1920 px tall with a visible bottom of 1794 gives a navigation bar
            // height of 126, while a visible top of 63 gives a status bar height of 63.
            int statusBarHeight = visibleFrame.top;
            int navBarHeight = displaySize.y - visibleFrame.bottom;
            if (insetStatusBarViews != null)
                applyTopMarginInset(statusBarHeight, insetStatusBarViews);
            if (insetNavBarViews != null)
                applyBottomMarginInset(navBarHeight, insetNavBarViews);
        }
    };

    private void applyTopMarginInset(int size, View... views) {
        for (View view : views) {
            // Each view's layout params must be MarginLayoutParams, or the cast throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            marginLayoutParams.topMargin += size;
        }
    }

    private void applyBottomMarginInset(int size, View... views) {
        for (View view : views) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) view.getLayoutParams();

            marginLayoutParams.bottomMargin += size;
        }
    }
}
