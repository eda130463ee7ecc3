/*
 * Builds the rows of a list that mixes section titles with contact entries, choosing a layout and
 * button behaviour from each entry's kind field. getView inflates a title row for kind 0, an
 * agree, invite or revoke row for kind 3, and an invite row for kind 4, while isEnabled makes only
 * some kinds selectable. Each row's button state is read from maps held by the hosting
 * AddAddressBookActivity. Button taps call that activity's agreeFriend, inviteFriend, retakeFriend
 * or inviteTalmera with the entry's key and row position, so the context passed in must be that
 * activity.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AddAddressBookListAdapter  extends BaseAdapter {

    /**
     * Backing list read by index in every method; the adapter keeps the caller's list reference,
     * so edits made through it show up on the next redraw.
     */
    List<SocialList> sociallists = null;

    private LayoutInflater inflater;

    /**
     * Used for resources and, by cast, as the AddAddressBookActivity whose maps and methods drive
     * the buttons; any other Context makes kind 3 and 4 rows throw ClassCastException.
     */
    Context context;

    public AddAddressBookListAdapter(Context context, List<SocialList> sociallists) {
        super();

        this.inflater = LayoutInflater.from(context);

        this.sociallists = sociallists;

        this.context = context;
    }

    @Override
    public int getCount() {
        // Counts every entry, title rows included; a null list throws here.
        return sociallists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entry, so callers get back the index they
        // passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Tells the ListView that some rows are disabled, so it consults isEnabled for each
        // position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {


        // Kinds 9, 8, 7 and 0 are not selectable and every other kind is; for example kind 3 or 4
        // falls through to the non-zero test and returns true, while kind 0 reaches the final
        // else.
        if (sociallists.get(position).kind == 9)
        {
            return false;
        }
        else if (sociallists.get(position).kind == 8)
        {
            return false;
        }
        else if (sociallists.get(position).kind == 7)
        {
            return false;
        }
        else if(sociallists.get(position).kind != 0)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // kind 0: section title
        if (sociallists.get(position).kind == 0) {
            // Each branch inflates a new row and ignores the incoming convertView, so no row
            // carries state from an earlier position; a kind outside 0, 3 and 4 returns
            // convertView as passed in.
            convertView = this.inflater.inflate( R.layout.listviewitem_title, null);
            // The holder only gathers view lookups for this call; it is never attached to the view
            // as a tag.
            ViewHolder holder = new ViewHolder();

            holder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);

            holder.titleTextView.setText(sociallists.get(position).name);


        // kind 3: contact who already uses the app
        } else if (sociallists.get(position).kind == 3) {
            convertView = this.inflater.inflate( R.layout.listviewitem_social, null);

            final ViewHolder holder = new ViewHolder();


            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);

            LinearLayout.LayoutParams nameLinearLayoutParams = (LinearLayout.LayoutParams) holder.nameTextView.getLayoutParams();
            // Sets a 54 dp left and 4 dp right margin; the cast assumes the name view sits in a
            // LinearLayout in listviewitem_social.
            nameLinearLayoutParams.setMargins( TalmeraHelper.dipToPx(context,54),0,TalmeraHelper.dipToPx(context,4),0);
            holder.nameTextView.setLayoutParams(nameLinearLayoutParams);


            holder.fixButton = (Button) convertView.findViewById(R.id.fixButton);

            try{
                // Loads the selector as a ColorStateList so the button text colour follows its
                // enabled state; if loading fails the exception is swallowed and the layout's
                // colour stays.
                XmlResourceParser xpp = context.getResources().getXml(R.drawable.selector_button_black_enabled);
                //从XmlPullParser对象xpp中创建ColorStateList对象csl
                ColorStateList csl = ColorStateList.createFromXml(context.getResources(),xpp);
                //将TextView中的字体颜色设置为使用csl对象创建的颜色
                holder.fixButton.setTextColor(csl);
            }
            catch (Exception e){}

            // An introduction equal to "have" selects the agree path, anything else the invite or
            // revoke path. Map keys are "social" plus the user id, so user 42 is looked up as
            // "social42".
            if( sociallists.get(position).getIntroduction().equals( "have" ) )
            {
                if( !((AddAddressBookActivity) context).socialAgreeItem.containsKey("social"+sociallists.get(position).getUserId()) )
                {
                    holder.fixButton.setText(context.getString(R.string.Button_Agree));
                    holder.fixButton.setEnabled(true);
                }
                else
                {
                    // Already in socialAgreeItem: the button shows the friend label, is disabled
                    // and loses its background.
                    holder.fixButton.setText(context.getString(R.string.Button_Friend));
                    holder.fixButton.setEnabled(false);
                    holder.fixButton.setBackgroundDrawable(null);
                }
            }
            else
            {
                if( !((AddAddressBookActivity) context).socialSendItem.containsKey("social"+sociallists.get(position).getUserId()) )
                {
                    holder.fixButton.setText(context.getString(R.string.Button_Invite));
                    holder.fixButton.setEnabled(true);
                }
                else
                {
                    // Already in socialSendItem: the button stays enabled with the revoke label,
                    // so a tap leads to retakeFriend.
                    holder.fixButton.setText(context.getString(R.string.Button_Revoke));
                    holder.fixButton.setEnabled(true);
                }
            }

            // The listener recomputes the branch from the maps at tap time rather than from the
            // label set above, so it follows the state the activity holds when tapped.
            holder.fixButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.fixButton:
                            Log.e("in adapter","to false");
                            // The tapped button is disabled before the activity method is called.
                            v.setEnabled(false);
                            break;
                    }

                    if( sociallists.get(position).getIntroduction().equals( "have" ) )
                    {
                        // In the agree path a tap calls nothing once the id is already in
                        // socialAgreeItem.
                        if( !((AddAddressBookActivity) context).socialAgreeItem.containsKey("social"+sociallists.get(position).getUserId()) )
                        {
                            ((AddAddressBookActivity) context).agreeFriend(sociallists.get(position).getUserId(), position);
                        }
                    }
                    else
                    {
                        if ( !((AddAddressBookActivity) context).socialSendItem.containsKey("social"+sociallists.get(position).getUserId()) )
                        {
                            ((AddAddressBookActivity) context).inviteFriend(sociallists.get(position).getUserId(), position);
                        }
                        else
                        {
                            ((AddAddressBookActivity) context).retakeFriend(sociallists.get(position).getUserId(), position);
                        }

                    }
                }
            });


            holder.fixButton.setVisibility(View.VISIBLE);


            holder.socialHeadphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.socialHeadphotoCircularImageView);

            // An empty photo name skips loading and leaves the image view's layout content; a
            // non-empty one is appended to the small-photo base address.
            if( sociallists.get(position).headphotosrc.length() > 0 )
            {
                ImageLoader.getInstance().displayImage("https://api.app-server.example/photo_small/" + sociallists.get(position).headphotosrc, holder.socialHeadphotoCircularImageView);
            }

            holder.socialHeadphotoCircularImageView.setVisibility(View.VISIBLE);

            holder.nameTextView.setText(sociallists.get(position).name);


        // kind 4: address book contact not yet using the app
        } else if (sociallists.get(position).kind == 4 ) {
            convertView = this.inflater.inflate( R.layout.listviewitem_social, null);

            final ViewHolder holder = new ViewHolder();

            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);


            holder.nameLinearLayout = (LinearLayout) convertView.findViewById(R.id.nameLinearLayout);

            // Here the margins go on the name container, whose params are cast to RelativeLayout
            // params, unlike kind 3 which sets them on the name text view.
            RelativeLayout.LayoutParams nameLinearLayoutParams = (RelativeLayout.LayoutParams) holder.nameLinearLayout.getLayoutParams();
            nameLinearLayoutParams.setMargins( TalmeraHelper.dipToPx(context,54),0,TalmeraHelper.dipToPx(context,4),0);
            holder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams);

            // The secondary line is shown and later filled with the entry's original name.
            holder.feedIntroduceTextView = (TextView) convertView.findViewById(R.id.feedIntroduceTextView);


            holder.feedIntroduceTextView.setVisibility( View.VISIBLE );

            holder.fixButton = (Button) convertView.findViewById(R.id.fixButton);

            try{
                XmlResourceParser xpp = context.getResources().getXml(R.drawable.selector_button_black_enabled);
                //从XmlPullParser对象xpp中创建ColorStateList对象csl
                ColorStateList csl = ColorStateList.createFromXml(context.getResources(),xpp);
                //将TextView中的字体颜色设置为使用csl对象创建的颜色
                holder.fixButton.setTextColor(csl);
            }
            catch (Exception e){}

            // Kind 4 entries are keyed by their original name, not a user id, in talmeraSendItem.
            if( !((AddAddressBookActivity) context).talmeraSendItem.containsKey(sociallists.get(position).getOriginalName()) )
            {
                holder.fixButton.setText(context.getString(R.string.Button_Invite));
                holder.fixButton.setEnabled(true);
            }
            else
            {
                // Once the original name is in talmeraSendItem the button is disabled with the
                // invited label and no background.
                holder.fixButton.setText(context.getString(R.string.Button_Invited));
                holder.fixButton.setEnabled(false);
                holder.fixButton.setBackgroundDrawable(null);
            }

            holder.fixButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.fixButton:
                            Log.e("in adapter","to false");
                            v.setEnabled(false);

                            // Besides disabling it, the tap sets the invite label on the button
                            // before the activity call.
                            Button btn=(Button)v;
                            btn.setText( context.getString(R.string.Button_Invite) );
                            break;
                    }

                    // Only names not yet in talmeraSendItem trigger inviteTalmera, which gets the
                    // original name, display name and row position.
                    if ( !((AddAddressBookActivity) context).talmeraSendItem.containsKey(sociallists.get(position).getOriginalName()) )
                    {
                        ((AddAddressBookActivity) context).inviteTalmera(sociallists.get(position).getOriginalName(),sociallists.get(position).getName(), position);
                    }

                }
            });

            holder.fixButton.setVisibility(View.VISIBLE);


            holder.socialHeadphotoCircularImageView = (CircularImageView) convertView.findViewById(R.id.socialHeadphotoCircularImageView);

            // Unlike kind 3, headphotosrc is passed as a full image address with no length check.
            ImageLoader.getInstance().displayImage( sociallists.get(position).headphotosrc, holder.socialHeadphotoCircularImageView);

            holder.socialHeadphotoCircularImageView.setVisibility( View.VISIBLE );

            holder.nameTextView.setText(sociallists.get(position).name);

            holder.feedIntroduceTextView.setText(sociallists.get(position).originalname);

        }



        return convertView;
    }


    /**
     * Per-call holder of the row's child views; kind 0 fills only titleTextView, kinds 3 and 4 the
     * others.
     */
    private class ViewHolder {

        /*标题*/
        TextView titleTextView;


        /* 文字*/
        TextView nameTextView;


        LinearLayout  nameLinearLayout;

        TextView feedIntroduceTextView;

        /*头像*/
        CircularImageView socialHeadphotoCircularImageView;

        /**
         * The single action button of a contact row; its label and enabled state come from the
         * activity's maps.
         */
        Button fixButton;



    }

}
