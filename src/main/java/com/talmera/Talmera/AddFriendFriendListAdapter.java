/*
 * Binds a list of SocialList entries to rows of the friend-adding screen's ListView, choosing a
 * row layout by each entry's kind. Kinds 9, 8 and 7 build message rows stretched to the list's
 * height; the kind 8 row also rotates through guide texts, keeping its position in
 * SharedPreferences. Kind 0 builds a section title, and any other kind builds a person row. For
 * kinds 1, 2 and 3 that row shows a button which calls inviteFriend, agreeFriend or retakeFriend
 * on the hosting AddFriendFriendActivity with the entry's id. isEnabled marks the four non-person
 * kinds as not clickable, and the context must be that activity because several branches cast it.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddFriendFriendListAdapter extends BaseAdapter
{
    /**
     * Created once from the constructor's context and used to inflate every row layout in getView.
     */
    private LayoutInflater inflater;
    /**
     * Read by position in getCount, getView and isEnabled; the adapter never adds to or removes
     * from this list.
     */
    List<SocialList> sociallists = null;
    /**
     * Used for resources, SharedPreferences and dipToPx, and cast to AddFriendFriendActivity to
     * reach the ListView and the friend actions.
     */
    Context context;
    
    public AddFriendFriendListAdapter(Context context, List<SocialList> sociallists)
    {
        this.inflater = LayoutInflater.from(context);
        this.sociallists = sociallists;
        this.context = context;
    }
    
    /**
     * The row count equals the list size, so each SocialList entry, including title and message
     * entries, takes exactly one row.
     */
    public int getCount()
    {
        return sociallists.size();
    }
    
    /**
     * Returns the position itself as the item, not the SocialList entry at that position.
     */
    public Object getItem(int position)
    {
        return position;
    }
    
    /**
     * Row ids are plain positions, so they change whenever entries shift in the list.
     */
    public long getItemId(int position)
    {
        return position;
    }
    
    /**
     * Inflates a fresh layout on every call and returns it, picking the branch by the entry's
     * kind. The checks run in the order 9, 8, 7, 0, and everything else falls into the person-row
     * branch, where kinds 1 to 3 add a button.
     */
    public View getView(final int position, View convertView,
        final ViewGroup parent)
    {
        // A new holder is made for each call, and only the fields used by the chosen branch are
        // set; the rest stay null.
        final ViewHolder viewHolder = new ViewHolder();
        RelativeLayout.LayoutParams params;

        // Kind 9 shows the entry's name as a gray notice in a single row sized to fill the list.
        if (sociallists.get(position).kind == 9) {
            convertView = inflater.inflate(R.layout.listviewitem_no_new, null);
            
            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.noNewTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            
            // The cast requires the context to be an AddFriendFriendActivity; any other context
            // throws ClassCastException here.
            ListView socialListView = (ListView)((AddFriendFriendActivity)this.context).findViewById(R.id.socialListView);
            int socialListViewHeight = socialListView.getHeight();
            
            viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.noNewRelativeLayout);
            // Gives the row the ListView's current height so the single notice fills the visible
            // list area.
            viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;

        } else if (sociallists.get(position).kind == 8) {
            // Kind 8 shows the entry's name as gray loading text plus one of eight guide messages
            // that changes each time this row is built.
            convertView = inflater.inflate(R.layout.listviewitem_eye_loading, null);
            
            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.loadingTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            
            // Both the guide position and the user name, which is formatted into every guide
            // string, come from this preference file.
            SharedPreferences settings = context.getSharedPreferences("UserDefaultGet", Context.MODE_PRIVATE);
            // Cycles through guide messages 1 to 8, one step per display
            int LoadingGuideIndex = 1;
            // Only stored values 2 to 8 are used; 0, 1, 9 or anything else falls back to 1. For
            // example, a stored 9 left by the previous display gives guide 1 again.
            if (settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8) {
                LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
            }
            
            // Guide 1 is prepared up front and serves as the default case of the switch below; an
            // absent user name formats as an empty string.
            String loadingGuideString = context.getString(
                                                          R.string.Notice_Loading_guide_1,
                                                          settings.getString("UserName", ""),
                                                          context.getString(R.string.Title_Plus_Friend));
            
            // Guides 2 to 5 each take the user name plus two title strings, and guides 6 to 8 take
            // the user name plus one title string.
            switch (LoadingGuideIndex) {
                case 2:
                    loadingGuideString = context.getString(
                                                           R.string.Notice_Loading_guide_2,
                                                           settings.getString("UserName", ""),
                                                           context.getString(R.string.Title_Plus_Friend),
                                                           context.getString(R.string.Title_Plus_Find_contacts_friend));
                    break;
                    
                case 3:
                    loadingGuideString = context.getString(
                                                           R.string.Notice_Loading_guide_3,
                                                           settings.getString("UserName", ""),
                                                           context.getString(R.string.Title_Plus_Share),
                                                           context.getString(R.string.Title_Plus_Share_list));
                    break;
                    
                case 4:
                    loadingGuideString = context.getString(
                                                           R.string.Notice_Loading_guide_4,
                                                           settings.getString("UserName", ""),
                                                           context.getString(R.string.Title_Plus_Share),
                                                           context.getString(R.string.Title_Plus_Share_list));
                    break;
                    
                case 5:
                    loadingGuideString = context.getString(
                                                           R.string.Notice_Loading_guide_5,
                                                           settings.getString("UserName", ""),
                                                           context.getString(R.string.Title_Plus_Share),
                                                           context.getString(R.string.Title_Plus_Share_list));
                    break;
                    
                case 6:
                    loadingGuideString = context.getString(
                                                           R.string.Notice_Loading_guide_6,
                                                           settings.getString("UserName", ""),
                                                           context.getString(R.string.Title_Set));
                    break;
                    
                case 7:
                    loadingGuideString = context.getString(
                                                           R.string.Notice_Loading_guide_7,
                                                           settings.getString("UserName", ""),
                                                           context.getString(R.string.Title_Set));
                    break;
                    
                case 8:
                    loadingGuideString = context.getString(
                                                           R.string.Notice_Loading_guide_8,
                                                           settings.getString("UserName", ""),
                                                           context.getString(R.string.Title_Set));
                    break;
                    
                default:
                    break;
            }
            
            TextView loadingGuideTextView = (TextView)convertView.findViewById(R.id.loadingGuideTextView);
            loadingGuideTextView.setText(loadingGuideString);
            
            // Saves the next position for the following display. For example, showing guide 3
            // stores 4, and showing guide 8 stores 9, which the range check above turns back into
            // 1.
            LoadingGuideIndex++;
            SharedPreferences.Editor PE = settings.edit();
            PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
            // commit writes synchronously, so the new index is saved before the row is returned.
            PE.commit();
            
            // Same full-height sizing as the kind 9 row, applied here to the loading layout's
            // container.
            ListView socialListView = (ListView)((AddFriendFriendActivity)this.context).findViewById(R.id.socialListView);
            int socialListViewHeight = socialListView.getHeight();
            
            viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.loadingRelativeLayout);
            viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
            
        } else if (sociallists.get(position).kind == 7) {
            // Kind 7 reuses the noNew view ids inside the connection error layout for its gray
            // message and its full-height container.
            convertView = inflater.inflate(R.layout.listviewitem_connection_error, null);
            
            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.noNewTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(context.getResources().getColor(R.color.grayColor));
            
            // The retry button is made visible here because only this branch uses it.
            viewHolder.connectionTryAgainButton = (Button)convertView.findViewById(R.id.connectionTryAgainButton);
            viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
            
            viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                }
            });
            
            
            // Same ListView-height sizing as kinds 9 and 8.
            ListView socialListView = (ListView)((AddFriendFriendActivity)this.context).findViewById(R.id.socialListView);
            int socialListViewHeight = socialListView.getHeight();
            
            viewHolder.socialContentRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.noNewRelativeLayout);
            viewHolder.socialContentRelativeLayout.getLayoutParams().height = socialListViewHeight;
            
            
        } else if (sociallists.get(position).kind == 0) {
            // Kind 0 is a section header that shows only the entry's name, and isEnabled makes it
            // not clickable.
            convertView = inflater.inflate(R.layout.listviewitem_title, null);
            
            viewHolder.titleTextView = (TextView)convertView.findViewById(R.id.titleTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            
        } else {
            // Every kind not handled above lands here; only kinds 1, 2 and 3 then set up a button,
            // photo and margins, and every kind here gets its name set at the end.
            convertView = inflater.inflate(R.layout.listviewitem_social_add_friend, null);
            
            viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.nameTextView);
            
            viewHolder.nameLinearLayout = (LinearLayout) convertView.findViewById(R.id.nameLinearLayout);
            
            viewHolder.introduceTextView = (TextView)convertView.findViewById(R.id.introduceTextView);
            
            viewHolder.socialRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.socialRelativeLayout);
            
            // All three buttons are looked up, and each kind below makes only its own button
            // visible.
            viewHolder.redButton = (Button)convertView.findViewById(R.id.redButton);
            viewHolder.inviteButton = (Button)convertView.findViewById(R.id.inviteButton);
            viewHolder.normalButton = (Button)convertView.findViewById(R.id.normalButton);
            
            // Kind 1 shows the follow-and-invite button and is the only kind that also sets the
            // button's margins and fixes the row height.
            if (sociallists.get(position).kind == 1) {
                viewHolder.inviteButton.setVisibility(View.VISIBLE);
                
                viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        // Disabling the button first means further taps on this row do nothing
                        // while inviteFriend handles the entry's id.
                        viewHolder.inviteButton.setEnabled(false);
                        
                        ((AddFriendFriendActivity)AddFriendFriendListAdapter.this.context)
                            .inviteFriend(sociallists.get(position).id);
                    }
                });
                
                // Overrides the layout's button label with the follow-and-invite text.
                viewHolder.inviteButton.setText(context.getString(R.string.Button_Follow_and_invite_to_be_friend));
                params =
                    (RelativeLayout.LayoutParams)viewHolder.inviteButton.getLayoutParams();
                
                // Margins are given in dp and converted to pixels for this screen through
                // TalmeraHelper.dipToPx: 20 left, 55 top, 20 right and 5 bottom.
                params.setMargins(TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 55),
                                  TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 5));
                
                params = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
                
                // A 54 dp left and 64 dp right margin on the name block; kinds 2 and 3 apply the
                // same values.
                params.setMargins(TalmeraHelper.dipToPx(context, 54),
                                  0,
                                  TalmeraHelper.dipToPx(context, 64), 0);
                
                viewHolder.nameLinearLayout.setLayoutParams(params);
                
                viewHolder.headphotoCircularImageView = (CircularImageView)convertView.findViewById(R.id.headphotoCircularImageView);
                // An empty photo source skips loading, leaving the image view as the layout
                // defines it; otherwise the photo is fetched by appending the source to a fixed
                // base address.
                if (sociallists.get(position).headphotosrc.length() > 0) {
                    ImageLoader.getInstance().displayImage("https://api.photos.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
                }
                
                viewHolder.socialRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.socialRelativeLayout);
                // Only kind 1 rows are fixed at 110 dp tall; rows of other kinds keep the layout's
                // height.
                viewHolder.socialRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 110);
            }
            
            // Kind 2 shows the normal button, wired to agreeFriend, with the same name margins and
            // photo loading as kind 1 but no extra button margins or row height.
            if (sociallists.get(position).kind == 2) {
                viewHolder.normalButton.setVisibility(View.VISIBLE);
                viewHolder.normalButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        // Disabled before the activity call so repeated taps do not call
                        // agreeFriend again for this row.
                        viewHolder.normalButton.setEnabled(false);
                        
                        ((AddFriendFriendActivity)AddFriendFriendListAdapter.this.context)
                            .agreeFriend(sociallists.get(position).id);
                    }
                });
                
                params =
                    (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
                
                params.setMargins(TalmeraHelper.dipToPx(context, 54),
                                  0,
                                  TalmeraHelper.dipToPx(context, 64), 0);
                
                viewHolder.nameLinearLayout.setLayoutParams(params);
                
                viewHolder.headphotoCircularImageView = (CircularImageView)convertView.findViewById(R.id.headphotoCircularImageView);
                if (sociallists.get(position).headphotosrc.length() > 0) {
                    ImageLoader.getInstance().displayImage("https://api.photos.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
                }
            }
            
            // Kind 3 shows the red button wired to retakeFriend, again with the shared name
            // margins and photo loading.
            if (sociallists.get(position).kind == 3) {
                viewHolder.redButton.setVisibility(View.VISIBLE);
                viewHolder.redButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v)
                    {
                        // Disabled before the activity call so repeated taps do not call
                        // retakeFriend again for this row.
                        viewHolder.redButton.setEnabled(false);
                        
                        ((AddFriendFriendActivity)AddFriendFriendListAdapter.this.context)
                            .retakeFriend(sociallists.get(position).id);
                    }
                });
                
                params =
                    (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
                
                params.setMargins(TalmeraHelper.dipToPx(context, 54),
                                  0,
                                  TalmeraHelper.dipToPx(context, 64), 0);
                
                viewHolder.nameLinearLayout.setLayoutParams(params);
                
                viewHolder.headphotoCircularImageView = (CircularImageView)convertView.findViewById(R.id.headphotoCircularImageView);
                if (sociallists.get(position).headphotosrc.length() > 0) {
                    ImageLoader.getInstance().displayImage("https://api.photos.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
                }
            }
            
            // Runs for every person row, including kinds above 3 that get no visible button, photo
            // or margin changes.
            viewHolder.nameTextView.setText(sociallists.get(position).name);
        }
        // Each branch assigns convertView a new inflated view, so the view passed in by the
        // ListView is never returned.
        return convertView;
    }
    
    /**
     * Kinds 9, 8, 7 and 0 are not selectable; every other kind, including those without a button,
     * is selectable.
     */
    public boolean isEnabled(int position)
    {
        return (sociallists.get(position).kind == 9) ? false
            : ((sociallists.get(position).kind == 8) ? false
               : ((sociallists.get(position).kind == 7) ? false
                  : ((sociallists.get(position).kind == 0) ? false
                     : true)));
    }
    
    /**
     * Holds the views looked up in a single getView call; which fields are filled depends on the
     * entry's kind.
     */
    private class ViewHolder
    {
        TextView titleTextView;
        TextView nameTextView;
        LinearLayout nameLinearLayout;
        TextView introduceTextView;
        CircularImageView headphotoCircularImageView;
        RelativeLayout socialRelativeLayout;
        RelativeLayout socialContentRelativeLayout;
        
        Button redButton;
        Button inviteButton;
        Button normalButton;
        
        Button connectionTryAgainButton;
    }
}
