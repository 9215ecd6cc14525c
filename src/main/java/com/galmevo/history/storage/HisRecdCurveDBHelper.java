/*
 * Stores, trims and reads one device's curve history rows through the shared database interface
 * taken at construction. It also keeps a per-device summary row that holds the last-read time.
 * Every query and delete is filtered by the serial given to the constructor. Reading a type
 * through queryAllItems(type) first trims that type by row count and by the configured retention
 * days, so the limit and type set should be set before reading. The summary is loaded or built
 * once in the constructor and written back only when the last-read time is set.
 */
package com.galmevo.history.storage;

import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;
import com.galmevo.history.data.ClibTmGHisRecdItem;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.tools.Log;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 曲线历史记录数据库操作
 *  数据和存储库相关, 线程安全性由具体存储方式决定
 */
public final class HisRecdCurveDBHelper
{
	/**
	 * 默认同时最多保存的曲线历史记录条数, 默认200条
	 */
	private static final int DEF_MAX_SAVE_COUNT = 200;

	/**
	 * Obtained once in the constructor; every query and delete below goes through it.
	 */
	private IDBStore mDbStoreHelper = null;
	private long mDevSn = 0;
	private int mMaxSaveCount = DEF_MAX_SAVE_COUNT;
	/**
	 * Types the age limit applies to; while empty, the age limit applies to every nonzero type
	 * passed to the trimming step.
	 */
	private Set<Integer> mHisTypeSets = new HashSet<>();

	// 记录提取额外信息
	private CommHisRecdExtra mHisRecdExtra = null;

	
	/**
	 * 构造函数
	 * @param sn 设备序列号
	 */
	public HisRecdCurveDBHelper(long sn)
	{
		// Any failure while getting the database or reading the summary is rethrown as
		// IllegalArgumentException, so construction either ends with a store and a summary in
		// place or throws.
		try
		{
			mDevSn = sn;
			mDbStoreHelper = LocalDBManager.getManager().getDbInterface();

			/* 提取出该设备的记录信息, 拿到上次已读索引号等 */
			mHisRecdExtra = takeHisRecdExtra();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new IllegalArgumentException("The DataBase create Fail,See Log Details!");
		}
	}


	/**
	 * 检测历史记录是否存在超过{@link #mMaxSaveCount 最大条目}和{@link #getTimeStamp() 有效时间}, 若存在则删除
	 */
	private void checkHisItemOverLongAndDelete(int tabpos) {
		/* 类型为0时无需检查 */
		if(tabpos == 0) {
			return;
		}
		long count = mDbStoreHelper.count(Selector.from(ClibTmGHisRecdItem.class)
				.expr("c_sn", "=", mDevSn)
				.and("c_type", "=", tabpos));

		Log.History.i("The table has %d items now.maxSaveCount : %d.", count, mMaxSaveCount);
		/* 存在记录 */
		if(count > 0)
		{
			/* 超过最大存储条数, 取一个最老的丢弃的最新历史记录作为参考时间时间戳 */
			int deleteStamp = 0;
			// A count-based cutoff is looked up only when the limit is exceeded; otherwise the
			// cutoff stays 0 at this point.
			if(count > mMaxSaveCount)
			{
				// With the descending time order used here, offset mMaxSaveCount - 1 is the last row
				// within the limit. With a limit of 200 and 250 rows, it is the 200th newest row.
				// Deleting times strictly below its stamp keeps rows that share that stamp, so
				// slightly more than the limit can remain.
				ClibTmGHisRecdItem item =mDbStoreHelper.findFirst(
						Selector.from(ClibTmGHisRecdItem.class)
						.expr("c_sn", "=", mDevSn)
						.and("c_type", "=", tabpos)
						.orderBy("c_time", true)
						.offset(mMaxSaveCount - 1));
				// A null result leaves the cutoff at 0, so only the age rule below can raise it.
				if(item != null)
				{
					deleteStamp = item.mTimeStamp;
				}
			}
			/* 检查保存的最小时间是否超过默认的最大保存时长, 取最新值作为参考时间戳 */
			if(SysUtils.Arrays.isEmpty(mHisTypeSets) || mHisTypeSets.contains(tabpos)) {
				// With a 30-day term this is now minus 2,592,000 seconds; the later of the two
				// cutoffs wins, so whichever rule removes more decides the delete.
				int checkTimeStemp = getTimeStamp();
				if(checkTimeStemp > deleteStamp)
				{
					deleteStamp = checkTimeStemp;
				}
			}
			/* 删除所有早于参考时间戳的历史记录 */
			mDbStoreHelper.deleteAll(ClibTmGHisRecdItem.class, WhereBuilder
					.b("c_sn", "=", mDevSn)
					.and("c_type", "=", tabpos)
					.and("c_time", "<", deleteStamp));
			Log.History.w("delete over count items.The timestamp of [%d] is %d.", mDevSn, deleteStamp);
		}
	}

	/**
	 * 删除摘要信息
	 * @return true成功, false 失败
	 */
	private boolean deleteSummary() {
		// Removes the summary row, and with it the stored last-read time, for this serial only.
		return mDbStoreHelper.deleteAll(CommHisRecdExtra.class,
				WhereBuilder.b("c_sn", "=", mDevSn)
		);
	}

	/**
	 * 获取最后读取的时间戳
	 */
	private int getLastTimeStamp() {
		// The field named as an index holds the last-read time in seconds, as written by
		// setLastTimeStamp; the 0 fallback makes every row with a positive time count as unread.
		return mHisRecdExtra != null ? mHisRecdExtra.mLastReadIndex : 0;
	}

	/**
	 * 获取历史记录保存期限的起始时间戳
	 */
	private int getTimeStamp() {
		// Current epoch seconds minus the configured term in days times 86400, cast to int.
		return (int)(System.currentTimeMillis() / 1000 - ShareData.sAppConfigHelper.getHistoryRecordTerm() * 24 * 3600);
	}

	/**
	 * 保存记录摘要信息
	 * @return true成功, false 失败
	 */
	private boolean saveHisRecdExtra() {
		if(mHisRecdExtra != null) {
			return mDbStoreHelper.saveOrUpdate(mHisRecdExtra);
		}
		return false;
	}

	/**
	 * 提取出该设备的记录摘要信息
	 */
	private CommHisRecdExtra takeHisRecdExtra()
	{
		/* 查询出记录摘要信息 */
		Selector selector = Selector.from(CommHisRecdExtra.class).expr("c_sn", "=", mDevSn);
		CommHisRecdExtra extra = mDbStoreHelper.findFirst(selector);
		// A device with no stored summary gets a fresh one with only the serial set; it reaches
		// the database only when setLastTimeStamp saves it.
		if(extra == null) {
			/* 摘要信息不存在则构造一个新的 */
			extra = new CommHisRecdExtra();
			extra.mSn = mDevSn;
		}
		return extra;
	}



	/******************************************************************************************
	 * - 公开函数实现
	 ******************************************************************************************/

	/**
	 * 删除所有该设备的在历史记录库中的记录
	 * @return true成功, false 失败
	 */
	public boolean deleteAll()
	{
		Log.History.e("delete all history items ..................................................");
		/* 两个库都要删除 */
		deleteSummary();
		// The summary deletion result is not checked, so the return value reflects only the item
		// rows.
		return mDbStoreHelper.deleteAll(ClibTmGHisRecdItem.class,
				WhereBuilder.b("c_sn", "=", mDevSn));
	}

	/**
	 * Removes one type's rows for this device; the summary and its last-read time stay.
	 */
	public boolean deleteAll(int type) {
		Log.History.e("delete type[%d] history items ..................................................", type);
		WhereBuilder builder = WhereBuilder.b("c_sn", "=", mDevSn);
		builder.and("c_type", "=", type);
		return mDbStoreHelper.deleteAll(ClibTmGHisRecdItem.class, builder);
	}

	/**
	 * 获取最大历史记录条数, 在每次获取时需要判断是否大于该值来清理旧数据
	 * @return int保持的最大记录条数
	 */
	public int getMaxSaveCount() {
		return mMaxSaveCount;
	}

	/**
	 * 获取未读历史记录数
	 * @return int未读记录数
	 */
	public int getUnReadCount() {
		// Counts rows of every type newer than the last-read time; a row at exactly that time
		// counts as read.
		Selector selector = Selector.from(ClibTmGHisRecdItem.class)
				.expr("c_sn", "=", mDevSn)
				.and("c_time", ">", getLastTimeStamp());
		return (int) mDbStoreHelper.count(selector);
	}


	/**
	 * 从数据库中提取出该设备所有曲线记录数据, 按时间降序
	 */
	public List<ClibTmGHisRecdItem> queryAllItems() {
		// No trimming runs here, unlike the typed overload.
		Selector selector = Selector.from(ClibTmGHisRecdItem.class)
				.expr("c_sn", "=", mDevSn)
				.orderBy("c_time", true)
				.orderBy("c_global_index", true);
		Log.History.v("take all history. sql = %s.", selector.toString());
		return mDbStoreHelper.findAll(selector);
	}

	/**
	 * 从数据库中提取出该设备所有指定类型的曲线记录数据, 按时间降序
	 * @param type 指定类型
	 * @return 指定类型的曲线历史记录
	 */
	public List<ClibTmGHisRecdItem> queryAllItems(int type) {
		/* 检测处理超过最大条目和最久时限的数据 */
		checkHisItemOverLongAndDelete(type);

		// Rows sharing a time are ordered by global index, newest first.
		Selector selector = Selector.from(ClibTmGHisRecdItem.class)
				.expr("c_sn", "=", mDevSn)
				.and("c_type", "=", type)
				.orderBy("c_time", true)
				.orderBy("c_global_index", true);
		Log.History.v("take all history by type. sql = %s.", selector.toString());
		return mDbStoreHelper.findAll(selector);
	}

	/**
	 * 从数据库中提取出该设备最新的一条曲线记录数据
	 * @return 最新的一条曲线记录
	 */
	public ClibTmGHisRecdItem queryNewestItem() {
		// findFirst on this descending order gives the row with the latest time, ties broken by
		// c_index.
		Selector selector = Selector.from(ClibTmGHisRecdItem.class)
				.expr("c_sn", "=", mDevSn)
				.orderBy("c_time", true)
				.orderBy("c_index", true);

		Log.History.v("take newest history. sql = %s.", selector.toString());
		return mDbStoreHelper.findFirst(selector);
	}

	/**
	 * 从数据库中提取出该设备指定类型最新的一条曲线记录数据
	 * @param type 指定曲线记录的类型
	 * @return 最新的一条曲线记录
	 */
	public ClibTmGHisRecdItem queryNewestItem(int type) {
		Selector selector = Selector.from(ClibTmGHisRecdItem.class)
				.expr("c_sn", "=", mDevSn)
				.and("c_type", "=", type)
				.orderBy("c_time", true)
				.orderBy("c_global_index", true);
		Log.History.v("take newest history. sql = %s.", selector.toString());
		return mDbStoreHelper.findFirst(selector);
	}

	/**
	 * 从数据库中提取出该设备指定类型中最新的一条曲线记录数据
	 * @param type 指定曲线记录的类型
	 * @return 最新的一条曲线记录
	 */
	public ClibTmGHisRecdItem queryNewestItem(List<Byte> type) {
		// Matches any type contained in the list, passed as the IN operand.
		Selector selector = Selector.from(ClibTmGHisRecdItem.class)
				.expr("c_sn", "=", mDevSn)
				.and("c_type", "IN", type)
				.orderBy("c_time", true)
				.orderBy("c_index", true);
		Log.History.v("take newest history. sql = %s.", selector.toString());
		return mDbStoreHelper.findFirst(selector);
	}

	/**
	 * @param items 待插入的所有条目
	 * @return true成功, false 失败
	 */
	public boolean saveAllItems(List<ClibTmGHisRecdItem> items)
	{
		try
		{
			// An empty list returns false without touching the database; exceptions from the store
			// are printed and also give false.
			if (SysUtils.Arrays.isEmpty(items))
			{
				return false;
			}
			return mDbStoreHelper.saveOrUpdateAll(items);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * 设置所要保存的类型
	 * @param hisTypes 所有类型
	 */
	public void setHisTypes(Collection<Integer> hisTypes) {
		// An empty collection is ignored and keeps the previous set, so the set can be replaced
		// here but not emptied.
		if (!SysUtils.Arrays.isEmpty(hisTypes))
		{
			mHisTypeSets.clear();
			mHisTypeSets.addAll(hisTypes);
		}
	}

	/**
	 * 设置最后读取历史记录的时间戳并保存
	 * @param latestTimeStamp 最近更新的时间
	 */
	public void setLastTimeStamp(int latestTimeStamp) {
		// getUnReadCount reads this cached value, so the new time takes effect there whether or
		// not the save succeeds.
		if(mHisRecdExtra != null) {
			mHisRecdExtra.mLastReadIndex = latestTimeStamp;
			saveHisRecdExtra();
		}
	}

	/**
	 * 设置需要保存的曲线历史记录最大存储高限, 建议比处理类一次性最大获取还要大
	 * <p>注: 随后检测均按照更新后的最大限制来</p>
	 * @param size 数目
	 */
	public void setMaxSaveCount(int size) {
		// Zero or negative sizes are ignored, which keeps the trimming offset mMaxSaveCount - 1 at
		// zero or above.
		if(size > 0) {
			mMaxSaveCount = size;
		}
	}
}
