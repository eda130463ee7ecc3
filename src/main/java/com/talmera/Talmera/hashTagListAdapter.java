/*
 * Feeds a ListView from a list of hashTag entries, choosing each row's layout and look from the
 * entry's kind. getView builds a fresh row on every call. Kind 0 becomes a colored title row, kind
 * 3 a tinted social row with gray text, kind 1 a social row with room for a head photo, and other
 * kinds a plain social row. isEnabled makes kinds 0, 7, 8 and 9 unclickable. The static helpers
 * convert between pixels, dp and sp using the given context's display metrics.
 */
package com.talmera.Talmera;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class hashTagListAdapter extends BaseAdapter {
	private LayoutInflater 	inflater;
	List<hashTag> listData = null;
	/**
	 * Used for colors and dp conversions in getView; only the Context constructor sets it.
	 */
	Context c;

    public hashTagListAdapter(Class<IndexActivity> indexActivityClass, List<hashTag> _listData) {
		this.listData = _listData;
    }

    private class ViewHolder {

		TextView 	titleTextView;
		LinearLayout nameLinearLayout;
		TextView 	nameTextView;
		CircularImageView socialHeadphotoCircularImageView;
	}

	public hashTagListAdapter(Context context, List<hashTag> _listData){
		this.inflater = LayoutInflater.from(context);
		this.listData = _listData;
		this.c = context;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        View v;
		// Title row: a valueString of "0", "1" or anything else picks one of three color resources
		// for the background.
		if(listData.get(position).kind == 0){
	         v = inflater.inflate(R.layout.listviewitem_title, null);

			if(listData.get(position).valueString.toString().equals("0")){
				 v.setBackgroundColor(c.getResources().getColor(R.color.helpColor));
			}else if(listData.get(position).valueString.toString().equals("1")){
				 v.setBackgroundColor(c.getResources().getColor(R.color.helpLinkColor));
			}else{
				 v.setBackgroundColor(c.getResources().getColor(R.color.helpBetaColor));
			}
			ImageView imageView1 = (ImageView)v.findViewById(R.id.imageView1);
				imageView1.setVisibility(View.GONE);
			holder = new ViewHolder();
			holder.titleTextView = (TextView)v.findViewById(R.id.titleTextView);
				holder.titleTextView.setTextColor(c.getResources().getColor(R.color.white));
				holder.titleTextView.setText(listData.get(position).textString);
		}else if(listData.get(position).kind == 3){
            v = inflater.inflate(R.layout.listviewitem_social, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView)v.findViewById(R.id.nameTextView);
				holder.nameTextView.setText(listData.get(position).textString);
				holder.nameTextView.setTextColor(c.getResources().getColor(R.color.grayColor));
				// setTextSize(float) takes scaled pixels, so this is 18sp.
				holder.nameTextView.setTextSize(18);

			// Same three-way valueString choice as the title row, but using fixed color strings
			// instead of resources.
			if(listData.get(position).valueString.toString().equals("0")){
                v.setBackgroundColor(Color.parseColor("#77ecc4c4"));
			}else if(listData.get(position).valueString.toString().equals("1")){
                v.setBackgroundColor(Color.parseColor("#77a6cef1"));
			}else{
                v.setBackgroundColor(Color.parseColor("#77b5eeb5"));
			}
			LinearLayout.LayoutParams ParamsnameTextView = (LinearLayout.LayoutParams)holder.nameTextView.getLayoutParams();
				// The params object is edited in place and then set back on the view so the new
				// 4dp side margins take effect.
				ParamsnameTextView.setMargins(
					TalmeraHelper.dipToPx(c,4.0f),
					0,
					TalmeraHelper.dipToPx(c,4.0f),
					0
				);
				holder.nameTextView.setLayoutParams(ParamsnameTextView);
		}else{
            v = inflater.inflate(R.layout.listviewitem_social, null);
			holder = new ViewHolder();
			holder.nameTextView = (TextView)v.findViewById(R.id.nameTextView);
			holder.nameLinearLayout = (LinearLayout)v.findViewById(R.id.nameLinearLayout);

			if(listData.get(position).kind == 1){
				RelativeLayout.LayoutParams Paramsnamelinearlayout = (RelativeLayout.LayoutParams)holder.nameLinearLayout.getLayoutParams();
					// A 54dp left margin, against 4dp for the other kinds, makes room for the head
					// photo that this kind shows.
					Paramsnamelinearlayout.setMargins(
						TalmeraHelper.dipToPx(c,54.0f),
						0,
						TalmeraHelper.dipToPx(c,4.0f),
						0
					);
				holder.nameLinearLayout.setLayoutParams(Paramsnamelinearlayout);

				holder.socialHeadphotoCircularImageView = (CircularImageView)v.findViewById(R.id.socialHeadphotoCircularImageView);
				// With an empty headphotosrc nothing is loaded, but the image view is still made
				// visible. headphotosrc must not be null.
				if(listData.get(position).headphotosrc.length() > 0){
					// Universal Image Loader loads the photo asynchronously from a fixed
					// small-photo base path with headphotosrc appended.
					ImageLoader.getInstance().displayImage("https://api.app.example/photo_small/" + listData.get(position).headphotosrc,
						holder.socialHeadphotoCircularImageView
					);
				}
				holder.socialHeadphotoCircularImageView.setVisibility(View.VISIBLE);
			}else if(listData.get(position).kind == 2){
				RelativeLayout.LayoutParams Paramsnamelinearlayout = (RelativeLayout.LayoutParams)holder.nameLinearLayout.getLayoutParams();
					Paramsnamelinearlayout.setMargins(
						TalmeraHelper.dipToPx(c,4.0f),
						0,
						TalmeraHelper.dipToPx(c,4.0f),
						0
					);
				holder.nameLinearLayout.setLayoutParams(Paramsnamelinearlayout);
			}else if(listData.get(position).kind == 3){
				RelativeLayout.LayoutParams Paramsnamelinearlayout = (RelativeLayout.LayoutParams)holder.nameLinearLayout.getLayoutParams();
					Paramsnamelinearlayout.setMargins(
						TalmeraHelper.dipToPx(c,4.0f),
						0,
						TalmeraHelper.dipToPx(c,4.0f),
						0
					);
				holder.nameLinearLayout.setLayoutParams(Paramsnamelinearlayout);
			}

			holder.nameTextView.setText(listData.get(position).textString);
		}
		return v;
	}

	@Override
	public boolean isEnabled(int position) {
		// These kinds return false, so the ListView neither highlights them nor sends clicks for
		// them. Every other kind, including unknown ones, is clickable.
		if(listData.get(position).kind == 9){
			return false;
		}else if(listData.get(position).kind == 8){
			return false;
		}else if(listData.get(position).kind == 7){
			return false;
		}else if(listData.get(position).kind == 0){
			return false;
		}
		return true;
	}

	/**
	 * Rounds to the nearest dp by adding 0.5 before the int cast: 75px at density 1.5 gives 50.5,
	 * so 50; 76px gives 51.17, so 51.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Unlike px2dip, the result is not rounded: 30px at scaledDensity 2.0 gives 15.0sp. A null px
	 * throws when it is unboxed.
	 */
	public static float pixelsToSp(Context context, Float px) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return px/scaledDensity;
	}

	/**
	 * Inverse of pixelsToSp: 15sp at scaledDensity 2.0 gives 30.0px.
	 */
	public static float spToPixels(Context context,Float sp){
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return sp * scaledDensity;
	}

}
