/*
 * A pull-to-refresh header for PtrFrameLayout that shows a standing image at rest and a
 * frame-animated running image while refreshing, plus a last-refresh time label. The library calls
 * the PtrUIHandler methods: refresh begin and complete switch between the two images, and every
 * position change scales both images with the pull distance. A position change also swaps the
 * images when the pull crosses the frame's refresh offset while the finger is still down. setUp
 * installs a tension indicator on the frame.
 */
package com.zendenor.highpin.tool.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.tool.AppLoger;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;
import in.srain.cube.views.ptr.indicator.PtrTensionIndicator;

public class TigerScaleAndRunHeaderView extends FrameLayout implements PtrUIHandler {
    public TigerScaleAndRunHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TigerScaleAndRunHeaderView(Context context) {
        super(context);
        init(context);
    }

    public TigerScaleAndRunHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private PtrFrameLayout mPtrFrameLayout;

    /**
     * Replaces the frame's own position indicator with a PtrTensionIndicator. The frame then
     * reports positions from that indicator to onUIPositionChange.
     */
    public void setUp(PtrFrameLayout ptrframeLayout) {
        mPtrFrameLayout = ptrframeLayout;
        mPtrTensionIndicator = new PtrTensionIndicator();
        mPtrFrameLayout.setPtrIndicator(mPtrTensionIndicator);
    }


    View layout;
    private PtrTensionIndicator mPtrTensionIndicator;
    private ImageView tiger_run, tiger_stand;
    private TextView timeText;

    /**
     * With attachToRoot true, inflate returns this view itself, so the lookups search the inflated
     * children. The running image's background is kept in anim, so startAnim and stopAnim drive
     * that drawable.
     */
    private void init(Context context) {
        layout = LayoutInflater.from(context).inflate(R.layout.anim_pull_layout, this, true);

        tiger_run = (ImageView) layout.findViewById(R.id.tiger_run);
        tiger_stand = (ImageView) layout.findViewById(R.id.tiger_stand);
        timeText = (TextView) layout.findViewById(R.id.my_refresh_time);
        anim = (AnimationDrawable) tiger_run.getBackground();
    }

    /**
     * Prepends a fixed label to the given time text.
     */
    public void setRefreshTime(String time) {
        timeText.setText("上次刷新 " + time);
        timeText.invalidate();
    }

    AnimationDrawable anim;

    /**
     * Shows the standing image, hides the running one and stops its frame animation, so only one
     * image is visible at a time.
     */
    public void stopAnim() {
        tiger_stand.setVisibility(VISIBLE);
        tiger_run.setVisibility(GONE);
        anim.stop();

    }

    /**
     * Mirror of stopAnim: shows the running image and restarts its animation from the drawable's
     * current state.
     */
    public void startAnim() {
        tiger_stand.setVisibility(GONE);
        tiger_run.setVisibility(VISIBLE);
        anim.start();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout ptrFrameLayout) {

        startAnim();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout ptrFrameLayout) {
        stopAnim();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIReset(PtrFrameLayout ptrFrameLayout) {
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

        // Read on every call, so a change to the frame's refresh offset takes effect on the next
        // move.
        int mOffsetToRefresh = frame.getOffsetToRefresh();

        int currentPos = ptrIndicator.getCurrentPosY();
        int lastPos = ptrIndicator.getLastPosY();

        // Scale the tiger with the pull distance, full size from 230px on
        float scale = (float) currentPos / 230;
        // The ratio is linear in the pull distance. For example, 115px gives 0.5, and 300px gives
        // 1.3, which the else branch clamps to 1. Both images get the same scale, so swapping them
        // keeps the size.
        if (scale <= 1) {
            tiger_stand.setScaleX(scale);
            tiger_stand.setScaleY(scale);
            tiger_run.setScaleX(scale);
            tiger_run.setScaleY(scale);
        }else {
            tiger_stand.setScaleX(1);
            tiger_stand.setScaleY(1);
            tiger_run.setScaleX(1);
            tiger_run.setScaleY(1);
        }

        // Pulling back up past the threshold during a drag in the prepare state returns to the
        // standing image. With an offset of 100, a move from 105 to 95 takes this branch.
        if (currentPos < mOffsetToRefresh && lastPos >= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                AppLoger.d("zxy 下拉刷新 " + currentPos);
                stopAnim();
            }
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                startAnim();
            }
        }
    }
}
