/*
 * Shows podcast menu items in a RecyclerView, one row per Menu, and sends row and button taps to
 * the owning PodCastFragment. The player reports its state through updatePlayerItem,
 * updatePlayerPreviousItem and updatePlayerItemProgress, which store an identifier or progress
 * values in adapter fields and request a rebind. setData then reads those fields, the shared
 * AppFeedManager.progressMap and RememberSpot to draw the play or pause icon, the row highlight,
 * the progress bar and the remaining time. playPosition is recorded only while the playing row is
 * being bound, and progress updates refresh that position.
 */
package core2.maz.com.core2.ui.themes.podcast;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import core2.maz.com.core2.R;
import core2.maz.com.core2.constants.AppConstants;
import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.cache.CachingManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.actionitems.download.DownloadUtils;
import core2.maz.com.core2.features.actionitems.save.SaveActionItem;
import core2.maz.com.core2.features.actionitems.save.SaveUtils;
import core2.maz.com.core2.features.audioplayer.audioutils.AudioUtil;
import core2.maz.com.core2.features.usersync.RememberSpot;
import core2.maz.com.core2.managers.FontManger;
import core2.maz.com.core2.ui.activities.MainActivity;
import core2.maz.com.core2.ui.themes.utilities.ThemeUtils;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.UiUtil;

import java.util.ArrayList;

public class PodCastAdapter extends RecyclerView.Adapter<PodCastAdapter.PodCastViewHolder> {

	/**
	 * Backing list. getItemCount treats null as empty, and each row's position is also its item
	 * id.
	 */
	private ArrayList<Menu> menus;
	private Context context;
	private LayoutInflater inflater;

	/**
	 * Latest values from updatePlayerItemProgress. setData shows them only on the row whose
	 * identifier matches progressIdentifier.
	 */
	private int remainingTime;
	private int progress;

	/**
	 * Identifier of an item whose bar should be reloaded from RememberSpot on its next bind;
	 * setData resets it to empty once used. It starts empty rather than null because setData calls
	 * isEmpty on it.
	 */
	private String completeMenuIdentifier = "";

	/**
	 * Identifier of the item playing in this list, compared ignoring case in
	 * setDetailArrowVisibility and onClick.
	 */
	private String menuIdentifier;

	private String progressIdentifier;

	private PodCastFragment podCastFragment;

	private Typeface headerTypeFace;

	/**
	 * Position of the row last bound as playing. It defaults to 0, so progress reported before any
	 * such bind refreshes the first row.
	 */
	private int playPosition;

	public PodCastAdapter(Context context, ArrayList<Menu> menus, PodCastFragment podCastFragment) {
		this.context = context;
		this.menus = menus;
		this.podCastFragment = podCastFragment;
		inflater = LayoutInflater.from(context);
		setHasStableIds(true);
		// The header typeface is loaded once per adapter. A failure is only logged, and titles
		// then keep the layout's font.
		if (!AppUtils.isEmpty(context)) {
			try {
				headerTypeFace = FontManger.getTypeface(FontManger.getHeaderFontName(context));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@NonNull
	@Override
	public PodCastAdapter.PodCastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.layout_podcast_item, parent, false);
		return new PodCastAdapter.PodCastViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull PodCastViewHolder holder, int position) {
		holder.setData(menus.get(position),position);
	}

	@Override
	public int getItemCount() {
		if (!AppUtils.isEmpty(menus) && menus.size() > 0) {
			return menus.size();
		} else
			return 0;
	}

	/**
	 * @param identifier identifier to be set for playing podcast
	 */
	public void updatePlayerItem(String identifier) {
		menuIdentifier = identifier;
		// A full rebind is used because both the old and the new playing row change icon, text
		// color and background.
		notifyDataSetChanged();
	}

	/**
	 * @param identifierComplete identifier to be set for reset podcast that already play
	 */
	public void updatePlayerPreviousItem(String identifierComplete) {
		completeMenuIdentifier = identifierComplete;
		notifyDataSetChanged();
	}

	/**
	 * @param identifier    identifier to update progress
	 * @param progress      current progress
	 * @param remainingTime remaining time
	 */
	public void updatePlayerItemProgress(String identifier, int progress, int remainingTime) {
		this.progressIdentifier = identifier;
		this.progress = progress;
		this.remainingTime = remainingTime;
		// Only the recorded playing row is rebound. setData then applies progress and
		// remainingTime if that row's identifier matches progressIdentifier.
		notifyItemChanged(playPosition);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the stable id, so an id follows the slot rather than the item if
		// the list is reordered.
		return position;
	}

	public class PodCastViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		@BindView(R.id.podCastItem) ConstraintLayout podCastItem;
		@BindView(R.id.tvDate) TextView tvDate;
		@BindView(R.id.tvTitle) TextView tvTitle;
		@BindView(R.id.tvSummary) TextView tvSummary;
		@BindView(R.id.tvTime) TextView tvTime;
		@BindView(R.id.ivDetailArrow) ImageView ivDetailArrow;
		@BindView(R.id.ivSave) ImageView ivSave;
		@BindView(R.id.ivDownload) ImageView ivDownload;
		@BindView(R.id.downloading) TextView downloading;
		@BindView(R.id.offlineAvail) LinearLayout offlineAvail;
		@BindView(R.id.ivPlay) ImageView ivPlay;
		@BindView(R.id.rememberSpot) ProgressBar rememberSpot;

		public PodCastViewHolder(@androidx.annotation.NonNull View itemView) {
			super(itemView);
			// Fields must be bound before listeners are attached. All five click targets share
			// onClick, which dispatches by view id.
			ButterKnife.bind(this, itemView);
			ivPlay.setOnClickListener(this);
			ivSave.setOnClickListener(this);
			ivDownload.setOnClickListener(this);
			offlineAvail.setOnClickListener(this);
			itemView.setOnClickListener(this);
		}

		public void setData(Menu menu, int position) {
			ThemeUtils.checkForOffline(menu.getIdentifier(), menu.getType(), podCastItem, itemView,
					ivSave, ivDownload, ivPlay);
			setButtonColor();
			tvDate.setText(AudioUtil.getDateLabel(menu));
			tvTitle.setText(menu.getTitle());
			String summary = menu.getSummary();
			// The summary may contain HTML. The API 24+ overload with legacy mode is used where
			// available. A null summary clears any text left over from a recycled row.
			if (summary != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					tvSummary.setText(Html.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY));
				} else {
					tvSummary.setText(Html.fromHtml(summary));
				}
			} else {
				tvSummary.setText("");
			}
			setDynamicFonts();
			setDownloadVisibility(menu);
			setSaveVisibility(menu);
			setDetailArrowVisibility(menu.getType(), menu.getIdentifier(), position);
			// Runs after setButtonColor, so this black tint replaces the configured button and
			// progress colors.
			if (AppConstants.isBloomberg()) {
				// set progress color to black
				rememberSpot.setProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
				ivSave.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
				ivDownload.setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
			}
			// Rows of type menu skip progress and remaining time entirely.
			if (!"menu".equalsIgnoreCase(menu.getType())) {
				// Progress sources in order of priority: the shared progressMap entry, then live
				// player progress for the matching identifier, then the saved RememberSpot
				// percentage. A map value above 99, such as 100, removes the entry, resets the bar
				// and switches the row to its offline-available state.
				if (!AppFeedManager.progressMap.isEmpty() && AppFeedManager.progressMap.containsKey(menu.getIdentifier())) {
					rememberSpot.setProgress(AppFeedManager.progressMap.get(menu.getIdentifier()));
					if (rememberSpot.getProgress() > 99) {
						AppFeedManager.progressMap.remove(menu.getIdentifier());
						rememberSpot.setProgress(0);
						offlineAvail.setVisibility(View.VISIBLE);
						ivDownload.setVisibility(View.GONE);
						downloading.setVisibility(View.GONE);
					}
				} else if (menu.getIdentifier().equalsIgnoreCase(progressIdentifier)) {
					updateProgress(progress);
				} else {
					setRememberSpot(menu);
				}
				// Reloads the finished item's bar from RememberSpot, overriding any live progress
				// set above. The marker is then cleared, so the reset applies to one bind only.
				if (!completeMenuIdentifier.isEmpty()) {
					if (completeMenuIdentifier.equalsIgnoreCase(menu.getIdentifier())) {
						setRememberSpot(menu);
						completeMenuIdentifier = "";
					}
				}
				// The current item uses the player's remaining time. Other rows subtract their
				// saved position from the duration.
				if (menu.getIdentifier().equalsIgnoreCase(progressIdentifier)) {
					tvTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(remainingTime)));
				} else {
					setRemainingTime(menu);
				}
			}
			// Called after setSaveVisibility, so nothing later in this bind undoes what it does to
			// ivSave.
			SaveUtils.hideSaveIcon(ivSave);
		}

		/**
		 * Set typeface at run time
		 */
		private void setDynamicFonts() {
			if (!AppUtils.isEmpty(headerTypeFace)) {
				tvTitle.setTypeface(headerTypeFace);
			}
		}

		/**
		 * @param progressVal set progress value to remember spot
		 */
		public void updateProgress(int progressVal) {
			rememberSpot.setVisibility(View.VISIBLE);
			rememberSpot.setProgress(progressVal);
		}

		/**
		 * set remaining time
		 *
		 * @param menu to get remaining timer
		 */
		private void setRemainingTime(Menu menu) {
			if (!AppUtils.isEmpty(menu.getDuration())) {
				// Saved seconds are scaled to milliseconds (90.5 s becomes 90500) before being
				// subtracted from getTimeRemaining of the duration. If the duration is empty, the
				// previous text stays.
				long currentTime = (long) (RememberSpot.getInstance(context).getCurrentTimeInSeconds(menu) * 1000f);
				tvTime.setText(AudioUtil.getTimeInHourMin(String.valueOf(AudioUtil.getTimeRemaining(menu.getDuration()) - currentTime)));
			}
		}

		/**
		 * @param menu to get the remember spot percentage
		 *             set percentage to remember spot
		 */
		private void setRememberSpot(Menu menu) {
			// The percentage is scaled to the bar's 0 to 100 range, and the cast truncates: 0.425
			// gives 42.
			float remembered = RememberSpot.getInstance(context).getPercentage(menu);
			rememberSpot.setVisibility(View.VISIBLE);
			rememberSpot.setProgress((int) (remembered * 100));
		}

		/**
		 * @param type       of item eg: video and audio
		 * @param identifier of item
		 */
		private void setDetailArrowVisibility(String type, String identifier, int pos) {
			int visibility;
			// vid, fake and audio match case-sensitively, while live ignores case. Any other type
			// hides both the arrow and the play button.
			if ("vid".equals(type) || "live".equalsIgnoreCase(type) || "fake".equals(type) || "audio".equals(type)) {
				visibility = View.VISIBLE;
			} else {
				visibility = View.GONE;
			}
			ivDetailArrow.setVisibility(visibility);
			ivPlay.setVisibility(visibility);

			// A row counts as playing if it matches this adapter's menuIdentifier or the
			// activity-wide MainActivity.audioIdentifier. Binding such a row records playPosition
			// for later progress updates.
			if (identifier.equalsIgnoreCase(menuIdentifier) || identifier.equalsIgnoreCase(MainActivity.audioIdentifier)) {
				playPosition = pos;
				ivPlay.setImageResource(R.drawable.podcast_pause);
				setSelectedColor(ContextCompat.getColor(context, R.color.color_454545));
				podCastItem.setBackgroundDrawable(AudioUtil.getPodcastAudioGradient());
			} else {
				ivPlay.setImageResource(R.drawable.podcast_play);
				setSelectedColor(ContextCompat.getColor(context, R.color.privacy_txt_color));
				// Clears the gradient a recycled row may still carry from when it was the playing
				// row.
				podCastItem.setBackgroundDrawable(null);
			}
		}

		private void setButtonColor() {
			// Applies colors only when a button color is configured; both colors are resolved
			// through CachingManager.
			if (!AppUtils.isEmpty(AudioUtil.getButtonColor())) {
				int btnColor = CachingManager.getColor(AudioUtil.getButtonColor());
				int progressColor = CachingManager.getColor(AudioUtil.getProgressColor());
				rememberSpot.setProgressTintList(ColorStateList.valueOf(progressColor));
				ivSave.setColorFilter(btnColor);
				ivDownload.setColorFilter(btnColor);
				ivPlay.setColorFilter(btnColor);
			}
		}

		/**
		 * set selected color
		 *
		 * @param color to be set
		 */
		private void setSelectedColor(int color) {
			tvDate.setTextColor(color);
			tvSummary.setTextColor(color);
			tvTime.setTextColor(color);
		}

		/**
		 * @param menu to handle download icon visibility
		 */
		private void setDownloadVisibility(Menu menu) {
			// Casts context to MainActivity, so the adapter must be created with that activity as
			// its context; the same holds for the alert in onClick.
			DownloadUtils.handleDownloadIcon(menu, rememberSpot,
					null, ivSave, ivDownload,
					offlineAvail, downloading, (MainActivity) context, true);
		}

		/**
		 * @param menu to handle save icon
		 */
		private void setSaveVisibility(Menu menu) {
			// Rows of type menu, pdf and apdf get no save button. Other rows show it and let
			// SaveUtils set its saved state.
			if (!"menu".equalsIgnoreCase(menu.getType()) && !"pdf".equalsIgnoreCase(menu.getType()) && !"apdf".equalsIgnoreCase(menu.getType())) {
				ivSave.setVisibility(View.VISIBLE);
				SaveUtils.handleSaveStatus(menu, ivSave, context);
			} else {
				ivSave.setVisibility(View.GONE);
			}
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			// getAdapterPosition returns -1 while the row has no adapter position, and the list
			// may have shrunk since binding. Such taps are ignored.
			if ((position < 0) || (position >= menus.size())) {
				return;
			}
			Menu menu = menus.get(position);
			switch (v.getId()) {
				case R.id.ivPlay:
					// Offline without a local copy, an alert is shown and playback is not started.
					if (!AppUtils.isInternetAvailableOnDevice() && !AppUtils.isItemAvailableOffline(menu)) {
						UiUtil.showAlertDialog((MainActivity) context,
								context.getString(R.string.no_internet_msg), false);
						break;
					}
					// True only when this row's identifier equals menuIdentifier, ignoring case.
					// It is passed to the fragment along with the row.
					boolean isPodcastAudioPlaying = AppUtils.isEmpty(menuIdentifier)
							|| !menuIdentifier.equalsIgnoreCase(menu.getIdentifier()) ? false : true;
					podCastFragment.onPlayClickedEvent(menu, position, isPodcastAudioPlaying);
					break;

				case R.id.ivDownload:
					// Switches to the downloading label only when handleDownLoadAction returns
					// true.
					if (DownloadUtils.handleDownLoadAction(menu, context, true)) {
						ivDownload.setVisibility(View.GONE);
						downloading.setVisibility(View.VISIBLE);
					}
					break;
				case R.id.offlineAvail:
					DownloadUtils.deleteDownloadedFile(menu, offlineAvail, ivDownload,
							context);
					break;
				case R.id.ivSave:
					SaveUtils.onSavedIconClickEvent(context, podCastFragment,
							new SaveActionItem(menu, position, false, false, false, false));
					break;

				// Taps on the row itself, and on any other view routed here, open the item through
				// the fragment.
				default:
					podCastFragment.onRowClickedEvent(menu, position);
					break;
			}
		}
	}
}
