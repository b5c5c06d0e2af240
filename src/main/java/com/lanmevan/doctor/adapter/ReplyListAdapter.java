/*
 * Renders the replies in a post's detail, one styled line per reply. getView escapes the sender,
 * receiver and content, wraps them in colored font tags and passes the markup through
 * Html.fromHtml into the row's single TextView. Kind 0 shows sender:content. Any other kind
 * inserts "回复" and the receiver between the sender and the content.
 */
package com.lanmevan.doctor.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanmevan.doctor.R;
import com.lanmevan.doctor.bean.Reply;

import java.util.List;

/**
 * 医圈详情中回复列表
 *
 */
public class ReplyListAdapter extends BaseAdapter
{

    private List<Reply> mList;
    private Context context;


    public ReplyListAdapter(Context context, List<Reply> list)
    {
        this.context = context;
        this.mList = list;
    }

    @Override
    public int getCount()
    {
        return mList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if (convertView == null)
        {
            // The row's only view is found once here and kept in the holder for reuse.
            convertView = View.inflate(context, R.layout.reply_item, null);
            holder = new ViewHolder();
            holder.mTv = (TextView) convertView.findViewById(R.id.reply_tv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        Reply reply = (Reply) mList.get(position);
        if (reply != null)
        {
            // Escaping before the markup is built means text such as <b> in a name shows literally
            // instead of acting as a tag.
            String fromName = escape(reply.getFromName());
            String toName = escape(reply.getToName());
            String content = escape(reply.getContent());

            // For example, kind 0 from Li with content hi shows Li:hi. Kind 1 to Wang shows
            // Li回复Wang:hi, with both names in blue.
            if (reply.getKind() == 0)
            {
                // 发送者:内容
                StringBuffer buffer = new StringBuffer();
                buffer.append("<font color=\"#1BADF8\">" + fromName + "</font>");//设置颜色
                buffer.append(":");
                buffer.append("<font color=\"#4A4A4A\">" + content + "</font>");
                holder.mTv.setText(Html.fromHtml(buffer.toString()));
            }
            else
            {
                // 发送者回复接收者:内容
                StringBuffer buffer = new StringBuffer();
                buffer.append("<font color=\"#1BADF8\">" + fromName + "</font>");
                buffer.append("<font color=\"#4A4A4A\">" + "回复" + "</font>");
                buffer.append("<font color=\"#1BADF8\">" + toName + "</font>");
                buffer.append(":");
                buffer.append("<font color=\"#4A4A4A\">" + content + "</font>");
                holder.mTv.setText(Html.fromHtml(buffer.toString()));

            }
        }
        return convertView;
    }

    // 转义用户文本, 防止被当作 HTML 标签解析
    private static String escape(String text)
    {
        // Null passes through as null, which the string concatenation in getView then writes as
        // the text null.
        return text == null ? null : TextUtils.htmlEncode(text);
    }

    class ViewHolder
    {
        TextView mTv;
    }

}
