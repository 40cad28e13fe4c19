/*
 * Shows a bottom sheet with an optional title, one tappable row per string value and a cancel row,
 * for picking one value. newInstance stores all inputs in the fragment arguments, which
 * onCreateView reads to build the rows and onCreateDialog reads to decide whether the sheet opens
 * fully expanded. The listener is held only in this instance, not in the arguments; with none set,
 * a tap on a row just closes the sheet.
 */
package com.zendenor.highpin.tool.selector;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;

/**
 * 底部弹出的单选列表
 *
 * Shows the title over one row per value; the value equal to the current one is highlighted. A
 * tap on a row closes the sheet and reports the value and its position. With expanded set, the
 * sheet opens at its full height, for long lists.
 */
public class BottomSheetItemSelector extends BottomSheetDialogFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and by onCreateView and
     * onCreateDialog, which read them.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_VALUES = "values";
    private static final String ARG_SELECTED = "selected";
    private static final String ARG_EXPANDED = "expanded";

    public interface OnItemSelectListener {
        void onItemSelected(String item, int position);
    }

    private OnItemSelectListener onItemSelectListener;

    /**
     * Opens at the sheet's normal collapsed height.
     */
    public static BottomSheetItemSelector newInstance(String title, String[] values, String selected) {
        return newInstance(title, values, selected, false);
    }

    public static BottomSheetItemSelector newInstance(String title, String[] values, String selected, boolean expanded) {
        BottomSheetItemSelector selector = new BottomSheetItemSelector();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putStringArray(ARG_VALUES, values);
        args.putString(ARG_SELECTED, selected);
        args.putBoolean(ARG_EXPANDED, expanded);
        selector.setArguments(args);
        return selector;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.onItemSelectListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.widgets_bottom_sheet_selector, container, false);
        // Without arguments, as when created through the plain constructor, an empty bundle is
        // used, giving no title and no rows.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String title = args.getString(ARG_TITLE);
        // A null array gives zero rows rather than failing in the loop.
        final String[] values = args.getStringArray(ARG_VALUES) == null ? new String[0] : args.getStringArray(ARG_VALUES);
        String selected = args.getString(ARG_SELECTED);

        TextView tvTitle = (TextView) root.findViewById(R.id.widgets_sheet_title);
        LinearLayout llItems = (LinearLayout) root.findViewById(R.id.widgets_sheet_items);
        TextView tvCancel = (TextView) root.findViewById(R.id.widgets_sheet_cancel);
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        for (int i = 0; i < values.length; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.widgets_bottom_sheet_selector_item, llItems, false);
            item.setText(values[i]);
            // The highlight is the view's selected state; every row equal to selected is marked,
            // so values {"A", "B", "A"} with selected "A" mark rows 0 and 2, and a null selected
            // marks none.
            item.setSelected(values[i] != null && values[i].equals(selected));
            // Copied to a final local so the click listener keeps this row's index.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is dismissed before the listener runs; the position tells equal
                    // values apart.
                    dismiss();
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(values[position], position);
                    }
                }
            });
            llItems.addView(item);
        }
        return root;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        boolean expanded = getArguments() != null && getArguments().getBoolean(ARG_EXPANDED);
        if (expanded) {
            // The behavior is changed when the dialog is shown, once its sheet view exists to look
            // up.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    FrameLayout sheet = ((BottomSheetDialog) d).findViewById(android.support.design.R.id.design_bottom_sheet);
                    if (sheet != null) {
                        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
                        // Skipping the collapsed state makes a downward drag hide the sheet
                        // instead of stopping at the shorter height.
                        behavior.setSkipCollapsed(true);
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }
            });
        }
        return dialog;
    }
}
