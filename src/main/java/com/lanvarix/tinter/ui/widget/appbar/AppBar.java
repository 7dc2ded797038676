/*
 * Builds a fixed-height top bar that inflates layout_app_bar into itself and binds its left
 * ripple, menu container and title views. When StatusBarUtils reports tint support, the
 * constructor adds the status bar height to the top padding, and onMeasure adds the same amount to
 * the measured height, so the content sits below the status bar at its normal size. Setters return
 * the bar so calls can be chained. The right menu is a single menu_icon view inflated on the first
 * setRightMenu call, and setMenuHidden depends on it already existing.
 */
package com.lanvarix.tinter.ui.widget.appbar;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.data.StatusBarUtils;
import app.util.Logger;

import com.color365.sketch.R;
import com.lanvarix.tinter.ui.widget.ripple.RippleLayout;

/**
 * Bar with a left button, a title and right-hand menu views.
 * Adds the status bar height as top padding when the status bar is translucent.
 */
public final class AppBar extends RelativeLayout {

    @BindView(R.id.left_ripple)           public RippleLayout mLeftRipple;
    @BindView(R.id.menu_container)        public ViewGroup    mMenuContainer;
    @BindView(R.id.title)                 public TextView     mTitleView;

    /**
     * Kept after initView so later menu inflation reuses it rather than looking it up again.
     */
    public LayoutInflater inflater;
    public boolean translucentStatusBar;
    /**
     * Top padding from attributes, read before the status bar offset is added.
     */
    public int originalPaddingTop;
    public int statusBarHeight;
    /**
     * Bar height without the status bar; onMeasure adds statusBarHeight to it when the bar is
     * translucent.
     */
    public int height;
    /**
     * Null until the first setRightMenu or setRightMenuRes call, then reused for every later call.
     */
    public View rightMenuView;

    public AppBar(Context context) {
        super(context);
        initView();
    }

    public AppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AppBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AppBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The layout must be inflated before binding so the ids exist as children of this view. The
     * padding is read after inflation and changed at most once per construction.
     */
    public final void initView() {
        translucentStatusBar = StatusBarUtils.isStatusBarTintSupported();
        height = getResources().getDimensionPixelSize(R.dimen.normal_90dp);
        statusBarHeight = StatusBarUtils.getStatusBarHeight(getContext());

        inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_app_bar, this);
        try {
            ButterKnife.bind(this, this);
        } catch (Throwable e) {
            Logger.error();
        }
        originalPaddingTop = getPaddingTop();
        if (translucentStatusBar)
            setPadding(getPaddingLeft(), originalPaddingTop + statusBarHeight, getPaddingRight(), getPaddingBottom());
    }

    public AppBar setLeftClickListener(@Nullable OnClickListener listener) {
        mLeftRipple.setOnClickListener(listener);
        return this;
    }

    public AppBar setLeftHidden(boolean gone) {
        mLeftRipple.setVisibility(gone ? GONE : VISIBLE);
        return this;
    }

    /**
     * Throws IllegalStateException while rightMenuView is still null, so setRightMenu must come
     * first.
     */
    public AppBar setMenuHidden(boolean gone) {
        if (rightMenuView == null)
            throw new IllegalStateException("You must call setRightMenu before you can manipulate it.");
        rightMenuView.setVisibility(gone ? GONE : VISIBLE);
        return this;
    }

    public AppBar setRightMenuRes(@DrawableRes int menuRes, @Nullable OnClickListener listener) {
        Drawable drawable = ContextCompat.getDrawable(getContext(), menuRes);
        return setRightMenu(drawable, listener);
    }

    /**
     * The first call inflates menu_icon and appends it to the menu container, and later calls only
     * swap the drawable and listener. A null drawable hides the view but still stores the
     * listener.
     */
    public AppBar setRightMenu(@Nullable Drawable drawable, @Nullable OnClickListener listener) {
        if (rightMenuView == null)
            rightMenuView = inflateMenuView(R.layout.menu_icon);
        ImageView menuIcon = rightMenuView.findViewById(R.id.menu_icon);
        menuIcon.setImageDrawable(drawable);
        rightMenuView.setOnClickListener(listener);
        return setMenuHidden(drawable == null);
    }

    public View inflateMenuView(@LayoutRes int layoutRes) {
        // attachToRoot is false, so the container's layout params apply but the view is added only
        // once, through addMenuView.
        View newMenuView = inflater.inflate(layoutRes, mMenuContainer, false);
        return addMenuView(newMenuView);
    }

    public View addMenuView(@NonNull View menuView) {
        // Index -1 appends the view after any existing menu views.
        return addMenuView(menuView, -1);
    }

    public View addMenuView(@NonNull View menuView, int index) {
        mMenuContainer.addView(menuView, index);
        return menuView;
    }

    public AppBar setTitle(@StringRes int title) {
        // Resource id 0 means no title, so no text is looked up and the view is hidden.
        if (title != 0)
            mTitleView.setText(title);
        return setTitleHidden(title == 0);
    }

    public AppBar setTitleHidden(boolean gone) {
        mTitleView.setVisibility(gone ? GONE : VISIBLE);
        return this;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is ignored. For example, a 90px base and a 24px status bar give
        // an EXACTLY spec of 114px.
        int height = this.height;
        if (translucentStatusBar)
            height += statusBarHeight;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public AppBar setBarColor(@ColorInt int color) {
        setBackgroundColor(color);
        return this;
    }

    /**
     * A transparent bar shows the screen behind it; false leaves the background as it is.
     */
    public AppBar setTransparent(boolean transparent) {
        if (transparent)
            setBackgroundColor(android.graphics.Color.TRANSPARENT);
        return this;
    }

    /**
     * Sets the left button's icon (the left_icon view of layout_app_bar) and its click listener.
     */
    public AppBar setLeftButton(@DrawableRes int iconRes, @Nullable OnClickListener listener) {
        ((ImageView) findViewById(R.id.left_icon)).setImageResource(iconRes);
        // The icon has no bound field, so it is looked up by id on each call.
        return setLeftClickListener(listener);
    }
}
