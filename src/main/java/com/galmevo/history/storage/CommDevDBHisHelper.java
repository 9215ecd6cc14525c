package com.galmevo.history.storage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixnezo.xutils.sqlite.Selector;
import com.ixnezo.xutils.sqlite.WhereBuilder;
import com.galmevo.history.api.BaseHisRecdItem;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.storage.IDBStore;
import com.galmevo.wukit.tools.Log;

import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * 通用类型的设备历史数据存储辅助类. <br>
 * 主要负责一般设备的历史数据库操作, 涉及历史数据库的查询/存储/容量收缩等操作接口.
 * </p>
 *
 */
public final class CommDevDBHisHelper<T extends BaseHisRecdItem> {
    private static final int DEF_MAX_SAVE_COUNT = 200;
    
    /** 数据存取辅助类 */
    private IDBStore mDbStoreHelper = null;
    /** 历史记录对象的 Class 类 */
    private Class<T> mHisItemClazz = null;
    /** 数据记录所属设备的 sn 号 */
    private long mDevSn = 0;
    /** database 内同一 sn 的记录最大保存数, 默认为 200 */
    private int mMaxSaveCount = DEF_MAX_SAVE_COUNT;
    
    /** 记录对象 */
    private CommHisRecdExtra mHisRecdExtra = null;

    /**
     * <p>构造函数</p>
     *
     * @param context 调用该类的 app 的上下文
     * @param hisItemClazz 历史记录具体实现类
     * @param sn snsor 设备的 sn 号, 由于历史记录是依赖于 snsor 设备的,
     *   因此需要 sn 号来决定具体存储的时候有个区分和标识.
     */
    public CommDevDBHisHelper(@NonNull Context context, @NonNull Class<T> hisItemClazz,
            long sn) {
        // A null argument, sn <= 0, or any failure opening the database or reading the extra row
        // all surface as IllegalArgumentException.
        try {
            // 参数检查
            if (context == null || hisItemClazz == null || sn <= 0) {
                throw new IllegalArgumentException("some argument is invalid.please check!");
            }
            mHisItemClazz = hisItemClazz;
            mDevSn = sn;
            mDbStoreHelper = LocalDBManager.getManager().getDbInterface();
            mHisRecdExtra = takeHisRecdExtra();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException(
                    "The DataBase create Fail,See Log Details! msg = " + e.getMessage());
        }
    }

    /**
     * 检查历史数据个数是否超过阀值和日期戳是否早于之前 app 的配置
     */
    private void checkHisItemOverLongAndDelete() {
        // Counts every row of this sn, including rows whose c_valid is false.
        long totalCount = mDbStoreHelper.count
                (Selector.from(mHisItemClazz).expr("c_sn", "=", mDevSn));
        // 条目个数超出设置阀值了, 只保存最新的 maxSaveCount 个条目
        Log.History.i("The table has %d items now.maxSaveCount : %d.", totalCount, mMaxSaveCount);
        if (totalCount > mMaxSaveCount) {
            // Rows are ordered by c_index from newest, so offset maxSaveCount is the (max+1)-th
            // newest row. It exists because totalCount > max under the same filter. Example: 205
            // rows, max 200 → that is the 201st row.
            BaseHisRecdItem itemIdx = mDbStoreHelper.findFirst(Selector.from(mHisItemClazz)
                    .expr("c_sn", "=", mDevSn)
                    .orderBy("c_index", true).offset(mMaxSaveCount));

            // The delete is "<=", so the boundary row goes too. In the example 5 rows go and
            // 200 remain.
            mDbStoreHelper.deleteAll(mHisItemClazz, 
                    WhereBuilder.b("c_sn", "=", mDevSn)
                    .and("c_index", "<=", itemIdx.mIndex));
            Log.History.w("delete over count items."
                    + "The index of [%d] is %d.", mDevSn, itemIdx.mIndex);
        }
        
        // 删除超出配置时间前的条目(只处理 2000 年之后的有效时间)
        int lastSecTime = getLastTimeStamp();
        // Rows with c_time at or below the lower bound are never removed by age, only by count.
        mDbStoreHelper.deleteAll(mHisItemClazz,
                WhereBuilder.b("c_sn", "=", mDevSn)
                .and("c_time", "<", lastSecTime)
                .and("c_time", ">", 946656000));
        Log.History.w("delete over time items."
                + "The last time of [%d] is %d.", mDevSn, lastSecTime);
    }
    
    /**
     * 获取 "某传感器 sn 对应的有效的历史记录" 集合查询条件.
     * 
     * @return 返回该 sn 号对应传感器的有效历史记录查询选择条件.
     */
    private Selector getCommHisItemSelector() {
        return Selector.from(mHisItemClazz)
                        .expr("c_sn", "=", mDevSn)
                        .and("c_valid", "=", true)
                        .orderBy("c_index", true);
    }
    
    /**
     * 获取历史记录保存期限内最早的时间戳
     * @return Unix 时间戳, 单位秒
     */
    private int getLastTimeStamp() {
        // Term is in days. Example: term 7 → now − 604800 s.
        return (int) (System.currentTimeMillis() / 1000
                - ShareData.sAppConfigHelper.getHistoryRecordTerm() * 86400);
    }

    /**
     * 获取记录摘要对象信息
     * 
     * @return 数据库中的摘要对象, 不存在时返回新建的对象
     */
    private CommHisRecdExtra takeHisRecdExtra() {
        Selector taker = Selector.from(CommHisRecdExtra.class)
                .expr("c_sn", "=", mDevSn);
        
        CommHisRecdExtra item = mDbStoreHelper.findFirst(taker);
        // No stored row: a new object bound to this sn is returned, but it is written only on the
        // first saveHisRecdExtra.
        if (item == null) {
            item = new CommHisRecdExtra();
            item.mSn = mDevSn;
        }
        return item;
    }
    
    /**
     * 添加新的列
     * @return true 添加成功
     */
    public boolean addTableColume(String column, Object reservedFld) {
        return mDbStoreHelper.addColumn(mHisItemClazz, column, reservedFld);
    }

    /**
     * 删除该传感器所有的历史记录, 包括历史记录概要对象(需要 sn 号一致)
     * 
     * @return true 删除成功
     */
    public boolean deleteAll() {
        // 删除历史记录概要对象
        // 这里不用判断返回值了, 因为存在该条目可能不存在的情况
        mDbStoreHelper.deleteAll(CommHisRecdExtra.class,
                WhereBuilder.b("c_sn", "=", mDevSn));
        
        // 删除历史记录条目
        return mDbStoreHelper.deleteAll(mHisItemClazz,
                WhereBuilder.b("c_sn", "=", mDevSn));
    }

    /**
     * 获取当前传感器最后一条的索引号
     * 
     * @return 返回该传感器最后一条历史记录索引, 出错返回 0, 表示从头开始获取
     */
    public int getLastIndex() {
        // takeHisRecdExtra never returns null, so after construction this always reads the stored
        // or new object.
        return mHisRecdExtra != null ? mHisRecdExtra.mLastIndex : 0;
    }

    /**
     * 获取上次阅读的索引号
     * 
     * @return  返回最后一次查看记录的索引号, 出错返回 0, 表示从头开始获取
     */
    public int getLastReadIndex() {
        return mHisRecdExtra != null ? mHisRecdExtra.mLastReadIndex : 0;
    }

    /**
     * 获取数据库单表最大存放条数
     */
    public int getMaxSaveCount() {
        return mMaxSaveCount;
    }

    /**
     * 获取所有的历史记录条目对象
     * 
     * @return list 集合
     */
    public List<T> queryAllHisItems() {
        // 删除过期数据
        checkHisItemOverLongAndDelete();
        
        // Reading has a side effect: expired and over-count rows are deleted first. Only valid
        // rows are returned, newest first.
        Selector taker = getCommHisItemSelector();
        Log.History.i("take all history. sql = %s.", taker.toString());
        return mDbStoreHelper.findAll(taker);
    }

    /**
     * 获取最新条目的历史记录对象
     * 
     * @return null 无历史记录
     */
    public T queryNewestHisItem() {
        // Unlike queryAllHisItems, no pruning happens here, so an expired row can be returned.
        Selector taker = getCommHisItemSelector();
        Log.History.i("take newest history. sql = %s.", taker.toString());
        return mDbStoreHelper.findFirst(taker);
    }

    public boolean saveHisRecdExtra() {
        return mHisRecdExtra != null ? mDbStoreHelper.saveOrUpdate(mHisRecdExtra) : false;
    }

    /**
     * 存储该传感器的所有新的历史记录数据, 数据库会自适应更换存储内容
     * 
     * @param list 历史记录数组
     * @return true 存储成功
     */
    public boolean saveHisRecdItems(List<T> list) {
        // No null or empty check here. The varargs overload rejects an empty array with false
        // before reaching this.
        return mDbStoreHelper.saveOrUpdateAll(list);
    }

    /**
     * 存储该传感器的所有新的历史记录数据, 数据库会自适应更换存储内容
     * 
     * @param array 历史记录数组
     * @return true 存储成功
     */
    public boolean saveHisRecdItems(T... array) {
        if (array == null || array.length == 0) {
            return false;
        }

        return saveHisRecdItems(Arrays.asList(array));
    }

    /**
     * 设置历史记录最后一条的索引号.
     * 
     * @param idx 索引号
     */
    public void setLastIndex(int idx) {
        // Each call writes the extra row to the database right away.
        if (mHisRecdExtra != null) {
            mHisRecdExtra.mLastIndex = idx;
            saveHisRecdExtra();
        }
    }
    
    /**
     * 设置上次阅读的索引号.
     * @param idx 索引号
     */
    public void setLastReadIndex(int idx) {
        if (mHisRecdExtra != null) {
            mHisRecdExtra.mLastReadIndex = idx;
            saveHisRecdExtra();
        }
    }
    
    /**
     * 设置历史记录可保存的最大条目数量
     * 
     * @param count 条目数量, 需要大于 0
     */
    public void setMaxSaveCount(int count) {
        // Values <= 0 are ignored and the previous limit stays in effect.
        if (count > 0) {
            mMaxSaveCount = count;
        }
    }
}
