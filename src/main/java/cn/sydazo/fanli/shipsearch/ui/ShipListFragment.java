/*
 * Shows a paged, pull-to-refresh list of ships that match filters passed as fragment arguments.
 * loadShips posts a JSON body with the current page, a size of 10 and each non-empty filter, and
 * hands the answer to ShipListCallback. The ships list is shared with ShipListAdapter, so clearing
 * it and notifying the adapter empties the screen. This class resets page to 1 only in onRefresh,
 * and onLoadMore sends whatever value page holds.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.common.config.Preferences;
import cn.sydazo.fanli.common.http.ApiClient;
import cn.sydazo.fanli.common.utils.DialogUtils;
import cn.sydazo.fanli.common.view.XListView;
import cn.sydazo.fanli.user.login.model.LocationEntity;
import cn.sydazo.fanli.user.personal.model.MyShipingInfo;
import cn.sydazo.fanli.zc.adapter.ShipListAdapter;
import cn.sydazo.fanli.zc.model.ShipEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ShipListFragment extends Fragment  implements XListView.XListViewListener
{

	private ApiClient dataLoader;
	private XListView listView;
	@SuppressLint("HandlerLeak")
	Handler handler = new ShipListHandler(this);
	/**
	 * Package-visible page counter; this class only reads it, and resets it to 1 on refresh.
	 */
	AtomicInteger page = new AtomicInteger(1);
	/**
	 * Created in setupListView and passed to ShipListAdapter, so both work on the same list.
	 */
	List<ShipEntity> ships;
	ShipListAdapter shipAdapter;
	private String srcCity = "";
	private String destCity = "";
	private String minWeight = "";
	private String maxWeight = "";
	private int loadCount;
	private String date = "";
	boolean hasMore = true;
	private static Context appContext;
	List<MyShipingInfo> myShipingList = new ArrayList<MyShipingInfo>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.ship_list_fragment, null);
		// When arguments are present, all five keys must be too: a missing key replaces the
		// empty-string default with null, and loadShips calls isEmpty on each filter.
		Bundle args = getArguments();
		appContext = this.getActivity();
		if (args != null)
		{
			// These are ids and numbers held as strings; src and dest may also hold a province
			// name, which loadShips sends as the name itself.
			srcCity = args.getString("src");
			destCity = args.getString("dest");
			minWeight = args.getString("weightmin");
			maxWeight = args.getString("weightmax");
			date = args.getString("date");
		}
		listView = (XListView) layout.findViewById(R.id.supply_list);
		setupListView();
		return layout;
	}

	private void setupListView()
	{
		ships = new ArrayList<ShipEntity>();
		dataLoader = ApiClient.getInstance(getActivity());
		// With pull-to-load enabled and this fragment as listener, XListView gestures reach
		// onRefresh and onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ShipListItemClickListener(this));
		shipAdapter = new ShipListAdapter(getActivity(), ships, handler);
		listView.setAdapter(shipAdapter);
		// The first page is requested as soon as the list is set up.
		loadShips();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (listView != null)
		{
			// Setting listView to null makes stopLoading do nothing when it is called after
			// destruction.
			listView.release();
			listView = null;
		}
	}



	@Override
	public void onRefresh()
	{
		// Rows are cleared and the adapter notified before the page is reset, so the old list
		// disappears at once. stopLoading then ends the refresh indicator without waiting for the
		// response.
		ships.clear();
		shipAdapter.notifyDataSetChanged();
		page.set(1);
		loadShips();
		stopLoading();
	}

	@Override
	public void onLoadMore()
	{
		loadShips();
	}

	final void stopLoading()
	{
		if (listView != null)
		{
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime("刚刚");
		}
	}
	
	
	private void loadShips() {
		// The body holds only non-empty filters. For src "12", weightmin "500" and date D, it
		// carries src 12 as a number, weightMin 500.0 and atime "D 00:00:00". Weights must be
		// numeric text, because Double.valueOf throws on anything else.
		DialogUtils.showProgress(getActivity(), "获取船只数据中...");
		Preferences.getInstance(getActivity());
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", Preferences.getToken());
		map.put("Content-Type", "application/json");
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("size", 10);
			requestParam.put("page", page.get());
			if (!srcCity.isEmpty())
				requestParam.put("src", srcCity.matches("\\d+") ? Integer.valueOf(srcCity) : srcCity);
			if (!destCity.isEmpty())
				requestParam.put("dest", destCity.matches("\\d+") ? Integer.valueOf(destCity) : destCity);
			if (!date.isEmpty())
				requestParam.put("atime", date +" 00:00:00");
			if (!minWeight.isEmpty())
				requestParam.put("weightMin", Double.valueOf(minWeight));
			if (!maxWeight.isEmpty())
				requestParam.put("weightMax", Double.valueOf(maxWeight));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// ShipListCallback receives the answer and holds this fragment.
		dataLoader.sendJson("/api/v1/business/ships", requestParam, map,
		new ShipListCallback(this));
	}

	/**
	 * Returns the name of the cached location whose id, as a decimal string, equals id, or an
	 * empty string when none matches; id must not be null.
	 */
	public String getCityName(String id) {
		String name = "";
		for (LocationEntity loc : DataCache.getLocations(getActivity()))
			if (id.equals(String.valueOf(loc.getId()))) {
				name = loc.getName();
				break;
			}
		return name;
	}
}
