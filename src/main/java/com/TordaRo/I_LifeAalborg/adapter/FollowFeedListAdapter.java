package com.TordaRo.I_LifeAalborg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.TordaRo.I_LifeAalborg.R;
import com.TordaRo.I_LifeAalborg.model.NewsFeeds;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List adapter for feed rows, drawn with the news-feed row layout and fixed highlight colours.
 */
public class FollowFeedListAdapter extends BaseAdapter {

    private ViewHolder viewHolder;
    private ArrayList<NewsFeeds> activtyFeedData;
    private String fk_ActivityID;
    private String activityName;
    Context mContext;
    private boolean fromNewsFeed;

    public FollowFeedListAdapter(Context ctx, ArrayList<NewsFeeds> activtyFeedData, String activityName, boolean fromNewsFeed, String fk_ActivityID) {
        mContext = ctx;

        this.activtyFeedData    = activtyFeedData;
        this.activityName       = activityName;
        this.fromNewsFeed       = fromNewsFeed;
        this.fk_ActivityID      = fk_ActivityID;
    }

    @Override
    public int getCount() {
        return activtyFeedData.size() < 0 ? 0 : activtyFeedData.size();
    }

    @Override
    public NewsFeeds getItem(int position) {
        return activtyFeedData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_news_feed, null);

            initialise(convertView, viewHolder);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
        }

        displayUI(position, viewHolder, convertView);

        return convertView;
    }


    /**
     * This method initialises views in viewHolder class.
     *
     * @param convertView
     * @param viewHolder
     */
    private void initialise(View convertView, ViewHolder viewHolder) {
        viewHolder.tvFeedUserName = (TextView) convertView.findViewById(R.id.UserTitle);
        viewHolder.tvFeedTime = (TextView) convertView.findViewById(R.id.FeedTime);
        viewHolder.tvFeedDetail = (TextView) convertView.findViewById(R.id.FeedDetail);
        viewHolder.tvContinueReading = (TextView) convertView.findViewById(R.id.tvContinueReading);
        viewHolder.imgFeedImage = (ImageView) convertView.findViewById(R.id.FeedImg_newsFeed);
        viewHolder.llNewsFeedHolder = (LinearLayout) convertView.findViewById(R.id.llNewsFeedHolder);
        viewHolder.rlFeedTime       = (RelativeLayout) convertView.findViewById(R.id.rlFeedTime);
        viewHolder.viewVericalBar = convertView.findViewById(R.id.viewVericalBar);
    }

    /***
     * This method binds UI with data.
     *
     * @param rowPosition
     */
    private void displayUI(int rowPosition, ViewHolder viewHolder, View convertView) {

        // A reused row may have this hidden, so it is made visible before binding.
        if(viewHolder.rlFeedTime.getVisibility() == View.GONE) {
            viewHolder.rlFeedTime.setVisibility(View.VISIBLE);
        }

        // Name and time are shown when non-null. Otherwise they are emptied, so a reused row
        // does not keep another item's text.
        if (activtyFeedData.get(rowPosition).getUserName() != null) {
            if(viewHolder.tvFeedUserName.getVisibility() == View.GONE) {
                viewHolder.tvFeedUserName.setVisibility(View.VISIBLE);
            }
            viewHolder.tvFeedUserName.setText(activtyFeedData.get(rowPosition).getUserName());
        } else {
            viewHolder.tvFeedUserName.setText("");
        }

        if (activtyFeedData.get(rowPosition).getFeedTime() != null) {
            if(viewHolder.tvFeedTime.getVisibility() == View.GONE) {
                viewHolder.tvFeedTime.setVisibility(View.VISIBLE);
            }
            viewHolder.tvFeedTime.setText(activtyFeedData.get(rowPosition).getFeedTime());
        } else {
            viewHolder.tvFeedTime.setText("");
        }

        //Display photo if there is any or else Hide photo. Fetching image from list object using
        //its row position.
        if (activtyFeedData.get(rowPosition).getImgUrl() != null) {
            // Rows without an image set it to GONE below, so a reused row must show it again.
            if(viewHolder.imgFeedImage.getVisibility() == View.GONE) {
                viewHolder.imgFeedImage.setVisibility(View.VISIBLE);
            }
            Picasso.with(mContext)
                    .load(activtyFeedData.get(rowPosition).getImgUrl())
                    .placeholder(R.drawable.placeholder)
                    .into(viewHolder.imgFeedImage);
        } else {
            // Hidden when there is no URL, so no stale image shows from a reused row.
            viewHolder.imgFeedImage.setVisibility(View.GONE);
        }

        viewHolder.tvFeedDetail.setText(activtyFeedData.get(rowPosition).getFeedDetail());

        // Check if text finished in two rows
        Rect bounds = new Rect();
        // Width is measured with a 10px paint, independent of the TextView's own text size.
        Paint textPaint = new Paint();
        textPaint.setTextSize(10.0F);
        textPaint.getTextBounds(viewHolder.tvFeedDetail.getText().toString(), 0, viewHolder.tvFeedDetail.getText().toString().length(), bounds);
        int width = (int) Math.ceil(bounds.width());

        // Average pixels per character above 3 shows Continue reading. For example, 40 chars at
        // 160px gives 4, which shows it, while 120px gives 3, which hides it. An empty detail
        // text counts as 0, since it would divide by zero.
        int feedLength = activtyFeedData.get(rowPosition).getFeedDetail().length();
        if((feedLength > 0 ? width / feedLength : 0) > 3) {
            // Two Text Row Limit Complete Text has not been covered
            viewHolder.tvContinueReading.setVisibility(View.VISIBLE);
        } else {
            // Two Text Row Limit Complete Text has been covered
            viewHolder.tvContinueReading.setVisibility(View.GONE);
        }
        // End


        viewHolder.viewVericalBar.setBackgroundColor(Color.rgb(255, 242, 225));

        viewHolder.tvFeedDetail.setTextColor(Color.BLACK);
        viewHolder.llNewsFeedHolder.setBackgroundColor(Color.rgb(255, 242, 225));
    }

    public class ViewHolder {
        TextView tvFeedUserName;
        TextView tvFeedTime;
        TextView tvFeedDetail;
        TextView tvContinueReading;
        ImageView imgFeedImage;
        LinearLayout llNewsFeedHolder;
        View viewVericalBar;
        RelativeLayout rlFeedTime;
    }
}
