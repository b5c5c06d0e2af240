/*
 * Looks up the two list views of RecommendEmrActivity in the source, stores them in the activity's
 * fields, and sends item clicks on either list to the activity's one shared click handler.
 * Unbinding clears those fields again. The base activity's binder runs first in both bind and
 * unbind, so its views are handled before these two lists.
 */
package com.lanmevan.doctor.ui.emr;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

/**
 * Binding class for {@link RecommendEmrActivity}.
 */
public class RecommendEmrActivity$$ViewBinder<T extends RecommendEmrActivity> extends BaseTopActivity$$ViewBinder<T> {

    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent binding runs first so that fields declared in the base activity are set
        // before this activity's lists.
        super.bind(finder, target, source);

        View view;
        // The text passed here names the field and the method that need this view, and is used in
        // the error ButterKnife raises when the view is missing.
        view = finder.findRequiredView(source, R.id.emr_1, "field 'mEmrOneListView' and method 'OnListItemClicked'");
        target.mEmrOneListView = finder.castView(view, R.id.emr_1, "field 'mEmrOneListView'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        // Both lists forward to this same handler, which tells them apart by the
                        // parent's id, so p0 must be passed on unchanged.
                        target.OnListItemClicked(p0, p1, p2, p3);
                    }
                });

        view = finder.findRequiredView(source, R.id.emr_2, "field 'mEmrTwoListView' and method 'OnListItemClicked'");
        target.mEmrTwoListView = finder.castView(view, R.id.emr_2, "field 'mEmrTwoListView'");
        ((AdapterView<?>) view).setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override public void onItemClick(
                            AdapterView<?> p0,
                            View p1,
                            int p2,
                            long p3
                    ) {
                        target.OnListItemClicked(p0, p1, p2, p3);
                    }
                });
    }

    @Override public void unbind(T target) {
        super.unbind(target);

        // Nulling after super.unbind drops the activity's hold on both list views.
        target.mEmrOneListView = null;
        target.mEmrTwoListView = null;
    }
}
