/*
 * Shows a list of campus guide entries read from a file cache, and refreshes that cache from a web
 * request when the view is created and when the sync menu item is chosen. onCreateView inflates
 * the layout and binds the adapter. It then draws whatever is already cached and starts the
 * request. The success handler writes the parsed list into the cache and redraws from it. mList is
 * what the adapter reads, and each redraw replaces it whole. While a request runs, the sync menu
 * item shows a spinning action view, which is cleared a second after each redraw or failure. Each
 * row is tinted with its entry's hex colour, and its map image opens a map screen.
 */
package com.alrerel.zcoder.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.alrerel.zcoder.R;
import com.alrerel.zcoder.activity.base.BaseFragment;
import com.alrerel.zcoder.activity.map.MapActivity;
import com.alrerel.zcoder.data.file.DataFileCacheManager;
import com.alrerel.zcoder.data.model.campuseinfo.CampuseInfo;
import com.alrerel.zcoder.data.model.campuseinfo.CampuseItemInfo;
import com.alrerel.zcoder.data.model.campuseinfo.TransportInfo;
import com.alrerel.zcoder.util.CommUtils;
import com.alrerel.zcoder.util.HttpUtils;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 校园指南
 */
public class CampuseGuideFragment extends BaseFragment {

	/**
	 * Rows read by the adapter. loadView replaces it with a new list and never changes it in
	 * place.
	 */
	private List<CampuseItemInfo> mList;
	private ListView mListView;
	private CampuseGuideAdapter mCampuseGuideAdapter;
	/**
	 * Saved in onCreateOptionsMenu so the animation runnables can reach the sync item. While it is
	 * null, those runnables do nothing.
	 */
	private Menu mMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_main, menu);
		mMenu = menu;
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case R.id.action_sync:
				loadData();
				break;
		}
		return true;
	}

	/**
	 * Posted to the content view, so it runs later on the UI thread. It swaps the sync item's icon
	 * for an inflated ImageView that rotates until closeAnimation clears it.
	 */
	private void startSyncAnimation() {
		mContentVIew.post(new Runnable() {
			@Override
			public void run() {
				if (mMenu != null) {
					MenuItem menuItem = mMenu.findItem(R.id.action_sync);
					ImageView iv = (ImageView) getActivity().getLayoutInflater().inflate(R.layout.menu_sync, null);
					menuItem.setActionView(iv);
					Animation rotation = AnimationUtils.loadAnimation(getContext(), R.anim.menu_sync);
					// With INFINITE repeats, only closeAnimation stops the spin.
					rotation.setRepeatCount(Animation.INFINITE);
					iv.startAnimation(rotation);
					menuItem.setActionView(iv);
				}
			}
		});
	}

	/**
	 * Waits 1000 ms before clearing, so the spinner shows for about a second even when the redraw
	 * is instant. Setting the action view to null puts the plain menu item back.
	 */
	private void closeAnimation() {
		mContentVIew.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mMenu != null) {
					MenuItem menuItem = mMenu.findItem(R.id.action_sync);
					if (menuItem != null && menuItem.getActionView() != null) {
						menuItem.getActionView().clearAnimation();
						menuItem.setActionView(null);
					}
				}
			}
		}, 1000);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The animation helpers post runnables to this view, so it must be set before loadData
		// runs.
		mContentVIew = inflater.inflate(R.layout.fragment_campuse_guide, container, false);

		findViews();

		// Drawing from the cache first shows stored entries before the network answers. When
		// nothing is cached yet, the list has zero rows.
		loadView();

		loadData();

		return mContentVIew;
	}

	private void findViews() {
		mListView = (ListView) mContentVIew.findViewById(android.R.id.list);
		mCampuseGuideAdapter = new CampuseGuideAdapter();
		mListView.setAdapter(mCampuseGuideAdapter);
	}

	@Override
	public String getTitle() {
		return getString(R.string.navigation_campusguide);
	}

	/**
	 * Starts the spinner and fetches the guide list. On a 200 response it replaces the cache, then
	 * always rebuilds the list from the cache rather than from the response. A failed request
	 * only stops the spinner.
	 */
	private void loadData() {
		startSyncAnimation();
		HttpUtils.getInstance().get("http://203.0.113.10/api/campus_guides", null, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Log.v(this.getClass().getName(), "http://203.0.113.10/api/campus_guides" + ": " + new String(responseBody));

				// A status other than 200 skips parsing, but the list is still redrawn from the
				// old cache, and that also stops the spinner.
				if (statusCode == 200) {
					try {
						Gson gson = new Gson();
						// Parsing into a JSONArray first makes a body that is not a JSON array
						// throw here, so the cache keeps its previous contents. Gson needs the
						// TypeToken to know the element type of the list.
						JSONArray array = new JSONArray(new String(responseBody));
						List<CampuseItemInfo> campuseItemInfoList = gson.fromJson(array.toString(), new TypeToken<List<CampuseItemInfo>>() {

						}.getType());
						// The list is wrapped in CampuseInfo because loadView reads the cache back
						// with getData(CampuseInfo.class).
						CampuseInfo campuseInfo = new CampuseInfo();
						campuseInfo.setList(campuseItemInfoList);
						DataFileCacheManager.getInstance(mContext).saveData(campuseInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Runs after a success and after a parse failure alike, so the rows always match
				// what the cache holds.
				loadView();
			}

			// A failed request changes neither the cache nor the list; it only stops the spinner.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeAnimation();
			}
		});

	}

	private void loadView() {
		// Building a fresh list turns a missing cache entry or a null inner list into an empty
		// list rather than null.
		List<CampuseItemInfo> list = new ArrayList<>();
		CampuseInfo campuseInfo = DataFileCacheManager.getInstance(mContext).getData(CampuseInfo.class);
		if (campuseInfo != null) {
			List<CampuseItemInfo> subList = campuseInfo.getList();
			if (subList != null) {
				list.addAll(subList);
			}
		}
		mList = list;
		// Must follow the swap of mList, so the ListView asks again for count and rows.
		mCampuseGuideAdapter.notifyDataSetChanged();

		closeAnimation();

	}

	class CampuseGuideAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return mList != null ? mList.size() : 0;
		}

		@Override
		public CampuseItemInfo getItem(int position) {
			// Returns null for a null list or for a position outside 0 to size-1.
			return mList != null && position > -1 && position < mList.size() ? mList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Row views are recycled. Child views are looked up once per inflated view and kept in
			// the tag for later binds.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_campuseguide, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.viewLine = convertView.findViewById(R.id.View_Line);
				viewHolder.imgWhere = (ImageView) convertView.findViewById(R.id.ImageView_CampuseGuide_Where);
				viewHolder.tvTransportInfo = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_TransportInfo);
				viewHolder.tvBusDesc = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_Bus_Desc);
				viewHolder.tvSBusDesc = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_SBus_Desc);
				viewHolder.tvSaloonCar = (TextView) convertView.findViewById(R.id.TextView_Saloon_Car);
				viewHolder.imgMap = (ImageView) convertView.findViewById(R.id.ImageView_Map);
				viewHolder.tvOpeningHours = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_OpeningHours);
				viewHolder.tvLibraryDesc = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_Library_Desc);
				viewHolder.tvLabDesc = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_Lab_Desc);
				viewHolder.tvCafeAcommodation = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_CafeAcommodation);
				viewHolder.tvCafeDes = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_CafeDesc);

				viewHolder.tvBusTitle = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_Bus_Title);
				// Uses the same id as tvLabDesc, so both fields hold the same TextView. getView
				// sets the lab text through this field.
				viewHolder.tvLabDes = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_Lab_Desc);
				viewHolder.tvLabTitle = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_Lab_Title);
				viewHolder.tvLibraryTitle = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_Library_Title);
				viewHolder.tvSBusTitle = (TextView) convertView.findViewById(R.id.TextView_CampuseGuide_SBus_Title);
				viewHolder.tvSaloonCarTitle = (TextView) convertView.findViewById(R.id.TextView_Saloon_Car_Title);
				convertView.setTag(viewHolder);
			}
			final CampuseItemInfo data = getItem(position);
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// color_type is a hex string without the leading '#'. For example, "1E88E5" becomes
			// "#1E88E5". Color.parseColor throws IllegalArgumentException on a malformed value.
			viewHolder.viewLine.setBackgroundColor(Color.parseColor("#" + data.getColor_type()));

			// Campus images are picked by whether the title contains a place name, checked in
			// order, and the first match wins. A title that matches none leaves whatever images
			// the recycled view last showed.
			if (data.getTitle().contains("南山")) {
				viewHolder.imgWhere.setImageResource(R.mipmap.ic_nanshan_school);
				viewHolder.imgMap.setImageResource(R.mipmap.ic_nanshan_map);

			} else if (data.getTitle().contains("象山")) {
				viewHolder.imgWhere.setImageResource(R.mipmap.ic_xiangshan_school);
				viewHolder.imgMap.setImageResource(R.mipmap.ic_xiangshang_map);

			} else if (data.getTitle().contains("张江")) {
				viewHolder.imgWhere.setImageResource(R.mipmap.ic_zhangjiang_school);
				viewHolder.imgMap.setImageResource(R.mipmap.ic_zhangjiang_map);

			}

			// This section is filled only when transport data is present. Otherwise the recycled
			// row keeps the text of an earlier entry.
			if (data.getTransport_info() != null) {
				viewHolder.tvTransportInfo.setTextColor(Color.parseColor("#" + data.getColor_type()));
				viewHolder.tvTransportInfo.setText("交通信息 Transport Info");
				viewHolder.tvBusDesc.setText(data.getTransport_info().getBus_desc());
				viewHolder.tvSBusDesc.setText(data.getTransport_info().getS_bus_desc());
				viewHolder.tvSaloonCar.setText(data.getTransport_info().getSaloon_car());
				viewHolder.tvBusTitle.setTextColor(Color.parseColor("#" + data.getColor_type()));
				viewHolder.tvSBusTitle.setTextColor(Color.parseColor("#" + data.getColor_type()));
				viewHolder.tvSaloonCarTitle.setTextColor(Color.parseColor("#" + data.getColor_type()));

				// An empty second bus description hides it together with its title. Otherwise both
				// are made visible again, because a recycled view may have hidden them for an
				// earlier row.
				if (CommUtils.isEmpty(data.getTransport_info().getS_bus_desc())) {
					viewHolder.tvSBusDesc.setVisibility(View.GONE);
					viewHolder.tvSBusTitle.setVisibility(View.GONE);
				} else {
					viewHolder.tvSBusDesc.setVisibility(View.VISIBLE);
					viewHolder.tvSBusTitle.setVisibility(View.VISIBLE);
				}

			}

			// As with transport, an absent opening-hours object leaves the recycled row's earlier
			// text in place.
			if (data.getOpening_hours() != null) {
				viewHolder.tvOpeningHours.setTextColor(Color.parseColor("#" + data.getColor_type()));
				viewHolder.tvOpeningHours.setText("开放时间 Opening Hours");
				viewHolder.tvLibraryDesc.setText(data.getOpening_hours().getLibrary_desc());
				viewHolder.tvLabDes.setText(data.getOpening_hours().getLab_desc());
				viewHolder.tvLibraryTitle.setTextColor(Color.parseColor("#" + data.getColor_type()));
				viewHolder.tvLabTitle.setTextColor(Color.parseColor("#" + data.getColor_type()));

			}

			// The cafe heading and text are set and then shown or hidden together, based on
			// whether the description is empty.
			if (data.getCafe_acommodation() != null) {
				viewHolder.tvCafeAcommodation.setTextColor(Color.parseColor("#" + data.getColor_type()));

				viewHolder.tvCafeAcommodation.setText("餐饮住宿 Cafe & Acommodation");
				viewHolder.tvCafeDes.setText(data.getCafe_acommodation().getCafeDesc());
				if (CommUtils.isEmpty(data.getCafe_acommodation().getCafeDesc())) {
					viewHolder.tvCafeAcommodation.setVisibility(View.GONE);
					viewHolder.tvCafeDes.setVisibility(View.GONE);
				} else {
					viewHolder.tvCafeAcommodation.setVisibility(View.VISIBLE);
					viewHolder.tvCafeDes.setVisibility(View.VISIBLE);
				}
			}

			// A new listener is made on each bind and captures this row's data. A recycled view
			// therefore opens the map for the entry it now shows.
			viewHolder.imgMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MapActivity.class);
					intent.putExtra("map_title", data.getTitle());
					intent.putExtra("map_addr", data.getAddress());
					// Coordinates default to 0. Each parse can fail on its own, with a
					// NullPointerException on null or a NumberFormatException on non-numeric text.
					// If the latitude parses but the longitude fails, the parsed latitude is kept
					// and the longitude stays 0.
					double lat = 0;
					double lng = 0;
					TransportInfo transportInfo = data.getTransport_info();
					if (transportInfo != null) {
						try {
							lat = Double.parseDouble(transportInfo.getLatitude());
							lng = Double.parseDouble(transportInfo.getLongitude());
						} catch (Exception e) {

						}
					}
					intent.putExtra("map_lat", lat);
					intent.putExtra("map_lng", lng);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Child views of one row, stored in the row view's tag so getView skips repeated findViewById
	 * calls.
	 */
	class ViewHolder {
		View viewLine;
		TextView tvCafeDes;
		TextView tvTransportInfo;
		ImageView imgWhere;
		TextView tvBusDesc;
		TextView tvSBusDesc;
		TextView tvSaloonCar;
		ImageView imgMap;
		TextView tvOpeningHours;
		TextView tvLibraryDesc;
		TextView tvLabDesc;
		TextView tvCafeAcommodation;

		TextView tvBusTitle;
		TextView tvLabTitle;
		TextView tvLabDes;
		TextView tvLibraryTitle;
		TextView tvSBusTitle;
		TextView tvSaloonCarTitle;
	}

}
