/*
 * Binds the rows of a participant-picking list, choosing a layout for each row from its SocialList
 * kind. It wires each selectable row's clicks to the selection maps and counters held by the
 * hosting ParticipantPutActivity. Kinds 7, 8 and 9 are message rows stretched to the list's
 * height, and kinds 0 and 10 are headings. Kinds 30 to 60 call the activity's invite-all methods,
 * and kinds 1, 3, 4, 5 and 6 are entries keyed under contact, user, focus, fan and beta prefixes.
 * A toggle updates several keyed maps together, then asks the activity to rebuild its options menu
 * and, for social rows, calls controlSecondTableview with a section code. The context must be that
 * activity, because the code casts it throughout.
 */
package com.talmera.Talmera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The DefaultLocale suppression covers the toLowerCase calls on focus names below, which use the
 * device's default locale, so the same name can give a different lowercase key under a different
 * locale.
 */
@SuppressLint("DefaultLocale")
public class ParticipantPutListAdapter extends BaseAdapter {
	/**
	 * Created once from the constructor's context and used by getView to inflate every row.
	 */
	private LayoutInflater inflater;
	/**
	 * Holds the caller's list reference rather than a copy. getView reads each row's kind to pick
	 * a layout and writes back into items (isMarked, isNotMatchState, introduction), so those
	 * fields reflect the last bind of that row.
	 */
	List<SocialList> sociallists = null;
	/**
	 * Cast to ParticipantPutActivity throughout getView, its listeners and the deselect helpers;
	 * any other Context fails with ClassCastException at the first such cast.
	 */
	Context context;

	public ParticipantPutListAdapter(Class<IndexActivity> class1,
			List<SocialList> sociallists) {

	};

	// data source
	public ParticipantPutListAdapter(Context context,
			List<SocialList> sociallists) {
		// getCount and getView dereference sociallists and context, so both must be non-null when
		// passed here.
		this.inflater = LayoutInflater.from(context);
		this.sociallists = sociallists;
		this.context = context;
	}

	/**
	 * Read from the shared list on each call, so it follows changes the caller makes to that list.
	 */
	public int getCount() {
		return sociallists.size();
	}

	public Object getItem(int position) {
		return position;
	}

	/**
	 * The row id is the position itself, so a row's id shifts when rows are inserted above it.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Builds a fresh row view on every call and ignores convertView, so nothing from an earlier
	 * bind of a recycled view carries over. The row's kind selects the branch, and selection state
	 * is read from the activity's maps at bind time. The click listeners capture position and the
	 * holder, so later clicks act on the same item and views.
	 */
	@SuppressLint("DefaultLocale")
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		// A new holder is made per call and never attached to the view; it is final so the
		// anonymous listeners below can reach this row's checkbox and text views.
		final ViewHolder holder = new ViewHolder();

		// Kinds 9, 8 and 7 are full-height message rows, 10 and 0 are headings, and 30/40/50/60
		// are invite-all rows. Any other kind falls to the final else, which binds kinds 3, 6, 5,
		// 4 and 1 specifically.
		if (sociallists.get(position).kind == 9) {
			// No New Item
			view = inflater.inflate(R.layout.listviewitem_no_new, null);
			holder.titleTextView = (TextView) view
					.findViewById(R.id.noNewTextView);

			holder.titleTextView.setText(sociallists.get(position).name);
			holder.titleTextView.setTextColor(context.getResources().getColor(
					R.color.grayColor));

			// Get ListView height for layout
			ListView SocialListView = (ListView) ((ParticipantPutActivity) context)
					.findViewById(R.id.socialListView);
			// Taken from the activity's socialListView at bind time. Before that list has been
			// laid out, getHeight returns 0, which would give this row zero height.
			int listViewHeight = SocialListView.getHeight();

			holder.socialContentRelativeLayout = (RelativeLayout) view
					.findViewById(R.id.noNewRelativeLayout);

			// Stretching the message container to the list's height makes this single row fill the
			// visible list; for example, a list 1200 pixels tall gives a row 1200 pixels tall.
			holder.socialContentRelativeLayout.getLayoutParams().height = listViewHeight;
		} else if (sociallists.get(position).kind == 8) {
			// Loading eye
			view = inflater.inflate(R.layout.listviewitem_eye_loading, null);
			holder.titleTextView = (TextView) view
					.findViewById(R.id.loadingTextView);

			holder.titleTextView.setText(sociallists.get(position).name);
			holder.titleTextView.setTextColor(context.getResources().getColor(
					R.color.grayColor));

			/** Get User's for Guide User */
			SharedPreferences settings = context.getSharedPreferences(
					"UserDefaultGet", 0);
			// Selects which of the eight guide messages to show. Stored values outside 2..8,
			// including the default 0 and the value 1, fall back to guide 1.
			int SetLoadingGuideIndex = 1;
			// The non-short-circuit & runs both reads every time, with the same result as &&. For
			// example, a stored 5 passes both tests and selects guide 5, while a stored 9 fails
			// the upper bound and selects guide 1.
			if (settings.getInt("LoadingGuideIndex", 0) > 1
					& settings.getInt("LoadingGuideIndex", 0) <= 8) {
				SetLoadingGuideIndex = settings.getInt("LoadingGuideIndex", 0);
			}
			// Preset to guide 1 so the string is defined before the switch. SetLoadingGuideIndex
			// is always between 1 and 8 by this point, so one case always overwrites this value.
			String mSocialGuideStr = context.getString(
					R.string.Notice_Loading_guide_1,
					settings.getString("UserName", ""),
					context.getString(R.string.Title_Plus_Friend));
			// Each guide is a formatted string resource that takes the stored UserName (an empty
			// string if unset) plus one or two other resource strings as arguments. The number of
			// arguments in each case must match the placeholders in that resource.
			switch (SetLoadingGuideIndex) {
			case 1:
				mSocialGuideStr = context.getString(
						R.string.Notice_Loading_guide_1,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Friend));
				break;
			case 2:
				mSocialGuideStr = context.getString(
						R.string.Notice_Loading_guide_2,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Friend),
						context.getString(R.string.Title_Plus_Find_contacts_friend));
				break;
			case 3:
				mSocialGuideStr = context.getString(
						R.string.Notice_Loading_guide_3,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share),
						context.getString(R.string.Title_Plus_Share_list));
				break;
			case 4:
				mSocialGuideStr = context.getString(
						R.string.Notice_Loading_guide_4,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share),
						context.getString(R.string.Title_Plus_Share_list));
				break;
			case 5:
				mSocialGuideStr = context.getString(
						R.string.Notice_Loading_guide_5,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Plus_Share),
						context.getString(R.string.Title_Plus_Share_list));
				break;
			case 6:
				mSocialGuideStr = context.getString(
						R.string.Notice_Loading_guide_6,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set));
				break;
			case 7:
				mSocialGuideStr = context.getString(
						R.string.Notice_Loading_guide_7,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set));
				break;
			case 8:
				mSocialGuideStr = context.getString(
						R.string.Notice_Loading_guide_8,
						settings.getString("UserName", ""),
						context.getString(R.string.Title_Set));
				break;
			}
			final TextView loadingGuideTextView = (TextView) view
					.findViewById(R.id.loadingGuideTextView);
			loadingGuideTextView.setText(mSocialGuideStr);
			// Advancing and saving the index on every bind rotates the message. Stored 0 shows
			// guide 1 and saves 2; stored 8 shows guide 8 and saves 9; the next bind then reads 9,
			// shows guide 1 and saves 2. Every rebind of this row advances the index, not only the
			// first one.
			SetLoadingGuideIndex++;
			SharedPreferences.Editor settingsEdit = settings.edit();
			settingsEdit.putInt("LoadingGuideIndex", SetLoadingGuideIndex);
			// commit writes synchronously on the calling thread and returns whether it succeeded;
			// that result is ignored here.
			settingsEdit.commit();

			// Get ListView height for layout
			ListView SocialListView = (ListView) ((ParticipantPutActivity) context)
					.findViewById(R.id.socialListView);
			int listViewHeight = SocialListView.getHeight();

			holder.socialContentRelativeLayout = (RelativeLayout) view
					.findViewById(R.id.loadingRelativeLayout);
			holder.socialContentRelativeLayout.getLayoutParams().height = listViewHeight;
		} else if (sociallists.get(position).kind == 7) {
			// Connection Error Pic & button
			view = inflater.inflate(R.layout.listviewitem_connection_error,
					null);
			holder.titleTextView = (TextView) view
					.findViewById(R.id.noNewTextView);

			holder.titleTextView.setText(sociallists.get(position).name);
			holder.titleTextView.setTextColor(context.getResources().getColor(
					R.color.grayColor));

			// The error layout's retry button is shown and routed to the activity's
			// socialTryAgainNetButton. The button stays clickable even though isEnabled reports
			// kind 7 rows as disabled for list clicks.
			holder.connectionTryAgainButton = (Button) view
					.findViewById(R.id.connectionTryAgainButton);
			holder.connectionTryAgainButton.setVisibility(View.VISIBLE);
			holder.connectionTryAgainButton
					.setOnClickListener(new OnClickListener() {
						public void onClick(View view) {
							((ParticipantPutActivity) context)
									.socialTryAgainNetButton();
						}
					});

			// Get ListView height for layout
			ListView SocialListView = (ListView) ((ParticipantPutActivity) context)
					.findViewById(R.id.socialListView);
			int listViewHeight = SocialListView.getHeight();

			holder.socialContentRelativeLayout = (RelativeLayout) view
					.findViewById(R.id.noNewRelativeLayout);

			holder.socialContentRelativeLayout.getLayoutParams().height = listViewHeight;
		} else if (sociallists.get(position).kind == 10) {
			// Title Item
			view = inflater.inflate(R.layout.listviewitem_50_title, null);
			// Kind 10 uses the listviewitem_50_title layout but, unlike kind 0, stays enabled in
			// isEnabled, so list item clicks reach it.
			holder.titleTextView = (TextView) view
					.findViewById(R.id.titleTextView);

			holder.titleTextView.setText(sociallists.get(position).name);
		}
		// item is look a Title
		else if (sociallists.get(position).kind == 0) {

			// Kind 0 headings show only the name and are disabled in isEnabled.
			view = inflater.inflate(R.layout.listviewitem_title, null);
			holder.titleTextView = (TextView) view
					.findViewById(R.id.titleTextView);

			holder.titleTextView.setText(sociallists.get(position).name);
		} else if (sociallists.get(position).kind == 30
				|| sociallists.get(position).kind == 40
				|| sociallists.get(position).kind == 50
				|| sociallists.get(position).kind == 60) {

			// Kinds 30, 40, 50 and 60 share one layout; each maps to its own SelectTextItem flag
			// key and its own activity call.
			view = inflater.inflate(R.layout.listviewitem_social_edit_invite_all, null);

			holder.nameTextView = (TextView) view
					.findViewById(R.id.nameTextView);
			holder.nameTextView.setText(sociallists.get(position).name);

			holder.isCheckBox = (CheckBox) view.findViewById(R.id.isCheckBox);

			// The checked state mirrors a flag key in SelectTextItem: friendAll for 30, focusAll
			// for 40, fanAll for 50 and betaAll for 60. The per-row deselect code removes the
			// matching flag, so deselecting any one entry unchecks this row the next time it is
			// bound.
			if (sociallists.get(position).kind == 30) {
				if (((ParticipantPutActivity) context).SelectTextItem
						.containsKey("friendAll")) {
					holder.isCheckBox.setChecked(true);
				} else {
					holder.isCheckBox.setChecked(false);
				}
			} else if (sociallists.get(position).kind == 40) {
				if (((ParticipantPutActivity) context).SelectTextItem
						.containsKey("focusAll")) {
					holder.isCheckBox.setChecked(true);
				} else {
					holder.isCheckBox.setChecked(false);
				}
			} else if (sociallists.get(position).kind == 50) {
				if (((ParticipantPutActivity) context).SelectTextItem
						.containsKey("fanAll")) {
					holder.isCheckBox.setChecked(true);
				} else {
					holder.isCheckBox.setChecked(false);
				}
			} else if (sociallists.get(position).kind == 60) {
				if (((ParticipantPutActivity) context).SelectTextItem
						.containsKey("betaAll")) {
					holder.isCheckBox.setChecked(true);
				} else {
					holder.isCheckBox.setChecked(false);
				}
			}

			// Tapping the label runs the same activity call as tapping the box. The section code
			// passed to controlSecondTableview is 1 for kind 30, 2 for 40, 4 for 50 and 3 for 60,
			// the same codes the per-row user, focus, fan and beta listeners use.
			holder.nameTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {

					if (sociallists.get(position).kind == 30) {
						((ParticipantPutActivity) context).inviteAllFriends();
						((ParticipantPutActivity) context)
								.controlSecondTableview(1);
					} else if (sociallists.get(position).kind == 40) {
						((ParticipantPutActivity) context).inviteAllFocus();
						// Only the kind 40 label branch flips the box here; the other label
						// branches leave the box as it is drawn.
						holder.isCheckBox
								.setChecked(!holder.isCheckBox.isChecked());
						((ParticipantPutActivity) context)
								.controlSecondTableview(2);
					} else if (sociallists.get(position).kind == 50) {
						((ParticipantPutActivity) context).inviteAllFans();
						((ParticipantPutActivity) context)
								.controlSecondTableview(4);
					} else if (sociallists.get(position).kind == 60) {
						((ParticipantPutActivity) context).inviteAllBeta();
						((ParticipantPutActivity) context)
								.controlSecondTableview(3);
					}

				}
			});
			// A CheckBox toggles its own checked state before onClick runs, so this listener only
			// makes the activity call and does not set the box itself.
			holder.isCheckBox.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (sociallists.get(position).kind == 30) {
						((ParticipantPutActivity) context).inviteAllFriends();
						((ParticipantPutActivity) context)
								.controlSecondTableview(1);
					} else if (sociallists.get(position).kind == 40) {
						((ParticipantPutActivity) context).inviteAllFocus();
						((ParticipantPutActivity) context)
								.controlSecondTableview(2);
					} else if (sociallists.get(position).kind == 50) {
						((ParticipantPutActivity) context).inviteAllFans();
						((ParticipantPutActivity) context)
								.controlSecondTableview(4);
					} else if (sociallists.get(position).kind == 60) {
						((ParticipantPutActivity) context).inviteAllBeta();
						((ParticipantPutActivity) context)
								.controlSecondTableview(3);
					}

				}
			});

			// Indents the label by dipToPx(50) with no right margin; the cast requires the label's
			// layout params in this layout to be RelativeLayout params.
			android.widget.RelativeLayout.LayoutParams relativeLayoutParams = (android.widget.RelativeLayout.LayoutParams) holder.nameTextView
					.getLayoutParams();
			relativeLayoutParams.setMargins(
					TalmeraHelper.dipToPx(context, 50), 0,
					TalmeraHelper.dipToPx(context, 0), 0);
			holder.nameTextView.setLayoutParams(relativeLayoutParams);

		} else {

			// Entry rows. Kinds 3, 6, 5 and 4 bind into this layout, kind 1 replaces it with the
			// contact layout, and any other kind is returned with this layout unbound.
			view = inflater.inflate(R.layout.listviewitem_social_edit, null);

			holder.nameLinearLayout = (LinearLayout) view
					.findViewById(R.id.nameLinearLayout);
			holder.nameTextView = (TextView) view
					.findViewById(R.id.nameTextView);
			holder.isCheckBox = (CheckBox) view.findViewById(R.id.isCheckBox);
			holder.socialRelativeLayout = (RelativeLayout) view
					.findViewById(R.id.socialRelativeLayout);

			// User rows key their selection by userid. SelectTextItem and ParticipantUserItem use
			// "user"+userid, so a fan row for the same userid also shows as selected here.
			if (sociallists.get(position).kind == 3) {

				// user isMatchOrNotStatus
				String NowCheckString = String.valueOf(sociallists
						.get(position).getUserId());
				// For example, userid 15 gives NowCheckString "15" and NowCellKey "user15". The
				// key goes to isMatchOrNotStatus, and the bare id goes to isTagUser.
				String NowCellKey = "user" + NowCheckString;

				// Both flags are cleared before being recomputed, so a value set by an earlier
				// bind cannot persist. A row that fails isMatchOrNotStatus is never also marked,
				// because isTagUser is only called in the else branch.
				sociallists.get(position).setIsNotMatchState(false);
				sociallists.get(position).setIsMarked(false);
				if (!((ParticipantPutActivity) context)
						.isMatchOrNotStatus(NowCellKey)) {
					sociallists.get(position).setIsNotMatchState(true);
				} else {
					if (((ParticipantPutActivity) context)
							.isTagUser(NowCheckString)) {
						sociallists.get(position).setIsMarked(true);
					}
				}

				// Label suffix priority: the not-match notice first, then the marked notice, both
				// shown in light gray; otherwise the plain name in black.
				if (sociallists.get(position).getIsNotMatchState()) {
					holder.nameTextView.setText(sociallists.get(position)
							.getName()
							+ context
									.getString(R.string.Notice__Not_match_state_));
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.lightGrayColor));

				} else if (sociallists.get(position).getIsMarked()) {
					holder.nameTextView.setText(sociallists.get(position)
							.getName()
							+ context.getString(R.string.Notice__Marked_));
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.lightGrayColor));

				} else {
					holder.nameTextView.setText(sociallists.get(position).name);
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.black));
				}

				// Shown checked when the user is selected or marked, so a marked user appears
				// checked even with no selection key. The | operator evaluates both sides, which
				// here only reads state.
				if (((ParticipantPutActivity) context).SelectTextItem
						.containsKey("user"
								+ sociallists.get(position).userid)
						| sociallists.get(position).getIsMarked()) {
					holder.isCheckBox.setChecked(true);
				} else {
					holder.isCheckBox.setChecked(false);
				}

				// The label, checkbox and photo listeners for user rows run the same toggle. Each
				// reads membership afresh on click, so the outcome depends on the maps at click
				// time, not on how the row was drawn.
				holder.nameLinearLayout
						.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {

							Log.e("onClick", "notMarked");
							// Membership is tested by "user"+userid in SelectTextItem. The four
							// maps and the two counters move together, and this branch is entered
							// only when the key is present, so each toggle changes each counter by
							// exactly one. For userid 42 named Ann the keys are "user42" in
							// SelectTextItem and ParticipantUserItem, "42userAnn" in
							// ParticipantUserNameItem, and "friend"+id in SelectItem. Deselecting
							// one person also drops "friendAll" from SelectTextItem.
							if (((ParticipantPutActivity) context).SelectTextItem
									.containsKey("user"
											+ sociallists.get(position).userid)) {

								// Marked alert
								if (sociallists.get(position).getIsMarked()) {
									// A marked user who is already selected cannot be removed. The
									// box is unchecked briefly and re-checked 500 ms later through
									// a Handler on the clicking thread's looper, which serves as
									// the alert.
									holder.isCheckBox.setChecked(false);

									// show Marked alert
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											holder.isCheckBox.setChecked(true);
										}
									}, 500);

								} else {

									((ParticipantPutActivity) context).SelectItem
											.remove("friend"
													+ sociallists
															.get(position).id);
									((ParticipantPutActivity) context).SelectTextItem
											.remove("friendAll");

									((ParticipantPutActivity) context).SelectTextItem
											.remove("user"
													+ sociallists
															.get(position).userid);

									// deselectUser removes ParticipantUserItem and, if the person
									// was also picked as a fan, the fan entries, lowering only the
									// counters that were raised. SelectCount is lowered separately
									// just below.
									deselectUser(sociallists.get(position));
									((ParticipantPutActivity) context).ParticipantUserNameItem
											.remove(sociallists
													.get(position).userid
													+ "user"
													+ sociallists
															.get(position).name);

									holder.isCheckBox.setChecked(false);
									((ParticipantPutActivity) context).SelectCount--;

								}

							} else {
								// A not-match user cannot be added: the box flashes checked and
								// reverts after 500 ms, leaving every map and counter unchanged.
								if (sociallists.get(position)
										.getIsNotMatchState()) {
									holder.isCheckBox.setChecked(true);

									// show not match alert
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											holder.isCheckBox.setChecked(false);
										}
									}, 500);

								} else {

									((ParticipantPutActivity) context).SelectItem
											.put("friend"
													+ sociallists
															.get(position).id,
													"Y");
									((ParticipantPutActivity) context).SelectTextItem
											.put("user"
													+ sociallists
															.get(position).userid,
													"Y");
									((ParticipantPutActivity) context).ParticipantUserItem
											.put("user"
													+ sociallists
															.get(position).userid,
													"Y");
									((ParticipantPutActivity) context).ParticipantUserNameItem
											.put(sociallists.get(position).userid
													+ "user"
													+ sociallists
															.get(position).name,
													"Y");

									holder.isCheckBox.setChecked(true);

									((ParticipantPutActivity) context).SelectCount++;
									((ParticipantPutActivity) context).ParticipantUserCount++;
								}
							}

							((ParticipantPutActivity) context)
									.invalidateOptionsMenu();
							((ParticipantPutActivity) context)
									.controlSecondTableview(1);

						}
						});
				// The same toggle as the label listener above. The CheckBox has already flipped
				// itself, and every branch then sets the box explicitly so that its state follows
				// the maps, not the tap.
				holder.isCheckBox.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {

						Log.d("test", "test onclick isCheckBox");

						Log.e("onClick", "notMarked");
						if (((ParticipantPutActivity) context).SelectTextItem
								.containsKey("user"
										+ sociallists.get(position).userid)) {

							// Marked alert
							if (sociallists.get(position).getIsMarked()) {
								holder.isCheckBox.setChecked(false);

								// show Marked alert
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										holder.isCheckBox.setChecked(true);
									}
								}, 500);

							} else {

								((ParticipantPutActivity) context).SelectItem
										.remove("friend"
												+ sociallists.get(position).id);
								((ParticipantPutActivity) context).SelectTextItem
										.remove("friendAll");

								((ParticipantPutActivity) context).SelectTextItem
										.remove("user"
												+ sociallists.get(position).userid);

								deselectUser(sociallists.get(position));
								((ParticipantPutActivity) context).ParticipantUserNameItem
										.remove(sociallists.get(position).userid
												+ "user"
												+ sociallists.get(position).name);

								holder.isCheckBox.setChecked(false);
								((ParticipantPutActivity) context).SelectCount--;

							}

						} else {
							if (sociallists.get(position).getIsNotMatchState()) {
								holder.isCheckBox.setChecked(true);

								// show not match alert
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										holder.isCheckBox.setChecked(false);
									}
								}, 500);

							} else {

								((ParticipantPutActivity) context).SelectItem
										.put("friend"
												+ sociallists.get(position).id,
												"Y");
								((ParticipantPutActivity) context).SelectTextItem
										.put("user"
												+ sociallists.get(position).userid,
												"Y");
								((ParticipantPutActivity) context).ParticipantUserItem
										.put("user"
												+ sociallists.get(position).userid,
												"Y");
								((ParticipantPutActivity) context).ParticipantUserNameItem
										.put(sociallists.get(position).userid
												+ "user"
												+ sociallists.get(position).name,
												"Y");

								holder.isCheckBox.setChecked(true);

								((ParticipantPutActivity) context).SelectCount++;
								((ParticipantPutActivity) context).ParticipantUserCount++;
							}
						}

						((ParticipantPutActivity) context)
								.invalidateOptionsMenu();
						((ParticipantPutActivity) context)
								.controlSecondTableview(1);

					}
				});

				// set nameLinearLayout LayoutParams
				android.widget.RelativeLayout.LayoutParams relativeLayoutParams = (android.widget.RelativeLayout.LayoutParams) holder.nameLinearLayout
						.getLayoutParams();
				// User labels sit further right, at dipToPx(100), than focus and beta labels at
				// dipToPx(50), leaving room for the round photo that only user and fan rows show.
				relativeLayoutParams.setMargins(
						TalmeraHelper.dipToPx(context, 100), 0,
						TalmeraHelper.dipToPx(context, 0), 0);

				holder.nameLinearLayout.setLayoutParams(relativeLayoutParams);

				holder.headphotoCircularImageView = (CircularImageView) view
						.findViewById(R.id.headphotoCircularImageView);

				// The photo is requested only when headphotosrc is non-empty, by appending it to
				// the fixed small-photo base URL. headphotosrc must not be null, because length()
				// is called on it.
				if (sociallists.get(position).headphotosrc.length() > 0) {
					ImageLoader.getInstance().displayImage(
							"https://api.photos.example/photo_small/"
									+ sociallists.get(position).headphotosrc,
							holder.headphotoCircularImageView);
				}

				// Made visible even when no image was requested.
				holder.headphotoCircularImageView.setVisibility(View.VISIBLE);

				// Tapping the photo toggles selection exactly as the label and checkbox do, with
				// section code 1.
				holder.headphotoCircularImageView
						.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {

								Log.e("onClick", "notMarked");
								if (((ParticipantPutActivity) context).SelectTextItem
										.containsKey("user"
												+ sociallists.get(position).userid)) {

									// Marked alert
									if (sociallists.get(position).getIsMarked()) {
										holder.isCheckBox.setChecked(false);

										// show Marked alert
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											public void run() {
												holder.isCheckBox
														.setChecked(true);
											}
										}, 500);

									} else {

										((ParticipantPutActivity) context).SelectItem
												.remove("friend"
														+ sociallists.get(
																position).id);
										((ParticipantPutActivity) context).SelectTextItem
												.remove("friendAll");

										((ParticipantPutActivity) context).SelectTextItem
												.remove("user"
														+ sociallists.get(
																position).userid);

										deselectUser(sociallists.get(position));
										((ParticipantPutActivity) context).ParticipantUserNameItem
												.remove(sociallists
														.get(position).userid
														+ "user"
														+ sociallists
																.get(position).name);

										holder.isCheckBox.setChecked(false);
										((ParticipantPutActivity) context).SelectCount--;

									}
								} else {
									if (sociallists.get(position)
											.getIsNotMatchState()) {
										holder.isCheckBox.setChecked(true);

										// show not match alert
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											public void run() {
												holder.isCheckBox
														.setChecked(false);
											}
										}, 500);

									} else {

										((ParticipantPutActivity) context).SelectItem
												.put("friend"
														+ sociallists.get(
																position).id,
														"Y");
										((ParticipantPutActivity) context).SelectTextItem
												.put("user"
														+ sociallists.get(
																position).userid,
														"Y");
										((ParticipantPutActivity) context).ParticipantUserItem
												.put("user"
														+ sociallists.get(
																position).userid,
														"Y");
										((ParticipantPutActivity) context).ParticipantUserNameItem
												.put(sociallists.get(position).userid
														+ "user"
														+ sociallists
																.get(position).name,
														"Y");

										holder.isCheckBox.setChecked(true);

										((ParticipantPutActivity) context).SelectCount++;
										((ParticipantPutActivity) context).ParticipantUserCount++;
									}
								}

								((ParticipantPutActivity) context)
										.invalidateOptionsMenu();
								((ParticipantPutActivity) context)
										.controlSecondTableview(1);

							}
						});

			} else if (sociallists.get(position).kind == 6) {

				// Beta rows key by the row's id, not userid: id 7 gives "beta7" in SelectItem,
				// SelectTextItem and ParticipantBetaItem, and isTagBeta receives "7".
				String NowCheckString = String.valueOf(sociallists
						.get(position).getId());
				String NowCellKey = "beta" + NowCheckString;

				// The not-match flag is cleared and never set for beta rows. Only the marked and
				// plain texts apply, and the not-match branches in the listeners below are not
				// taken for these rows.
				sociallists.get(position).setIsNotMatchState(false);
				sociallists.get(position).setIsMarked(false);

				if (((ParticipantPutActivity) context)
						.isTagBeta(NowCheckString)) {
					sociallists.get(position).setIsMarked(true);
				}

				if (sociallists.get(position).getIsNotMatchState()) {
					holder.nameTextView.setText(sociallists.get(position)
							.getName() + context.getString(R.string.Notice__Not_match_state_));

					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.lightGrayColor));

				} else if (sociallists.get(position).getIsMarked()) {
					holder.nameTextView.setText(sociallists.get(position)
							.getName() + context.getString(R.string.Notice__Marked_));

					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.lightGrayColor));

				} else {
					holder.nameTextView.setText(sociallists.get(position).name);
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.black));
				}

				// Checked when "beta"+id is selected or the row is marked.
				if (((ParticipantPutActivity) context).SelectTextItem
						.containsKey("beta" + sociallists.get(position).id)
						| sociallists.get(position).getIsMarked()) {
					holder.isCheckBox.setChecked(true);
				} else {
					holder.isCheckBox.setChecked(false);
				}

				holder.nameLinearLayout
						.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {

							// Beta rows use "beta"+id as the key in SelectItem, SelectTextItem and
							// ParticipantBetaItem, and id+"beta"+name in ParticipantBetaNameItem.
							// Deselecting also drops "betaAll" from SelectTextItem.
							if (((ParticipantPutActivity) context).SelectTextItem
									.containsKey("beta"
											+ sociallists.get(position).id)) {

								// Marked alert
								if (sociallists.get(position).getIsMarked()) {
									holder.isCheckBox.setChecked(false);

									// show Marked alert
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											holder.isCheckBox.setChecked(true);
										}
									}, 500);

								} else {

									((ParticipantPutActivity) context).SelectItem
											.remove("beta"
													+ sociallists
															.get(position).id);
									((ParticipantPutActivity) context).SelectTextItem
											.remove("betaAll");

									((ParticipantPutActivity) context).SelectTextItem
											.remove("beta"
													+ sociallists
															.get(position).id);

									((ParticipantPutActivity) context).ParticipantBetaItem
											.remove("beta"
													+ sociallists
															.get(position).id);
									((ParticipantPutActivity) context).ParticipantBetaNameItem
											.remove(sociallists
													.get(position).id
													+ "beta"
													+ sociallists
															.get(position).name);

									// Beta deselection lowers ParticipantBetaCount directly. Beta
									// keys are id-based and no other section uses them, so there
									// is nothing to clear elsewhere.
									holder.isCheckBox.setChecked(false);
									((ParticipantPutActivity) context).SelectCount--;
									((ParticipantPutActivity) context).ParticipantBetaCount--;

								}

							} else {
								if (sociallists.get(position)
										.getIsNotMatchState()) {
									holder.isCheckBox.setChecked(true);

									// show not match alert
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											holder.isCheckBox.setChecked(false);
										}
									}, 500);

								} else {

									((ParticipantPutActivity) context).SelectItem
											.put("beta"
													+ sociallists.get(position).id,
													"Y");
									((ParticipantPutActivity) context).SelectTextItem
											.put("beta"
													+ sociallists.get(position).id,
													"Y");
									((ParticipantPutActivity) context).ParticipantBetaItem
											.put("beta"
													+ sociallists.get(position).id,
													"Y");
									((ParticipantPutActivity) context).ParticipantBetaNameItem
											.put(sociallists.get(position).id
													+ "beta"
													+ sociallists.get(position).name,
													"Y");

									holder.isCheckBox.setChecked(true);

									((ParticipantPutActivity) context).SelectCount++;
									((ParticipantPutActivity) context).ParticipantBetaCount++;
								}
							}

							((ParticipantPutActivity) context)
									.invalidateOptionsMenu();
							((ParticipantPutActivity) context)
									.controlSecondTableview(3);

						}
						});
				// The checkbox counterpart of the beta label listener, with the same keys and
				// counters and section code 3.
				holder.isCheckBox.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						if (((ParticipantPutActivity) context).SelectTextItem
								.containsKey("beta"
										+ sociallists.get(position).id)) {

							// Marked alert
							if (sociallists.get(position).getIsMarked()) {
								holder.isCheckBox.setChecked(false);

								// show Marked alert
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										holder.isCheckBox.setChecked(true);
									}
								}, 500);

							} else {

								((ParticipantPutActivity) context).SelectItem
										.remove("beta"
												+ sociallists.get(position).id);
								((ParticipantPutActivity) context).SelectTextItem
										.remove("betaAll");

								((ParticipantPutActivity) context).SelectTextItem
										.remove("beta"
												+ sociallists.get(position).id);

								((ParticipantPutActivity) context).ParticipantBetaItem
										.remove("beta"
												+ sociallists.get(position).id);
								((ParticipantPutActivity) context).ParticipantBetaNameItem
										.remove(sociallists.get(position).id
												+ "beta"
												+ sociallists.get(position).name);

								holder.isCheckBox.setChecked(false);
								((ParticipantPutActivity) context).SelectCount--;
								((ParticipantPutActivity) context).ParticipantBetaCount--;

							}

						} else {
							if (sociallists.get(position).getIsNotMatchState()) {
								holder.isCheckBox.setChecked(true);

								// show not match alert
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										holder.isCheckBox.setChecked(false);
									}
								}, 500);

							} else {

								((ParticipantPutActivity) context).SelectItem
										.put("beta"
												+ sociallists.get(position).id,
												"Y");
								((ParticipantPutActivity) context).SelectTextItem
										.put("beta"
												+ sociallists.get(position).id,
												"Y");
								((ParticipantPutActivity) context).ParticipantBetaItem
										.put("beta"
												+ sociallists.get(position).id,
												"Y");
								((ParticipantPutActivity) context).ParticipantBetaNameItem
										.put(sociallists.get(position).id
												+ "beta"
												+ sociallists.get(position).name,
												"Y");

								holder.isCheckBox.setChecked(true);

								((ParticipantPutActivity) context).SelectCount++;
								((ParticipantPutActivity) context).ParticipantBetaCount++;
							}
						}

						((ParticipantPutActivity) context)
								.invalidateOptionsMenu();
						((ParticipantPutActivity) context)
								.controlSecondTableview(3);

					}
				});

				// set nameLinearLayout LayoutParams
				android.widget.RelativeLayout.LayoutParams relativeLayoutParams = (android.widget.RelativeLayout.LayoutParams) holder.nameLinearLayout
						.getLayoutParams();
				// Beta labels are indented by dipToPx(50) and get no photo.
				relativeLayoutParams.setMargins(
						TalmeraHelper.dipToPx(context, 50), 0,
						TalmeraHelper.dipToPx(context, 0), 0);

				holder.nameLinearLayout.setLayoutParams(relativeLayoutParams);

			} else if (sociallists.get(position).kind == 5) {

				// user isMatchOrNotStatus
				String NowCheckString = String.valueOf(sociallists
						.get(position).getUserId());
				// Fan rows compute marked and not-match state exactly as user rows do, from
				// "user"+userid and the bare userid.
				String NowCellKey = "user" + NowCheckString;

				sociallists.get(position).setIsNotMatchState(false);
				sociallists.get(position).setIsMarked(false);
				if (!((ParticipantPutActivity) context)
						.isMatchOrNotStatus(NowCellKey)) {
					sociallists.get(position).setIsNotMatchState(true);
				} else {
					if (((ParticipantPutActivity) context)
							.isTagUser(NowCheckString)) {
						sociallists.get(position).setIsMarked(true);
					}
				}

				if (sociallists.get(position).getIsNotMatchState()) {
					holder.nameTextView.setText(sociallists.get(position)
							.getName()
							+ context
									.getString(R.string.Notice__Not_match_state_));
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.lightGrayColor));

				} else if (sociallists.get(position).getIsMarked()) {
					holder.nameTextView.setText(sociallists.get(position)
							.getName()
							+ context.getString(R.string.Notice__Marked_));
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.lightGrayColor));

				} else {
					holder.nameTextView.setText(sociallists.get(position).name);
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.black));
				}

				// The checked state reads the shared "user"+userid key, so a person picked on a
				// user row also appears checked on their fan row.
				if (((ParticipantPutActivity) context).SelectTextItem
						.containsKey("user"
								+ sociallists.get(position).userid)
						| sociallists.get(position).getIsMarked()) {
					holder.isCheckBox.setChecked(true);
				} else {
					holder.isCheckBox.setChecked(false);
				}

				holder.nameLinearLayout
						.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {

							// Fan rows key SelectItem by "fan"+id, but SelectTextItem and
							// ParticipantFanItem by "user"+userid, shared with kind 3. Adding has
							// no not-match branch: any unselected fan is added. Deselecting drops
							// "fanAll" from SelectTextItem.
							if (((ParticipantPutActivity) context).SelectTextItem
									.containsKey("user"
											+ sociallists.get(position).userid)) {

								// Marked alert
								if (sociallists.get(position).getIsMarked()) {
									holder.isCheckBox.setChecked(false);

									// show Marked alert
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											holder.isCheckBox.setChecked(true);
										}
									}, 500);

								} else {

									((ParticipantPutActivity) context).SelectItem
											.remove("fan"
													+ sociallists
															.get(position).id);
									((ParticipantPutActivity) context).SelectTextItem
											.remove("fanAll");

									((ParticipantPutActivity) context).SelectTextItem
											.remove("user"
													+ sociallists
															.get(position).userid);

									// SelectCount drops once here, while deselectFanUser lowers
									// whichever of ParticipantFanCount or ParticipantUserCount
									// held the pick.
									deselectFanUser(sociallists.get(position));

									holder.isCheckBox.setChecked(false);
									((ParticipantPutActivity) context).SelectCount--;

								}

							} else {

								((ParticipantPutActivity) context).SelectItem
										.put("fan"
												+ sociallists.get(position).id,
												"Y");
								((ParticipantPutActivity) context).SelectTextItem
										.put("user"
												+ sociallists.get(position).userid,
												"Y");
								((ParticipantPutActivity) context).ParticipantFanItem
										.put("user"
												+ sociallists.get(position).userid,
												"Y");

								// Adding records the pick only under the fan keys. A user row for
								// the same userid then reads as selected through SelectTextItem,
								// and deselecting it there goes through deselectUser, which clears
								// these fan entries.
								holder.isCheckBox.setChecked(true);

								((ParticipantPutActivity) context).SelectCount++;
								((ParticipantPutActivity) context).ParticipantFanCount++;

							}

							((ParticipantPutActivity) context)
									.invalidateOptionsMenu();
							((ParticipantPutActivity) context)
									.controlSecondTableview(4);

						}
						});
				// The checkbox counterpart of the fan label listener, with section code 4.
				holder.isCheckBox.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						if (((ParticipantPutActivity) context).SelectTextItem
								.containsKey("user"
										+ sociallists.get(position).userid)) {

							// Marked alert
							if (sociallists.get(position).getIsMarked()) {
								holder.isCheckBox.setChecked(false);

								// show Marked alert
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										holder.isCheckBox.setChecked(true);
									}
								}, 500);

							} else {

								((ParticipantPutActivity) context).SelectItem
										.remove("fan"
												+ sociallists.get(position).id);
								((ParticipantPutActivity) context).SelectTextItem
										.remove("fanAll");

								((ParticipantPutActivity) context).SelectTextItem
										.remove("user"
												+ sociallists.get(position).userid);

								deselectFanUser(sociallists.get(position));

								holder.isCheckBox.setChecked(false);
								((ParticipantPutActivity) context).SelectCount--;

							}

						} else {

							((ParticipantPutActivity) context).SelectItem
									.put("fan" + sociallists.get(position).id,
											"Y");
							((ParticipantPutActivity) context).SelectTextItem
									.put("user"
											+ sociallists.get(position).userid,
											"Y");
							((ParticipantPutActivity) context).ParticipantFanItem
									.put("user"
											+ sociallists.get(position).userid,
											"Y");

							holder.isCheckBox.setChecked(true);

							((ParticipantPutActivity) context).SelectCount++;
							((ParticipantPutActivity) context).ParticipantFanCount++;
						}

						((ParticipantPutActivity) context)
								.invalidateOptionsMenu();
						((ParticipantPutActivity) context)
								.controlSecondTableview(4);

					}
				});

				// set nameLinearLayout LayoutParams
				android.widget.RelativeLayout.LayoutParams relativeLayoutParams = (android.widget.RelativeLayout.LayoutParams) holder.nameLinearLayout
						.getLayoutParams();
				relativeLayoutParams.setMargins(
						TalmeraHelper.dipToPx(context, 100), 0,
						TalmeraHelper.dipToPx(context, 0), 0);

				holder.nameLinearLayout.setLayoutParams(relativeLayoutParams);

				// Fan rows load the photo the same way as user rows, with the same non-empty check
				// on headphotosrc.
				holder.headphotoCircularImageView = (CircularImageView) view
						.findViewById(R.id.headphotoCircularImageView);

				if (sociallists.get(position).headphotosrc.length() > 0) {
					ImageLoader.getInstance().displayImage(
							"https://api.photos.example/photo_small/"
									+ sociallists.get(position).headphotosrc,
							holder.headphotoCircularImageView);
				}
				holder.headphotoCircularImageView.setVisibility(View.VISIBLE);
				// The photo toggles the fan pick exactly as the fan label and checkbox do.
				holder.headphotoCircularImageView
						.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								if (((ParticipantPutActivity) context).SelectTextItem
										.containsKey("user"
												+ sociallists.get(position).userid)) {

									// Marked alert
									if (sociallists.get(position).getIsMarked()) {
										holder.isCheckBox.setChecked(false);

										// show Marked alert
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											public void run() {
												holder.isCheckBox
														.setChecked(true);
											}
										}, 500);

									} else {

										((ParticipantPutActivity) context).SelectItem
												.remove("fan"
														+ sociallists.get(
																position).id);
										((ParticipantPutActivity) context).SelectTextItem
												.remove("fanAll");

										((ParticipantPutActivity) context).SelectTextItem
												.remove("user"
														+ sociallists.get(
																position).userid);

										deselectFanUser(sociallists.get(position));

										holder.isCheckBox.setChecked(false);
										((ParticipantPutActivity) context).SelectCount--;

									}

								} else {

									((ParticipantPutActivity) context).SelectItem
											.put("fan"
													+ sociallists.get(position).id,
													"Y");
									((ParticipantPutActivity) context).SelectTextItem
											.put("user"
													+ sociallists.get(position).userid,
													"Y");
									((ParticipantPutActivity) context).ParticipantFanItem
											.put("user"
													+ sociallists.get(position).userid,
													"Y");

									holder.isCheckBox.setChecked(true);

									((ParticipantPutActivity) context).SelectCount++;
									((ParticipantPutActivity) context).ParticipantFanCount++;

								}

								((ParticipantPutActivity) context)
										.invalidateOptionsMenu();
								((ParticipantPutActivity) context)
										.controlSecondTableview(4);
							}
						});

			} else if (sociallists.get(position).kind == 4) {

				// Focus rows key by the lowercased name rather than an id: a name "Jazz" gives
				// NowCheckString "jazz", which isTagFocus receives.
				String NowCheckString = String.valueOf(sociallists
						.get(position).getName().toLowerCase());
				String NowCellKey = "focus" + NowCheckString;

				// Only the marked and plain texts apply, because the not-match flag is reset here
				// and not set again for focus rows.
				sociallists.get(position).setIsNotMatchState(false);
				sociallists.get(position).setIsMarked(false);

				if (((ParticipantPutActivity) context)
						.isTagFocus(NowCheckString)) {
					sociallists.get(position).setIsMarked(true);
				}

				if (sociallists.get(position).getIsNotMatchState()) {
					holder.nameTextView.setText(sociallists.get(position)
							.getName()
							+ context
									.getString(R.string.Notice__Not_match_state_));
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.lightGrayColor));

				} else if (sociallists.get(position).getIsMarked()) {
					holder.nameTextView.setText(sociallists.get(position)
							.getName()
							+ context.getString(R.string.Notice__Marked_));
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.lightGrayColor));

				} else {
					holder.nameTextView.setText(sociallists.get(position).name);
					holder.nameTextView.setTextColor(context.getResources()
							.getColor(R.color.black));
				}

				// Membership is tested with the lowercase key, for example "focusjazz", so names
				// that differ only in case share one selection.
				if (((ParticipantPutActivity) context).SelectTextItem
						.containsKey("focus"
								+ sociallists.get(position).name.toLowerCase())
						| sociallists.get(position).getIsMarked()) {
					holder.isCheckBox.setChecked(true);
				} else {
					holder.isCheckBox.setChecked(false);
				}

				holder.nameLinearLayout
						.setOnClickListener(new OnClickListener() {
							@SuppressLint("DefaultLocale")
							public void onClick(View view) {

							// Each selection writes two SelectTextItem keys, "focus"+name and
							// "focus"+lowercase name, plus matching entries in
							// ParticipantFocusItem and ParticipantLowercaseFocusItem; SelectItem
							// uses "focus"+id. For "Jazz" with id 12 these are "focus12",
							// "focusJazz" and "focusjazz". If the name is already lowercase, both
							// name keys are the same string, so one map entry serves both.
							if (((ParticipantPutActivity) context).SelectTextItem
									.containsKey("focus"
											+ sociallists.get(position).name
													.toLowerCase())) {

								// Marked alert
								if (sociallists.get(position).getIsMarked()) {
									holder.isCheckBox.setChecked(false);

									// show Marked alert
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											holder.isCheckBox.setChecked(true);
										}
									}, 500);

								} else {

									((ParticipantPutActivity) context).SelectItem
											.remove("focus"
													+ sociallists
															.get(position).id);
									((ParticipantPutActivity) context).SelectTextItem
											.remove("focusAll");

									((ParticipantPutActivity) context).SelectTextItem
											.remove("focus"
													+ sociallists
															.get(position).name);
									((ParticipantPutActivity) context).SelectTextItem
											.remove("focus"
													+ sociallists
															.get(position).name
															.toLowerCase());

									((ParticipantPutActivity) context).ParticipantFocusItem
											.remove("focus"
													+ sociallists
															.get(position).name);
									((ParticipantPutActivity) context).ParticipantLowercaseFocusItem
											.remove("focus"
													+ sociallists
															.get(position).name
															.toLowerCase());

									// Removal mirrors the add: both name-based keys, both focus
									// maps, the id-based SelectItem entry and focusAll are gone
									// before the two counters each drop by one.
									holder.isCheckBox.setChecked(false);
									((ParticipantPutActivity) context).SelectCount--;
									((ParticipantPutActivity) context).ParticipantFocusCount--;

								}

							} else {
								if (sociallists.get(position)
										.getIsNotMatchState()) {
									holder.isCheckBox.setChecked(true);

									// show not match alert
									Handler handler = new Handler();
									handler.postDelayed(new Runnable() {
										public void run() {
											holder.isCheckBox.setChecked(false);
										}
									}, 500);

								} else {

									((ParticipantPutActivity) context).SelectItem
											.put("focus"
													+ sociallists.get(position).id,
													"Y");
									((ParticipantPutActivity) context).SelectTextItem
											.put("focus"
													+ sociallists.get(position).name,
													"Y");
									((ParticipantPutActivity) context).SelectTextItem
											.put("focus"
													+ sociallists.get(position).name
															.toLowerCase(), "Y");
									((ParticipantPutActivity) context).ParticipantFocusItem
											.put("focus"
													+ sociallists.get(position).name,
													"Y");
									((ParticipantPutActivity) context).ParticipantLowercaseFocusItem
											.put("focus"
													+ sociallists.get(position).name
															.toLowerCase(), "Y");

									holder.isCheckBox.setChecked(true);

									((ParticipantPutActivity) context).SelectCount++;
									((ParticipantPutActivity) context).ParticipantFocusCount++;
								}
							}

							((ParticipantPutActivity) context)
									.invalidateOptionsMenu();
							((ParticipantPutActivity) context)
									.controlSecondTableview(2);

						}
						});
				// The checkbox counterpart of the focus label listener, with section code 2.
				holder.isCheckBox.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						if (((ParticipantPutActivity) context).SelectTextItem
								.containsKey("focus"
										+ sociallists.get(position).name
												.toLowerCase())) {

							// Marked alert
							if (sociallists.get(position).getIsMarked()) {
								holder.isCheckBox.setChecked(false);

								// show Marked alert
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										holder.isCheckBox.setChecked(true);
									}
								}, 500);

							} else {

								((ParticipantPutActivity) context).SelectItem
										.remove("focus"
												+ sociallists.get(position).id);
								((ParticipantPutActivity) context).SelectTextItem
										.remove("focusAll");

								((ParticipantPutActivity) context).SelectTextItem
										.remove("focus"
												+ sociallists.get(position).name);
								((ParticipantPutActivity) context).SelectTextItem
										.remove("focus"
												+ sociallists.get(position).name
														.toLowerCase());

								((ParticipantPutActivity) context).ParticipantFocusItem
										.remove("focus"
												+ sociallists.get(position).name);
								((ParticipantPutActivity) context).ParticipantLowercaseFocusItem
										.remove("focus"
												+ sociallists.get(position).name
														.toLowerCase());

								holder.isCheckBox.setChecked(false);
								((ParticipantPutActivity) context).SelectCount--;
								((ParticipantPutActivity) context).ParticipantFocusCount--;

							}

						} else {
							if (sociallists.get(position).getIsNotMatchState()) {
								holder.isCheckBox.setChecked(true);

								// show not match alert
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									public void run() {
										holder.isCheckBox.setChecked(false);
									}
								}, 500);

							} else {

								((ParticipantPutActivity) context).SelectItem
										.put("focus"
												+ sociallists.get(position).id,
												"Y");
								((ParticipantPutActivity) context).SelectTextItem
										.put("focus"
												+ sociallists.get(position).name,
												"Y");
								((ParticipantPutActivity) context).SelectTextItem
										.put("focus"
												+ sociallists.get(position).name
														.toLowerCase(), "Y");
								((ParticipantPutActivity) context).ParticipantFocusItem
										.put("focus"
												+ sociallists.get(position).name,
												"Y");
								((ParticipantPutActivity) context).ParticipantLowercaseFocusItem
										.put("focus"
												+ sociallists.get(position).name
														.toLowerCase(), "Y");

								holder.isCheckBox.setChecked(true);

								((ParticipantPutActivity) context).SelectCount++;
								((ParticipantPutActivity) context).ParticipantFocusCount++;
							}
						}

						((ParticipantPutActivity) context)
								.invalidateOptionsMenu();
						((ParticipantPutActivity) context)
								.controlSecondTableview(2);

					}
				});
				// set nameLinearLayout LayoutParams
				android.widget.RelativeLayout.LayoutParams nameLinearLayoutParams = (android.widget.RelativeLayout.LayoutParams) holder.nameLinearLayout
						.getLayoutParams();
				// Default margins before the photo stack; when cross matches are drawn below, the
				// right margin is widened to clear them.
				nameLinearLayoutParams.setMargins(
						TalmeraHelper.dipToPx(context, 50), 0,
						TalmeraHelper.dipToPx(context, 0), 0);

				holder.nameLinearLayout.setLayoutParams(nameLinearLayoutParams);

				// The suggested-tag block runs only when the activity holds at least one JSON
				// object. The first element supplies user_array, the people who may be shown.
				if (((ParticipantPutActivity) context).jsonArrayList.size() > 0) {
					Map<String, Object> jsonMap = new HashMap<String, Object>();
					// A JSONException leaves jsonMap as the empty map created above, so userArrays
					// is null and the block below is skipped.
					try {
						jsonMap = JsonHelper
								.toMap((JSONObject) ((ParticipantPutActivity) context).jsonArrayList
										.get(0));
					} catch (JSONException e1) {

					}

					ArrayList<Object> userArrays = (ArrayList<Object>) jsonMap
							.get("user_array");

					// SearchThird
					Map<String, Object> socialThirdSearchMap = new HashMap<String, Object>();

					// Looked up by the row's id as a list index, so id must be a valid index into
					// socialThirdSearchArrayList. Its cross_content_array holds user id strings to
					// match against user_array.
					socialThirdSearchMap = (Map<String, Object>) ((ParticipantPutActivity) context).socialThirdSearchArrayList
							.get(sociallists.get(position).id);

					@SuppressWarnings("unchecked")
					ArrayList<String> contentArrays = (ArrayList<String>) socialThirdSearchMap
							.get("cross_content_array");

					// Both lists are needed; a missing key in either map yields null and skips
					// both the photos and the suggestion text.
					if (contentArrays != null && userArrays != null) {

						int contentArraysStartIndex = 0;

						// Built up as matches are found and shown only if at least one user
						// matched.
						String SuggestTagNameString = "";

						// headphoto start position to right screen
						int headphotoWidth = (int) ((WindowManager)(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth()
								- TalmeraHelper.dipToPx(context, 50);
						int headphotoWidthStartPost = (int) ((WindowManager)(context.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth()
								- TalmeraHelper.dipToPx(context, 50);

						int headphotoNowSetCount = 0;

						// At most five photos: setHeadphotoCount becomes min(5,
						// contentArrays.size()), so 3 ids give 3 and 8 ids give 5.
						int setHeadphotoCount = 5;

						if (contentArrays.size() > 5) {
							setHeadphotoCount = 5;
						} else {
							setHeadphotoCount = contentArrays.size();
						}

						int headphotoWidthEndPost = headphotoWidth
								- (TalmeraHelper.dipToPx(context, 6) * setHeadphotoCount);

						// Walks user_array in its own order, so the photo order and the name order
						// follow that array, not cross_content_array.
						for (Object objectItem : userArrays) {

							Map<String, Object> singleitem = (Map<String, Object>) objectItem;

							// user_id is compared as text. Each matching entry must contain
							// name_last and name_first, and headphoto_src while under the photo
							// limit, because toString() is called on each.
							final String checkUserIdString = singleitem
									.get("user_id").toString();

							if (contentArrays.contains(checkUserIdString)) {

								// large 5 limit
								if (headphotoNowSetCount < setHeadphotoCount) {

									// Read only for matches still under the photo limit.
									String headphotoString = singleitem
											.get("headphoto_src").toString();

									LayoutInflater tagInflater = (LayoutInflater) context
											.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

									// Inflated with the row's RelativeLayout as parent but
									// attachToRoot false, so RelativeLayout params are created
									// from the layout file and the view is then added explicitly.
									View objectitemSelectorHeadphotoRelativeLayout = tagInflater
											.inflate(
													R.layout.objectitem_headphoto,
													holder.socialRelativeLayout,
													false);

									holder.socialRelativeLayout
											.addView(objectitemSelectorHeadphotoRelativeLayout);

									android.widget.RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) objectitemSelectorHeadphotoRelativeLayout
											.getLayoutParams();
									lp.width = TalmeraHelper.dipToPx(context,
											50);
									lp.height = TalmeraHelper.dipToPx(context,
											50);
									// Photos overlap, each one dipToPx(6) further right than the
									// last. headphotoWidth is the screen width minus dipToPx(50):
									// with a width of 1080, dipToPx(50) of 150, dipToPx(6) of 18
									// and three matches, the left margins are 930-54=876, then
									// 894, then 912.
									lp.leftMargin = headphotoWidth
											- ((setHeadphotoCount - contentArraysStartIndex) * TalmeraHelper
													.dipToPx(context, 6));
									lp.topMargin = 0;

									objectitemSelectorHeadphotoRelativeLayout
											.setLayoutParams(lp);

									// CircularImageView
									CircularImageView headphotoCircularImageView = (CircularImageView) objectitemSelectorHeadphotoRelativeLayout
											.findViewById(R.id.headphotoCircularImageView);
									// Both the wrapper and the image inside it are set to
									// dipToPx(50) square, whatever the layout file says.
									android.widget.RelativeLayout.LayoutParams nlp = (android.widget.RelativeLayout.LayoutParams) headphotoCircularImageView
											.getLayoutParams();
									nlp.width = TalmeraHelper.dipToPx(context,
											50);
									nlp.height = TalmeraHelper.dipToPx(context,
											50);
									headphotoCircularImageView
											.setLayoutParams(nlp);

									// An empty headphoto_src leaves the image unloaded, but the
									// slot still counts toward the limit.
									if (headphotoString.length() > 0) {

										ImageLoader.getInstance().displayImage(
												"https://api.photos.example/photo_small/"
														+ headphotoString,
												headphotoCircularImageView);

									}

									// Counts the photos drawn; once it reaches setHeadphotoCount
									// no more are inflated, though names still accumulate.
									headphotoNowSetCount++;
								}

								// A name is built by checkName from name_last and name_first for
								// every match, including matches beyond the photo limit.
								String nameString = TalmeraHelper.checkName(
										context, singleitem.get("name_last")
												.toString(),
										singleitem.get("name_first")
												.toString());

								// The text depends on the match count. The first match's name
								// stands alone, the second is appended after Notice__and_, and the
								// third appends Notice__and_other___ formatted with
								// contentArrays.size()-2 and Button_friend; later matches add
								// nothing. For example, four ids matching A, B, C and D give A,
								// and, B, then the other-text with 2.
								if (contentArraysStartIndex == 0) {

									SuggestTagNameString = nameString;

								} else if (contentArraysStartIndex == 1) {
									SuggestTagNameString = SuggestTagNameString
											+ context
													.getString(R.string.Notice__and_)
											+ nameString;
								} else if (contentArraysStartIndex == 2) {
									SuggestTagNameString = SuggestTagNameString
											+ context
													.getString(
															R.string.Notice__and_other___,
															contentArrays
																	.size() - 2,
															context.getString(R.string.Button_friend));
								}

								// Advanced for every match, whether a photo was drawn or not, and
								// used both for the text rule and for the photo offset.
								contentArraysStartIndex++;

							}
						}

						// Notice__s_tag is appended, the text is saved as the item's introduction
						// and shown in feedIntroduceTextView, which is otherwise left as the
						// layout defines it.
						if (SuggestTagNameString.length() > 0) {

							SuggestTagNameString = SuggestTagNameString
									+ context
											.getString(R.string.Notice__s_tag);

							// set tag to introduction
							sociallists.get(position).setIntroduction(
									SuggestTagNameString);

							final TextView feedIntroduceTextView = (TextView) view
									.findViewById(R.id.feedIntroduceTextView);
							feedIntroduceTextView
									.setText(SuggestTagNameString);
							feedIntroduceTextView.setVisibility(View.VISIBLE);
						}

						// setting LinearLayout limit for width
						android.widget.RelativeLayout.LayoutParams relativeLayoutParams = (android.widget.RelativeLayout.LayoutParams) holder.nameLinearLayout
								.getLayoutParams();
						// The right margin grows with the photos, dipToPx(50) plus dipToPx(6) per
						// photo: with 150 and 18, three photos give 150 + 54 = 204, so the label
						// does not run under the stack.
						relativeLayoutParams
								.setMargins(
										TalmeraHelper.dipToPx(context, 50),
										0,
										TalmeraHelper.dipToPx(context, 50)
												+ TalmeraHelper.dipToPx(
														context, 6)
												* setHeadphotoCount, 0);

						holder.nameLinearLayout
								.setLayoutParams(relativeLayoutParams);
					}

				}

			} else if (sociallists.get(position).kind == 1) {

				// Contact rows discard the social layout inflated above and use the contact
				// layout; because view is reassigned, this is the row that is returned.
				view = inflater
						.inflate(R.layout.listviewitem_contact_edit, null);

				holder.nameTextView = (TextView) view
						.findViewById(R.id.nameTextView);
				holder.phoneTextView = (TextView) view
						.findViewById(R.id.phoneTextView);
				holder.isCheckBox = (CheckBox) view
						.findViewById(R.id.isCheckBox);

				// Contacts are keyed by introduction + "contact" + name and stored only in
				// ParticipantContactItem; introduction "12345" and name "Bo" give
				// "12345contactBo". Two contacts with the same introduction and name share one
				// key.
				if (((ParticipantPutActivity) context).ParticipantContactItem
						.containsKey(sociallists.get(position).introduction
								+ "contact" + sociallists.get(position).name)) {
					holder.isCheckBox.setChecked(true);
				} else {
					holder.isCheckBox.setChecked(false);
				}
				// The introduction field is what this row shows as its phone text.
				holder.phoneTextView.setText(sociallists.get(position).introduction);

				holder.nameTextView.setText(sociallists.get(position).name);

				// The name, phone text, checkbox and photo all run the same toggle, and the key is
				// rebuilt on each click from the item's current fields.
				holder.nameTextView.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						String checkString = sociallists.get(position).introduction
								+ "contact"
								+ sociallists.get(position).name;
						if (((ParticipantPutActivity) context).ParticipantContactItem
								.containsKey(checkString)) {
							((ParticipantPutActivity) context).ParticipantContactItem
									.remove(checkString);
							// Removing lowers both ParticipantContactCount and SelectCount.
							// Contact rows do not call controlSecondTableview, only the menu
							// refresh.
							holder.isCheckBox.setChecked(false);

							((ParticipantPutActivity) context).ParticipantContactCount--;
							((ParticipantPutActivity) context).SelectCount--;

						} else {
							((ParticipantPutActivity) context).ParticipantContactItem
									.put(checkString, "Y");
							holder.isCheckBox.setChecked(true);

							((ParticipantPutActivity) context).ParticipantContactCount++;
							((ParticipantPutActivity) context).SelectCount++;
						}

						((ParticipantPutActivity) context)
								.invalidateOptionsMenu();

					}
				});

				holder.phoneTextView.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						String checkString = sociallists.get(position).introduction
								+ "contact"
								+ sociallists.get(position).name;
						if (((ParticipantPutActivity) context).ParticipantContactItem
								.containsKey(checkString)) {
							((ParticipantPutActivity) context).ParticipantContactItem
									.remove(checkString);
							holder.isCheckBox.setChecked(false);

							((ParticipantPutActivity) context).ParticipantContactCount--;
							((ParticipantPutActivity) context).SelectCount--;

						} else {
							((ParticipantPutActivity) context).ParticipantContactItem
									.put(checkString, "Y");
							holder.isCheckBox.setChecked(true);

							((ParticipantPutActivity) context).ParticipantContactCount++;
							((ParticipantPutActivity) context).SelectCount++;
						}

						((ParticipantPutActivity) context)
								.invalidateOptionsMenu();
					}
				});
				holder.isCheckBox.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						String checkString = sociallists.get(position).introduction
								+ "contact"
								+ sociallists.get(position).name;
						if (((ParticipantPutActivity) context).ParticipantContactItem
								.containsKey(checkString)) {
							((ParticipantPutActivity) context).ParticipantContactItem
									.remove(checkString);
							holder.isCheckBox.setChecked(false);

							((ParticipantPutActivity) context).ParticipantContactCount--;
							((ParticipantPutActivity) context).SelectCount--;

						} else {
							((ParticipantPutActivity) context).ParticipantContactItem
									.put(checkString, "Y");
							holder.isCheckBox.setChecked(true);

							((ParticipantPutActivity) context).ParticipantContactCount++;
							((ParticipantPutActivity) context).SelectCount++;
						}

						((ParticipantPutActivity) context)
								.invalidateOptionsMenu();
					}
				});

				holder.headphotoCircularImageView = (CircularImageView) view
						.findViewById(R.id.headphotoCircularImageView);
				// Unlike user and fan rows, headphotosrc is passed as the whole image URI, with no
				// base prefix and no empty check.
				ImageLoader.getInstance().displayImage(
						sociallists.get(position).headphotosrc,
						holder.headphotoCircularImageView);

				holder.headphotoCircularImageView.setVisibility(View.VISIBLE);
				holder.headphotoCircularImageView
						.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								String checkString = sociallists.get(position).introduction
										+ "contact"
										+ sociallists.get(position).name;
								if (((ParticipantPutActivity) context).ParticipantContactItem
										.containsKey(checkString)) {
									((ParticipantPutActivity) context).ParticipantContactItem
											.remove(checkString);
									holder.isCheckBox.setChecked(false);

									((ParticipantPutActivity) context).ParticipantContactCount--;
									((ParticipantPutActivity) context).SelectCount--;

								} else {
									((ParticipantPutActivity) context).ParticipantContactItem
											.put(checkString, "Y");
									holder.isCheckBox.setChecked(true);

									((ParticipantPutActivity) context).ParticipantContactCount++;
									((ParticipantPutActivity) context).SelectCount++;
								}

								((ParticipantPutActivity) context)
										.invalidateOptionsMenu();
							}
						});

			}

			((ParticipantPutActivity) context).invalidateOptionsMenu();

		}
		// view is assigned on every path, since each top-level branch inflates one. Entry rows
		// also call invalidateOptionsMenu on every bind, just above.
		return view;
	}

	// Clears a person deselected from a fan row, whether they were picked in the fan or the user
	// section, and lowers only the counter that was raised.
	private void deselectFanUser(SocialList item) {
		ParticipantPutActivity activity = (ParticipantPutActivity) context;
		String userKey = "user" + item.userid;
		// Map.remove returns the previous value, which is non-null only when the key was present,
		// since stored values are "Y"; so the counter drops only for the map that held the person.
		if (activity.ParticipantFanItem.remove(userKey) != null) {
			activity.ParticipantFanCount--;
		}
		if (activity.ParticipantUserItem.remove(userKey) != null) {
			activity.ParticipantUserNameItem.remove(item.userid + "user" + item.name);
			activity.SelectTextItem.remove("friendAll");
			activity.ParticipantUserCount--;
			// Clears the SelectItem and name entries of every kind 3 row with the same userid;
			// both ids are turned into strings before comparing, so the userid's declared type
			// does not affect the match.
			for (SocialList other : sociallists) {
				if (other.kind == 3
						&& String.valueOf(other.userid).equals(String.valueOf(item.userid))) {
					activity.SelectItem.remove("friend" + other.id);
					activity.ParticipantUserNameItem.remove(other.userid + "user" + other.name);
				}
			}
		}
	}

	// Mirror of deselectFanUser for a user row: a person picked in the fan section and shown
	// checked here is cleared there, and only the counter that was raised is lowered.
	private void deselectUser(SocialList item) {
		ParticipantPutActivity activity = (ParticipantPutActivity) context;
		String userKey = "user" + item.userid;
		// Lowers ParticipantUserCount only if this person had been added from a user row.
		if (activity.ParticipantUserItem.remove(userKey) != null) {
			activity.ParticipantUserCount--;
		}
		// If the person was picked on a fan row, that pick is undone too: fanAll is dropped and
		// the "fan"+id SelectItem entry of each kind 5 row with that userid is removed.
		if (activity.ParticipantFanItem.remove(userKey) != null) {
			activity.SelectTextItem.remove("fanAll");
			activity.ParticipantFanCount--;
			for (SocialList other : sociallists) {
				if (other.kind == 5
						&& String.valueOf(other.userid).equals(String.valueOf(item.userid))) {
					activity.SelectItem.remove("fan" + other.id);
				}
			}
		}
	}

	/**
	 * Kinds 9, 8, 7 and 0 are disabled, so list clicks skip them; every other kind, including kind
	 * 10 headings, stays enabled.
	 */
	@Override
	public boolean isEnabled(int position) {

		return sociallists.get(position).kind == 9 ? false : sociallists
				.get(position).kind == 8 ? false : sociallists.get(position).kind == 7 ? false
				: sociallists.get(position).kind == 0 ? false : true;
	}

	/**
	 * A per-bind set of view references; only the fields the chosen branch fills are non-null.
	 */
	private class ViewHolder {
		public TextView titleTextView;
		public TextView nameTextView, phoneTextView;
		public LinearLayout nameLinearLayout;
		public Button connectionTryAgainButton;
		public CheckBox isCheckBox;
		public CircularImageView headphotoCircularImageView;
		public RelativeLayout socialContentRelativeLayout;
		public RelativeLayout socialRelativeLayout;

	}

}
