/*
 * Base for filter panels that live as child fragments. setup adds the panel already hidden, while
 * toggle, show and hide switch its visibility with the filter animations. Every change of hidden
 * state is passed on to an optional listener, and subclasses supply refresh.
 */
package com.lanmevan.doctor.ui.finddoctor;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lanmevan.doctor.R;

public abstract class BaseFilterFragment extends Fragment {
    protected OnFilterListener mFilterStateChangeListener;


    /**
     * add this fragment as a child
     *
     * @param id
     * @param fragmentManager
     */
    public void setup(int id, FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Adding and hiding in one commit makes the panel start out invisible.
        // commitAllowingStateLoss lets this run even after state has been saved, but the change
        // can be lost if state is restored.
        ft.add(id, this).hide(this).commitAllowingStateLoss();
    }

    public boolean toggle() {
        boolean show;
        // Returns the new visibility: true when the panel was hidden and is now being shown.
        if (isHidden()) {
            show();
            show = true;
        } else {
            hide();
            show = false;
        }
        return show;
    }

    public void show() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Show and hide use the same pair of in and out animations.
        ft.setCustomAnimations(R.anim.filter_in, R.anim.filter_out);
        ft.show(BaseFilterFragment.this).commitAllowingStateLoss();
    }

    public void hide() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.filter_in, R.anim.filter_out);
        ft.hide(BaseFilterFragment.this).commitAllowingStateLoss();
    }

    public void setFilterHiddenListener(OnFilterListener l) {
        mFilterStateChangeListener = l;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The listener is optional; when it is null, hidden-state changes go unreported.
        if (mFilterStateChangeListener != null) {
            mFilterStateChangeListener.onHiddenChanged(hidden);
        }
    }


    protected abstract void refresh();

    public interface OnFilterListener {
        /*当筛选隐藏状态改变时调用*/
        void onHiddenChanged(boolean hidden);

        /*当筛选回调*/
        void onFilterSelected(Object bean);

        /*数据加载完毕*/
        void onDataLoaded();

        /*数据加载准备刷新*/
        void onRefresh();
    }

}
