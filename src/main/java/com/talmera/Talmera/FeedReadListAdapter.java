/*
 * Turns a list of SocialList entries into rows for the feed-read screen, choosing a layout by each
 * entry's kind. Kinds 9, 8 and 7 give full-height placeholder rows (nothing new, loading,
 * connection error), kind 0 gives a section title, and any other kind gives a person row with head
 * photo, elapsed time and an action button. The context must be a FeedReadActivity: placeholder
 * rows read the height of its socialListView, and the buttons call its socialTryAgainNetButton,
 * askFriend, backFriend and agreeFriend methods with the row's user id and position. Each time a
 * loading row is built, it also advances a guide counter kept in the "UserDefaultGet" preferences.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FeedReadListAdapter extends BaseAdapter {

    /**
     * Backing list that every method indexes directly, so it must be non-null once the adapter is
     * attached to a list.
     */
    List<SocialList> sociallists = null;
    private LayoutInflater inflater;
    /**
     * getView and the click listeners cast this to FeedReadActivity, so the adapter works only
     * when it is built with that activity.
     */
    Context context;

    public FeedReadListAdapter(Context context, List<SocialList> sociallists) {
        inflater = LayoutInflater.from(context);
        this.sociallists = sociallists;
        this.context = context;
    }

    public FeedReadListAdapter(Class<ParticipantUserActivity> activityClass, List<SocialList> sociallists) {
    }


    // 标题固定
    @Override
    public boolean isEnabled(int position) {
        // Placeholder kinds 9, 8 and 7 and title kind 0 are not selectable, and every other kind
        // is. For example, kind 3 fails the three placeholder checks and reaches kind != 0, which
        // gives true.
        return sociallists.get(position).kind == 9 ? false : (sociallists.get(position).kind == 8 ? false : (sociallists.get(position).kind == 7 ? false : (sociallists.get(position).kind != 0)));
    }

    @Override
    public int getCount() {
        // Positions handed to getView and isEnabled therefore run from 0 to size - 1.
        return sociallists.size();
    }

    @Override
    public Object getItem(int position) {
        // Both getItem and getItemId return the position itself rather than the SocialList entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every branch inflates a new layout over convertView, so a row's contents never depend on a
     * recycled view. The ViewHolder here only groups the views found during this one call.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        View view = convertView;

        // nothing new
        if (sociallists.get(position).kind == 9) {
            view = inflater.inflate(R.layout.listviewitem_no_new, null);
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
            // The row shows the entry's name in gray.
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            // Stretches the row to the activity's list height so the message fills the visible
            // list. getHeight returns 0 until the list has been laid out.
            ListView socialListView = (ListView) ((FeedReadActivity) context).findViewById(R.id.socialListView);
            int slistViewHeight = socialListView.getHeight();
            viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
            ViewGroup.LayoutParams rl = viewHolder.socialContentRelativeLayout.getLayoutParams();
            rl.height = slistViewHeight;
            return view;
        }

        // loading
        if (sociallists.get(position).kind == 8) {
            view = inflater.inflate(R.layout.listviewitem_eye_loading, null);
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.loadingTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));

            // Only stored values from 2 to 8 are used as they are. A missing value, 0, 1 or
            // anything above 8 falls back to 1, so after guide 8 (which stores 9) the next loading
            // row shows guide 1 again.
            SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", 0);
            int LoadingGuideIndex = 1;
            if ((settings.getInt("LoadingGuideIndex", 0) > 1) && (settings.getInt("LoadingGuideIndex", 0) <= 8)) {
                LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
            }
            // This default matches case 1, and the switch covers every value from 1 to 8 that the
            // check above allows, so one case always overwrites it.
            String loadingGuideString = context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend));
            // Each guide is formatted with the stored UserName, which is empty when absent, plus
            // one or two title strings.
            switch (LoadingGuideIndex) {
                case 1:
                    loadingGuideString = context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend));
                    break;
                case 2:
                    loadingGuideString = context.getString(R.string.Notice_Loading_guide_2, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Friend), context.getString(R.string.Title_Plus_Find_contacts_friend));
                    break;
                case 3:
                    loadingGuideString = context.getString(R.string.Notice_Loading_guide_3, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
                    break;
                case 4:
                    loadingGuideString = context.getString(R.string.Notice_Loading_guide_4, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
                    break;
                case 5:
                    loadingGuideString = context.getString(R.string.Notice_Loading_guide_5, settings.getString("UserName", ""), context.getString(R.string.Title_Plus_Share), context.getString(R.string.Title_Plus_Share_list));
                    break;
                case 6:
                    loadingGuideString = context.getString(R.string.Notice_Loading_guide_6, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
                    break;
                case 7:
                    loadingGuideString = context.getString(R.string.Notice_Loading_guide_7, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
                    break;
                case 8:
                    loadingGuideString = context.getString(R.string.Notice_Loading_guide_8, settings.getString("UserName", ""), context.getString(R.string.Title_Set));
                    break;
            }
            TextView loadingGuideTextView = (TextView)view.findViewById(R.id.loadingGuideTextView);
            loadingGuideTextView.setText(loadingGuideString);
            // Stores the next index so that the following loading row shows the next guide. For
            // example, guide 3 stores 4. commit writes synchronously on the calling UI thread.
            ++LoadingGuideIndex;
            SharedPreferences.Editor PE = settings.edit();
            PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
            PE.commit();

            ListView socialListView = (ListView) ((FeedReadActivity) context).findViewById(R.id.socialListView);
            int slistViewHeight = socialListView.getHeight();
            viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.loadingRelativeLayout);
            ViewGroup.LayoutParams rl = viewHolder.socialContentRelativeLayout.getLayoutParams();
            rl.height = slistViewHeight;
            return view;
        }

        // network not ready
        if (sociallists.get(position).kind == 7) {
            view = inflater.inflate(R.layout.listviewitem_connection_error, null);
            // The connection-error layout reuses the noNewTextView and noNewRelativeLayout ids, so
            // the lookups match the kind 9 branch.
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            viewHolder.connectionTryAgainButton = (Button) view.findViewById(R.id.connectionTryAgainButton);
            viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
            // The retry click forwards to the activity. Unlike the friend buttons, it does not
            // disable itself.
            viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((FeedReadActivity) context).socialTryAgainNetButton();
                }
            });
            ListView socialListView = (ListView) ((FeedReadActivity) context).findViewById(R.id.socialListView);
            int slistViewHeight = socialListView.getHeight();
            viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
            ViewGroup.LayoutParams rl = viewHolder.socialContentRelativeLayout.getLayoutParams();
            rl.height = slistViewHeight;
            return view;
        }


        if (sociallists.get(position).kind == 0) {
            // A title row sets only its text, and isEnabled keeps it unselectable.
            view = inflater.inflate(R.layout.listviewitem_title, null);
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
        } else {
            view = inflater.inflate(R.layout.listviewitem_feed_read, null);

            viewHolder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameTextView.getLayoutParams();
            // Sets margins of 54 dp on the left and 4 dp on the right, converted through
            // TalmeraHelper.dipToPx, and reapplies the params.
            params.setMargins(TalmeraHelper.dipToPx(context, 54), 0, TalmeraHelper.dipToPx(context, 4), 0);
            viewHolder.nameTextView.setLayoutParams(params);

            viewHolder.socialHeadphotoCircularImageView = (CircularImageView) view.findViewById(R.id.socialHeadphotoCircularImageView);
            // The photo is requested only for a non-empty headphotosrc, whose value is appended to
            // a fixed small-photo path. ImageLoader fetches it asynchronously with the memory and
            // disc caching set as the default in Talmera.onCreate.
            if (sociallists.get(position).headphotosrc.length() > 0) {
                ImageLoader.getInstance().displayImage("https://api.feedapp.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.socialHeadphotoCircularImageView);
            }
            viewHolder.socialHeadphotoCircularImageView.setVisibility(View.VISIBLE);
            viewHolder.nameTextView.setText(sociallists.get(position).name);

            viewHolder.feedLifetimeTextView = (TextView) view.findViewById(R.id.feedLifetimeTextView);

            StringBuffer sb = new StringBuffer();
            // introduction is read as a timestamp in seconds. A non-numeric value throws
            // NumberFormatException here.
            long t =  Long.parseLong(sociallists.get(position).introduction);

            // time is the elapsed milliseconds. Seconds use integer division, minutes to days
            // round up, and months (30 days) and years (360 days) round down. For example, 90 s
            // gives mill 90, minute ceil(1.5) = 2, hour 1, day 1 and month 0, so only minute - 1 >
            // 0 holds and the row reads "2 minutes ago".
            long time = System.currentTimeMillis() - 1000 * t;
            long mill = (long) Math.ceil(time / 1000);
            long minute = (long) Math.ceil(time / 60 / 1000.0f);
            long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);
            long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);
            long month = (long) Math.floor(time / 30 / 24 / 60 / 60 / 1000.0f);
            long year = (long) Math.floor(time / 12 / 30 / 24 / 60 / 60 / 1000.0f);

            if (year - 1 > 0) {
                if (year >= 1) {
                    sb.append("1" + context.getString(R.string.Notice_years));
                } else {
                    sb.append(year + context.getString(R.string.Notice_year));
                }
            } else if (month - 1 > 0) {
                if (month >= 12) {
                    sb.append("1" + context.getString(R.string.Notice_year));
                } else {
                    sb.append(month + context.getString(R.string.Notice_months));
                }
            } else if (day - 1 > 0) {
                if (day >= 31) {
                    sb.append("1" + context.getString(R.string.Notice_month));
                } else {
                    sb.append(day + context.getString(R.string.Notice_days));
                }
            } else if (hour - 1 > 0) {
                if (hour >= 24) {
                    sb.append("1" + context.getString(R.string.Notice_day));
                } else {
                    sb.append(hour + context.getString(R.string.Notice_hours));
                }
            } else if (minute - 1 > 0) {
                if (minute == 60) {
                    sb.append("1" + context.getString(R.string.Notice_hour));
                } else {
                    sb.append(minute + context.getString(R.string.Notice_minutes));
                }
            } else if (mill - 1 > 0) {
                if (mill == 60) {
                    sb.append("1" + context.getString(R.string.Notice_minute));
                } else {
                    sb.append(mill + context.getString(R.string.Notice_seconds));
                }
            } else {
                sb.append(context.getString(R.string.Notice_Earlier));
            }
            // The "ago" suffix is appended whichever unit was chosen.
            sb.append(context.getString(R.string.Notice__ago));
            viewHolder.feedLifetimeTextView.setText(sb.toString());

            // fixbutton
            if (sociallists.get(position).getUserId() == Integer.valueOf(((FeedReadActivity) context).defaultUserId)) {
                viewHolder.fixButton = (Button) view.findViewById(R.id.fixButton);
                viewHolder.fixButton.setText(context.getString(R.string.Button_Me));
                viewHolder.fixButton.setEnabled(false);
                // Removing the background makes the disabled button read as plain text.
                viewHolder.fixButton.setBackgroundDrawable(null);
                viewHolder.fixButton.setVisibility(View.VISIBLE);
            } else if (sociallists.get(position).getRelatedType() == 1) {
                viewHolder.fixButton = (Button) view.findViewById(R.id.fixButton);
                viewHolder.fixButton.setText(context.getString(R.string.Button_Friend));
                viewHolder.fixButton.setEnabled(false);
                viewHolder.fixButton.setBackgroundDrawable(null);
                viewHolder.fixButton.setVisibility(View.VISIBLE);
            } else if (sociallists.get(position).getRelatedType() == 0) {
                viewHolder.fixButton = (Button) view.findViewById(R.id.fixButton);
                viewHolder.fixButton.setText(context.getString(R.string.Button_Invite));
                viewHolder.fixButton.setEnabled(true);
                viewHolder.fixButton.setVisibility(View.VISIBLE);
                viewHolder.fixButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Disabling the button stops repeated taps on this view from sending a
                        // second request; a rebuilt row comes back enabled. The entry is looked up
                        // by the captured position at click time, so it reflects the list's
                        // contents when the tap happens.
                        view.setEnabled(false);
                        ((FeedReadActivity) context).askFriend(sociallists.get(position).getUserId(), position);
                    }
                });
            } else if (sociallists.get(position).getRelatedType() == 2) {
                viewHolder.fixButton = (Button) view.findViewById(R.id.fixButton);
                viewHolder.fixButton.setText(context.getString(R.string.Button_Back));
                viewHolder.fixButton.setEnabled(true);
                viewHolder.fixButton.setVisibility(View.VISIBLE);
                viewHolder.fixButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setEnabled(false);
                        ((FeedReadActivity) context).backFriend(sociallists.get(position).getUserId(), position);
                    }
                });
            } else if (sociallists.get(position).getRelatedType() == 3) {
                viewHolder.fixButton = (Button) view.findViewById(R.id.fixButton);
                viewHolder.fixButton.setText(context.getString(R.string.Button_Agree));
                viewHolder.fixButton.setEnabled(true);
                viewHolder.fixButton.setVisibility(View.VISIBLE);
                viewHolder.fixButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setEnabled(false);
                        ((FeedReadActivity) context).agreeFriend(sociallists.get(position).getUserId(), position);
                    }
                });
            }

        }
        return view;
    }

    /**
     * Holds the views found during one getView call. It is never attached to the row, so each call
     * looks the views up again.
     */
    private class ViewHolder {
        TextView titleTextView;

        TextView nameTextView;
        CircularImageView socialHeadphotoCircularImageView;

        TextView feedLifetimeTextView;
        Button fixButton;

        RelativeLayout socialContentRelativeLayout;

        Button connectionTryAgainButton;
    }
}
