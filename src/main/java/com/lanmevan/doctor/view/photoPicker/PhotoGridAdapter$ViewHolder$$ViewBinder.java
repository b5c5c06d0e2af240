/*
 * Looks up a grid cell's image view and select-button view by resource id and stores them in the
 * matching ViewHolder fields; findRequiredView names the field when a view is missing. unbind
 * nulls both fields so the holder stops referencing the cell's views.
 */
package com.lanmevan.doctor.view.photoPicker;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanmevan.doctor.R;

public class PhotoGridAdapter$ViewHolder$$ViewBinder<T extends PhotoGridAdapter.ViewHolder> implements ButterKnife.ViewBinder<T>
{

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    view = finder.findRequiredView(source, R.id.id_item_image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.id_item_image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.id_item_select, "field 'mSelectBtn'");
    target.mSelectBtn = finder.castView(view, R.id.id_item_select, "field 'mSelectBtn'");
  }

  @Override
  public void unbind(T target) {
    target.mImageView = null;
    target.mSelectBtn = null;
  }
}
