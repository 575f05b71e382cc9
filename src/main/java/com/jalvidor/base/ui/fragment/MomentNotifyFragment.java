/*
 * Shows a list of moment notification items fetched through manager 2 and drawn by
 * MomentLikeAdapter. As in the comment list, requests go out through requestList and
 * loadMomentsBefore. Results come back via onRefreshResult, which replaces items, and
 * onLoadMoreResult, which appends to them. Both result handlers drop entries whose notify id is 0
 * before storing, so every stored row has a nonzero id for the load-more cursor. Code 1000
 * activity results delete or refresh items matched by the blog id of their reply comment.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MomentLikeAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentItem;

import java.util.ArrayList;

public class MomentNotifyFragment extends BaseFragment implements XListView.IXListViewListener{
	private MomentLikeAdapter adapter;
	private ArrayList<MomentItem> items;
	private XListView listView;
	private EmptyEmbeddedContainer emptyContainer;
	private boolean loaded = false;
	
	public static MomentNotifyFragment newInstance() {
		MomentNotifyFragment fragment = new MomentNotifyFragment();
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.moment_msgfragment, container, false);
		
		initViews(rootView);
		initList();
		requestList();
		
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Replaces items with the filtered refresh page; returns early before the views exist, and on
	 * failure shows retry only when no rows are cached.
	 */
	public void onRefreshResult(boolean success, ArrayList<MomentItem> list){
		if(emptyContainer == null)
			return;
		
		emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
		if(success){
			boolean notMore = false;
			if(list != null){
				int incomeSize = list.size();
				
				// drop entries without a notify id, walking backwards so removals keep indexes valid
				for(int i=incomeSize-1;i>=0;i--){
					long id = list.get(i).getNotifyId();
					if(id == 0){
						list.remove(i);
					}else{
						continue;
					}
				}
				
				items.clear();
				items.addAll(list);
				
				// The no-more test uses the size before filtering: 20 received with 3 dropped
				// keeps 17 rows but still passes false, while 15 received passes true.
				notMore = incomeSize < 20? true:false;
				listView.finishLoad(notMore);
				adapter.notifyDataSetChanged();
				if(items.size() == 0)
					emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
			}else{
				listView.finishLoad(false);
			}
		}else{
			if(items.isEmpty())
				emptyContainer.setType(EmptyStyle.EmptyStyle_RETRY);
		}
	}
	
	/**
	 * Same filtering as a refresh, then the survivors are appended; failure or a null list stops
	 * the loader with false and leaves items unchanged.
	 */
	public void onLoadMoreResult(boolean success, ArrayList<MomentItem> list){
		boolean notMore = false;
		if(success){
			if(list != null){
				int incomeSize = list.size();

				// Removes from the passed list itself, so the caller's list loses the zero-id
				// entries too.
				for(int i=incomeSize-1;i>=0;i--){
					long id = list.get(i).getNotifyId();
					if(id == 0){
						list.remove(i);
					}else{
						continue;
					}
				}
				
				items.addAll(list);
				notMore = incomeSize < 20? true:false;
				listView.finishLoad(notMore);
				adapter.notifyDataSetChanged();
			}else{
				listView.finishLoad(false);
			}
		}else{
			listView.finishLoad(false);
		}
	}
	
	void initViews(View rootView){
		listView = (XListView) rootView.findViewById(R.id.moments_list);
		
		emptyContainer = (EmptyEmbeddedContainer)rootView.findViewById(R.id.empty_container);
		emptyContainer.setNoDataDefault(mActivity.getString(R.string.no_data));
		emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
			@Override
			public void doRetry() {
				requestList();
			}});
	}
	
	void initList(){
		items = new ArrayList<>();
		adapter = new MomentLikeAdapter(items);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		
		emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
	}
	
	/**
	 * Only records the first time the page becomes visible; the request itself is sent from
	 * onCreateView.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(!loaded){
				loaded = true;
			}
		}
	}

	
	private void requestList(){
		MomentManager mm= (MomentManager) appRuntime.getManager(2);
		mm.requestNotifyList(false);
	}
	
	private void loadMomentsBefore(long id){
		MomentManager mm= (MomentManager) appRuntime.getManager(2);
		mm.requestNotifyListBefore(id);
	}

	@Override
	public void onRefresh() {
		requestList();
	}

	@Override
	public void onLoadMore() {
		// Uses the last row's notify id as the cursor, which the filtering keeps nonzero; this
		// needs items to be non-empty.
		loadMomentsBefore(items.get(items.size() - 1).getNotifyId());
	}

	@Override
	public void onStartPullDown() {
		listView.calculateTime();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// No data refreshes the whole list. RESULT_WHATDO 1 removes the matching item, 2 only
		// redraws, and other values do nothing. A missing moment or action refreshes the list.
		if(resultCode == Activity.RESULT_OK && requestCode == 1000){
			if(data==null){
				requestList();
			}else {
				MomentEn moment = data.getParcelableExtra("RESULT_DATA");
				int whatdo = data.getIntExtra("RESULT_WHATDO", -1);
				if(moment!=null && whatdo!=-1){
					if(whatdo==1){
						removeMoment(moment,true);
					}else if(whatdo==2){
						removeMoment(moment,false);
					}
				}else{
					//并未作非法性判断，所以统计刷新接口
					requestList();
				}
			}
		}
	}
	
	/**
	 * Matches on the blog id of each item's reply comment rather than a moment entity and acts on
	 * the first match only; past the early return the adapter redraws in every case.
	 */
	private void removeMoment(MomentEn moment , boolean delete){
		if(moment==null || items==null || items.isEmpty())
			return;
		for(int i=0;i<items.size();i++){
			boolean beFind = false;
			MomentItem item = items.get(i);
			long blogId = moment.getBlogId();
			if(item.getReplyComment()!=null && blogId == item.getReplyComment().getBlogId()){
				beFind = true;
			}
			if(beFind){
					if(delete){
					items.remove(i);
					if(items.size() == 0)
						emptyContainer.setType(EmptyStyle.EmptyStyle_NODATA);
				}
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}
}
