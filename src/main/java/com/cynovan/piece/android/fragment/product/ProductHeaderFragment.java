/*
 * Shows a three-column category picker: one server request fills the first column, and tapping an
 * item in a column fills the next column with that item's children. The adapters call back into
 * onTypeOne, onTypeTwo and onTypeThird, which rebuild the lower columns, record the choice and
 * forward it to the optional OnInfoSelected listener. The chosen path is kept as a chain: pcInfo
 * is the first-column pick, pcInfo.info the second and pcInfo.info.info the third. setData
 * rebuilds columns two and three from list1 and that chain, and runs on each resume and after the
 * first load; setPCinfo lets a caller seed the chain beforehand.
 */
package com.cynovan.piece.android.fragment.product;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynovan.piece.android.R;
import com.cynovan.piece.android.adapter.product.PCategoryInfoAdapter;
import com.cynovan.piece.android.fragment.BaseFragment;
import com.cynovan.piece.android.modle.BaseRequest;
import com.cynovan.piece.android.modle.ResponseCode;
import com.cynovan.piece.android.modle.product.PCategoryInfo;
import com.cynovan.piece.android.util.Logger;
import com.cynovan.piece.android.util.SharedPreferencesUtil;
import com.cynovan.piece.android.util.http.HttpCallback;
import com.cynovan.piece.android.util.http.HttpUtilNew;

import java.util.ArrayList;
import java.util.List;

public class ProductHeaderFragment extends BaseFragment implements
        PCategoryInfoAdapter.ProductHeaderItemOnClick {

    private ListView listView1;
    private ListView listView2;
    private ListView listView3;

    private PCategoryInfoAdapter mAdapter1;
    private PCategoryInfoAdapter mAdapter2;
    private PCategoryInfoAdapter mAdapter3;

    /**
     * Each list is created once in initView and handed to its adapter; after that the code only
     * clears and refills it in place, then calls notifyDataSetChanged.
     */
    private List<PCategoryInfo> list1;
    private List<PCategoryInfo> list2;
    private List<PCategoryInfo> list3;

    public OnInfoSelected getOnInfoSelected() {
        return onInfoSelected;
    }

    public void setOnInfoSelected(OnInfoSelected onInfoSelected) {
        this.onInfoSelected = onInfoSelected;
    }

    /**
     * Optional; each selection callback checks it for null before forwarding.
     */
    private OnInfoSelected onInfoSelected;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, and mUseOld tells onActivityCreated
        // to skip setup when the kept view is returned, so the adapters and the request are not
        // set up twice.
        if (fragmentBaseContainerView != null) {
            mUseOld = true;
            return fragmentBaseContainerView;
        }
        mUseOld = false;
        fragmentBaseContainerView = inflater.inflate(R.layout.fra_product_header_view, null);
        return fragmentBaseContainerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!mUseOld) {
            initView();
            initPCategoryInfo();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds columns two and three from the current selection each time the fragment returns
        // to the front; it does nothing until list1 has data.
        setData();
    }

    private void initView() {

        list1 = new ArrayList<>();
        list2 = new ArrayList<>();
        list3 = new ArrayList<>();

        listView1 = (ListView) findViewById(R.id.pruduct_type1);
        listView2 = (ListView) findViewById(R.id.pruduct_type2);
        listView3 = (ListView) findViewById(R.id.pruduct_type3);

        mAdapter1 = new PCategoryInfoAdapter(getActivity(), list1);
        mAdapter2 = new PCategoryInfoAdapter(getActivity(), list2);
        mAdapter3 = new PCategoryInfoAdapter(getActivity(), list3);

        mAdapter1.setProductHeaderItemOnClick(this);
        mAdapter2.setProductHeaderItemOnClick(this);
        mAdapter3.setProductHeaderItemOnClick(this);

        listView1.setAdapter(mAdapter1);
        listView2.setAdapter(mAdapter2);
        listView3.setAdapter(mAdapter3);
    }

    /**
     * Posts an empty BaseRequest to title/list. On a response whose responseCode.code is "00000",
     * the data array becomes the first column and setData fills the other two. Any exception while
     * parsing, including a missing responseCode, shows a toast, and onNetError leaves the lists as
     * they are.
     */
    private void initPCategoryInfo() {
        BaseRequest request = new BaseRequest();
        HttpUtilNew.getInstance().post("title/list", request, new HttpCallback() {
            @Override
            public void onSuccess(String responseContent) {
                Logger.log("HttpUtilNew", responseContent);

                try {
                    JSONObject json = JSON.parseObject(responseContent);
                    ResponseCode responseCode = JSON.parseObject(json.getString("responseCode"), ResponseCode.class);

                    if ("00000".equals(responseCode.code)) {
                        List<PCategoryInfo> temp = JSON.parseArray(json.getString("data"), PCategoryInfo.class);
                        // addAll appends, so each successful response adds to whatever list1
                        // already holds.
                        list1.addAll(temp);
                        setData();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, "解析异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNetError(int statusCode, String errorMessage) {

            }
        });
    }

    private PCategoryInfo pcInfo;
    private PCategoryInfo typeInfo1;
    private PCategoryInfo typeInfo2;
    private PCategoryInfo typeInfo3;

    @Override
    public void onTypeOne(PCategoryInfo info) {

        // postsion is used as an index into list1, so tapping the third row (postsion 2) fills
        // column two with list1.get(2).children.
        typeInfo1 = list1.get(info.postsion);
        List<PCategoryInfo> temp = typeInfo1.children;

        // pcInfo is replaced by the tapped item, so the chain restarts from this pick and any
        // second or third choice on the old object is no longer used.
        this.pcInfo = info;

        list2.clear();// 重置第二列信息
        list2.addAll(temp);
        mAdapter2.setNewData();
        mAdapter2.notifyDataSetChanged();

        list3.clear();// 重置第三列信息
        mAdapter3.setNewData();
        mAdapter3.notifyDataSetChanged();

        if (onInfoSelected != null) {
            onInfoSelected.onSelectedOne(info);
        }
    }

    /**
     * Stores the pick on pcInfo.info when a first pick exists, then shows its children as column
     * three; postsion here indexes list2.
     */
    @Override
    public void onTypeTwo(PCategoryInfo info) {

        typeInfo2 = list2.get(info.postsion);
        List<PCategoryInfo> temp = typeInfo2.children;

        if (pcInfo != null) {
            pcInfo.info = info;
        }

        list3.clear();
        list3.addAll(temp);
        mAdapter3.setNewData();
        mAdapter3.notifyDataSetChanged();

        if (onInfoSelected != null) {
            onInfoSelected.onSelectedTwo(info);
        }
    }

    @Override
    public void onTypeThird(PCategoryInfo info) {

        // The third pick goes into the chain only when both higher levels are set; typeInfo3 is
        // kept either way.
        if (pcInfo != null) {
            if (pcInfo.info != null) {
                pcInfo.info.info = info;
            }
        }
        typeInfo3 = info;
        if (onInfoSelected != null) {
            onInfoSelected.onSelectedThird(info);
        }
    }

    /**
     * Unless list1 is empty, it first empties columns two and three, then refills them. Without a
     * stored chain it shows defaults; with one it follows pcInfo.postsion and pcInfo.info.postsion
     * and passes each level's pick to its adapter's setData.
     */
    public void setData() {

        if (list1.size() == 0) {
            return;
        }

        if (list2.size() > 0) {
            list2.clear();
        }

        if (list3.size() > 0) {
            list3.clear();
        }

        if (pcInfo == null) {
            if (list1.size() > 0) {
                if (list2.size() > 0) {
                    list2.clear();
                }
                // Example: with list1 [A, B] and A's children [A1, A2], column two shows A1 and
                // A2, and column three shows A1's children.
                list2.addAll(list1.get(0).children);
                if (list2.size() > 0) {
                    list3.addAll(list2.get(0).children);
                }
            }
        } else {
            list2.addAll(list1.get(pcInfo.postsion).children);
            mAdapter1.setData(pcInfo);
            if (pcInfo.info != null) {

                // The bound check lets a stored second-level index that does not fit the current
                // list2 skip column three instead of throwing; the second-column pick is still
                // passed to mAdapter2.
                if (pcInfo.info.postsion < list2.size()) {
                    list3.addAll(list2.get(pcInfo.info.postsion).children);

                    if (pcInfo.info.info != null)
                        mAdapter3.setData(pcInfo.info.info);
                }
                mAdapter2.setData(pcInfo.info);
            }
        }

        if (mAdapter1 == null || mAdapter2 == null || mAdapter3 == null) {
            return;
        }

        mAdapter1.notifyDataSetChanged();
        mAdapter2.notifyDataSetChanged();
        mAdapter3.notifyDataSetChanged();

    }

    /**
     * Takes effect on the next setData call, such as the one in onResume.
     */
    public void setPCinfo(PCategoryInfo pcInfo) {
        this.pcInfo = pcInfo;
    }

    /**
     * Writes the current chain as JSON under the key PCategoryInfo.
     */
    private void savePCategoryInfo() {
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(getActivity());
        sp.saveString("PCategoryInfo", JSON.toJSONString(pcInfo));
    }

    /**
     * Implemented by the host to hear each column pick; the argument is the tapped item, not the
     * whole chain.
     */
    public interface OnInfoSelected {
        void onSelectedOne(PCategoryInfo info);

        void onSelectedTwo(PCategoryInfo info);

        void onSelectedThird(PCategoryInfo info);
    }
}
