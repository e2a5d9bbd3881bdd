/*
 * Fragment that lets the user pick a place of origin from a grid and broadcasts the choice under
 * the "cn.sydazo.supplu_origin" action. Locations come from DataCache and are split into provinces
 * (level 1) and cities (level 2). The mode field selects which adapter updateAdapter puts on the
 * grid. The mode, lists and label views are package-visible, so the adapters and item listener
 * that receive this fragment can change them. The arguments may carry an "origin" name, which
 * lookupOrigin resolves to its city and parent province for the label.
 */
package cn.sydazo.fanli.user.personal.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cn.sydazo.fanli.R;
import cn.sydazo.fanli.common.ErrorToast;
import cn.sydazo.fanli.common.config.DataCache;
import cn.sydazo.fanli.user.login.model.LocationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写来源地的Fragment
 */
public class SourceFragment extends Fragment implements View.OnClickListener
{
	TextView provinceText,typeText,cityText,provinceLine;
	private GridView originList;
	private Button supplyButton;
	List<LocationEntity> provinceList,cityList,currentList;
	/**
	 * 0 shows provinces, 1 and -1 show currentList with different adapters; other values leave the
	 * grid unchanged.
	 */
	int mode = 0;
	String selectedOrigin;
	private TextView selectedText;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.origin_fragment, null);
		this.typeText = (TextView) v.findViewById(R.id.origin_type);
		this.originList = (GridView) v.findViewById(R.id.origin_list);
		this.provinceText = (TextView) v.findViewById(R.id.origin_sf);
		this.provinceLine = (TextView) v.findViewById(R.id.origin_sf_line);
		this.cityText = (TextView) v.findViewById(R.id.origin_cs);
		this.supplyButton = (Button) v.findViewById(R.id.supply_sourse);
		this.selectedText = (TextView) v.findViewById(R.id.tv_select_item);
		init();
		return v;
	}
	
	 
	public void init()
	{
		
		
		

		this.provinceLine.setVisibility(View.GONE);
		this.cityText.setVisibility(View.GONE);
		this.supplyButton.setOnClickListener(this);
		this.provinceText.setVisibility(View.GONE);
		loadProvinces();
		updateAdapter();
		
		// currentList is created after the first updateAdapter, which in mode 0 reads only
		// provinceList.
		this.currentList = new ArrayList<LocationEntity>();
		this.originList.setOnItemClickListener(new SourceItemClickListener(this));
		
		this.provinceText.setOnClickListener(this);
		//显示已选择的地点
		showSelectedOrigin();
	}
	
	private void showSelectedOrigin()
	{
		this.selectedText.setText("");
		Bundle bundle = this.getArguments();
		// getArguments must be set before the fragment is shown, since the bundle is used without
		// a null check.
		String origin = bundle.getString("origin",null);
		//成功接收
		if (origin!= null && origin.length() > 1)
		{
			// lookupOrigin always returns a map, empty when no location name matches, in which
			// case the label stays blank.
			Map oriMap = lookupOrigin(origin);
			if (oriMap!= null)
			{
				if(oriMap.get("pName") != null && oriMap.get("cName") != null)
				{
					this.selectedText.setText("出发地:"+oriMap.get("pName").toString()+"-"+oriMap.get("cName").toString());
				}
				else
				{
					// Only one of the names is present here, so at most one of these two
					// assignments runs.
					if(oriMap.get("cName") != null)
					{
						this.selectedText.setText("出发地:"+oriMap.get("cName").toString());
					}
					if(oriMap.get("pName") != null)
					{
						this.selectedText.setText("出发地:"+oriMap.get("pName").toString());
					}
				}
			}
		}
		
	}
	
	public void updateAdapter()
	{
		
		switch (mode)
		{
		case 0:
			if (this.provinceList != null)
			{
				this.supplyButton.setText("全 部");
				// Mode 0 labels the button "全 部", which onClick later uses to tell an all-places
				// choice from a city choice.
				this.originList.setAdapter(new SourceAdapter(this,this.getActivity(),provinceList,R.layout.origin_name_item));
			}
			break;
		case 1:
			if (this.currentList != null)
			{
				this.supplyButton.setText("确 定");
				this.originList.setAdapter(new SourceTextAdapter(this,this.getActivity(),currentList,R.layout.origin_name_item));
			}	
			break;
		case -1:
			if(this.currentList != null)
			
				this.originList.setAdapter(new SourceNameAdapter(this,this.getActivity(),currentList,R.layout.origin_name_item));
			break;
		default:
			break;
		}
	}
	
	public void loadProvinces()
	{		
		List<LocationEntity> lentity = DataCache.getLocations(this.getActivity());
		this.provinceList = new ArrayList<LocationEntity>();
		this.cityList = new ArrayList<LocationEntity>();
		// Entries of any level other than 1 or 2 are dropped.
		for (LocationEntity entity:lentity)
		{
			if (entity.getLevel() == 1)
			{
				this.provinceList.add(entity);
			} 
			else if(entity.getLevel() == 2)
			{
				this.cityList.add(entity);
			}
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.origin_sf:
			
			resetToProvinces();
			break;
		case R.id.supply_sourse:
			// The button text decides the result: "全 部" broadcasts "全部", otherwise a city must
			// already be shown in cityText.
			if("全 部".equals(supplyButton.getText().toString()))
			{
				Intent si = new Intent();
				//定义一个Action
				si.setAction("cn.sydazo.supplu_origin");
				si.putExtra("source", "全部");
				//广播Action
				this.getActivity().sendBroadcast(si);
			} 
			else 
			{
				if(cityText.getText().equals(""))
				{
					ErrorToast.showTip(this.getActivity(), "请选择一个城市", originList);
				}
				else
				{
					Intent si = new Intent();
					//定义一个Action
					si.setAction("cn.sydazo.supplu_origin");
					si.putExtra("source", cityText.getText().toString());
					//广播Action
					this.getActivity().sendBroadcast(si);
				}
			}
			break;
		}
	}
	
	/**
	 * 重置为省份选择
	 */
	public void resetToProvinces()
	{
		typeText.setText("请选择省份 :");
		// Clearing cityText below means a later confirm asks for a city again instead of sending
		// the old one.
		currentList = new ArrayList<LocationEntity>();
		mode = 0;
		loadProvinces();
		updateAdapter();
		provinceLine.setVisibility(View.GONE);
		cityText.setVisibility(View.GONE);
		provinceText.setVisibility(View.GONE);
		provinceText.setText("");
		cityText.setText("");
	}

	public Map<String, Object> lookupOrigin(String origin)
	{
		List<LocationEntity> lentity = DataCache.getLocations(this.getActivity().getApplicationContext());
		Map<String,Object> map =new HashMap<String,Object>();
		for (LocationEntity entity:lentity)
		{
			// If several entries share the name, the last one wins.
			if (origin.equals(entity.getName()))
			{
				map.put("cName", entity.getName());
				map.put("pId", entity.getPid());
				
			}
		}
		if (map.get("pId")!= null)
		{
			// e.g. a city with pid 5 gets pName from the entry whose id is 5, giving the label
			// "出发地:P-C".
			int pid = Integer.parseInt(map.get("pId").toString());
			for (LocationEntity entity:lentity)
			{
				if (entity.getId() == pid)
				{
					map.put("pName", entity.getName());
					return map;
				}
			}
		}
		return map;
	}
	
}
