/*
 * Shows a list of moment comment items fetched through manager 2, treating 20 items as a full
 * page. requestList and loadMomentsBefore only send requests. Results return through
 * onRefreshResult, which replaces items, and onLoadMoreResult, which appends, both sharing the
 * items list that MomentCommentAdapter draws. Tapping a comment opens a two-entry dialog to reply
 * or view the moment. onActivityResult uses request code 3 to count a sent reply and code 1000 to
 * delete or refresh an item. initViews must run before initList, which uses the list view and
 * empty container it finds.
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
import com.jalvidor.base.ui.adapter.MomentCommentAdapter;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.activity.WeiboReplyActivity;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer.EmptyStyle;
import com.jalvidor.base.ui.moment.dialog.ListDialogFragment;
import com.jalvidor.base.ui.moment.entity.CommentEn;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentItem;

import java.util.ArrayList;

public class MomentListFragment extends BaseFragment implements
		XListView.IXListViewListener, MomentCommentAdapter.OnCommentClickListener {
	private MomentCommentAdapter adapter;
	private ArrayList<MomentItem> items;

	private XListView listView;
	private EmptyEmbeddedContainer emptyContainer;

	private boolean loaded = false;
	/**
	 * The moment chosen for reply in onCommentClick, kept so onActivityResult can raise its
	 * comment count when the reply screen returns OK.
	 */
	private MomentEn pendingMoment = null;
	
	public static MomentListFragment newInstance() {
		return new MomentListFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.moment_msgfragment, container, false);
		
		initViews(rootView);
		initList();

		requestList();

		return rootView;
	}

	
	/**
	 * Handles a refresh reply and returns early if the views do not exist yet. The container is
	 * reset to normal first, so a failed refresh over existing rows keeps them visible.
	 */
	public void onRefreshResult(boolean success, ArrayList<MomentItem> list){
		if(emptyContainer == null)
			return;
		
		emptyContainer.setType(EmptyStyle.EmptyStyle_NORMAL);
		if(success){
			boolean notMore = false;
			if(list != null){
				int incomeSize = list.size();
				
				items.clear();
				items.addAll(list);
				
				// Fewer than 20 rows means no further page, e.g. 7 gives true and 20 gives false.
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
	 * Appends one older page to items; on failure or a null list the loader is stopped with false
	 * and the rows are unchanged.
	 */
	public void onLoadMoreResult(boolean success, ArrayList<MomentItem> list){
		boolean notMore = false;
		if(success){
			if(list != null){
				int incomeSize = list.size();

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
		adapter = new MomentCommentAdapter(items);
		adapter.setOnItemClickListener(this);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		
		emptyContainer.setType(EmptyStyle.EmptyStyle_LOADING);
	}
	
	/**
	 * Only records that the page has been shown once; the first request is already sent from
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
		mm.requestCommentList(false);
	}
	
	private void loadMomentsBefore(long id){
		MomentManager mm= (MomentManager) appRuntime.getManager(2);
		mm.requestCommentListBefore(id);
	}

	@Override
	public void onRefresh() {
		requestList();
	}

	@Override
	public void onLoadMore() {
		// The last row's notify id is the cursor for the next older page, so this needs at least
		// one row in items.
		loadMomentsBefore(items.get(items.size() - 1).getNotifyId());
	}

	@Override
	public void onStartPullDown() {
		listView.calculateTime();
	}
	
	
	@Override
	public void onCommentClick(View view, final MomentEn moment, final CommentEn comment) {
		if(moment == null || comment == null)
			return ;
		
		final long blogId = moment.getBlogId();
		final String blogUid= moment.getAuthorId();
		final long commentId = comment.getCommentId();
		final String userId = comment.getUserId();
		final String userName = comment.getUserName();
		
		ArrayList<String> list = new ArrayList<String>();
		list.add(mActivity.getString(R.string.reply));
		list.add(mActivity.getString(R.string.look_weibo));

		final ListDialogFragment dialog = ListDialogFragment.newInstance(mActivity.getString(R.string.opt), list);
		dialog.setListener(new ListDialogFragment.OnItemClickListener() {
			@Override
			public void onItemClicked(int idx) {
				dialog.dismissDialog();
				if (idx == 0) {
					pendingMoment = moment;
					WeiboReplyActivity.launch(getActivity(), blogId,blogUid,commentId,userId, userName, moment, 3);
				}else if (idx == 1){
					WeiboDetailActivity.launch(mActivity, moment);
				}
			}
		});
		dialog.showDialog(getChildFragmentManager(), "dialog");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful reply the remembered moment's comment count rises by one and the
		// adapter redraws.
		if(requestCode == 3 && resultCode == Activity.RESULT_OK){
			if(pendingMoment != null){
				pendingMoment.setCommentCount(pendingMoment.getCommentCount() + 1);
				adapter.notifyDataSetChanged();
			}
		}
		// For code 1000, no data refreshes the whole list. RESULT_WHATDO 1 removes the matching
		// item, 2 only redraws, and other values do nothing. A missing moment or action also
		// refreshes the list.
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
     * Finds the first item whose moment has the same blog id and, with delete true, removes just
     * that one, showing no-data if the list becomes empty. The adapter redraws whether or not a
     * match was found.
     */
    private void removeMoment(MomentEn moment , boolean delete){
        if(moment==null || items==null || items.isEmpty())
            return;
        for(int i=0;i<items.size();i++){
            boolean beFind = false;
            MomentItem item = items.get(i);
            long blogId = moment.getBlogId();
            if(item.getMomentEntity()!=null && blogId == item.getMomentEntity().getBlogId()){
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
