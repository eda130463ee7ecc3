/*
 * Turns a list of SocialList entries into ListView rows, choosing a layout by each entry's kind
 * field. Kinds 9, 8 and 7 get full-height placeholder rows sized to the hosting list. Kind 0 gets
 * a title row. Other kinds get a person row with a photo and one action button whose click is
 * forwarded to SocialAddFriendActivity. The context passed in must be that activity, because row
 * building and every click handler cast it. One kind-8 row also reads and advances a counter in
 * the "UserDefaultGet" SharedPreferences.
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

public class SocialAddFriendAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Rows are read straight from this list at render time, so changes to it show up after the
	 * owning ListView is notified. A null list makes getCount and getView throw.
	 */
	List<SocialList> sociallists = null;
	/**
	 * Used for resources and preferences, and cast to SocialAddFriendActivity both to find the
	 * list view and to deliver button clicks.
	 */
	Context context;
    public SocialAddFriendAdapter (Context context, List<SocialList> sociallists) {
        this.inflater = LayoutInflater.from(context);
        this.sociallists = sociallists;
        this.context = context;
    }


    /**
     * Rows of kinds 9, 8, 7 and 0 report themselves as not enabled, so the ListView does not treat
     * them as selectable or clickable. Any other kind value, including ones getView has no special
     * branch for, is enabled.
     */
    public boolean isEnabled(int position)
    {
        if (sociallists.get(position).kind == 9) {
            return false;
        }
        if (sociallists.get(position).kind == 8) {
            return false;
        }
        if (sociallists.get(position).kind == 7) {
            return false;
        }
        if (sociallists.get(position).kind == 0) {
            return false;
        }
        return true;
    }


    @Override
    public int getCount() {
        return sociallists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the SocialList entry, so callers that need the data must
        // index sociallists themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Every call inflates a fresh row and ignores convertView, so no views are recycled and each
     * row reflects the current list entry. The if-chain tests kind in the order 9, 8, 7, 0, and
     * everything else falls into the person-row branch.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on every call and is never attached to the view as a tag. It only
        // gives the click listeners below a final reference to the buttons they disable.
        final ViewHolder viewHolder = new ViewHolder();
        View view = null;
        if (sociallists.get(position).kind == 9) {
            view = this.inflater.inflate (R.layout.listviewitem_no_new, null);
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.grayColor));
            // The ListView's current height is copied onto the placeholder, so the single message
            // fills the visible list. Before the list has been laid out this height is 0.
            ListView listView = (ListView) ((SocialAddFriendActivity) this.context).findViewById(R.id.socialListView);
            int height =  listView.getHeight();

            viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
            viewHolder.socialContentRelativeLayout.getLayoutParams().height = height;

        }else if (sociallists.get(position).kind == 8) {
            view = this.inflater.inflate (R.layout.listviewitem_eye_loading, null);
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.loadingTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.grayColor));

            // Stored values from 2 to 8 are used as they are, and anything else falls back to 1.
            // For example, a stored 8 shows guide 8 and then saves 9. The next build reads 9, uses
            // 1 and saves 2, so the guides cycle through 1 to 8.
            SharedPreferences settings = this.context.getSharedPreferences("UserDefaultGet", 0);
            int LoadingGuideIndex = 1;
            if (settings.getInt("LoadingGuideIndex", 0) > 1 && settings.getInt("LoadingGuideIndex", 0) <= 8) {
                LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
            }
            // Guide 1 is the default text. The switch below replaces it only for indexes 2 to 8,
            // each formatted with the saved user name and one or two title strings.
            String loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_1, settings.getString("UserName", ""), this.context.getString(R.string.Title_Plus_Friend));
			
			switch (LoadingGuideIndex) {
                case 2: loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_2, settings.getString("UserName", ""), this.context.getString(R.string.Title_Plus_Friend), this.context.getString(R.string.Title_Plus_Find_contacts_friend) );
                    break;
                case 3: loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_3, settings.getString("UserName", ""), this.context.getString(R.string.Title_Plus_Share), this.context.getString(R.string.Title_Plus_Share_list) );
                    break;
                case 4: loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_4, settings.getString("UserName", ""), this.context.getString(R.string.Title_Plus_Share), this.context.getString(R.string.Title_Plus_Share_list) );
                    break;
                case 5: loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_5, settings.getString("UserName", ""), this.context.getString(R.string.Title_Plus_Share), this.context.getString(R.string.Title_Plus_Share_list) );
                    break;
                case 6: loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_6, settings.getString("UserName", ""), this.context.getString(R.string.Title_Set) );
                    break;
                case 7: loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_7, settings.getString("UserName", ""), this.context.getString(R.string.Title_Set) );
                    break;
                case 8: loadingGuideString = this.context.getString(R.string.Notice_Loading_guide_8, settings.getString("UserName", ""), this.context.getString(R.string.Title_Set) );
                    break;
            }

            TextView loadingGuideTextView = (TextView) view.findViewById(R.id.loadingGuideTextView);
            loadingGuideTextView.setText(loadingGuideString);


            // The counter advances each time a kind-8 row is built, not once per screen. A
            // ListView that calls getView more than once for the row will skip guides. commit()
            // writes synchronously on the UI thread.
            LoadingGuideIndex ++;
			SharedPreferences.Editor PE = settings.edit();
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			PE.commit();
			
			

            ListView listView = (ListView) ((SocialAddFriendActivity) this.context).findViewById(R.id.socialListView);
            int height =  listView.getHeight();

            viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.loadingRelativeLayout);
            viewHolder.socialContentRelativeLayout.getLayoutParams().height = height;

        }else if (sociallists.get(position).kind == 7) {
            // Reuses the noNewTextView and noNewRelativeLayout ids, so the connection-error layout
            // must declare both, plus connectionTryAgainButton.
            view = this.inflater.inflate (R.layout.listviewitem_connection_error, null);
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.noNewTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
            viewHolder.titleTextView.setTextColor(this.context.getResources().getColor(R.color.grayColor));

            viewHolder.connectionTryAgainButton = (Button) view.findViewById(R.id.connectionTryAgainButton);
            viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
            // The retry is delegated entirely to the activity. This row keeps no state and is only
            // replaced when the list contents change.
            viewHolder.connectionTryAgainButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ((SocialAddFriendActivity)context).socialTryAgainNetButton();
                }
            });

            ListView listView = (ListView) ((SocialAddFriendActivity) this.context).findViewById(R.id.socialListView);
            int height =  listView.getHeight();

            viewHolder.socialContentRelativeLayout = (RelativeLayout) view.findViewById(R.id.noNewRelativeLayout);
            viewHolder.socialContentRelativeLayout.getLayoutParams().height = height;

        }else if (sociallists.get(position).kind == 0) {
            // Title rows set only the label text and keep the layout's default styling and height.
            view = this.inflater.inflate (R.layout.listviewitem_title, null);
            viewHolder.titleTextView = (TextView) view.findViewById(R.id.titleTextView);
            viewHolder.titleTextView.setText(sociallists.get(position).name);
        }else {
            // Person rows share one layout holding all three buttons. Only the button for kind 1,
            // 2 or 3 is made visible, so any other kind reaching this branch shows just the name
            // text.
            view = this.inflater.inflate (R.layout.listviewitem_social_add_friend, null);
            viewHolder.nameTextView = (TextView) view.findViewById(R.id.nameTextView);
            viewHolder.nameLinearLayout = (LinearLayout) view.findViewById(R.id.nameLinearLayout);
            viewHolder.introduceTextView = (TextView) view.findViewById(R.id.introduceTextView);
            viewHolder.socialRelativeLayout = (RelativeLayout) view.findViewById(R.id.socialRelativeLayout);
            viewHolder.redButton = (Button) view.findViewById(R.id.redButton);
            viewHolder.inviteButton = (Button) view.findViewById(R.id.inviteButton);
            viewHolder.normalButton = (Button) view.findViewById(R.id.normalButton);

            // Kind 1 also sets the invite button's margins and fixes the row height at 110dp,
            // which kinds 2 and 3 leave at the layout defaults.
            if (sociallists.get(position).kind == 1) {

                viewHolder.inviteButton.setVisibility(View.VISIBLE);
                // The button is disabled on click to block repeat requests. It is re-enabled only
                // when the row is rebuilt, because setEnabled(true) runs during getView.
                viewHolder.inviteButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        viewHolder.inviteButton.setEnabled(false);
                        ((SocialAddFriendActivity) context).inviteFriend(sociallists.get(position).getId());
                    }
                });
                viewHolder.inviteButton.setText(context.getString(R.string.Button_Follow_and_invite_to_be_friend));
                viewHolder.inviteButton.setEnabled(true);

                RelativeLayout.LayoutParams paramsInviteButton = (RelativeLayout.LayoutParams) viewHolder.inviteButton.getLayoutParams();
                // Margins are converted from dp with TalmeraHelper.dipToPx. The 55dp top margin
                // places the invite button below the name block within the taller 110dp row.
                paramsInviteButton.setMargins(TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 55), TalmeraHelper.dipToPx(context, 20), TalmeraHelper.dipToPx(context, 5));

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
                // The 54dp left and 64dp right margins keep the name clear of the photo on one
                // side and the button on the other. The same values are repeated for kinds 2 and
                // 3.
                params.setMargins(TalmeraHelper.dipToPx(context, 54), 0, TalmeraHelper.dipToPx(context, 64), 0);
                viewHolder.nameLinearLayout.setLayoutParams(params);

                viewHolder.headphotoCircularImageView = (CircularImageView) view.findViewById(R.id.headphotoCircularImageView);
                // The photo is loaded only when headphotosrc is non-empty, otherwise the layout's
                // default image stays. headphotosrc and fromIntroduce must not be null, because
                // length() is called on them.
                if (sociallists.get(position).headphotosrc.length() > 0) {
                    ImageLoader.getInstance().displayImage("https://api.photohost.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
                }
                // The introduce line is shown only when fromIntroduce has text, so the view keeps
                // whatever visibility the layout gives it when the text is empty.
                if (sociallists.get(position).fromIntroduce.length() > 0) {
                    viewHolder.introduceTextView = (TextView) view.findViewById(R.id.introduceTextView);
                    viewHolder.introduceTextView.setText(sociallists.get(position).fromIntroduce);
                    viewHolder.introduceTextView.setVisibility(View.VISIBLE);
                }

                viewHolder.socialRelativeLayout = (RelativeLayout) view.findViewById(R.id.socialRelativeLayout);
                viewHolder.socialRelativeLayout.getLayoutParams().height = TalmeraHelper.dipToPx(context, 110);
            }

            if (sociallists.get(position).kind == 2) {
                viewHolder.normalButton.setVisibility(View.VISIBLE);
                // Same disable-then-delegate pattern as the invite button, but the click calls
                // agreeFriend with the entry's id.
                viewHolder.normalButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        viewHolder.normalButton.setEnabled(false);
                        ((SocialAddFriendActivity) context).agreeFriend(sociallists.get(position).getId());
                    }
                });
                viewHolder.normalButton.setEnabled(true);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
                params.setMargins(TalmeraHelper.dipToPx(context, 54), 0, TalmeraHelper.dipToPx(context, 64), 0);
                viewHolder.nameLinearLayout.setLayoutParams(params);

                viewHolder.headphotoCircularImageView = (CircularImageView) view.findViewById(R.id.headphotoCircularImageView);
                if (sociallists.get(position).headphotosrc.length() > 0) {
                    ImageLoader.getInstance().displayImage("https://api.photohost.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
                }
                if (sociallists.get(position).fromIntroduce.length() > 0) {
                    viewHolder.introduceTextView = (TextView) view.findViewById(R.id.introduceTextView);
                    viewHolder.introduceTextView.setText(sociallists.get(position).fromIntroduce);
                    viewHolder.introduceTextView.setVisibility(View.VISIBLE);
                }
            }

            if (sociallists.get(position).kind == 3) {
                viewHolder.redButton.setVisibility(View.VISIBLE);
                // For kind 3 the click calls retakeFriend. The entry's id is read from sociallists
                // at click time, so it depends on the list still having the same entry at that
                // position.
                viewHolder.redButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        viewHolder.redButton.setEnabled(false);
                        ((SocialAddFriendActivity)context).retakeFriend(sociallists.get(position).getId());
                    }
                });
                viewHolder.redButton.setEnabled(true);

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameLinearLayout.getLayoutParams();
                params.setMargins(TalmeraHelper.dipToPx(context, 54), 0, TalmeraHelper.dipToPx(context, 64), 0);
                viewHolder.nameLinearLayout.setLayoutParams(params);

                viewHolder.headphotoCircularImageView = (CircularImageView) view.findViewById(R.id.headphotoCircularImageView);
                if (sociallists.get(position).headphotosrc.length() > 0) {
                    ImageLoader.getInstance().displayImage("https://api.photohost.example/photo_small/" + sociallists.get(position).headphotosrc, viewHolder.headphotoCircularImageView);
                }
                if (sociallists.get(position).fromIntroduce.length() > 0) {
                    viewHolder.introduceTextView = (TextView) view.findViewById(R.id.introduceTextView);
                    viewHolder.introduceTextView.setText(sociallists.get(position).fromIntroduce);
                    viewHolder.introduceTextView.setVisibility(View.VISIBLE);
                }
            }
            // The name field is filled from the entry's introduction value, not from its name, for
            // every person-row kind.
            viewHolder.nameTextView.setText(sociallists.get(position).introduction);

        }
        return view;
    }

    /**
     * Plain field bag with no logic. Most fields are set only in the branch for the matching kind
     * and stay null otherwise.
     */
    private class ViewHolder {
        TextView titleTextView;
        TextView nameTextView;
        TextView introduceTextView;
        Button redButton;
        Button inviteButton;
        Button normalButton;
        LinearLayout nameLinearLayout;
        RelativeLayout socialRelativeLayout;
        CircularImageView headphotoCircularImageView;
        RelativeLayout socialContentRelativeLayout;
        Button connectionTryAgainButton;
    }
}
