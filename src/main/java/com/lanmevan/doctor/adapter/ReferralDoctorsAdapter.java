/*
 * Fills list rows with a doctor's avatar, name, title, department, hospital and one extra text
 * line, plus an optional status or action label chosen by a mode value set at construction. All
 * four constructors pass their arguments to initAdapter, which stores the list, mode, flag and
 * listener and prepares the inflater and the circular avatar options. getView reuses rows through
 * a ViewHolder kept as the row's tag. It then sets up the status label for the mode and shows
 * either the specialty text or the doctor's postscript. Clicks on the status label go to the
 * caller's listener, which reads the row position from the label's tag.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Doctor;
import com.lanmevan.doctor.loading.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

/**
 * 推荐给我的医生 adapter
 *
 */
public class ReferralDoctorsAdapter extends BaseAdapter {

    /**
     * In DEFAULT mode every row hides its status label and shows the specialty line.
     */
    public static final int DEFAULT = 0;

    /**
     * 接收好友申请
     */
    public static final int ACCEPT_APPLY = 1;

    /**
     * 请求协作
     */
    public static final int REQUEST_COOPERATION = 2;

    private List<Doctor> mDoctors;
    /**
     * Holds DEFAULT, ACCEPT_APPLY or REQUEST_COOPERATION. Any other value reaches the empty
     * default branch in getView, which leaves the status label untouched.
     */
    private int mFunction = 0;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private boolean mClickable = true;
    private LayoutInflater mInflater;
    private DisplayImageOptions mDisplayImageOptions;


    public ReferralDoctorsAdapter(Context context, List<Doctor> doctors)
    {
        initAdapter(context, doctors, DEFAULT, true, null);
    }

    public ReferralDoctorsAdapter(Context context, List<Doctor> doctors, int function,
                                  View.OnClickListener onClickListener)
    {
        initAdapter(context, doctors, function, true, onClickListener);
    }

    public ReferralDoctorsAdapter(Context context, List<Doctor> doctors, int function, boolean clickable,
                                  View.OnClickListener onClickListener)
    {
        initAdapter(context, doctors, function, clickable, onClickListener);
    }

    /**
     * 不能请求协作
     */
    public ReferralDoctorsAdapter(Context context, boolean clickable, List<Doctor> doctors)
    {
        initAdapter(context, doctors, DEFAULT, clickable, null);
    }

    private void initAdapter(Context context, List<Doctor> doctors, int function, boolean clickable,
                             View.OnClickListener onClickListener)
    {
        mContext = context;
        mDoctors = doctors;
        mFunction = function;
        mClickable = clickable;
        mOnClickListener = onClickListener;
        mInflater = LayoutInflater.from(context);
        // These options are built once here and reused for every avatar load in getView.
        mDisplayImageOptions = ImageLoaderHelper.getInstance().getCircleImageOptions(R.drawable.avatar_doctor);
    }


    @Override
    public int getCount()
    {
        // The list must be non-null. It is read directly, so changes to it appear once the adapter
        // redraws.
        return mDoctors.size();
    }


    @Override
    public Object getItem(int position)
    {
        return mDoctors.get(position);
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
            convertView = mInflater.inflate(R.layout.appoint_doctor_item, null);
            holder = new ViewHolder(convertView);
            // Keeping the holder in the tag lets recycled rows skip the view lookups.
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        Doctor doctor = mDoctors.get(position);
        switch (mFunction)
        {
            case DEFAULT:
                holder.mStatusText.setVisibility(View.GONE);
                break;
            case ACCEPT_APPLY:
                if (doctor.getStatusString() != null)
                {
                    holder.mStatusText.setVisibility(View.VISIBLE);
                    holder.mStatusText.setText(doctor.getStatusString());
                    // Status 1 makes the label a white-on-blue button. Any other status shows it
                    // as gray plain text with no background or listener, so a recycled row does
                    // not keep the previous row's button look or click handler.
                    if (doctor.getStatus() == 1)
                    {
                        holder.mStatusText.setTextColor(mContext.getResources().getColor(R.color.white));
                        holder.mStatusText.setBackgroundResource(R.drawable.selector_blue_r);
                        // The listener gets the row index from this tag. For example, a click on
                        // the third row's label reports 2.
                        holder.mStatusText.setTag(position);
                        holder.mStatusText.setOnClickListener(mOnClickListener);
                    }
                    else
                    {
                        holder.mStatusText.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                        holder.mStatusText.setBackgroundResource(0);
                        holder.mStatusText.setOnClickListener(null);
                    }
                }
                else
                {
                    holder.mStatusText.setVisibility(View.GONE);
                }
                break;
            // 请求协作按钮
            case REQUEST_COOPERATION:
                // Every row shows the same request_cooperation button, tagged with its position
                // for the shared listener.
                holder.mStatusText.setVisibility(View.VISIBLE);
                holder.mStatusText.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.mStatusText.setBackgroundResource(R.drawable.selector_blue_round);
                holder.mStatusText.setText(R.string.request_cooperation);
                holder.mStatusText.setTag(position);
                holder.mStatusText.setOnClickListener(mOnClickListener);
                break;
            default:
                break;
        }

        ImageLoaderHelper.getInstance().displayImage(doctor.getAvatar(), holder.mAvatarImage, mDisplayImageOptions);

        holder.mNameText.setText(doctor.getName());
        holder.mTitleText.setText(doctor.getPosition());
        holder.mDepText.setText(doctor.getDepartment());
        holder.mHospitalText.setText(doctor.getHospital());
        // In ACCEPT_APPLY mode the text line shows the applicant's postscript instead of the
        // specialty.
        if (mFunction != ACCEPT_APPLY)
        {
            if (TextUtils.isEmpty(doctor.getSpecialize()))
            {
                holder.mSpecialtyText.setText(mContext.getString(R.string.doctordet_no_data_good_at));
            }
            else
            {
                // The prefix string is joined directly to the specialty text. An empty or null
                // specialty shows the no-data string instead.
                holder.mSpecialtyText.setText(mContext.getString(R.string.doctor_good_at) + doctor.getSpecialize());
            }

        }
        else
        {
            if (!TextUtils.isEmpty(doctor.getPostscript()))
            {
                // A non-empty postscript appears as a padded, shaded box. An empty one hides the
                // line entirely.
                holder.mSpecialtyText.setPadding(2, 2, 2, 2);
                holder.mSpecialtyText.setVisibility(View.VISIBLE);
                holder.mSpecialtyText.setText(doctor.getPostscript());
                holder.mSpecialtyText.setBackgroundResource(R.color.activity_background);
            }
            else
            {
                holder.mSpecialtyText.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * Holds the row's seven views. ButterKnife fills them in the constructor from the inflated
     * row.
     */
    class ViewHolder
    {
        @Bind(R.id.iv_avatar)
        ImageView mAvatarImage;
        @Bind(R.id.tv_name)
        TextView mNameText;
        @Bind(R.id.tv_title)
        TextView mTitleText;
        @Bind(R.id.tv_dep)
        TextView mDepText;
        @Bind(R.id.tv_hospital)
        TextView mHospitalText;
        @Bind(R.id.tv_specialty)
        TextView mSpecialtyText;
        @Bind(R.id.status)
        TextView mStatusText;

        ViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }

    }
}
