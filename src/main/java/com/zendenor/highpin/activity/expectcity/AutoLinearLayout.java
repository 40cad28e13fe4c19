/*
 * Lays out its children in rows, left to right, and starts a new row when the next child would
 * cross the right padding, with set gaps between items and between rows. Children are not added
 * directly: initData wraps a list of Choice in the inner adapter, and the observer it registers
 * removes every child and inflates one item view per Choice each time the adapter reports a
 * change. onMeasure and onLayout walk the children with the same wrap test, so the measured height
 * matches where the children are placed. Tapping an item's text or its enclosing layout passes
 * that Choice and its position to the ItemClickListener.
 */
package com.zendenor.highpin.activity.expectcity;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.selector.Choice;
import com.zendenor.highpin.tool.sqlite.Client.ConfigSqlite;

import java.util.List;

public class AutoLinearLayout extends ViewGroup {
    private static final int DEFAULT_LINE_SPACING = 20;
    private static final int DEFAULT_SPAN_SPACING = 20;

    /**
     * Gap in pixels between wrapped rows; 20 px when the attribute is missing.
     */
    private int mLineSpacing;
    /**
     * Gap in pixels between neighbouring items in a row; also 20 px by default.
     */
    private int mSpanSpacing;
    private Seeker seeker;
    private DataAdapter mAdapter;
    private ItemClickListener listener;
    /**
     * Item text comes from val when this is 1 and from valEn otherwise; it is read each time an
     * item view is bound.
     */
    private  int language;
    private int isShow;
    private Context context;

    public  AutoLinearLayout(Context context) {
        super(context);
        this.context=context;
        init(context, null);
    }

    public  AutoLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public  AutoLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a;
        a = context.obtainStyledAttributes(attrs, R.styleable.TagsCloud);
        // indices into the TagsCloud styleable: 1 line spacing, 3 span spacing, 0 show flag
        mLineSpacing = a.getDimensionPixelSize(1, DEFAULT_LINE_SPACING);
        mSpanSpacing = a.getDimensionPixelSize(3, DEFAULT_SPAN_SPACING);
        isShow = a.getInteger(0, 0);
        a.recycle();
        seeker=new Seeker(context);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a desired size of 0, resolveSize returns the spec's size only for an exact spec and
        // 0 otherwise, so rows wrap against the width only when that spec is exact.
        int maxWidth = resolveSize(0,widthMeasureSpec);
        int line_height = 0;

        int cLeft = getPaddingLeft();
        int cRight = getPaddingRight();
        int cTop = getPaddingTop();
        int cBottom = getPaddingBottom();

        int line_x = cLeft;
        int line_y = cTop;

        for (int index = 0; index < getChildCount(); index++) {

            View child = getChildAt(index);
            ViewGroup.LayoutParams lp = child.getLayoutParams();

            // Each child is measured against this view's specs minus its own padding; item views
            // added by the observer carry ViewGroup's default WRAP_CONTENT params, so they take
            // their natural size up to that limit.
            child.measure(getChildMeasureSpec(widthMeasureSpec, cLeft + cRight,lp.width), getChildMeasureSpec(heightMeasureSpec, cTop + cBottom, lp. height));
                 int childh = child.getMeasuredHeight();
                 int childw = child.getMeasuredWidth();

            // wrap to a new line when the child no longer fits
            if (line_x + childw + cRight > maxWidth) {
                // Example: with a 300 px width, 10 px padding on each side and 20 px span spacing,
                // three 100 px children start at x=10 and x=130, then 250+100+10=360 exceeds 300,
                // so the third starts a new row at x=10.
                line_x = cLeft;
                line_y = line_y + line_height + mLineSpacing;

                // A new row's height restarts from this child, so the previous row's tallest child
                // does not carry over.
                line_height = childh;
            }
            line_height = Math.max(childh, line_height);

            line_x += childw + mSpanSpacing;
        }

        // Height is the top of the last row plus that row's height plus bottom padding; two 40 px
        // rows with 20 px line spacing and 10 px padding give 10+40+20+40+10=120.
        setMeasuredDimension(maxWidth, resolveSize(line_y + line_height + cBottom, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        final int rightBorder = getPaddingRight();
        int childHeight = 0;

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            // GONE children take no room in the placement pass.
            if (child.getVisibility() != GONE) {
                final int childw = child.getMeasuredWidth();
                final int childh = child.getMeasuredHeight();

                if (xpos + childw + rightBorder > width) {
                    xpos = getPaddingLeft();
                    ypos += childHeight + mLineSpacing;
                    childHeight = childh;
                }
                childHeight = Math.max(childh, childHeight);
                // Children get their measured size and sit at the row's top edge; shorter ones are
                // not centred against the row's tallest.
                child.layout(xpos, ypos, xpos + childw, ypos + childh);
                xpos += childw + mSpanSpacing;

            }
        }

    }

    /**
     * Each call builds a fresh adapter over the given list and registers a new observer on it; the
     * immediate notifyDataSetChanged makes that observer rebuild every child view at once. The
     * list reference is kept as given, so later changes to it show only after another call.
     */
    public void initData(Context context, List<Choice> content, ConfigSqlite configSqlite,int language){
        this.language=language;
        mAdapter = new DataAdapter(context, content, configSqlite);
        mAdapter.registerDataSetObserver(new DataObserver());
        mAdapter.notifyDataSetChanged();
    }


    public interface ItemClickListener{
        void itemlickListener(Choice tag, int position);
    }

    /**
     * The listener is read at tap time, so it may be set before or after initData.
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.listener=listener;
    }

    class DataAdapter extends BaseAdapter {

        private Context mContext;
        private  List<Choice> mList;
        private ConfigSqlite configSqlite;

        public DataAdapter(Context mContext,  List<Choice> tags,ConfigSqlite configSqlite) {
            this.configSqlite=configSqlite;
            this.mContext = mContext;
            this.mList = tags;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Choice getItem(int position) {
            return mList.get(position);
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflating with a null root drops the root's XML layout params; addView then
                // supplies ViewGroup's default WRAP_CONTENT params.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.auto_location_item,null);
                holder = new ViewHolder();
                holder.layout =(LinearLayout) convertView.findViewById(R.id.location_item_ll);
                holder.tag =(TextView) convertView.findViewById(R.id.location_item_text);
                holder.delete =(ImageView) convertView.findViewById(R.id.location_item_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(language==1){
                holder.tag.setText(getItem(position).val);
            }else {
                holder.tag.setText(getItem(position).valEn);
            }
            // The text and its enclosing layout both report the same Choice and the position
            // captured when this view was bound.
            holder.tag.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    listener.itemlickListener(getItem(position),position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    listener.itemlickListener(getItem(position),position);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            return convertView;
        }

        public final class ViewHolder {
            LinearLayout layout;
            TextView tag;
            ImageView delete;
        }
    }

    class DataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // Every change discards all item views and builds new ones with a null convertView, so
            // each item is inflated afresh and the holder reuse branch in getView is not reached
            // from here.
            removeAllViews();
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View itemview = mAdapter.getView(i, null, null);
                addView(itemview);
            }
        }
    }
}
