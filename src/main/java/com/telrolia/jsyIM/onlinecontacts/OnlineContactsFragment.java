/*
 * Shows one organization's online contact list of persons and departments, with a search entry and
 * a group entry above the list and a total-count footer below it. onCreate reads the organization
 * and account keys from shared preferences and calls presenter.loadConfigforLeanCloud2. The
 * Sussess callback then compares the config's "currentContacts" version with the version cached
 * under "OrgConfig_<groupnumber>_TXL". If they match, it shows the cached first screen; otherwise
 * it requests fresh data through startInData. GetList delivers persons and departments separately,
 * and showContacts waits for both before filling the adapter. startTask then caches the version,
 * the total and the first screen, which errorDialog can fall back on.
 */
package com.telrolia.jsyIM.onlinecontacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVQuery;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.group.OnlineGroupActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.telrolia.jsyIM.search.SearchActivity;
import com.telrolia.jsyIM.util.LogUtils;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 在线通讯录
 */

public class OnlineContactsFragment extends Fragment implements View.OnClickListener, ContactsInfoContact.View {

    /**
     * Log tag used with LogUtils; some calls log under a fixed Chinese tag instead.
     */
    private final String TAG = OnlineContactsFragment.class.getSimpleName();
    private TextView title_back;
    private TextView title_self_title;
    private View title_self_state;
    private TextView title_self_selectall;//多选
    private ListView lv_list;
    private Button btn_confirm;
    /**
     * Flipped on every onHiddenChanged call, so that method refreshes only on alternate calls.
     */
    private Boolean hiddend = false;
    private ContactsInfoContact.Presenter presenter;
    private String username;
    private TextView footer;
    private String groupname, groupnumber;
    private OnlineAdapter onlineAdapter;
    private RelativeLayout seeklayout;
    /**
     * Set by GetList when the person list of a load arrives, and reset by showContacts once both
     * lists are in.
     */
    private Boolean isperson = false;
    /**
     * Departments' counterpart of isperson, with the same set and reset cycle.
     */
    private Boolean isdepartment = false;
    /**
     * Rows shown by the adapter and looked up by mItemClick, with persons first and then
     * departments. Sussess and errorDialog replace the reference with the cached list rather than
     * copying into it.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Latest persons from GetList, also saved as part of the first-screen cache.
     */
    private List<Object> personList = new ArrayList<>();
    private List<Department> shedId = new ArrayList<>();
    /**
     * Latest departments from GetList, saved together with personList.
     */
    private List<Object> departmentList = new ArrayList<>();
    private RelativeLayout head_margin;
    /**
     * Contacts version cached by startTask; compared with txl in Sussess to decide between cache
     * and reload.
     */
    private String txlversions;
    /**
     * Current contacts version from the config's "currentContacts" field. Whether it contains
     * "TXL1" or "TXL2" selects the contacts release.
     */
    private String txl;
    private String contactItem = "通讯录";
    /**
     * Zero until the first onResume, which is skipped because onCreate has already started a load.
     */
    private int firstOnresume = 0;
    /**
     * Last total passed to GetBasePersonTotal, replayed by startTask to refresh the footer and its
     * stored copy.
     */
    private int basePersonTotal;
    /**
     * When true, Sussess does nothing if the version is unchanged, so an unchanged list is not
     * rebuilt from cache. Set by showContacts and by refreshes from onResume; cleared by onCreate
     * and onHiddenChanged.
     */
    private Boolean isFirstOnline;
    private RelativeLayout wlyccc;
    private RelativeLayout zwry;
    private RelativeLayout wlyc;
    private View headerView, groupHeaderView;
    private RelativeLayout toprela;
    /**
     * Release marker: "" for TXL1 and "2" for TXL2. Also stored under "txlrelease" and passed to
     * the search, detail and department screens.
     */
    private String txlrelease;

    public OnlineContactsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three values default to "" when missing. groupnumber keys the per-organization
        // cache, config and preference entries.
        groupname = SharePreferenceUtil.getInstance(getActivity()).getString("jgname", "");
        username = SharePreferenceUtil.getInstance(getActivity()).getString("openimaccountkey", "");
        groupnumber = SharePreferenceUtil.getInstance(getActivity()).getString("mechainsmid", "");

        // The tab title can differ per organization; it falls back to "通讯录".
        contactItem = SharePreferenceUtil.getInstance(getActivity()).getString("contacts_tab_lable_title_" + groupnumber, "通讯录");
        //刷新标识
        isFirstOnline = false;
        presenter = new ContactsInfoPresenter(this);
        // Starts the first config load. The view may not exist yet, so the callbacks rely on
        // onCreateView having run before they arrive.
        presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false, "cp2017039");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout without attaching it; the fragment manager attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_online, container, false);
        initView(view);

        return view;
    }


    private void initView(View view) {
        title_self_state = view.findViewById(R.id.title_self_state);//状态栏占位
        head_margin = (RelativeLayout) view.findViewById(R.id.head_margin);
        wlyc = (RelativeLayout) view.findViewById(R.id.wlyc);//网络异常
        wlyccc = (RelativeLayout) view.findViewById(R.id.wlyccc);//暂未获取到通讯录
        zwry = (RelativeLayout) view.findViewById(R.id.zwry);//暂无人员

        title_back = (TextView) view.findViewById(R.id.title_back);//返回按钮
        title_self_selectall = (TextView) view.findViewById(R.id.title_self_selectall);
        title_self_title = (TextView) view.findViewById(R.id.title_self_title);
        lv_list = (ListView) view.findViewById(R.id.lv_list);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        // The footer holds the "共N人" total text and is added as the list footer below.
        View viewfooter = View.inflate(getActivity(), R.layout.fragment_contacts_listview_footer, null);
        footer = (TextView) viewfooter.findViewById(R.id.footer);
        // headerView (search) is added right away, while groupHeaderView is added later, once,
        // after data is shown. This is why several places test getHeaderViewsCount() <= 1.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.seek_click, null);
        groupHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.searchtitle, null);
        // Kept hidden until cached or fetched contacts are available.
        lv_list.setVisibility(View.GONE);


        lv_list.addHeaderView(headerView);
        lv_list.addFooterView(viewfooter);
        seeklayout = (RelativeLayout) headerView.findViewById(R.id.seeklayout);
        seeklayout.setOnClickListener(this);

        toprela = (RelativeLayout) groupHeaderView.findViewById(R.id.toprela);
        toprela.setOnClickListener(this);
        // Tapping anywhere on the group header, or on toprela inside it, opens
        // OnlineGroupActivity.
        groupHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), OnlineGroupActivity.class);
                startActivity(intent);
            }
        });
        //设置顶部留白
        int px = SharePreferenceUtil.getInstance(getActivity()).getInt("margintop", 60);
        ImHelper.setViewMargin(head_margin, false, 0, 0, px, 0, getActivity());
        ImHelper.getInstance().setTitleMoudle(title_self_state, getActivity());
        lv_list.setOnItemClickListener(mItemClick);
        // 取消
        title_back.setOnClickListener(this);
        // 刷新
        wlyc.setOnClickListener(this);
        title_self_title.setText(contactItem);
        title_self_title.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onResume()");
        // On later resumes with network, isFirstOnline is set true before reloading. With an
        // unchanged version, Sussess then leaves the current list as it is; only a version change
        // triggers a refetch.
        if (firstOnresume > 0) {
            LogUtils.d(TAG, "onResume()  firstOnresume>0");
            if (ImHelper.getInstance().isNetWork(getActivity())) {
                isFirstOnline = true;
                reshnow();
            }
        } else {
            firstOnresume = 1;
        }

    }

    @Override
    public void onClick(View v) {
        // The first switch handles retry and the group entry; seeklayout is matched only in the
        // second switch.
        switch (v.getId()) {
            case R.id.wlyc://重新加载
                // Retry is silently ignored while there is no network.
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    reshnow();
                }
                break;

            case R.id.toprela://跳转专属通讯录
                Intent intent = new Intent(getActivity(), OnlineGroupActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

        switch (v.getId()) {
            case R.id.seeklayout:
                Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
                // Passes the current release so search queries the same contacts release.
                searchIntent.putExtra("txlrelease", txlrelease);
                startActivity(searchIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void showDialog() {

    }

    @Override
    public void dimissDialog() {

    }

    @Override
    public void NextView() {

    }

    @Override
    public void Sussess() {
        JSONObject jsonObject;
        // The config is read from ImHelper, presumably populated by the presenter's load, then
        // compared with the version stored by startTask.
        jsonObject = ImHelper.getInstance().getConfig(getActivity(), groupnumber);
        txlversions = SharePreferenceUtil.getInstance(getActivity()).getString("OrgConfig_" + groupnumber + "_TXL", "");
        txl = jsonObject.optString("currentContacts");
        LogUtils.d(TAG, "Sussess() 在线通讯录到达," + "通讯录版本号：缓存 txlversions=" + txlversions + "，当前版本 txl=" + txl + " " + "OrgConfig_" + groupnumber + "_TXL");
        // Example: when the cached and current versions match and isFirstOnline is false, the
        // cached list is shown. When they differ, the query cache is cleared and data is fetched
        // again.
        if (txl.equals(txlversions)) {
            LogUtils.d(TAG, "Sussess()  txl.equals(txlversions)=true 在线通讯录到达");
            if (!isFirstOnline) {
                LogUtils.d(TAG, "Sussess()  !isFirstOnline=true  在线通讯录到达");
                //有第一屏的缓存内容则直接显示，否则重新加载
                if (ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber) != null &&
                        ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber).size() > 0) {
                    mList.clear();
                    mList = ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber);
                    onlineAdapter = new OnlineAdapter(mList, getActivity(), false);
                    lv_list.setAdapter(onlineAdapter);
                    lv_list.setVisibility(View.VISIBLE);
                    wlyc.setVisibility(View.GONE);
                    // headerView (the search entry) is always added in initView, so a count of 1
                    // means groupHeaderView has not been added yet. This keeps it from being added
                    // twice.
                    if (lv_list.getHeaderViewsCount() <= 1) {
                        lv_list.addHeaderView(groupHeaderView);
                    }
                    int number = SharePreferenceUtil.getInstance(getActivity()).getInt(groupnumber + "groupnumberperson", 0);
                    footer.setText("共" + number + "人");
                    // txlrelease is restored from the version so that clicks and search work
                    // without a fetch.
                    if (txl.contains("TXL1")) {
                        txlrelease = "";
                        SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", "");
                    } else if (txl.contains("TXL2")) {
                        txlrelease = "2";
                        SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", "2");
                    }

                } else {
                    // Same version but no cache: shows the "no contacts yet" panel while
                    // startInData fetches.
                    wlyccc.setVisibility(View.VISIBLE);
                    wlyc.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    startInData(txl);
                }

            } else {
                LogUtils.d(TAG, "Sussess()  !isFirstOnline=false  在线通讯录到达");

            }
        } else {
            LogUtils.d(TAG, "Sussess()  txl.equals(txlversions)=false 在线通讯录到达");
            // Clears LeanCloud's cached query results so the new version is not served from stale
            // cached queries.
            AVQuery.clearAllCachedResults();
            wlyccc.setVisibility(View.VISIBLE);
            wlyc.setVisibility(View.GONE);
            lv_list.setVisibility(View.GONE);
            startInData(txl);
        }
    }

    /**
     * If txl contains neither "TXL1" nor "TXL2", nothing is requested and the panels stay as set
     * by the caller. "TXL1" is tested first, so it wins when both appear.
     */
    public void startInData(String txl) {//判断开始通讯录的版本
        if (txl.contains("TXL1")) {//+通讯录1
            Log.d("在线通讯录到达", "1-0");
            // The third argument selects the release: "" for TXL1, "2" for TXL2.
            presenter.getBase(groupnumber, "cp2017039", "",false);
            txlrelease = "";
            SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", "");
        } else if (txl.contains("TXL2")) {//+通讯录2
            Log.d("在线通讯录到达", "1-1");
            presenter.getBase(groupnumber, "cp2017039", "2",false);
            txlrelease = "2";
            SharePreferenceUtil.getInstance(getActivity()).setValue("txlrelease", "2");
        }
    }

    @Override
    public void errorDialog(String errorString, int errorCode) {
        // Only two combinations are handled. "400" with 404 falls back to the cached first screen
        // if there is one; "" with 404 always shows the network-error panel. Any other pair
        // changes nothing.
        if (errorString.equals("400") && errorCode == 404) {
            LogUtils.d(TAG, "errorDialog() 错误：errorString=400, errorCode=404");
            if (ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber) != null &&
                    ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber).size() > 0) {
                LogUtils.d(TAG, "errorDialog() 存在首屏通讯录内容缓存！");
                mList.clear();
                mList = ImHelper.getInstance().getFirstContacts(getActivity(), "savecontacts_" + groupnumber);
                onlineAdapter = new OnlineAdapter(mList, getActivity(), false);
                lv_list.setAdapter(onlineAdapter);
                lv_list.setVisibility(View.VISIBLE);
                wlyc.setVisibility(View.GONE);
                // Adds the group header only once, as in Sussess.
                if (lv_list.getHeaderViewsCount() <= 1) {
                    lv_list.addHeaderView(groupHeaderView);
                }
                int number = SharePreferenceUtil.getInstance(getActivity()).getInt(groupnumber + "groupnumberperson", 0);
                footer.setText("共" + number + "人");
                LogUtils.d(TAG, "errorDialog() 存在首屏通讯录内容缓存！--END! ");
            } else {
                LogUtils.d(TAG, "errorDialog() 不存在首屏通讯录内容缓存！显示错误页面");
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
            }
            //如果为空则显示错误界面，如果有数据则正常显示上次的数据

        } else if (errorString.equals("") && errorCode == 404) {
            LogUtils.d(TAG, "errorDialog() 错误： errorCode=404，显示错误页面");
            wlyccc.setVisibility(View.GONE);
            wlyc.setVisibility(View.VISIBLE);
            lv_list.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtils.d(TAG, "onHiddenChanged() hidden=" + hidden);
        // The hidden argument only goes to the log. Starting from false, the first call sets
        // hiddend and refreshes if there is network, the second call just resets it, and so on
        // alternately.
        if (hiddend) {
            hiddend = false;
        } else {
            hiddend = true;
            if (ImHelper.getInstance().isNetWork(getActivity())) {
                LogUtils.d(TAG, "onHiddenChanged() 有网络环境");
                // Clearing isFirstOnline lets Sussess redisplay the cache when the version is
                // unchanged.
                isFirstOnline = false;
                reshnow();
            }

        }
    }

    public void reshnow() {
        LogUtils.d(TAG, "reshnow() =");
        // Re-runs the config load; the result comes back through Sussess or errorDialog.
        presenter.loadConfigforLeanCloud2(getActivity(), groupnumber, false, "cp2017039");
    }

    /**
     * 具体的通讯录内容
     */

    public void showContacts() {
        // mList is cleared on every call, including the first call of a pair that still has to
        // wait for the other list.
        mList.clear();
        // Waits until both the person and the department lists of a load have arrived. Both flags
        // are reset here, so the next load waits for its own pair.
        if (isperson && isdepartment) {
            isperson = false;
            isdepartment = false;
            isFirstOnline = true;
            // 没有数据时，根据是否有网络连接来判断是显示暂无人员还是显示网络异常界面
            if (departmentList.size() <= 0 && personList.size() <= 0) {
                if (ImHelper.getInstance().isNetWork(getActivity())) {
                    wlyccc.setVisibility(View.GONE);
                    wlyc.setVisibility(View.GONE);
                    zwry.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                } else {
                    zwry.setVisibility(View.GONE);
                    lv_list.setVisibility(View.GONE);
                    wlyc.setVisibility(View.VISIBLE);
                    wlyccc.setVisibility(View.GONE);

                }
            } else {
                // Persons go before departments. For example, 3 persons and 2 departments give
                // persons at indexes 0–2 and departments at 3–4 for mItemClick.
                mList.addAll(personList);
                mList.addAll(departmentList);
                onlineAdapter = new OnlineAdapter(mList, getActivity(), false);
                lv_list.setAdapter(onlineAdapter);
                lv_list.setVisibility(View.VISIBLE);
                wlyccc.setVisibility(View.GONE);
                wlyc.setVisibility(View.GONE);
                zwry.setVisibility(View.GONE);
                // Only non-empty results are cached, so an empty load never overwrites the saved
                // first screen.
                startTask();
            }

        }
    }


    public void startTask() {//显示总人数并缓存首屏通讯录
        // Same guard as in Sussess: add groupHeaderView once, after the search header.
        if (lv_list.getHeaderViewsCount() <= 1) {
            lv_list.addHeaderView(groupHeaderView);
        }

        // Hides the back button and resets the title once real data has been shown.
        title_back.setVisibility(View.GONE);
        title_self_title.setText(contactItem);
        // Replays the stored total so the footer and its preference copy match this load.
        GetBasePersonTotal(basePersonTotal);
        Log.d("在线通讯录到达", "error4");
        // Recording the version here makes the next Sussess with an unchanged config take the
        // cached path.
        SharePreferenceUtil.getInstance(getActivity()).setValue("OrgConfig_" + groupnumber + "_TXL", txl);
        // Persons and departments are saved under the same key that Sussess and errorDialog read.
        ImHelper.getInstance().saveFirstContacts(personList,departmentList, getActivity(), "savecontacts_" + groupnumber);

    }

    @Override
    public void GetList(List<Object> list, String type) {
        // Types other than "person" and "department" are ignored. Each arrival replaces that list
        // and then tries showContacts, which renders only when both lists are in.
        if (type.equals("person")) {
            Log.d("在线通讯录到达", "889/" + list.size());
            personList.clear();
            personList.addAll(list);
            isperson = true;
            showContacts();
        } else if (type.equals("department")) {
            Log.d("在线通讯录到达", "999/" + list.size());
            departmentList.clear();
            departmentList.addAll(list);
            isdepartment = true;
            showContacts();
        }

    }

    @Override
    public void GetBasePersonTotal(int personTal) {
        // Kept in a field for startTask and in preferences for the cached path's footer.
        basePersonTotal = personTal;
        SharePreferenceUtil.getInstance(getActivity()).setValue(groupnumber + "groupnumberperson", personTal);
        zwry.setVisibility(View.GONE);
        lv_list.setVisibility(View.VISIBLE);
        // A total of zero or less leaves the footer empty rather than showing "共0人".
        if (personTal > 0) {
            footer.setText("共" + personTal + "人");
        } else {
            footer.setText("");
        }
    }

    @Override
    public void setPresenter(ContactsInfoContact.Presenter presenter) {
        // Replaces the presenter created in onCreate; later loads use whichever was set last.
        this.presenter = presenter;
    }

    //子项处理的事件
    private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.d("在线通讯录到达1", position + "/测试");

            // Maps a ListView position to an mList index by subtracting the headers. With both
            // headers present, a tap at position 2 gives index 0, the first person.
            if (lv_list.getHeaderViewsCount() > 0) {
                position -= lv_list.getHeaderViewsCount();
            }
            Log.d("在线通讯录到达1", position + "/测试");

            // The bounds check drops header taps (negative index) and the footer tap (index equal
            // to mList.size()).
            if (position > -1 && position < mList.size()) {
                if (mList.get(position) instanceof Person) {
                    Log.d("在线通讯录到达", "测试人" + txlrelease);

                    Person person = (Person) mList.get(position);
                    Log.d("在线通讯录到达", "测试人" +person.getDepartmentId());

                    // Opens the person detail screen with identity, phone, display flag and
                    // release.
                    Intent intent = new Intent(getActivity(), OnlineContactsDetailActivity.class);
                    intent.putExtra("username", person.getUserId());
                    intent.putExtra("phoneNumber", person.getPhoneNumber());
                    intent.putExtra("name", person.getName());
                    intent.putExtra("sex", person.getGender());
                    intent.putExtra("showphonenumber", person.getShowPhoneNumber());
                    intent.putExtra("txlrelease", txlrelease);
                    startActivity(intent);
                } else if (mList.get(position) instanceof Department) {
                    Log.d("在线通讯录到达", "测试部门" + txlrelease);
                    Department department = (Department) mList.get(position);
                    Log.d("在线通讯录到达", "测试部门" +department.getId() + "/"+ department.getOrgId()+ "/"+department.getAppId());

                    // Opens the department's own list, passing its ids, name, head count and the
                    // release.
                    Intent intent = new Intent(getActivity(), OnlineContactsActivity.class);
                    intent.putExtra("id", department.getId());
                    intent.putExtra("orgId", department.getOrgId());
                    intent.putExtra("appId", department.getAppId());
                    intent.putExtra("departmentName", department.getDepartmentName());
                    intent.putExtra("personTotal", department.getPersonToal());
                    intent.putExtra("txlrelease", txlrelease);
                    startActivity(intent);

                }
            }
        }
    };

    /**
     * Adapter over a mixed list of Person and Department objects, rendering each as one row of
     * fragment_contacts_listview_itemline.
     */
    public class OnlineAdapter extends BaseAdapter {
        private List<Object> list = new ArrayList<>();
        private Context mContext;
        /**
         * False hides the selection checkbox; when true, the checkbox visibility is left
         * unchanged.
         */
        private Boolean isCheck;

        public OnlineAdapter(List<Object> list, Context mContext, Boolean isCheck) {
            this.list = list;
            this.mContext = mContext;
            this.isCheck = isCheck;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHoder mViewHoder;
            // Rows are inflated once and then reused through the ViewHoder stored in the view's
            // tag.
            if (view == null) {
                mViewHoder = new ViewHoder();
                view = LayoutInflater.from(mContext).inflate(R.layout.fragment_contacts_listview_itemline,
                        null);
                mViewHoder.ivImage = (ImageView) view.findViewById(R.id.ivImage);
                mViewHoder.img = (ImageView) view.findViewById(R.id.img);
                mViewHoder.tv_post = (TextView) view.findViewById(R.id.tv_post);
                mViewHoder.tvadnm = (TextView) view.findViewById(R.id.tvadnm);
                mViewHoder.tvadnmc = (TextView) view.findViewById(R.id.tvadnmc);
                mViewHoder.people_choice = (CheckBox) view.findViewById(R.id.people_choice);
                view.setTag(mViewHoder);
            } else {
                mViewHoder = (ViewHoder) view.getTag();
            }
            // The row type is chosen by whether the runtime class name contains "Person" or
            // "Department"; any other object gets a recycled row with stale content.
            if (list.get(i).getClass().getName().contains("Person")) {//人
                Person person = (Person) list.get(i);
                //联系人职位为空则只显示人名，职位不为空则显示人名+职位
                if (person.getDuties() != null) {
                    if (!person.getDuties().equals("")
                            && !person.getDuties().equals("无职位")) {
                        mViewHoder.tvadnm.setVisibility(View.GONE);
                        mViewHoder.tvadnmc.setVisibility(View.VISIBLE);
                        mViewHoder.tv_post.setVisibility(View.VISIBLE);
                        mViewHoder.tvadnmc.setText(person.getName());
                        mViewHoder.tv_post.setText(person.getDuties());

                    } else {
                        mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                        mViewHoder.tvadnmc.setVisibility(View.GONE);
                        mViewHoder.tv_post.setVisibility(View.GONE);
                        mViewHoder.tvadnm.setText(person.getName());
                    }
                } else {
                    mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                    mViewHoder.tvadnmc.setVisibility(View.GONE);
                    mViewHoder.tv_post.setVisibility(View.GONE);
                    mViewHoder.tvadnm.setText(person.getName());
                }
                // Only the exact value "女" selects the woman icon; every other value shows the man
                // icon.
                if (person.getGender().equals("女")) {
                    mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_woman);
                } else {
                    mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_man);
                }
                if (!isCheck) {
                    mViewHoder.people_choice.setVisibility(View.GONE);
                }
                // Persons get no arrow; only department rows show the next arrow.
                mViewHoder.img.setVisibility(View.GONE);
            } else if (list.get(i).getClass().getName().contains("Department")) {//部门
                Department department = (Department) list.get(i);
                mViewHoder.tvadnm.setVisibility(View.VISIBLE);
                mViewHoder.tvadnmc.setVisibility(View.GONE);
                mViewHoder.tv_post.setVisibility(View.GONE);
                mViewHoder.tvadnm.setText(department.getDepartmentName());
                mViewHoder.ivImage.setBackgroundResource(R.drawable.icon_organizations);
                // The arrow marks department rows as leading to a deeper list.
                mViewHoder.img.setImageResource(R.drawable.setting_next_normal);
                mViewHoder.img.setVisibility(View.VISIBLE);
                if (!isCheck) {
                    mViewHoder.people_choice.setVisibility(View.GONE);
                }
            }
            return view;
        }

        /**
         * Caches the child views of one inflated row so getView avoids repeated findViewById
         * calls.
         */
        class ViewHoder {
            ImageView ivImage, img;
            TextView tvadnm;
            TextView tv_post;
            TextView tvadnmc;
            CheckBox people_choice;
        }

    }
}
