/*
 * Lists regions as single text rows and tracks one selected row by index, marking it through the
 * text view's selected state. Selection can be set by position or by region id, and each setter
 * redraws every row. getSelectedRegion returns the item at the stored index, or null when the list
 * is null or empty.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Region;

import java.util.List;

public class RegionOneAdapter extends BaseAdapter
{
    private Context mContext;
    private List<Region> mRegions;
    private LayoutInflater mInflater;
    /**
     * An index into mRegions, starting at 0 so the first row counts as selected until a setter
     * runs. No setter checks it against the list size.
     */
    private int mSelectedPosition = 0;

    public RegionOneAdapter(Context context, List<Region> regions)
    {
        mContext = context;
        mRegions = regions;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty here, but getItem and getView still index into it directly.
        return mRegions == null ? 0 : mRegions.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mRegions.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.region_one_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Region region = mRegions.get(position);

        holder.region.setText(region.getName());

        // Only the row whose position equals the stored index gets the selected state. Every other
        // row, recycled ones included, is reset to unselected.
        holder.region.setSelected(position == mSelectedPosition);

        return convertView;
    }

    public void setSelectedItem(int position)
    {
        mSelectedPosition = position;
        this.notifyDataSetChanged();
    }

    /**
     * regionId must be non-null because equals is called on it. A null list leaves the selection
     * unchanged and triggers no redraw.
     */
    public void setSelectedItem(String regionId)
    {
        int position = 0;
        if (mRegions != null)
        {
            for (Region region : mRegions)
            {
                // The first region with a matching id wins. If none matches, position stays 0, so
                // looking up an unknown id in a list of three selects the first row.
                if (regionId.equals(region.getId()))
                {
                    position = mRegions.indexOf(region);
                    break;
                }
            }
            mSelectedPosition = position;
            this.notifyDataSetChanged();
        }
    }

    public Region getSelectedRegion()
    {
        if (mRegions != null && mRegions.size() > 0)
        {
            // The stored index is used unchecked, so it must still lie within the list after the
            // data changes.
            return mRegions.get(mSelectedPosition);
        }
        return null;
    }

    public int getSelectedItem()
    {
        return mSelectedPosition;
    }

    class ViewHolder
    {
        @Bind(R.id.region)
        TextView region;
        public ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
