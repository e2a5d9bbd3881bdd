/*
 * Runs a ship search screen with four filter tabs (origin, destination, weight and empty-ship
 * date) above the container R.id.supply_fragment. That container shows either a ShipListFragment
 * or the picker fragment of one filter. Tapping a tab swaps in its picker, passing the current
 * value as an argument, and tapping the same tab again closes it and restores the list. Each
 * picker sends its result back as a broadcast to SupplyReceiver, which stores the value in this
 * fragment's fields, relabels the tab and rebuilds the list from all five filter values.
 * selectedFilter records which picker is open so the toggle works, and resetFilterStyles returns
 * every tab to its plain look before each change.
 */
package cn.sydazo.fanli.shipsearch.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.main.ui.UILApplication;
import cn.sydazo.fanli.user.datepicker.DateFragmentNew;
import cn.sydazo.fanli.user.login.model.LocationEntity;
import cn.sydazo.fanli.user.personal.ui.DestinationFragment;
import cn.sydazo.fanli.user.personal.ui.SourceFragment;
import cn.sydazo.fanli.user.personal.ui.WeightFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FindShipsFragemnt  extends Fragment implements View.OnClickListener {
	private RelativeLayout originLayout;
	private RelativeLayout destinationLayout;
	private RelativeLayout weightLayout;
	private RelativeLayout dateLayout;
	private RelativeLayout backLayout;
	private TextView originText;
	private TextView destinationText;
	private TextView weightText;
	private TextView dateText;
	private ImageView originArrow;
	private ImageView destinationArrow;
	private ImageView weightArrow;
	private ImageView dateArrow;

	private FragmentManager fragmentManager;
	
	/**
	 * Created and registered with the host activity in onCreateView, and unregistered in
	 * onDestroy.
	 */
	private SupplyReceiver receiver;
	//出发地
	private String originId = "";
	//目的地
	private String destinationId = "";
	//已选出发地、目的地名称
	private String originName;
	private String destinationName = "";
	//载重
	private String weightMin = "";
	private String weightMax = "";
	//发货时间
	private String date = "";

	//date
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat dateTimeFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Shared across date broadcasts: it keeps the last parsed date, and both the end-of-day string
	 * and the tab label are read from it.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Holds "origin", "destination", "weight" or "delivery_date" while that picker is open, and
	 * "none" (or "" at start) otherwise. onClick compares it with the tapped tab to decide between
	 * opening and closing.
	 */
	private String selectedFilter = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.findships_fragment, null);
		originLayout = (RelativeLayout) contentView.findViewById(R.id.origin);
		destinationLayout = (RelativeLayout) contentView.findViewById(R.id.destination);
        weightLayout = (RelativeLayout) contentView.findViewById(R.id.weight);
        backLayout = (RelativeLayout) contentView.findViewById(R.id.back_but);
        dateLayout = (RelativeLayout) contentView.findViewById(R.id.delivery_date);
        originText = (TextView)contentView.findViewById(R.id.hy_origin_txt);
        destinationText = (TextView)contentView.findViewById(R.id.hy_destination_txt);
        weightText = (TextView) contentView.findViewById(R.id.hy_weight_txt);
        dateText = (TextView) contentView.findViewById(R.id.hy_date_txt);

		originArrow = (ImageView) contentView.findViewById(R.id.hy_origin_arrow);
		destinationArrow = (ImageView) contentView.findViewById(R.id.hy_destination_arrow);
		weightArrow = (ImageView) contentView.findViewById(R.id.hy_weight_arrow);
		dateArrow = (ImageView) contentView.findViewById(R.id.hy_date_arrow);

		// The receiver listens for the four actions the pickers broadcast. Because it is
		// registered on the activity, results arrive while a picker fragment stands in for the
		// list.
		this.receiver = new SupplyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.sydazo.supplu_origin");
		filter.addAction("cn.sydazo.supplu_destination");
		filter.addAction("cn.sydazo.supplu_weight");
		filter.addAction("cn.sydazo.supplu_date");
		getActivity().registerReceiver(this.receiver, filter);
		
        init();
		return contentView;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreateView.
		getActivity().unregisterReceiver(this.receiver);
		super.onDestroy();
	}

	private void init() {
		// fragmentManager must be set here before clearBackStack or any tab handler runs, since
		// they all use it.
		fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		ShipListFragment fragment = new ShipListFragment();
		// The first list is given no arguments, so it starts unfiltered.
		transaction.replace(R.id.supply_fragment, fragment).commitAllowingStateLoss();
		
		 originLayout.setOnClickListener(this);
	     destinationLayout.setOnClickListener(this);
	     weightLayout.setOnClickListener(this);
	     backLayout.setOnClickListener(this);
	     dateLayout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		// With no network, every tap but the back button returns here before the switch.
		if(!UILApplication.networkAvailable && view.getId() != R.id.back_but){
			Toast.makeText(getActivity(), "网络连接失败,请检查网络", Toast.LENGTH_SHORT).show();
            return;
     }
	 // Every accepted tap first returns all tabs to their plain style, so afterwards at most one
	 // tab shows the open arrow and highlight colour.
	 resetFilterStyles();
	 Bundle bundle = new Bundle();
	 switch (view.getId()) {
	case R.id.back_but:
		getActivity().finish();
		break;
    case R.id.origin:
    	// A second tap on the open tab closes it: pickers are popped and the list is rebuilt from
    	// the stored filters. Example: with origin open, tapping origin shows the list and sets
    	// selectedFilter to "none", while tapping destination replaces the origin picker with the
    	// destination picker.
    	if ("origin".equals(this.selectedFilter)) {
    		resetFilterStyles();
        	clearBackStack();
    		showShipList();
    		this.selectedFilter = "none";
    		return;
    	}
    
    	this.selectedFilter = "origin";
    	this.originArrow.setBackgroundResource(R.drawable.huoyuan_xiala_open_15);
    	this.originText.setTextColor(getResources().getColor(
				R.color.cld_home));
        //清除back
        clearBackStack();
        
        SourceFragment fragmentSource = new SourceFragment();
        bundle.putString("origin", originName);
        fragmentSource.setArguments(bundle);
		// The picker goes onto the back stack, so clearBackStack on the next tap or broadcast
		// removes it.
		fragmentManager.beginTransaction().replace(R.id.supply_fragment, fragmentSource).addToBackStack("origin").commitAllowingStateLoss();
		break;
	case R.id.destination:
		if ("destination".equals(this.selectedFilter)) {
    		resetFilterStyles();
        	clearBackStack();
    		showShipList();
    		this.selectedFilter = "none";
    		return;
    	}
    
		this.selectedFilter = "destination";
		this.destinationArrow.setBackgroundResource(R.drawable.huoyuan_xiala_open_15);
		this.destinationText.setTextColor(getResources().getColor(R.color.cld_home));
		//清除back
        clearBackStack();
		
		DestinationFragment fragment = new DestinationFragment();
		bundle.putString("destination", destinationName);
		fragment.setArguments(bundle);
		// Same pattern as origin, with the current destination name passed under "destination".
		fragmentManager.beginTransaction().replace(R.id.supply_fragment, fragment).addToBackStack("destination").commitAllowingStateLoss();
		break;
	case R.id.weight:
		if ("weight".equals(this.selectedFilter)) {
    		resetFilterStyles();
        	clearBackStack();
    		showShipList();
    		this.selectedFilter = "none";
    		return;
    	}
    
		this.selectedFilter="weight";
		this.weightArrow.setBackgroundResource(R.drawable.huoyuan_xiala_open_15);
		this.weightText.setTextColor(getResources().getColor(R.color.cld_home));

		//清除back
        clearBackStack();
        
		WeightFragment weightFragment = new WeightFragment();
		// The keys match the extras the weight broadcast carries back.
		bundle.putString("weightmax", weightMax);
		bundle.putString("weightmin", weightMin);
		weightFragment.setArguments(bundle);
		fragmentManager.beginTransaction().replace(R.id.supply_fragment, weightFragment).addToBackStack("weight").commitAllowingStateLoss();
		break;
	case R.id.delivery_date:
		if ("delivery_date".equals(this.selectedFilter)) {
    		resetFilterStyles();
        	clearBackStack();
    		showShipList();
    		this.selectedFilter = "none";
    		return;
    	}
    
		this.selectedFilter = "delivery_date";
		this.dateArrow.setBackgroundResource(R.drawable.huoyuan_xiala_open_15);
		this.dateText.setTextColor(getResources().getColor(R.color.cld_home));
        //清除back
        clearBackStack();
        
		DateFragmentNew dateFragment = new DateFragmentNew();
		bundle.putString("delivery_date", date);
		dateFragment.setArguments(bundle);
		// Passes the raw stored date string, which is "" when no date is set.
		fragmentManager.beginTransaction().replace(R.id.supply_fragment, dateFragment).addToBackStack("delivery_date").commitAllowingStateLoss();
		break;
	default:
		break;
	}
	}
	/**
	 * 清除栈
	 */
	public void clearBackStack(){
		// Reads the count once, then loops that many times. Each pass queues a pop on the manager
		// from getFragmentManager() and runs an immediate pop on fragmentManager.
		int entryCount = getFragmentManager().getBackStackEntryCount();
		 for (int i=0; i<entryCount; i++) {
			 getFragmentManager().popBackStack();
			 fragmentManager.popBackStackImmediate(); 
		}
	}

	/**
	 * Receives each picker's choice, updates that filter's fields and label, turns location names
	 * into ids where possible, and replaces the container with a fresh filtered list.
	 */
	class SupplyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) { 
			// Clears the highlight the open picker's tab was showing.
			resetFilterStyles();
			if (intent.getAction().equals("cn.sydazo.supplu_origin")) {
				FindShipsFragemnt.this.selectedFilter = "none";
				FindShipsFragemnt.this.originId = intent.getStringExtra("source");
				// The 全部 sentinel clears both origin fields and restores the placeholder label.
				// Any other value is stored as the id, kept as the name and displayed.
				if ("全部".equals(FindShipsFragemnt.this.originId)) {
					FindShipsFragemnt.this.originText.setText("出发地");
					FindShipsFragemnt.this.originId = "";
					FindShipsFragemnt.this.originName = "";
				} else {
					FindShipsFragemnt.this.originName = FindShipsFragemnt.this.originId;
					FindShipsFragemnt.this.originText.setText(FindShipsFragemnt.this.originId);
				}
				
			} 
			else if (intent.getAction().equals("cn.sydazo.supplu_destination")) {
				FindShipsFragemnt.this.destinationId = intent.getStringExtra("destination");
				FindShipsFragemnt.this.selectedFilter = "none";
				// Same sentinel handling as origin, read from the "destination" extra.
				if ("全部".equals(FindShipsFragemnt.this.destinationId)) {
					FindShipsFragemnt.this.destinationText.setText("目的地");
					FindShipsFragemnt.this.destinationId = "";
					FindShipsFragemnt.this.destinationName = "";
				} else {
					FindShipsFragemnt.this.destinationName = FindShipsFragemnt.this.destinationId;
					FindShipsFragemnt.this.destinationText.setText(FindShipsFragemnt.this.destinationId); 
				}
			}
			else if (intent.getAction().equals("cn.sydazo.supplu_weight")) {
				FindShipsFragemnt.this.weightMin = intent.getStringExtra("weightmin");
				FindShipsFragemnt.this.weightMax = intent.getStringExtra("weightmax");
				FindShipsFragemnt.this.selectedFilter = "none";
				// Only the minimum is compared with 不限. When it matches, both bounds are cleared;
				// otherwise both are kept as sent and the label only says a tonnage is chosen.
				if ("不限".equals(FindShipsFragemnt.this.weightMin)) {
					FindShipsFragemnt.this.weightMax = "";
					FindShipsFragemnt.this.weightMin = "";
					FindShipsFragemnt.this.weightText.setText("吨位");
				} else {
					FindShipsFragemnt.this.weightText.setText("吨位已选");
				}
			}
			else if(intent.getAction().equals("cn.sydazo.supplu_date")) {
				FindShipsFragemnt.this.date = intent.getStringExtra("date");
				FindShipsFragemnt.this.selectedFilter = "none";
				if ("不限".equals(FindShipsFragemnt.this.date)) {
					FindShipsFragemnt.this.date = "";
					FindShipsFragemnt.this.dateText.setText("空船日期");
				} else {
					// The current time is taken before parsing and compared with the last second
					// of the chosen day. A chosen day of today therefore passes, and yesterday is
					// rejected.
					Date currentTime=new Date();
					try{ 
						Date date =dateFormat.parse(FindShipsFragemnt.this.date);
						calendar.setTime(date); 
					}catch (ParseException e) {
						e.printStackTrace();
					}
					// MONTH is zero-based, hence +1. The parts aren't zero-padded, but
					// SimpleDateFormat still parses them, because number width only matters when
					// fields sit directly next to each other. Example: MONTH 2 and DATE 5 give
					// "-3-5 23:59:59".
					String selectedDateText = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE)+" 23:59:59";
					Date selectedTime =null;
					try{
						selectedTime = dateTimeFormat.parse(selectedDateText); 
					}catch (ParseException e) {
						e.printStackTrace();
					}
					// A past date clears the date filter and its label and returns before the list
					// is rebuilt.
					if (selectedTime.getTime() < currentTime.getTime()) {
						FindShipsFragemnt.this.date = "";
						FindShipsFragemnt.this.dateText.setText("空船日期");
						ErrorToast.showTip(getActivity(), "空船日期不能小于当前日期", backLayout);
						return;
					}
					// The label is month and day only. Example: MONTH 2 and DATE 5 give 3月5日.
					FindShipsFragemnt.this.dateText.setText((calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DATE)+"日");
				}
			}

			// Runs after every action, not just origin and destination. Any origin or destination
			// that equals the name of a cached location whose level isn't 1 is replaced by that
			// location's numeric id. Level-1 matches keep the name, and empty values are never
			// matched.
			for (LocationEntity location : DataCache.getLocations(context)) {
				if (location.getName().equals(FindShipsFragemnt.this.originId)) {
					if ((1 != location.getLevel()) && !"".equals(FindShipsFragemnt.this.originId)) {
						FindShipsFragemnt.this.originId = String.valueOf(location.getId());
					}
				}
				 if (location.getName().equals(FindShipsFragemnt.this.destinationId)) {
						if ((1 != location.getLevel()) && !"".equals(FindShipsFragemnt.this.destinationId)) {
							FindShipsFragemnt.this.destinationId = String.valueOf(location.getId());
						}
					}
			}
			// Uses the same bundle keys as showShipList. clearBackStack removes the open picker
			// before the list replaces it.
			ShipListFragment fragment = new ShipListFragment();
			Bundle bundle = new Bundle();
			bundle.putString("src", FindShipsFragemnt.this.originId);
			bundle.putString("dest", FindShipsFragemnt.this.destinationId);
			bundle.putString("weightmin", FindShipsFragemnt.this.weightMin);
			bundle.putString("weightmax", FindShipsFragemnt.this.weightMax);
			bundle.putString("date", FindShipsFragemnt.this.date);
			fragment.setArguments(bundle);
			clearBackStack();
			fragmentManager.beginTransaction().replace(R.id.supply_fragment, fragment).commitAllowingStateLoss();
		}

	}
	/**
	 * 显示船舶列表
	 */
	private void showShipList() {
		// Rebuilds the list from the stored filters without changing any of them.
		ShipListFragment fragment = new ShipListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("src",  originId);
		bundle.putString("dest", destinationId);
		bundle.putString("weightmin", weightMin);
		bundle.putString("weightmax", weightMax);
		bundle.putString("date", date);
		fragment.setArguments(bundle);
        clearBackStack();
		fragmentManager.beginTransaction().replace(R.id.supply_fragment, fragment).commitAllowingStateLoss();
	}
	/**
	 * 重置筛选项样式
	 */
	private void resetFilterStyles() {
		// #666666 and huoyuan_xiala_10 are the closed look. onClick gives the opened tab cld_home
		// and huoyuan_xiala_open_15 instead.
		this.originText.setTextColor(Color.parseColor("#666666"));
		this.destinationText.setTextColor(Color.parseColor("#666666"));
		this.weightText.setTextColor(Color.parseColor("#666666"));
		this.dateText.setTextColor(Color.parseColor("#666666"));
		this.originArrow.setBackgroundResource(R.drawable.huoyuan_xiala_10);
		this.destinationArrow.setBackgroundResource(R.drawable.huoyuan_xiala_10);
		this.weightArrow.setBackgroundResource(R.drawable.huoyuan_xiala_10);
		this.dateArrow.setBackgroundResource(R.drawable.huoyuan_xiala_10);
	}
}
