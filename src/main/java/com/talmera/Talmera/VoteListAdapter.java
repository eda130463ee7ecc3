/*
 * Binds a list of VoteList records to list rows, choosing a layout by each record's kind code:
 * status rows (load more, nothing new, loading, connection error), a vote title row with a
 * progress bar and a menu, a reason text row, and a three-button voting row. Each handled kind
 * inflates its layout anew on every getView call. Click handlers look the record up by position
 * when tapped and pass actions back to the hosting VoteActivity through putVote, endVote or
 * tryAgainNetButton, or start other activities. The context must be a VoteActivity, because most
 * branches cast it. The pass threshold is recomputed from votemax, voteknow and votepercent for
 * the progress display and again in each vote button.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Rows differ per kind and each call builds its own view, so the recycled convertView passed in is
 * replaced in every handled branch.
 */
@SuppressLint("DefaultLocale") public class VoteListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * The caller's list reference is stored as is, so changes the activity makes to it show up on
	 * the next getView; positions index straight into it.
	 */
	private List<VoteList> votelists = null;
	private Context context;

	/**
	 * Keeps the inflater and context for getView; the context is later cast to VoteActivity to
	 * reach feedListView and its callbacks.
	 */
	public VoteListAdapter(Context context, List<VoteList> votelists) {
		inflater = LayoutInflater.from(context);
		this.votelists = votelists;
		this.context = context;
	}

	public VoteListAdapter(Class<VoteActivity> activity,
			List<VoteList> votelists) {

	}

	public int getCount() {
		return votelists.size();
	}

	/**
	 * Returns the position itself, boxed, rather than the VoteList; code that needs the record
	 * reads votelists directly.
	 */
	public Object getItem(int arg0) {
		return arg0;

	}

	/**
	 * Ids equal positions, so an item's id changes when records are inserted before it.
	 */
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public boolean isEnabled(int position) {
		// Status rows are not selectable: 9 (no new items layout), 8 (loading), 7 (connection
		// error), 99 (footer) and 0. Every other kind, such as 1, 2 and 4, reports enabled.
		if (votelists.get(position).kind == 9) {
			return false;
		} else if (votelists.get(position).kind == 8) {
			return false;
		} else if (votelists.get(position).kind == 7) {
			return false;
		}else if (votelists.get(position).kind == 0) {
			return false;
		}else if (votelists.get(position).kind == 99) {
			return false;
		} else {
			return true;
		}
	}

	@SuppressLint("DefaultLocale")
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder is made on each call and used only as a local set of views; the button
		// listeners below capture it to re-enable their buttons.
		final ViewHolder viewHolder = new ViewHolder();

		// Footer row; its state is signalled by the record's name rather than by a separate flag.
		if (votelists.get(position).kind == 99) { // 底部加载更多
			convertView = inflater.inflate(R.layout.listviewitem_feed_down,
					null);
			TextView statusTextView = (TextView) convertView
					.findViewById(R.id.statusTextView);
			// A name equal to the localized "download more" string shows the earlier-items text
			// and starts the spinning icon; any other name shows the end-of-list text.
			if (votelists.get(position).name.equals(context
					.getString(R.string.Notice_Download_more_feeds))) { // 显示更多
				statusTextView.setText(context
						.getString(R.string.Notice__earlier_));
				ImageView statusImageView = (ImageView) convertView
						.findViewById(R.id.statusImageView);
				statusImageView.setVisibility(View.VISIBLE);
				// 加载动画
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.rotate_feed_status_loading);
				// 使用ImageView显示动画
				statusImageView.startAnimation(animation);
			} else { // 已显示到尽头
				statusTextView.setText(context
						.getString(R.string.Notice__end_));
			}
		} else if (votelists.get(position).kind == 9) { // 没有新留言
			convertView = inflater
					.inflate(R.layout.listviewitem_no_new, null);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(votelists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources()
					.getColor(R.color.grayColor)); // 设置字体颜色
			// The row is stretched to the current height of the activity's feedListView so the
			// message fills the visible list; before that list is laid out, getHeight returns 0.
			int feedListViewHeight = ((VoteActivity) context).feedListView
					.getHeight();
			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.noNewRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (votelists.get(position).kind == 8) { // 正在加载
			convertView = inflater.inflate(R.layout.listviewitem_eye_loading,
					null);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.loadingTextView);
			viewHolder.titleTextView.setText(votelists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources()
					.getColor(R.color.grayColor)); // 设置字体颜色

			// The guide line under the loading text rotates through eight variants using a counter
			// kept in the "UserDefaultGet" preferences.
			SharedPreferences settings = context.getSharedPreferences(
					"UserDefaultGet", 0);
			int LoadingGuideIndex = 1; // 加载引导
			// Only stored values 2 to 8 are used; 0 (never set), 1, 9 or anything else falls back
			// to guide 1. Trace: stored 0 shows guide 1 and stores 2; stored 8 shows 8 and stores
			// 9; stored 9 shows 1 and stores 2, so the guides cycle 1 through 8.
			if (settings.getInt("LoadingGuideIndex", 0) > 1
					&& settings.getInt("LoadingGuideIndex", 0) <= 8) { // 加载下一个
				LoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			}

			// Each guide is formatted with the saved user name (empty if absent) and the titles of
			// related menu entries; index 1 and the default case keep this text.
			String loadingGuideString = context.getString(
					R.string.Notice_Loading_guide_1,
					settings.getString("UserName", ""),
					context.getString(R.string.Title_Plus_Friend)); // 默认加载引导语句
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
			TextView loadingGuideTextView = (TextView) convertView
					.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(loadingGuideString); // 设置加载引导文字

			// The counter advances every time a loading row is bound, so rebinding the same row
			// also moves to the next guide. commit writes to disk synchronously on the calling
			// thread.
			LoadingGuideIndex++; // 加载下一个
			SharedPreferences.Editor PE = settings.edit(); // 建立一个编辑器
			PE.putInt("LoadingGuideIndex", LoadingGuideIndex);
			PE.commit(); // 保存所有存储器中的修改

			int feedListViewHeight = ((VoteActivity) context).feedListView
					.getHeight();
			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.loadingRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (votelists.get(position).kind == 7) { // 网络连结错误
			convertView = inflater.inflate(
					R.layout.listviewitem_connection_error, null);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.noNewTextView);
			viewHolder.titleTextView.setText(votelists.get(position).name);
			viewHolder.titleTextView.setTextColor(context.getResources()
					.getColor(R.color.grayColor)); // 设置字体颜色

			// The try-again button calls back into the activity; the row itself is disabled
			// through isEnabled, so this button is its tap target.
			viewHolder.connectionTryAgainButton = (Button) convertView
					.findViewById(R.id.connectionTryAgainButton);
			viewHolder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			viewHolder.connectionTryAgainButton
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							((VoteActivity) context).tryAgainNetButton(); // 再试一次
						}
					});

			int feedListViewHeight = ((VoteActivity) context).feedListView
					.getHeight();
			viewHolder.feedContentRelativeLayout = (RelativeLayout) convertView
					.findViewById(R.id.noNewRelativeLayout);
			viewHolder.feedContentRelativeLayout.getLayoutParams().height = feedListViewHeight;
		} else if (votelists.get(position).kind == 1) {
			// Vote title row: sets the title, optionally shows a progress bar, wires the menu
			// icon, then sizes the title area from the measured text height.
			convertView = inflater.inflate(R.layout.listviewitem_vote, null);
			viewHolder.voteTextView = (TextView) convertView
			.findViewById(R.id.voteTextView);
			viewHolder.voteTextView.setText(votelists.get(position).title);

			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			// Screen width in pixels is the scale for the progress bars and the width budget for
			// measuring the title.
			int width = dm.widthPixels;
			// The progress bar is shown only for open votes with a positive votepercent code;
			// ended votes and code 0 keep the layout's default visibility.
			if (votelists.get(position).votepercent > 0 && votelists.get(position).isend==false) {
				viewHolder.voteProgressRelativeLayout = (RelativeLayout) convertView
						.findViewById(R.id.voteProgressRelativeLayout);
				
				//获取投票基准线
				double votePercent=0;
				// Code 2 gives a ratio of one half and code 3 gives two thirds; any other positive
				// code leaves the ratio at 0, which makes the threshold 1.
				if(votelists.get(position).votepercent==2){
					votePercent=0.5;
				}else if(votelists.get(position).votepercent==3){
					votePercent=2.0/3.0;
				}
				// The base is votemax minus voteknow.
				double voteMax=Double.valueOf(votelists.get(position).votemax - votelists.get(position).voteknow);
				// The threshold is one more than the rounded-up share of the base. Example:
				// votemax 10 and voteknow 2 give base 8; code 2 gives ceil(4.0)+1 = 5, code 3
				// gives ceil(5.33)+1 = 7.
				int voteStandardInt = (int)Math.ceil(voteMax*votePercent)+1;
				String voteStandardString = context.getString(R.string.Notice_Need__votes_to_reach,String.valueOf(voteStandardInt));
	
				
				//投票结果
				String voteResultString = String.valueOf(votelists.get(position).voteyes) + " : "+String.valueOf(votelists.get(position).voteno)+" / "+ voteStandardString;

				viewHolder.voteStandardTextView = (TextView) convertView
						.findViewById(R.id.voteStandardTextView);
				// The text reads "yes : no / standard"; the spans below colour the two counts by
				// character offset, so the separators and the offsets must stay in step.
				SpannableStringBuilder sbs = new SpannableStringBuilder(voteResultString);
				
				int approveColorInt = context.getResources().getColor(R.color.approveColor);
				ForegroundColorSpan approveFCS = new ForegroundColorSpan(approveColorInt);
				int approveSearchLoc=0;
				sbs.setSpan(approveFCS, approveSearchLoc, approveSearchLoc + (String.valueOf(votelists.get(position).voteyes)).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				int rejectColorInt = context.getResources().getColor(R.color.rejectColor);
				ForegroundColorSpan rejectFCS = new ForegroundColorSpan(rejectColorInt);
				// The no count starts after the yes digits and the three characters " : ".
				// Example: voteyes 12 and voteno 4 give "12 : 4 / ...", so approve covers 0 to 2
				// and reject covers 5 to 6.
				int rejectSearchLoc=String.valueOf(votelists.get(position).voteyes).length()+3;
				sbs.setSpan(rejectFCS, rejectSearchLoc, rejectSearchLoc + (String.valueOf(votelists.get(position).voteno)).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				viewHolder.voteStandardTextView.setText(sbs);
				viewHolder.voteProgressRelativeLayout.setVisibility(View.VISIBLE);

				viewHolder.voteApproveView = convertView
						.findViewById(R.id.voteApproveView);
				viewHolder.voteRejectView = convertView
						.findViewById(R.id.voteRejectView);
				viewHolder.voteStandardView = convertView
						.findViewById(R.id.voteStandardView);

				RelativeLayout.LayoutParams paramsVoteApproveView = (RelativeLayout.LayoutParams) viewHolder.voteApproveView
						.getLayoutParams();
				// Bar widths are the counts as fractions of the base, scaled to screen width.
				// Example: width 1080 px and base 8 give 405 px for voteyes 3 and 270 px for
				// voteno 2.
				int approveWidthPx = (int) (Double.valueOf(votelists.get(position).voteyes) * width / voteMax);
				paramsVoteApproveView.width = approveWidthPx;

				RelativeLayout.LayoutParams paramsVoteRejectView = (RelativeLayout.LayoutParams) viewHolder.voteRejectView
						.getLayoutParams();
				int rejectWidthPx = (int) (Double.valueOf(votelists.get(position).voteno) * width / voteMax);
				paramsVoteRejectView.width = rejectWidthPx;

				RelativeLayout.LayoutParams paramsVoteStandardView = (RelativeLayout.LayoutParams) viewHolder.voteStandardView
						.getLayoutParams();
				// The threshold marker uses the same scale: threshold 5 on base 8 at width 1080
				// puts its left margin at 675 px. The bar params are changed in place, which takes
				// effect because the freshly inflated row has not been laid out yet.
				int standardLeftPx = (int) (width * Double.valueOf(voteStandardInt) / voteMax);
				paramsVoteStandardView.leftMargin = standardLeftPx;
				viewHolder.voteStandardView
						.setLayoutParams(paramsVoteStandardView);

			}

			viewHolder.voteMoreImageView = (ImageView) convertView
					.findViewById(R.id.voteMoreImageView);
			
			// usercontrol -1 hides the menu icon; any other value shows it.
			if(votelists.get(position).usercontrol==-1){
				viewHolder.voteMoreImageView.setVisibility(View.GONE);
			}else{
				viewHolder.voteMoreImageView.setVisibility(View.VISIBLE);
			}
			// The menu is built on tap, not at bind time, and reads the record by position at that
			// moment, so it reflects any later changes to the list.
			viewHolder.voteMoreImageView
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							// 生成对话框
							RelativeLayout VoteMoreControlTipRelativeLayout = (RelativeLayout) ((VoteActivity) context).findViewById(R.id.voteBackgroundRelativeLayout);
							LayoutInflater inflater = (LayoutInflater) ((VoteActivity) context)
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// The menu layout is inflated against the activity's
							// voteBackgroundRelativeLayout to get its layout params, then added to
							// it as an overlay child.
							View VoteMoreControlTipView = inflater.inflate(
									R.layout.dialog_vote_more_control,
									VoteMoreControlTipRelativeLayout, false);
							VoteMoreControlTipRelativeLayout.addView(VoteMoreControlTipView);

							// Every menu action removes this LinearLayout from its parent to close
							// the menu; tapping the layout outside its buttons closes it as well.
							final LinearLayout VoteMoreControlTipLinearLayout = (LinearLayout) VoteMoreControlTipRelativeLayout
									.findViewById(R.id.voteMoreControlLinearLayout);

							VoteMoreControlTipLinearLayout
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											ViewGroup viewGroup = (ViewGroup) VoteMoreControlTipLinearLayout
													.getParent();
											viewGroup
													.removeView(VoteMoreControlTipLinearLayout);
										}
									});

							Button voteMoreControlReportButton = (Button) VoteMoreControlTipRelativeLayout
									.findViewById(R.id.voteMoreControlReportButton);
							voteMoreControlReportButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											// The report sends the class "vote", the record's name
											// and its voteid as strings, then closes the menu.
											Intent intent = new Intent(context,
													ReportActivity.class);
											intent.putExtra("ReportClass", "vote");
											intent.putExtra("ReportClassText",
													votelists.get(position).name);
											intent.putExtra("ReportClassId",
													String.valueOf(votelists.get(position).voteid));
											((VoteActivity) context)
													.startActivity(intent);
											ViewGroup viewGroup = (ViewGroup) VoteMoreControlTipLinearLayout
													.getParent();
											viewGroup
													.removeView(VoteMoreControlTipLinearLayout);
										}
									});
							voteMoreControlReportButton
									.setVisibility(View.VISIBLE);

							// 查看联系
							if (votelists.get(position).voteobjectname.length() > 0) {
								Button voteMoreControlLookObjectButton = (Button) VoteMoreControlTipRelativeLayout
										.findViewById(R.id.voteMoreControlLookObjectButton);
								voteMoreControlLookObjectButton
										.setText(context.getString(
												R.string.Notice_Look__,
												votelists.get(position).voteobjectname));
								voteMoreControlLookObjectButton
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
											
												ViewGroup viewGroup = (ViewGroup) VoteMoreControlTipLinearLayout
														.getParent();
												viewGroup
														.removeView(VoteMoreControlTipLinearLayout);
												
												// voteobject "focus" opens FocusActivity with
												// voteobjectparam; "user" opens UserActivity with
												// the name and with the param as the user id; any
												// other value only closes the menu.
												if(String.valueOf(votelists.get(position).voteobject).equals("focus")){

													Intent intent = new Intent((VoteActivity) context,FocusActivity.class);
													intent.putExtra("FocusText", String.valueOf(votelists.get(position).voteobjectparam));
													((VoteActivity) context).startActivity(intent);
													

												}else if(String.valueOf(votelists.get(position).voteobject).equals("user")){

													Intent intent = new Intent((VoteActivity) context,UserActivity.class);
													intent.putExtra("UserText", String.valueOf(votelists.get(position).voteobjectname));
													intent.putExtra("UserId", String.valueOf(votelists.get(position).voteobjectparam));
													((VoteActivity) context).startActivity(intent);

												}
											}
										});
								voteMoreControlLookObjectButton
										.setVisibility(View.VISIBLE);
							}
							// 查看发布人
							if (votelists.get(position).voteputname.length() > 0) {
								Button voteMoreControlLookPutButton = (Button) VoteMoreControlTipRelativeLayout
										.findViewById(R.id.voteMoreControlLookPutButton);
								voteMoreControlLookPutButton
										.setText(context.getString(
												R.string.Notice_Look__,
												votelists.get(position).voteputname));
								voteMoreControlLookPutButton
										.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												ViewGroup viewGroup = (ViewGroup) VoteMoreControlTipLinearLayout
														.getParent();
												viewGroup
														.removeView(VoteMoreControlTipLinearLayout);

												Intent intent = new Intent(
														(VoteActivity) context,
														UserActivity.class);
												intent.putExtra("UserText",
														String.valueOf(votelists.get(
																position).voteputname));
												intent.putExtra("UserId",
														String.valueOf(votelists.get(
																position).userid));
												((VoteActivity) context)
														.startActivity(intent);

											}
										});
								voteMoreControlLookPutButton
										.setVisibility(View.VISIBLE);
							}
							
							// Editing the reason and cancelling the vote are offered only when
							// usercontrol is 0 and the vote has not ended.
							if(votelists.get(position).usercontrol==0 && votelists.get(position).isend == false){
								
								//编辑投票理由
								Button voteMoreControlIntroductionEditButton = (Button) VoteMoreControlTipRelativeLayout.findViewById(R.id.voteMoreControlIntroductionEditButton);
								// When a reason already exists the label switches to the edit
								// text; otherwise the layout's own label stays.
								if(String.valueOf(votelists.get(position).votereason).length()>0){
									voteMoreControlIntroductionEditButton.setText(context.getString(R.string.Button_Edit_vote_reason));
								}
								voteMoreControlIntroductionEditButton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										ViewGroup viewGroup = (ViewGroup) VoteMoreControlTipLinearLayout.getParent();
										viewGroup.removeView(VoteMoreControlTipLinearLayout);
		
										// Passes the current reason, id and category as strings so
										// BetaAddReasonActivity can target this vote.
										Intent intent = new Intent((VoteActivity) context, BetaAddReasonActivity.class);
										intent.putExtra("VoteReason",String.valueOf(votelists.get(position).votereason));
										intent.putExtra("VoteId",String.valueOf(votelists.get(position).voteid));
										intent.putExtra("VoteCategory",String.valueOf(votelists.get(position).votecategory));
										
										((VoteActivity) context).startActivity(intent);
									}});
								voteMoreControlIntroductionEditButton.setVisibility(View.VISIBLE);
								
								//取消投票
								Button voteMoreControlVoteCancelButton = (Button) VoteMoreControlTipRelativeLayout.findViewById(R.id.voteMoreControlVoteCancelButton);
								voteMoreControlVoteCancelButton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										ViewGroup viewGroup = (ViewGroup) VoteMoreControlTipLinearLayout
												.getParent();
										viewGroup
												.removeView(VoteMoreControlTipLinearLayout);
										
										// The cancel confirmation reuses dialog_custom; only its
										// positive button calls the activity's endVote, and the
										// negative one just cancels the dialog.
										final Dialog dialog=new Dialog(context);								
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.setContentView(R.layout.dialog_custom);
										
										final TextView titleTextView=(TextView) dialog.findViewById(R.id.titleTextView);
										titleTextView.setText(context.getString(R.string.Title_Tip));
	
										final TextView messageTextView=(TextView) dialog.findViewById(R.id.messageTextView);
										messageTextView.setText(context.getString(R.string.Notice_Are_you_sure_to_cancel_it));
	
										final Button positiveButton=(Button) dialog.findViewById(R.id.positiveButton);
										positiveButton.setText(context.getString(R.string.Button_Cancel_vote));
	
										positiveButton.setOnClickListener(new View.OnClickListener(){
											public void onClick(View v) { 
												dialog.dismiss();
												((VoteActivity) context).endVote();
											}
	
										});
	
										final Button negativeButton=(Button) dialog.findViewById(R.id.negativeButton);
										negativeButton.setText(context.getString(R.string.Button_Cancel));
										negativeButton.setOnClickListener(new View.OnClickListener() {
												public void onClick(View v) {
	
														dialog.cancel();
														
													}
										});
										negativeButton.setVisibility(View.VISIBLE);
	
										dialog.show();
										
									}});
								voteMoreControlVoteCancelButton.setVisibility(View.VISIBLE);
							}
							
							// 取消按钮
							Button voteMoreControlCancelButton = (Button) VoteMoreControlTipRelativeLayout
									.findViewById(R.id.voteMoreControlCancelButton);
							voteMoreControlCancelButton
									.setOnClickListener(new View.OnClickListener() {
										public void onClick(View v) {
											ViewGroup viewGroup = (ViewGroup) VoteMoreControlTipLinearLayout
													.getParent();
											viewGroup
													.removeView(VoteMoreControlTipLinearLayout);
										}
									});

						}
					});
			
			
			//限制文字长度
			viewHolder.voteTextLinearLayout = (LinearLayout) convertView.findViewById(R.id.voteTextLinearLayout);
			viewHolder.voteTextRelativeLayout= (RelativeLayout) convertView.findViewById(R.id.voteTextRelativeLayout);
			
			RelativeLayout.LayoutParams paramsTitleLinearlayout = (RelativeLayout.LayoutParams) viewHolder.voteTextLinearLayout
							.getLayoutParams();
			LinearLayout.LayoutParams paramsTitleRelativeLayout = (LinearLayout.LayoutParams) viewHolder.voteTextRelativeLayout
					.getLayoutParams();
			// 修改距離
			
			int titleHeightPx = 0;
			// An empty title skips measuring and goes straight to the 50dp floor.
			if (votelists.get(position).title.length() > 0){

				titleHeightPx = TalmeraHelper.getHeight(context,
						votelists.get(position).title, (int)TalmeraHelper.spToPx(context, 24), width - TalmeraHelper.dipToPx(context, 50));
			}
			
			// The measured text height is measured with 24sp text over the screen width minus
			// 50dp, and it never drops below 50dp.
			if(titleHeightPx<TalmeraHelper.dipToPx(context, 50)) titleHeightPx=TalmeraHelper.dipToPx(context, 50);
			
			//文字高度加上投票部分高度
			paramsTitleLinearlayout.height = titleHeightPx+ TalmeraHelper.dipToPx(context, 4)+TalmeraHelper.dipToPx(context, 23);
			// The inner linear layout above gets title + 4dp + 23dp, and this outer layout adds
			// another 50dp. Example at 3 px per dp with a 120 px title: floored to 150, inner
			// 150+12+69 = 231, outer 150+231 = 381.
			paramsTitleRelativeLayout.height = TalmeraHelper.dipToPx(context, 50)+titleHeightPx+ TalmeraHelper.dipToPx(context, 4)+TalmeraHelper.dipToPx(context, 23);
			
		} else if (votelists.get(position).kind == 4) {
			// Reason row: shows votereason, measured with 22sp text over the full screen width.
			convertView = inflater.inflate(R.layout.listviewitem_user_introduction, null); 
			viewHolder.informationTextView = (TextView) convertView.findViewById(R.id.informationTextView); 
			viewHolder.informationTextView.setText(votelists.get(position).votereason);
			
					
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int width = dm.widthPixels;
			
			RelativeLayout.LayoutParams paramsIntroductionTextView=(RelativeLayout.LayoutParams)viewHolder.informationTextView.getLayoutParams();
			int introductionHeightPx=0;
			
			if(votelists.get(position).votereason.length()>0){
				introductionHeightPx=TalmeraHelper.getHeight(context,votelists.get(position).votereason, (int)TalmeraHelper.spToPx(context, 22),width);
				
			}
			
			if(introductionHeightPx<TalmeraHelper.dipToPx(context, 50)) introductionHeightPx=TalmeraHelper.dipToPx(context, 50);
			// Floored at 50dp, then 20dp is added. Example at 3 px per dp with a measured 90 px:
			// 150 + 60 = 210 px.
			paramsIntroductionTextView.height=introductionHeightPx+TalmeraHelper.dipToPx(context, 20);

		}else if (votelists.get(position).kind == 2) {
			
			//创建Listview子项
			convertView = inflater.inflate(R.layout.listviewitem_vote_button, null);
			// Voting row with approve, reject and know buttons; each shows its count and switches
			// to the revoke label when votemy already holds that choice.
			viewHolder.voteApproveButton=(Button) convertView.findViewById(R.id.voteApproveButton);
			
			if(votelists.get(position).votemy.equals("yes")){
				viewHolder.voteApproveButton.setText(context.getString(R.string.Button_Revoke_,String.valueOf(votelists.get(position).voteyes))); 
			}else{
				viewHolder.voteApproveButton.setText(context.getString(R.string.Button_Approve_, String.valueOf(votelists.get(position).voteyes))); 
			}
				
			// Tapping the current choice sends "cancel"; otherwise the handler checks whether this
			// vote would reach the threshold and asks for confirmation before sending.
			viewHolder.voteApproveButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) { 	
					// The button stays disabled until putVote handles the result. Only
					// cancelling the dialog re-enables it here.
					viewHolder.voteApproveButton.setEnabled(false); // 使得按钮暂时不可按
					
					if(votelists.get(position).votemy.equals("yes")){
						((VoteActivity) context).putVote("cancel",position,R.id.voteApproveButton);
					}else{
						
						int voteMyKnow=0;

						// A user whose current vote is know is held to a threshold one higher in
						// the check below.
						if(votelists.get(position).votemy.equals("know")){
							voteMyKnow=1;
						}
						double votePercent=0;
						if(votelists.get(position).votepercent==2){
							votePercent=0.5;
						}else if(votelists.get(position).votepercent==3){
							votePercent=2.0/3.0;
						}
						double voteMax=Double.valueOf(votelists.get(position).votemax - votelists.get(position).voteknow);
						int voteStandardInt = (int)Math.ceil(voteMax*votePercent)+1;
						
						// Example: base 8 and code 2 give threshold 5; with voteyes 4 and votemy
						// not "know", 4+1 >= 5 shows the confirm dialog; with votemy "know", 5 >=
						// 6 fails and the vote is sent directly.
						if(votelists.get(position).voteyes+1>=voteStandardInt+voteMyKnow){

							final Dialog dialog=new Dialog(context);
							
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_custom);
							
							final TextView titleTextView=(TextView) dialog.findViewById(R.id.titleTextView);
							titleTextView.setText(context.getString(R.string.Title_Tip));
							
							final TextView messageTextView=(TextView) dialog.findViewById(R.id.messageTextView);
							messageTextView.setText(context.getString(R.string.Notice_This_is_the_key_vote_in_favor__are_you_sure_to_approve));
							// Back press cancels the dialog too, and this listener restores the
							// button in that case.
							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface d) {
									viewHolder.voteApproveButton.setEnabled(true);
								}
							});

							final Button positiveButton=(Button) dialog.findViewById(R.id.positiveButton);
							positiveButton.setText(context.getString(R.string.Button_Approve));
							
							
							positiveButton.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) { 
									// dismiss does not fire the cancel listener, so the button
									// stays disabled while putVote runs.
									dialog.dismiss();
									((VoteActivity) context).putVote("yes",position,R.id.voteApproveButton);
								}

							});
							
							final Button negativeButton=(Button) dialog.findViewById(R.id.negativeButton);
							negativeButton.setText(context.getString(R.string.Button_Cancel));
							negativeButton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
											
										dialog.cancel();
										// cancel() above also fires the cancel listener, so the
										// button is enabled by both; setting it twice has no
										// further effect.
										viewHolder.voteApproveButton.setEnabled(true);
										
									}
									});
							negativeButton.setVisibility(View.VISIBLE);

							dialog.show();

						}else{
							((VoteActivity) context).putVote("yes",position,R.id.voteApproveButton);
						}
						
					}

				}
			});
		
			viewHolder.voteRejectButton=(Button) convertView.findViewById(R.id.voteRejectButton);
			
			if(votelists.get(position).votemy.equals("no")){
				viewHolder.voteRejectButton.setText(context.getString(R.string.Button_Revoke_, String.valueOf(votelists.get(position).voteno))); 
			}else{
				viewHolder.voteRejectButton.setText(context.getString(R.string.Button_Reject_, String.valueOf(votelists.get(position).voteno))); 
			}
			
			// Reject mirrors approve, using voteno, "no" and the veto warning; a current know vote
			// again raises the threshold by one.
			viewHolder.voteRejectButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) { 
					viewHolder.voteRejectButton.setEnabled(false); // 使得按钮暂时不可按
					
					if(votelists.get(position).votemy.equals("no")){
						((VoteActivity) context).putVote("cancel",position,R.id.voteRejectButton);
					}else{
						
						int voteMyKnow=0;

						if(votelists.get(position).votemy.equals("know")){
							voteMyKnow=1;
						}
						
						double votePercent=0;
						if(votelists.get(position).votepercent==2){
							votePercent=0.5;
						}else if(votelists.get(position).votepercent==3){
							votePercent=2.0/3.0;
						}
						double voteMax=Double.valueOf(votelists.get(position).votemax - votelists.get(position).voteknow);
						int voteStandardInt = (int)Math.ceil(voteMax*votePercent)+1;

						// Example: base 8 and code 3 give threshold 7; voteno 6 with votemy "yes"
						// gives 7 >= 7, so the veto confirmation appears.
						if(votelists.get(position).voteno+1>=voteStandardInt+voteMyKnow){
							final Dialog dialog=new Dialog(context);
							
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_custom);
							
							final TextView titleTextView=(TextView) dialog.findViewById(R.id.titleTextView);
							titleTextView.setText(context.getString(R.string.Title_Tip));

							final TextView messageTextView=(TextView) dialog.findViewById(R.id.messageTextView);
							messageTextView.setText(context.getString(R.string.Notice_This_is_the_key_vote_in_veto__are_you_sure_to_approve));

							final Button positiveButton=(Button) dialog.findViewById(R.id.positiveButton);
							positiveButton.setText(context.getString(R.string.Button_Reject));
							
							
							positiveButton.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) { 
									dialog.dismiss();
									((VoteActivity) context).putVote("no",position,R.id.voteRejectButton);
								}

							});
							
							final Button negativeButton=(Button) dialog.findViewById(R.id.negativeButton);
							negativeButton.setText(context.getString(R.string.Button_Cancel));
							negativeButton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
											
										dialog.cancel();
										viewHolder.voteRejectButton.setEnabled(true);
										
									}
									});
							negativeButton.setVisibility(View.VISIBLE);

							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface d) {
									viewHolder.voteRejectButton.setEnabled(true);
								}
							});
							dialog.show();
						}else{
							((VoteActivity) context).putVote("no",position,R.id.voteRejectButton);
						}
					}

					
				}
			});
			
			
			viewHolder.voteKnowButton=(Button) convertView.findViewById(R.id.voteKnowButton);
			
			if(votelists.get(position).votemy.equals("know")){
				viewHolder.voteKnowButton.setText(context.getString(R.string.Button_Revoke_,String.valueOf(votelists.get(position).voteknow))); 
			}else{
				viewHolder.voteKnowButton.setText(context.getString(R.string.Button_Know_, String.valueOf(votelists.get(position).voteknow))); 
			}
			
			// Know uses its own check: the threshold is computed on the base minus one, and the
			// user's own yes or no is taken off that count before comparing.
			viewHolder.voteKnowButton.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) { 
					viewHolder.voteKnowButton.setEnabled(false); // 使得按钮暂时不可按
					
					if(votelists.get(position).votemy.equals("know")){
						((VoteActivity) context).putVote("cancel",position,R.id.voteKnowButton);
					}else{
						
						int voteMyYes=0;
						int voteMyNo=0;
						 
						if(votelists.get(position).votemy.equals("yes")){
							voteMyYes=1;
						}else if(votelists.get(position).votemy.equals("no")){
							voteMyNo=1;
						}

						double votePercent=0;
						if(votelists.get(position).votepercent==2){
							votePercent=0.5;
						}else if(votelists.get(position).votepercent==3){
							votePercent=2.0/3.0;
						}
						// Example: votemax 10, voteknow 2, code 2 give ceil(7 x 0.5)+1 = 5;
						// voteyes 5 with votemy "no" gives 5 >= 5 and the favor warning shows;
						// with votemy "yes" it is 4, and the no count is checked next.
						int voteStandardInt = (int)Math.ceil((Double.valueOf(votelists.get(position).votemax - votelists.get(position).voteknow)-1) * votePercent)+1;

						if(votelists.get(position).voteyes-voteMyYes >= voteStandardInt){
							final Dialog dialog=new Dialog(context);
							
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_custom);
							
							final TextView titleTextView=(TextView) dialog.findViewById(R.id.titleTextView);
							titleTextView.setText(context.getString(R.string.Title_Tip));

							final TextView messageTextView=(TextView) dialog.findViewById(R.id.messageTextView);
							messageTextView.setText(context.getString(R.string.Notice_This_is_the_key_vote__will_indirectly_lead_to_favor__are_you_sure_to_know));

							final Button positiveButton=(Button) dialog.findViewById(R.id.positiveButton);
							positiveButton.setText(context.getString(R.string.Button_Know));
							
							
							positiveButton.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) { 
									dialog.dismiss();
									((VoteActivity) context).putVote("know",position,R.id.voteKnowButton);
								}

							});
							
							final Button negativeButton=(Button) dialog.findViewById(R.id.negativeButton);
							negativeButton.setText(context.getString(R.string.Button_Cancel));
							negativeButton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
											
										dialog.cancel();
										viewHolder.voteKnowButton.setEnabled(true);
										
									}
									});
							negativeButton.setVisibility(View.VISIBLE);

							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface d) {
									viewHolder.voteKnowButton.setEnabled(true);
								}
							});
							dialog.show();
						}else if(votelists.get(position).voteno-voteMyNo >= voteStandardInt){
							final Dialog dialog=new Dialog(context);
							
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.setContentView(R.layout.dialog_custom);
							
							final TextView titleTextView=(TextView) dialog.findViewById(R.id.titleTextView);
							titleTextView.setText(context.getString(R.string.Title_Tip));

							final TextView messageTextView=(TextView) dialog.findViewById(R.id.messageTextView);
							messageTextView.setText(context.getString(R.string.Notice_This_is_the_key_vote__will_indirectly_lead_to_veto__are_you_sure_to_know));

							final Button positiveButton=(Button) dialog.findViewById(R.id.positiveButton);
							positiveButton.setText(context.getString(R.string.Button_Know));
							
							
							positiveButton.setOnClickListener(new View.OnClickListener(){
								public void onClick(View v) { 
									dialog.dismiss();
									((VoteActivity) context).putVote("know",position,R.id.voteKnowButton);
								}

							});
						
							
							final Button negativeButton=(Button) dialog.findViewById(R.id.negativeButton);
							negativeButton.setText(context.getString(R.string.Button_Cancel));
							negativeButton.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
											
										dialog.cancel();
										viewHolder.voteKnowButton.setEnabled(true);
										
									}
									});
							negativeButton.setVisibility(View.VISIBLE);

							dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface d) {
									viewHolder.voteKnowButton.setEnabled(true);
								}
							});
							dialog.show();
						}else{
							((VoteActivity) context).putVote("know",position,R.id.voteKnowButton);
						}
					}

				}
			});
		
		}

		return convertView;
	}

	/**
	 * Plain set of row views; it is never stored with setTag, so it lives only for one getView
	 * call and the listeners that capture it.
	 */
	private class ViewHolder {
		RelativeLayout feedContentRelativeLayout;
				
		TextView titleTextView;
		Button connectionTryAgainButton;

		TextView voteTextView;
		TextView voteStandardTextView;
        RelativeLayout voteProgressRelativeLayout;

        Button voteApproveButton;
        Button voteRejectButton;
        Button voteKnowButton;
        LinearLayout voteTextLinearLayout;            //限制文字长度，并且测量文字总长度
    	RelativeLayout voteTextRelativeLayout;  
                
		View voteApproveView;
        View voteRejectView;
        View voteStandardView;
        ImageView voteMoreImageView;	
        

		//用户分享留言专用
		TextView informationTextView;		
		
		

	}

	// 文本链接，只变换颜色，不加下划线
	public class NonUnderlinedClickableSpan extends ClickableSpan {
		/**
		 * Draws the span in the paint's link colour and turns the underline off.
		 */
		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
		}

		public void onClick(View widget) {

		}
	}

}
