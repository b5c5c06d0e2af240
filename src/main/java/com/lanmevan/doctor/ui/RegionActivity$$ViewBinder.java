/*
 * Connects RegionActivity's two region lists to its layout. After the parent binder runs, each
 * list is looked up by id, stored in its field and given an item-click listener. The listener
 * forwards all four click arguments to OnListItemClicked, which tells the lists apart by parent
 * id. unbind clears both fields after the parent's unbind.
 */
package com.lanmevan.doctor.ui;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.base.BaseTopActivity$$ViewBinder;

public class RegionActivity$$ViewBinder<T extends RegionActivity> extends BaseTopActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so both lists
    // must exist in the layout that the activity sets.
    view = finder.findRequiredView(source, R.id.region_1, "field 'mRegionOneListView' and method 'OnListItemClicked'");
    target.mRegionOneListView = finder.castView(view, R.id.region_1, "field 'mRegionOneListView'");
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
    view = finder.findRequiredView(source, R.id.region_2, "field 'mRegionTwoListView' and method 'OnListItemClicked'");
    target.mRegionTwoListView = finder.castView(view, R.id.region_2, "field 'mRegionTwoListView'");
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
    target.mRegionOneListView = null;
    target.mRegionTwoListView = null;
  }
}
