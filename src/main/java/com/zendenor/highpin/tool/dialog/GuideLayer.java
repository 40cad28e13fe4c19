/*
 * Drives a full-screen guide overlay inside a dialog that cannot be cancelled. FrameBuilder
 * measures a target view's screen bounds into a Frame. show builds the root layout, its
 * GuideLayerDrawable background and a click handler, then calls showNext. showNext moves the
 * shared index current forward, hands the frame to the drawable and lays out the frame's info
 * view. Each click asks the listener and calls showNext again unless the listener returns true;
 * stepping past the last frame dismisses the dialog.
 */
package com.zendenor.highpin.tool.dialog;

import android.content.Context;
import android.support.v7.app.AppCompatDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.zendenor.highpin.R;
import com.zendenor.highpin.view.GuideLayerDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导浮层：盖住整个屏幕的半透明层，按加入的顺序一次显示一帧。每一帧可在目标 View 处挖出
 * 高亮区域，并显示一个说明布局。点击浮层时回调 OnFrameClickListener，回调返回 false 则进入下一帧，
 * 没有下一帧时关闭浮层；返回 true 则停留在当前帧。
 */
public class GuideLayer {

    private final Context context;
    private final List<Frame> frames = new ArrayList<Frame>();
    private OnFrameClickListener frameClickListener;

    private AppCompatDialog dialog;
    private FrameLayout rootView;
    private GuideLayerDrawable layerDrawable;
    /**
     * Index of the frame on screen; it is -1 before the first frame, so the first showNext lands
     * on 0.
     */
    private int current = -1;

    public GuideLayer(Context context) {
        this.context = context;
    }

    public void addFrame(Frame frame) {
        frames.add(frame);
    }

    public boolean isEmpty() {
        return frames.isEmpty();
    }

    public void setFrameClickListener(OnFrameClickListener listener) {
        this.frameClickListener = listener;
    }

    /**
     * 从第一帧开始显示。没有帧时不显示。
     */
    public void show() {
        if (frames.isEmpty()) {
            return;
        }
        rootView = new FrameLayout(context);
        layerDrawable = new GuideLayerDrawable(context);
        layerDrawable.setBackgroundColor(context.getResources().getColor(R.color.base_guide_layer_bg));
        rootView.setBackground(layerDrawable);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only reaches this handler while a frame is shown, because showNext
                // dismisses the dialog as soon as it passes the last frame.
                Frame frame = frames.get(current);
                boolean stay = frameClickListener != null && frameClickListener.onFrameClicked(frame, frame.id);
                if (!stay) {
                    showNext();
                }
            }
        });

        dialog = new AppCompatDialog(context, R.style.GuideLayerDialog);
        dialog.setContentView(rootView);
        // Back presses and outside taps cannot close the overlay; only clicking past the last
        // frame does.
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Reset so that a second show starts again at the first frame.
        current = -1;
        // The first frame is drawn before dialog.show, so the overlay never appears without
        // content.
        showNext();
        dialog.show();
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showNext() {
        current++;
        if (current >= frames.size()) {
            dismiss();
            return;
        }
        Frame frame = frames.get(current);
        layerDrawable.drawFrame(frame);
        // Clears the previous frame's info view before the new one is added.
        rootView.removeAllViews();
        // A guideInfoRes of 0 means the frame has only the dimmed layer and its highlight.
        if (frame.guideInfoRes != 0) {
            View info = LayoutInflater.from(context).inflate(frame.guideInfoRes, rootView, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (frame.highlightMode == 0) {
                // 没有高亮区域：说明居中，再按 infoYOffset 上下移动
                params.gravity = Gravity.CENTER;
                info.setTranslationY(frame.infoYOffset);
            } else {
                // 说明放在高亮区域下方
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                // For example, a target whose bottom edge is at 600 px with infoYOffset 24 puts
                // the top of the info view at 624 px. The screen coordinate is used directly as a
                // margin inside the full-screen root.
                params.topMargin = (int) frame.highlightBottom + frame.infoYOffset;
            }
            rootView.addView(info, params);
        }
    }

    /**
     * 一帧引导：高亮区域（highlightMode 0 无，1 椭圆，2 圆角矩形；坐标为屏幕坐标）、说明布局和 id。
     */
    public static class Frame {
        public int id;
        public int highlightMode;
        public float highlightLeft;
        public float highlightTop;
        public float highlightRight;
        public float highlightBottom;
        public float highlightRadius;
        public int guideInfoRes;
        public int infoYOffset;
    }

    /**
     * 构建一帧。target 为要高亮的 View，为 null 时整屏压暗、不挖高亮区域。
     */
    public static class FrameBuilder {
        private final Frame frame = new Frame();

        public FrameBuilder(View target) {
            // With a null target, highlightMode stays 0, so showNext centres the info view instead
            // of placing it under a highlight.
            if (target != null) {
                int[] location = new int[2];
                // The target must already be laid out; before that its width and height are 0, and
                // the highlight has no size.
                target.getLocationOnScreen(location);
                frame.highlightMode = 2;
                frame.highlightLeft = location[0];
                frame.highlightTop = location[1];
                frame.highlightRight = location[0] + target.getWidth();
                frame.highlightBottom = location[1] + target.getHeight();
                // Corner radius of 4 dp converted to pixels, for example 8 px at density 2.0.
                frame.highlightRadius = 4 * target.getResources().getDisplayMetrics().density;
            }
        }

        /**
         * 说明布局。
         */
        public FrameBuilder guideInfoRes(int layoutRes) {
            frame.guideInfoRes = layoutRes;
            return this;
        }

        public FrameBuilder id(int id) {
            frame.id = id;
            return this;
        }

        /**
         * 说明布局在竖直方向的偏移（px）。
         */
        public FrameBuilder infoYOffset(int offset) {
            frame.infoYOffset = offset;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }

    public interface OnFrameClickListener {
        /**
         * @return true 停留在当前帧，false 进入下一帧（没有下一帧时关闭）
         */
        boolean onFrameClicked(Frame targetFrame, int fid);
    }
}
