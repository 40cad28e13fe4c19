/*
 * Base fragment for each "others" block of the resume detail. onResume takes the rows from setData
 * if given, otherwise from getItems. It hides the block when there are none; otherwise it inflates
 * the shared items layout and adds one view per row from render. When has_progress_line is set, it
 * also puts head, body or foot timeline lines into each row's div_progress frame. Subclasses
 * override getItems and render, and set their title only after calling super.onResume, because the
 * title view exists only after that. setData can swap in rows and a language later and rebuilds at
 * once if the view exists.
 */
package com.zendenor.highpin.page.resume.detail.view.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.caches.Seeker;
import com.zendenor.highpin.tool.custom.BaseFragment;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.sqlite.Client.SeekerSqlite;

public class common extends BaseFragment {
    /**
     * Subclasses set this to false in their constructor to drop the timeline lines.
     */
    boolean has_progress_line = true;
    /**
     * Root block view. Subclasses hide it when a row fails to render.
     */
    View view;
    /**
     * Stays null until onResume inflates the items layout for a non-empty list.
     */
    TextView title;
    /**
     * Rows given through setData (the sync preview's fragment.others blocks); null means the rows
     * come from getItems.
     */
    BaseJSONVector data;
    /**
     * The language of data: 1 Chinese, 2 English.
     */
    int dataLanguage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.resume_detail_view_data_common_block, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (data != null) {
            // Replaces the inherited seeker, so the title and row-language checks made later in
            // this and the subclass onResume use dataLanguage.
            seeker = languageSeeker(dataLanguage);
        }
        BaseJSONVector items = data != null ? data : getItems();
        LayoutInflater hover = baseActivity.getLayoutInflater();
        FrameLayout container = (FrameLayout) view.findViewById(R.id.div_block);

        // Clears the previous build so that repeated onResume calls, such as the one from setData,
        // do not stack a second items layout.
        container.removeAllViewsInLayout();

        if (items.length() == 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

            hover.inflate(R.layout.resume_detail_view_data_common_items, container, true);

            title = (TextView) container.findViewById(R.id.div_title);

            LinearLayout list = (LinearLayout) container.findViewById(R.id.div_items);
            int length_of_item = items.length();
            for (int i = 0; i < items.length(); i++) {

                BaseJSONObject object = items.getBaseJSONObject(i);

                View item = render(list, object);

                if (has_progress_line) {

                    // Example with 3 rows: row 0 gets the head line, row 1 the body line, and row
                    // 2 the foot line with its bottom view hidden. A single row gets only the head
                    // line.
                    if (length_of_item > 1) {
                        if (i == 0) {
                            FrameLayout item_head = (FrameLayout) item.findViewById(R.id.div_progress);
                            hover.inflate(R.layout.resume_detail_line_head, item_head, true);
                        } else if (i == (length_of_item - 1)) {
                            FrameLayout item_foot = (FrameLayout) item.findViewById(R.id.div_progress);
                            hover.inflate(R.layout.resume_detail_line_foot, item_foot, true);
                            item.findViewById(R.id.resume_detail_blocks_jobcareer_bottomll).setVisibility(View.GONE);
                        } else {
                            FrameLayout item_body = (FrameLayout) item.findViewById(R.id.div_progress);
                            hover.inflate(R.layout.resume_detail_line_body, item_body, true);
                        }
                    } else {
                        FrameLayout item_head = (FrameLayout) item.findViewById(R.id.div_progress);
                        hover.inflate(R.layout.resume_detail_line_head, item_head, true);
                    }
                } else {
                    // Without connectors, the progress frame is removed from the row's layout.
                    item.findViewById(R.id.div_progress).setVisibility(View.GONE);
                }

                list.addView(item);
            }
        }
    }

    /**
     * Default rows are the job projects stored in SQLite for the seeker's current resume ID.
     */
    BaseJSONVector getItems() {
        SeekerSqlite sqlite = new SeekerSqlite(baseActivity);
        return sqlite.loadUserJobProjects(seeker.getResumeID());
    }

    /**
     * The default row view is the plain language layout with nothing filled in.
     */
    View render(LinearLayout parent, BaseJSONObject item) {
        return baseActivity.getLayoutInflater().inflate(R.layout.resume_detail_view_data_others_language, parent, false);
    }

    /**
     * Shows the given rows in the given language (1 Chinese, 2 English) instead of the cached
     * resume, as SyncResumePreviewActivity does for the resume it previews. Before the view exists,
     * onResume builds the block from them.
     */
    public void setData(BaseJSONVector items, int language) {
        // A null list becomes an empty one, so onResume hides the block instead of failing on
        // length().
        data = items == null ? new BaseJSONVector() : items;
        dataLanguage = language;
        // Before onCreateView, view is null, and the stored rows are used on the first onResume.
        if (view != null) {
            onResume();
        }
    }

    /**
     * The rows and titles read the language from seeker, so a block given its rows gets a seeker
     * answering their language.
     */
    private Seeker languageSeeker(final int language) {
        // Only getLanguage is overridden; it returns the number as text, for example "2" for
        // language 2.
        return new Seeker(baseActivity) {
            @Override
            public String getLanguage() {
                return String.valueOf(language);
            }
        };
    }

    public void setTitle(String con) {
        // Calls made before the items layout exists, or while the block is empty, are ignored.
        if (title != null) {
            title.setText(con);
        }
    }
}
