/*
 * Shows a paged list of job search results inside the host `main` activity. Each fetch asks
 * `dataClient.listSearchs` for the next page, using the host's intent as the query, and the empty
 * and non-empty callbacks show or hide the host's `div_none` view. On view creation the fragment
 * registers a listener with the host: it sends touches to a `GestureDetector`, and refresh
 * requests reload the list. Vertical scroll distances from that detector go to an optional
 * `onChangeDistance` listener.
 */
package com.zendenor.highpin.page.find.result;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zendenor.highpin.tool.custom.fragment.JobsFragment;
import com.zendenor.highpin.tool.http.JSONResult;

public class list extends JobsFragment implements GestureDetector.OnGestureListener {
    GestureDetector detector;
    public list(){
        detail_mode = 3;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // A new detector is made on each view creation, with this fragment receiving its gesture
        // callbacks.
        detector = new GestureDetector(getActivity(), this);
        // The host activity must be `main`, since the cast below fails otherwise; the host sends
        // raw touch events here and can ask for a full reload.
        main.MyOnTouchListener myOnTouchListener = new main.MyOnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent ev) {
                return detector.onTouchEvent(ev);
            }

            @Override
            public void refresh() {
                LoadPage(true,true);
            }
        };
        ((main) getActivity()).registerMyOnTouchListener(myOnTouchListener);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public JSONResult getHTTPResult() {
        // The page counter is post-incremented, so each call fetches the current page and then
        // moves on, e.g. 1 then 2.
        return dataClient.listSearchs(curpage++, baseActivity.getIntent());
    }

    @Override
    public void onNoJobs() {
        // Records the empty state in the inherited flag before showing the host's empty view.
        isDateNull = true;
        ((main) getActivity()).div_none.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHasJobs() {
        isDateNull = false;
        ((main) getActivity()).div_none.setVisibility(View.GONE);
    }

    private onChangeDistance cDistance;

    public interface onChangeDistance {
        void distanceY(float distanceY);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Scroll distances are dropped until a listener is set through `setOnChangeDistance`.
        if (cDistance != null) {
            cDistance.distanceY(distanceY);
        }
        // Returns false so the detector never reports the scroll as consumed.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float x1 = e1.getY();
        float x2 = e2.getY();
        float limit = 3;
        float max = 0;
        if (x1 - x2 > limit && Math.abs(velocityY) > max) {
        } else if (x2 - x1 > limit) {
            Math.abs(velocityY);
        }
        return false;
    }

    public void setOnChangeDistance(onChangeDistance cDistance) {
        this.cDistance = cDistance;
    }
}
