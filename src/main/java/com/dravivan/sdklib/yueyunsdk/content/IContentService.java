package com.dravivan.sdklib.yueyunsdk.content;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArticalListCallback;

/**
 * Content feed service; its request methods report results through the given INotifyCallBack.
 */
public interface IContentService extends IBaseService{
	/**
	 * 注册动态推送
	 * @param handle
	 */
	void  registRecommend(INotifyCallBack handle);
	/**
	 * 取消注册动态推送
	 * @param handle
	 */
	void  unRegistRecommend(INotifyCallBack handle);
	/**
	 * 配置热点资讯推送
	 * @param isPush
	 */
	void configHotPush(boolean isPush);
	/**
	 * 配置订阅动态推送
	 * @param isPush
	 */
	void configSubPush(boolean isPush);
	/**
	 * 获取热点资讯推送设置
	 * @return
	 */
	boolean getHotPush();
	/**
	 * 获取订阅动态推送设置
	 * @return
	 */
	boolean getSubPush();
	
	/**
	 * 自动刷新
	 * @return
	 */
	boolean isAutoRefresh();
	/**
	 * 手动请求动态列表
	 * @param schoolId
	 * @param subId
	 * @param refreshType
	 * @param handle
	 */
	void  reqHandContent(int schoolId, long subId, int refreshType, INotifyCallBack handle);

    /**
     * The results come back as a ContentArticalListCallback whose refresh type tells which end of
     * the list they belong to.
     */
    void getContentArticals(int type, long nexTime, int contentId, boolean isRefresh, INotifyCallBack<ContentArticalListCallback> iNotifyCallBack);

    /**
     * Loads the page after the given contentId and reports it through the same callback type as
     * getContentArticals.
     */
    void getContentNext(int contentId, INotifyCallBack<ContentArticalListCallback> iNotifyCallBack);
}
