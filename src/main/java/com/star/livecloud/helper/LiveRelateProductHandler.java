/*
 * Drives a pull-to-refresh, paged product list for one live room, plus the push and unlink actions
 * on each row. The constructor binds the list views and adapter from the given layout.
 * initParamData then stores the room id that every request sends and starts the first load.
 * refreshAction and loadMoreAction share pageIndex and isRefresh: getData reads them when it
 * builds the request, and setDataList and onLoadFailed read them when the reply arrives. Push,
 * un-push and unlink each open a confirmation dialog, post one request on confirm and reload page
 * 1 when the server answers with errcode 1.
 */
package com.star.livecloud.helper;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.star.livecloud.R;
import com.star.livecloud.adapter.LiveRTCRelateAdapter;
import com.star.livecloud.bean.MaibeiListBean;
import com.star.livecloud.bean.ProductBean;
import com.star.livecloud.bean.ResponseBean;
import com.star.livecloud.callbck.JsonCallback;
import com.star.livecloud.dialog.TwoSimpleItemDialog;
import com.star.livecloud.utils.OkUtil;
import com.star.livecloud.utils.UserDBUtils;

import java.util.ArrayList;
import java.util.List;

import org.selrivo.base.MyBaseActivity;

public class LiveRelateProductHandler {

	private RecyclerView recyclerView;

	private SwipeRefreshLayout swipeRefreshLayout;

	private LiveRTCRelateAdapter mAdapter;
	/**
	 * Handed to the adapter at construction. After a successful load it is cleared and refilled
	 * with only the page just received, not the whole list.
	 */
	private List<ProductBean> dataList = new ArrayList<ProductBean>();

	private MyBaseActivity mContext;

	/**
	 * Items asked for per page. A reply with fewer items than this is taken as the last page.
	 */
	private final static int PageSize = 20;

	private String liveId;

	/**
	 * Each dialog is rebuilt on every action. The field keeps it so the confirm listener can
	 * dismiss the instance it belongs to.
	 */
	private TwoSimpleItemDialog cancleProductProductDialog = null;
	private TwoSimpleItemDialog pushProductDialog = null;

	private LiveRTCRelateHelper.OnUpdateTabCountListener tabCountListener;
	
	private LiveRTCRelateHelper.onPushActionListener listener;

	/**
	 * Binds views and adapter at once. initParamData must still be called to set the room id,
	 * since every request sends liveId.
	 */
	public LiveRelateProductHandler(MyBaseActivity context, View popView) {
		super();
		mContext = context;

		init(popView);
	}

	public void initParamData(String liveId) {
		this.liveId = liveId;

		refreshAction();
	}

	private void init(View popView) {
		recyclerView = (RecyclerView) popView.findViewById(R.id.recyclerView);
		swipeRefreshLayout = (SwipeRefreshLayout) popView
				.findViewById(R.id.swipeRefreshLayout);
		swipeRefreshLayout.setRefreshing(false);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshAction();
					}
				});

		LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(layoutManager);

		dataList.clear();
		mAdapter = new LiveRTCRelateAdapter(dataList);
		mAdapter.bindToRecyclerView(recyclerView);
		// Scrolling to the end of the list calls loadMoreAction, which asks for the next page.
		mAdapter.setOnLoadMoreListener(
				new BaseQuickAdapter.RequestLoadMoreListener() {
					@Override
					public void onLoadMoreRequested() {
						loadMoreAction();
					}
				}, recyclerView);

		// With no rows the adapter shows this layout, and tapping its tips text reloads page 1.
		mAdapter.setEmptyView(R.layout.list_empty_view_and_refresh);
		TextView tvTips = (TextView) mAdapter.getEmptyView().findViewById(
				R.id.tvTips);
		tvTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshAction();
			}
		});
		
		mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view,
                                         final int position) {
				// The bean is captured now and passed through the dialog, so the later request
				// posts this row's product.
				final ProductBean bean = mAdapter.getData().get(position);
				int id = view.getId();
				switch (id) {
				case R.id.tv_push_push_relate_product_adapter:
					// Operation "1" asks the server to push the product; "2" in the other branch
					// cancels the push.
					pushAction("1", bean);
					break;
				case R.id.tv_relate_push_relate_product_adapter:
					String ispush = mAdapter.getData().get(position).getIspush();
					final String id2 = mAdapter.getData().get(position).getId()+"";
					// a pushed product is un-pushed first, otherwise it is unlinked
					if ("1".equals(ispush)) {
						pushAction("2", bean);
					} else {
						unRelateAction(id2);
					}
					break;
				default:
					break;
				}
				
			}
		});
		

		recyclerView.setAdapter(mAdapter);
	}
	
	/**
	 * Asks for confirmation first; the unlink request goes out only when the confirm button is
	 * clicked.
	 */
	private void unRelateAction(final String id) {
        cancleProductProductDialog = new TwoSimpleItemDialog(mContext,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cancleProductProductDialog != null) {
                            cancleProductProductDialog.dismiss();
                        }
                        setLinkCancel(id);
                    }
                });
        cancleProductProductDialog.show(mContext.getResources().getString(R.string.activity_live_camera_cancle_product));
	}
	
	/**
	 * Posts the unlink of one product id (pids) from this room. The loading dialog shown here is
	 * hidden in onFinish whether the call succeeds or fails.
	 */
	private void setLinkCancel(final String cancelId) {
		mContext.showLoadingDialog();

		OkUtil.postAnchor(this, new OkUtil.BasetParams() {

			@Override
			public void setHttpParams(HttpParams params) {
				params.put(OkUtil.API_TYPE,
						OkUtil.MAIBEI_LINK_CANCEL);
				params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
				params.put("res_id", liveId);
				params.put("pids", cancelId);
			}

		}, new JsonCallback<ResponseBean>() {
			@Override
			public void onSuccess(Response<ResponseBean> response) {
				// Any errcode other than 1 ends here with no toast and no reload.
				if (response.body().errcode != 1) return;
				mContext.displayToastShort(mContext.getResources().getString(
						R.string.activity_live_camera_cancle_relate_product));
				refreshAction();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mContext.hideLoading();
			}
		});
	}
	
	/**
	 * The dialog text depends on the operation: "1" shows the push prompt, and any other value
	 * shows the cancel-push prompt.
	 */
	private void pushAction(final String operation, final ProductBean info) {
        pushProductDialog = new TwoSimpleItemDialog(mContext, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pushProductDialog != null) {
                    pushProductDialog.dismiss();
                }
                setPushOperation(operation, info);
            }
        });

        if ("1".equals(operation)) {
            pushProductDialog.show(mContext.getResources().getString(R.string.activity_live_camera_push));
        } else {
            pushProductDialog.show(mContext.getResources().getString(R.string.activity_live_camera_cancle_push));
        }
    }
	
	private void setPushOperation(final String operationType, final ProductBean info) {
		mContext.showLoadingDialog();

		OkUtil.postAnchor(this, new OkUtil.BasetParams() {

			@Override
			public void setHttpParams(HttpParams params) {
				params.put(OkUtil.API_TYPE,
						OkUtil.MAIBEI_PUSH_OPERATION);
				params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
				params.put("res_id", liveId);
				params.put("pid", info.getId());
				params.put("operation", operationType);
			}

		}, new JsonCallback<ResponseBean>() {
			@Override
			public void onSuccess(Response<ResponseBean> response) {
				if (response.body().errcode != 1) return;
						
				// The push callback and its toast both depend on a listener being set. The list is
				// reloaded whenever errcode is 1, whether or not a listener is set.
				if (listener != null) {
					if ("1".equals(operationType)) {
						listener.setOnPushAction("done", info);
						mContext.displayToastShort(mContext.getResources().getString(
								R.string.activity_live_camera_push_relate_product));
					} else {
						listener.setOnPushAction("cancel", info);
						mContext.displayToastShort(mContext.getResources().getString(
								R.string.activity_live_camera_cancle_push_product));
					}
					
				}
				refreshAction();
				
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mContext.hideLoading();
			}
		});
	}
		
	public void setPushActionListener(LiveRTCRelateHelper.onPushActionListener listener) {
		this.listener = listener;
	}
	
	public void setTabCountListener(
			LiveRTCRelateHelper.OnUpdateTabCountListener tabCountListener) {
		this.tabCountListener = tabCountListener;
	}

	private boolean isRefresh = true;
	private int pageIndex = 1;

	/**
	 * Load-more is switched off while page 1 loads, so a scroll cannot request a later page at the
	 * same time.
	 */
	private void refreshAction() {
		isRefresh = true;

		mAdapter.setEnableLoadMore(false);
		pageIndex = 1;
		getData();
	}

	private void loadMoreAction() {
		isRefresh = false;
		swipeRefreshLayout.setRefreshing(false);

		// The page number moves up before the request and is lowered again when that page fails,
		// so the next load-more asks for it again.
		pageIndex++;

		getData();
	}

	/**
	 * Sends the current pageIndex with PageSize; the reply is routed by isRefresh to replace or
	 * append rows.
	 */
	private void getData() {
		
		OkUtil.postAnchor(this, new OkUtil.BasetParams() {
			@Override
			public void setHttpParams(HttpParams params) {
				params.put(OkUtil.API_TYPE, OkUtil.GET_RES_MAIBEI_LIST);
				params.put("res_id", liveId);
				params.put("user_id", UserDBUtils.getUserDB().getUserIdx());
				params.put("status", 1);
				params.put("page", pageIndex);
				params.put("pagesize", PageSize);
			}
		}, new JsonCallback<MaibeiListBean>() {

			@Override
			public void onFinish() {
				super.onFinish();
				swipeRefreshLayout.setRefreshing(false);
			}

			@Override
			public void onError(Response<MaibeiListBean> response) {
				super.onError(response);

				// On a network error the tab count is reset to 0.
				if (tabCountListener != null)
					tabCountListener.updateTabCount(0);
				onLoadFailed();

			}

			@Override
			public void onStart(Request<MaibeiListBean, ? extends Request> request) {
				super.onStart(request);

				swipeRefreshLayout.setRefreshing(true);
			}

			@Override
			public void onSuccess(Response<MaibeiListBean> response) {
				swipeRefreshLayout.setRefreshing(false);

				if (response.body().errcode == 1) {
					setDataList(response.body().getMaibei_list());
				} else {
					onLoadFailed();
				}

				// maibei_num is passed on even when errcode is not 1.
				if (tabCountListener != null)
					tabCountListener.updateTabCount(response.body().maibei_num);
			}

		});
	}

	/**
	 * A failed refresh turns load-more back on and leaves the page at 1. A failed load-more lowers
	 * pageIndex and marks the footer as failed so the same page can be retried. Example: loading
	 * page 3 fails, pageIndex goes from 3 back to 2, and the next load-more asks for 3 again.
	 */
	private void onLoadFailed() {
		if (isRefresh) {
			mAdapter.setEnableLoadMore(true);
		} else {
			pageIndex--;
			mAdapter.loadMoreFail();
		}
	}

	/**
	 * An empty page 1 clears the rows so the empty view appears; an empty later page only ends
	 * load-more.
	 */
	private void setDataList(List<ProductBean> beanList) {
		if (beanList == null || beanList.isEmpty()) {
			if (pageIndex == 1) {
				mAdapter.setNewData(null);
				mAdapter.loadMoreEnd();
			} else if (pageIndex > 1) {
				mAdapter.loadMoreEnd(true);
			}
		} else {
			if (isRefresh) {
				mAdapter.setNewData(beanList);
			} else {
				mAdapter.addData(beanList);
			}

			// With PageSize 20 and 45 products, pages 1 and 2 return 20 items and call
			// loadMoreComplete, while page 3 returns 5 and ends load-more.
			if (beanList.size() < PageSize) {
				mAdapter.loadMoreEnd(true);
			} else {
				mAdapter.loadMoreComplete();
			}

			dataList.clear();
			dataList.addAll(beanList);
		}
		
	}
	
}
