/*
 * A three-column grid of one group's lights that toggles power on tap, built and handled the same
 * way as GroupHomeLookFragment but with LightGroupHolderData cells. It draws its own dividers: a
 * horizontal line under every cell except those in the last row, and a vertical line right of the
 * first two columns. Each vertical line spans only the middle half of the cell height. The group
 * id is read in initField before initDatas looks up the group.
 */
package com.galmevo.mcblight.ui.group;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galmevo.base.api.BaseDev;
import com.galmevo.base.ui.BaseListFragment;
import com.galmevo.base.ui.activity.SimpleActivity;
import com.galmevo.mcbgw.dev.McbGroupDev;
import com.galmevo.mcbgw.dev.McbGwDev;
import com.galmevo.mcblight.R;
import com.galmevo.mcblight.dev.McbLightSlave;
import com.galmevo.mcblight.ui.data.LightGroupHolderData;
import com.galmevo.view.recyview.BaseHolderData;
import com.galmevo.view.recyview.impl.IItemClickListener;
import com.galmevo.wukit.tools.system.SysUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class GroupLookFragment extends BaseListFragment implements IItemClickListener<BaseHolderData> {
    private static final String KEY_GW_GROUP_ID = "gw.group.id";

    private List<?> mLightList;
    private byte mGroupId;

    public static void showThisPage(Context cxt, int hand, byte groupId) {
        Bundle bundle = new Bundle();
        bundle.putInt("bf.k.handle", hand);
        bundle.putByte(KEY_GW_GROUP_ID, groupId);
        SimpleActivity.startFragment(cxt, GroupLookFragment.class, bundle);
    }

    @Override
    protected boolean initDatas() {
        BaseDev dev = getBaseDev();
        if (!(dev instanceof McbGwDev)) {
            return false;
        }

        McbGwDev mcbGwDev = (McbGwDev) dev;
        McbGroupDev groupDev = mcbGwDev.getGroup(mGroupId);
        if (groupDev != null) {
            mLightList = groupDev.getDevList();
            setTitle(groupDev.getNickName());
        }
        // Fails when the group is missing or has no devices; the title becomes the group nickname.
        return mLightList != null && mLightList.size() > 0;
    }

    @Override
    protected void initField() {
        mGroupId = mExtra.getByte(KEY_GW_GROUP_ID);
    }

    @Override
    protected void initView() {
        super.initView();
        setItemDecoration(new Decoration());
        setLayoutManager(new GridLayoutManager(getContext(), 3));
    }

    @Override
    protected void refreshPageUi(boolean first) {
        super.refreshPageUi(first);
        if (!first) {
            return;
        }
        List<LightGroupHolderData> dataList = new ArrayList<>();
        for (Object devObj : mLightList) {
            if (!(devObj instanceof McbLightSlave)) {
                continue;
            }
            McbLightSlave light = (McbLightSlave) devObj;
            if (!light.isAuthorized()) {
                continue;
            }
            LightGroupHolderData data = new LightGroupHolderData();
            data.mIcRes = light.getIconRid();
            data.mTitle = light.getNickName();
            // A cell is selected only when the light is online and powered on.
            data.mSelected = light.isOnline() && light.getPower();
            data.mItemClickListener = this;
            data.mOriData = light;
            dataList.add(data);
        }

        updateListDatas(dataList);
    }

    @Override
    public void onItemClick(View view, BaseHolderData holdData) {
        LightGroupHolderData data = (LightGroupHolderData) holdData;
        McbLightSlave light = (McbLightSlave) holdData.mOriData;
        if (light.isOnline()) {
            boolean oldPower = light.getPower();
            light.setPower(!oldPower);
            data.mSelected = !oldPower;
            holdData.notifyDataChanged();
        } else {
            showAlert(getStringSafely(R.string.bsvw_comm_device_offline));
        }
    }

    /**
     * Inner, not static, because its constructor reads a color resource through the enclosing
     * fragment.
     */
    private class Decoration extends RecyclerView.ItemDecoration {
        Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Both divider thicknesses are 1dp converted to pixels.
         */
        int lineWidth = SysUtils.Dimen.dp2px(1);

        Decoration() {
            mPaint.setColor(getColor(R.color.comm_black_20));
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            // With no attached children there is nothing to draw.
            int childs = parent.getChildCount();
            if (childs == 0) {
                return;
            }


            // The last attached child's bottom marks the final row. Cells whose bottom matches it
            // get no horizontal line.
            int parentBottom = parent.getChildAt(childs - 1).getBottom();
            for (int i = 0; i < childs; i++) {
                View child = parent.getChildAt(i);
                // Makes the adapter position 1-based, so positions 0, 1 and 2 become 1, 2 and 3.
                // Only the third column gives a multiple of 3. A child with no adapter position
                // (-1) becomes 0 and gets no vertical line.
                int pos = parent.getChildAdapterPosition(child) + 1;
                // Example: a 120px cell gets an offset of 30, so its vertical line runs from
                // top+30 to bottom-30.
                int heightOffset = child.getHeight() / 4;
                if (child.getBottom() != parentBottom) {
                    c.drawRect(
                            child.getLeft(), child.getBottom(),
                            child.getRight(), child.getBottom() + lineWidth,
                            mPaint
                    );
                }

                if (pos % 3 != 0) {
                    c.drawRect(
                            child.getRight(), child.getTop() + heightOffset,
                            child.getRight() + lineWidth, child.getBottom() - heightOffset,
                            mPaint
                    );
                }
            }
        }
    }
}
